/*
 * A Simple XML mapping of an Opts element whose attributes are all optional strings. An absent
 * attribute leaves its field null, and counts and timeout stay as text.
 */
package com.tcs.serp.rrcapp.beans;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Opts")
public class Opts {

    @Attribute(required = false)
    public String fCount;

    @Attribute(required = false)
    public String fType;

    @Attribute(required = false)
    public String iCount;

    @Attribute(required = false)
    public String iType;

    @Attribute(required = false)
    public String pCount;

    @Attribute(required = false)
    public String pType;

    @Attribute(required = false)
    public String format;

    @Attribute(required = false)
    public String pidVer;

    @Attribute(required = false)
    public String timeout;

    @Attribute(required = false)
    public String wadh;

    @Attribute(required = false)
    public String posh;

    @Attribute(required = false)
    public String env;
}
