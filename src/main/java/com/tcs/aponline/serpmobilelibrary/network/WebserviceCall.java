/*
 * Sends SOAP requests synchronously on the calling thread, blocking until the response arrives.
 * Each callCService overload stores url and method name in fields, builds the request, then calls
 * SetEnvelope, which reads request and url from those fields to build the envelope and transport
 * before the call is made. The order matters because SetEnvelope sees whatever the fields hold at
 * that moment. Failures inside the try blocks yield null.
 */
package com.tcs.aponline.serpmobilelibrary.network;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class WebserviceCall {
    String namespace = "http://tempuri.org/";

    SoapObject request = null;
    SoapObject objMessages = null;
    AndroidHttpTransport androidHttpTransport;
    SoapSerializationEnvelope envelope;
    String SOAP_ACTION;
    private String[] keys;
    private String[] data;
    private String methodName;
    private String url;

    /**
     * Set Envelope
     */
    protected void SetEnvelope() {
        try {

            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            androidHttpTransport = new AndroidHttpTransport(url);
            androidHttpTransport.debug = true;
        } catch (Exception e) {
            System.out.println("Soap Exception---->>>" + e.toString());
        }

    }



    public String callCService(String url, String methodName, String[] keys, String[] values) {
        String serverResponse = "";

        // This logging loop runs outside the try, so a values array shorter than keys throws here
        // instead of returning null.
        for(int i=0; i<keys.length; i++)
            System.out.println("Data:::::::::::"+keys[i] + ":" + values[i]);

        this.url = url;
        this.methodName = methodName;
        this.keys = keys;
        this.data = values;


        try {
            // Same action scheme as SoapService, using the fixed namespace field.
            SOAP_ACTION = namespace + methodName;
            request = new SoapObject(namespace, methodName);
            for (int i = 0; i < keys.length; i++)
                request.addProperty(keys[i], values[i].toString());
            SetEnvelope();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                serverResponse = envelope.getResponse().toString();
            } catch (Exception e) {

                return null;
            }
        } catch (Exception e) {
            return null;
        }

        return serverResponse;
    }

    /**
     * Single-parameter form; a null value throws on toString inside the try, so the method returns
     * null.
     */
    public String callCService(String url, String methodName, String key, String value) {
        String serverResponse = "";

        System.out.println("sending obj:"+value);

        this.url = url;
        this.methodName = methodName;

        try {
            SOAP_ACTION = namespace + methodName;
            request = new SoapObject(namespace, methodName);

            request.addProperty(key, value.toString());
            SetEnvelope();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                serverResponse = envelope.getResponse().toString();
            } catch (Exception e) {

                return null;
            }
        } catch (Exception e) {
            return null;
        }

        System.out.println("response obj:"+serverResponse);

        return serverResponse;
    }

}
