package com.tcs.aponline.serpmobilelibrary.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.tcs.aponline.serpmobilelibrary.R;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class RestService extends AsyncTask<Void, Void, String> {
    private final int ERROR_NETWORK = 1;
    private ResponseListener iResponseCallBack;
    private int responseCode;
    private ProgressDialog progressDialog;
    private Context context;
    private String url;
    private String httpMethod;
    private String body;
    private HashMap<String, String> params;
    private String contentType;

    private int result = 0;
    private String message;

    private boolean showPD;

    public RestService(Context context, ResponseListener listener, int responseCode, String baseUrl,
                       String methodName, String httpMethod, boolean showPD, String msg) {
        this(context, listener, responseCode, baseUrl, methodName, httpMethod, null, showPD, msg);
    }

    public RestService(Context context, ResponseListener listener, int responseCode, String baseUrl,
                       String methodName, String httpMethod, String body, boolean showPD, String msg) {
        super();
        this.context = context;
        this.url = baseUrl + methodName;
        this.httpMethod = httpMethod;
        this.body = body;
        iResponseCallBack = listener;
        this.responseCode = responseCode;
        this.showPD = showPD;
        this.message = msg;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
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
    protected String doInBackground(Void... voids) {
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

        if (iResponseCallBack != null && result != null) {
            iResponseCallBack.onSuccess(responseCode, result);
        } else if (iResponseCallBack == null) {
            Log.e("Error", "Listener not implemented");
        } else {
            if (this.result == ERROR_NETWORK)
                iResponseCallBack.onError(responseCode, "Network is not available");
            else
                iResponseCallBack.onError(responseCode, "Unable to get data");
        }
    }

    private String callWS() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(httpMethod);
            if (!"GET".equals(httpMethod)) {
                String data = body;
                if (data == null) {
                    // Values go through String.valueOf: one caller puts Integers into a raw map.
                    StringBuilder form = new StringBuilder();
                    if (params != null) {
                        for (String key : params.keySet()) {
                            if (form.length() > 0)
                                form.append('&');
                            form.append(URLEncoder.encode(key, "UTF-8")).append('=')
                                    .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                        }
                    }
                    data = form.toString();
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType != null ? contentType
                        : body != null ? "application/json" : "application/x-www-form-urlencoded");
                OutputStream os = connection.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                os.close();
            }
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
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
