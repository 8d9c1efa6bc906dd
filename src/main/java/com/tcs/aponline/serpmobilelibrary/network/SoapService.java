/*
 * Runs one SOAP request off the UI thread and reports the outcome to a ResponseListener.
 * onPreExecute may show a non-cancelable progress dialog, doInBackground checks connectivity
 * through Helper and then calls callWS, and onPostExecute dismisses the dialog and calls onSuccess
 * with the response text or onError with a message. The responseCode given to the constructor is
 * passed back unchanged on both paths, so one listener can tell several requests apart. The result
 * field carries the network-failure flag from the background step to onPostExecute.
 */
package com.tcs.aponline.serpmobilelibrary.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.tcs.aponline.serpmobilelibrary.R;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class SoapService extends AsyncTask<Void, Void, String> {
    /**
     * Stored in result when no network is found; onPostExecute compares against it to choose the
     * error text.
     */
    private final int ERROR_NETWORK = 1;
    private ResponseListener iResponseCallBack;
    private int responseCode;
    private ProgressDialog progressDialog;
    private Context context;
    private String methodName;
    private String url;
    private String[] keys;
    private String[] values;

    private SoapObject request;
    private SoapSerializationEnvelope envelope;
    private AndroidHttpTransport androidHttpTransport;
    /**
     * Default namespace, kept by every constructor except the first, which overwrites it with its
     * namespace argument.
     */
    private String namespace = "http://tempuri.org/";
    private String SOAP_ACTION;

    /**
     * Set only by doInBackground; 0 means a null response came from the SOAP call itself rather
     * than from missing connectivity.
     */
    private int result = 0;
    private String message;

    private boolean showPD;

    /**
     * keys and values are parallel arrays: keys[i] is sent with values[i], so values needs at
     * least keys.length entries.
     */
    public SoapService(Context context, ResponseListener listener, int responseCode,
                       String url, String methodName, String namespace, String[] keys, String[] values, boolean showPD, String msg) {
        super();
        this.context = context;
        this.methodName = methodName;
        this.url = url;
        this.namespace = namespace;
        this.keys = keys;
        this.values = values;
        iResponseCallBack = listener;
        this.responseCode = responseCode;
        this.showPD = showPD;
        this.message = msg;
    }

    public SoapService(Context context, ResponseListener iResponseCallBack, int httpServiceType,
                       String url, String methodName, String[] keys, String[] values, boolean showPD, String msg) {
        super();
        this.context = context;
        this.url = url;
        this.methodName = methodName;
        this.keys = keys;
        this.values = values;
        this.iResponseCallBack = iResponseCallBack;
        this.responseCode = httpServiceType;
        this.showPD = showPD;
        this.message = msg;
    }


    /**
     * Delegates through the showPD overload to the nine-argument constructor, so the dialog is
     * shown with the default message and the default namespace is kept.
     */
    public SoapService(Context context, ResponseListener listener, int responseCode,
                       String url, String methodName, String[] keys, String[] values) {
        this(context, listener, responseCode, url, methodName, keys, values, true);
    }

    public SoapService(Context context, ResponseListener listener, int responseCode,
                       String url, String methodName, String[] keys, String[] values, boolean showPD) {
        this(context, listener, responseCode, url, methodName, keys, values, showPD, null);
    }

    /**
     * Shows the dialog with msg; a null msg falls back to the default_message string resource in
     * onPreExecute.
     */
    public SoapService(Context context, ResponseListener listener, int responseCode,
                       String url, String methodName, String[] keys, String[] values, String msg) {
        this(context, listener, responseCode, url, methodName, keys, values, true, msg);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created only here, which is why onPostExecute null-checks it before
        // dismissing.
        if (showPD) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            if (message == null)
                progressDialog.setMessage(context.getString(R.string.default_message));
            else
                progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // With no connectivity no request is sent; the method returns null with result set, and
        // onPostExecute turns that into the network error.
        if (Helper.isNetworkAvailable(context)) {
            return callWS();
        } else {
            result = ERROR_NETWORK;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // Here result is the parameter returned by doInBackground, which shadows the field; the
        // field is read as this.result below.
        if (iResponseCallBack != null && result != null) {
            iResponseCallBack.onSuccess(responseCode, result);
        } else if (iResponseCallBack == null) {
            Log.e("Error", "Listener not implemented");
        } else {
            // A null response with the flag unset means callWS returned null, for example after a
            // SOAP fault, an I/O error or a missing value.
            if (this.result == ERROR_NETWORK)
                iResponseCallBack.onError(responseCode, "Network is not available");
            else
                iResponseCallBack.onError(responseCode, "Unable to get data");
        }
    }

    /**
     * Builds the request, sends it and returns the response's toString, or null when an exception
     * reaches one of the catch blocks.
     */
    protected String callWS() {
        try {
            SOAP_ACTION = this.namespace + this.methodName;
            request = new SoapObject(this.namespace, this.methodName);
            // Each value is sent as a string property; a null entry or a values array shorter than
            // keys throws, and the outer catch returns null.
            for (int i = 0; i < this.keys.length; i++)
                request.addProperty(this.keys[i], values[i].toString());

            try {
                envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Switches ksoap2 to its .NET-compatible serialization of the envelope.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                androidHttpTransport = new AndroidHttpTransport(url);
                androidHttpTransport.debug = true;
            } catch (Exception e) {
                // If setup fails here, execution continues and the call below throws, which its
                // catch turns into null.
                e.printStackTrace();
            }

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // getResponse gives the body's result object; its toString is what listeners
                // receive.
                return envelope.getResponse().toString();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
