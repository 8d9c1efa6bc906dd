// Stand-in for ksoap2 SoapEnvelope (not served here): a SOAP 1.1 envelope, written and read with XmlPull.
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public Object bodyIn;
    public Object bodyOut;

    /**
     * The version is ignored, and only SOAP 1.1 namespaces are written.
     */
    public SoapEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("soap", ENV);
        writer.startTag(ENV, "Envelope").startTag(ENV, "Body");
        writeBody(writer);
        writer.endTag(ENV, "Body").endTag(ENV, "Envelope");
    }

    public abstract void writeBody(XmlSerializer writer) throws IOException;

    // bodyIn becomes a SoapFault for a Fault, otherwise the text content of the first body child.
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (parser.nextTag() == XmlPullParser.START_TAG && !"Body".equals(parser.getName())) {
            text(parser);
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            return;
        }
        if (!ENV.equals(parser.getNamespace()) || !"Fault".equals(parser.getName())) {
            // bodyIn is one String joining all the non-whitespace text under the first body child.
            // ksoap2's serialization envelope builds a SoapObject tree of the response instead.
            bodyIn = text(parser);
            return;
        }
        String faultString = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            String value = text(parser);
            if ("faultstring".equals(name)) {
                faultString = value;
            }
        }
        bodyIn = new SoapFault(faultString);
    }

    private static String text(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        for (int depth = 1; depth > 0; ) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.TEXT:
                    if (!parser.isWhitespace()) {
                        text.append(parser.getText());
                    }
                    break;
                case XmlPullParser.END_DOCUMENT:
                    throw new XmlPullParserException("Unexpected end of document");
            }
        }
        return text.toString();
    }
}
