/*
 * The Simple XML root PidOptions, with a required ver attribute and a required Opts child element.
 */
package com.tcs.serp.rrcapp.beans;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PidOptions")
public class PidOptions {

    @Attribute
    public String ver;

    @Element
    public Opts Opts;
}
