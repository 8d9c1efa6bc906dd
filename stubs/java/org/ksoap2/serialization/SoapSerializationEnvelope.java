// Stand-in for ksoap2 SoapSerializationEnvelope (not served here): writes a SoapObject as the body, returns the answer.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    // .NET style: the method element takes the namespace as default, so its properties share it.
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    @Override
    public void writeBody(XmlSerializer writer) throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        String propertyNamespace = dotNet ? request.namespace : "";
        if (dotNet) {
            writer.setPrefix("", request.namespace);
        }
        writer.startTag(request.namespace, request.name);
        for (int i = 0; i < request.names.size(); i++) {
            writer.startTag(propertyNamespace, request.names.get(i));
            if (request.values.get(i) != null) {
                writer.text(request.values.get(i).toString());
            }
            writer.endTag(propertyNamespace, request.names.get(i));
        }
        writer.endTag(request.namespace, request.name);
    }

    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        return bodyIn;
    }
}
