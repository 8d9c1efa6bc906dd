/*
 * The HTTP variant of SoapService: it keeps the parent's setup and replaces callWS with an
 * HttpURLConnection request to baseUrl plus methodName. A non-GET request sends the raw body if
 * one was given, otherwise the params map as a URL-encoded form. The response body comes back as
 * text, or null on a non-2xx status or any exception.
 */
package com.tcs.aponline.serpmobilelibrary.network;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

// The progress dialog, network check and listener dispatch are SoapService's; only the HTTP call differs.
public class RestService extends SoapService {
    private String url;
    private String httpMethod;
    private String body;
    private HashMap<String, String> params;
    private String contentType;

    /**
     * Without a body, a non-GET call falls back to the form built from setParams.
     */
    public RestService(Context context, ResponseListener listener, int responseCode, String baseUrl,
                       String methodName, String httpMethod, boolean showPD, String msg) {
        this(context, listener, responseCode, baseUrl, methodName, httpMethod, null, showPD, msg);
    }

    public RestService(Context context, ResponseListener listener, int responseCode, String baseUrl,
                       String methodName, String httpMethod, String body, boolean showPD, String msg) {
        // The parent gets the same joined URL and nulls for its three other request arguments;
        // callWS here reads only this class's own fields.
        super(context, listener, responseCode, baseUrl + methodName, methodName, null, null, null, showPD, msg);
        this.url = baseUrl + methodName;
        this.httpMethod = httpMethod;
        this.body = body;
    }

    /**
     * Must be set before the call runs; it is read only when body is null and the method is not
     * GET.
     */
    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    /**
     * Overrides the Content-Type header that callWS would choose; null keeps the default.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    protected String callWS() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(httpMethod);
            // The comparison is exact, so only the uppercase string GET skips sending a body.
            if (!"GET".equals(httpMethod)) {
                String data = body;
                if (data == null) {
                    // Values go through String.valueOf: one caller puts Integers into a raw map.
                    StringBuilder form = new StringBuilder();
                    if (params != null) {
                        for (String key : params.keySet()) {
                            if (form.length() > 0)
                                form.append('&');
                            // Each key and value is URL-encoded, so name=Ravi K becomes
                            // name=Ravi+K, and pairs are joined with &. HashMap iteration order
                            // decides the order of the pairs.
                            form.append(URLEncoder.encode(key, "UTF-8")).append('=')
                                    .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                        }
                    }
                    data = form.toString();
                }
                connection.setDoOutput(true);
                // An explicit contentType wins. Otherwise the header is JSON when a raw body was
                // given and form encoding when params were used.
                connection.setRequestProperty("Content-Type", contentType != null ? contentType
                        : body != null ? "application/json" : "application/x-www-form-urlencoded");
                OutputStream os = connection.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                os.close();
            }
            // Integer division keeps only the status class: 201 gives 2 and continues, while 404
            // gives 4 and returns null without reading the error body.
            if (connection.getResponseCode() / 100 != 2)
                return null;
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
                response.append(line).append("\n");
            reader.close();
            return response.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, from encoding, connecting or reading, yields null, the same value a
            // non-2xx status gives.
            return null;
        } finally {
            // Runs on every path, whether after success, an error status or an exception.
            if (connection != null)
                connection.disconnect();
        }
    }
}
