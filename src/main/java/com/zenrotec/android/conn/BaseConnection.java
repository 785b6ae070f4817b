/*
 * Runs one HTTP GET or POST off the main thread with OkHttp and hands the response body to a
 * listener. Subclasses supply the URL and a request code. doInBackground dispatches on the method,
 * and onPostExecute delivers the text unless the owning activity is finishing or the task was
 * cancelled. Failures are sent as messages to a handler, and the listener then receives an empty
 * string. The active call is kept so cancel() can abort it.
 */
package com.zenrotec.android.conn;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.zenrotec.android.MyApplication;
import com.zenrotec.android.listener.HttpConnListener;
import com.zenrotec.android.utils.StringUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.ConnectionErrorHandler;

public abstract class BaseConnection extends AsyncTask<Void, Integer, String> {
    public static final String HEADER_TYPE_JSON = "application/json";

    /**
     * In seconds, used for both the connect and read timeouts. The client is built per request, so
     * setTimeout must run before the task executes.
     */
    public int defaultTimeout = 120;

    public Context context = null;
    public CONN_METHOD connMethod = null;
    public HttpConnListener listener = null;
    public OkHttpClient client;
    /**
     * Assigned just before execute, so cancel() from another thread can abort the request in
     * flight.
     */
    public Call call;
    /**
     * When non-empty, sent as the Accept header on both GET and POST.
     */
    public String HEADER_TYPE = null;

    public BaseConnection(Context context, CONN_METHOD connMethod, HttpConnListener listener) {
        this.context = context;
        this.connMethod = connMethod;
        this.listener = listener;
    }

    public BaseConnection(Context context, CONN_METHOD connMethod, String headerType, HttpConnListener listener) {
        HEADER_TYPE = headerType;
        this.context = context;
        this.connMethod = connMethod;
        this.listener = listener;
    }

    public static OkHttpClient.Builder setSSLCertificate(Context context) throws Exception {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        return clientBuilder;
    }

    public abstract String getConnectionUrl();

    public abstract int getRequestCode();

    public void cancel() {
        if (call != null)
            call.cancel();
    }

    public Handler handler = new ConnectionErrorHandler(this);

    public String doGet(String connectionUrl) throws Exception {
        // Both branches build a client with the same timeouts; an https URL starts from
        // setSSLCertificate's builder instead of a fresh one.
        if (connectionUrl.indexOf("https:") >= 0)
            client = setSSLCertificate(MyApplication.getInstance().getApplicationContext())
                    .connectTimeout(defaultTimeout, TimeUnit.SECONDS)
                    .readTimeout(defaultTimeout, TimeUnit.SECONDS)
                    .build();
        else
            client = new OkHttpClient.Builder()
                    .connectTimeout(defaultTimeout, TimeUnit.SECONDS)
                    .readTimeout(defaultTimeout, TimeUnit.SECONDS)
                    .build();

        Request.Builder builder = new Request.Builder()
                .url(connectionUrl);

        if (HEADER_TYPE != null && !HEADER_TYPE.equals(""))
            builder.addHeader("Accept", HEADER_TYPE);

        Request request = builder.build();

        call = client.newCall(request);
        // A blocking call, which is acceptable because it runs from doInBackground.
        Response response = call.execute();

        if (response.isSuccessful()) {
            // Reads the whole body into one string, which also closes the response body.
            return response.body().string();
        } else {
            // A non-2xx response is closed here and turned into an IOException that doInBackground
            // reports.
            response.close();
            throw new IOException("Unexpected code " + response);
        }
    }

    public String doPost(String connectionUrl) throws Exception {
        // Splits the URL at '?': the part before it is the endpoint, and the query part supplies
        // the form fields.
        String strs[] = StringUtils.split(connectionUrl, "?");

        if (strs[0].indexOf("https:") >= 0)
            client = setSSLCertificate(MyApplication.getInstance().getApplicationContext())
                    .connectTimeout(defaultTimeout, TimeUnit.SECONDS)
                    .readTimeout(defaultTimeout, TimeUnit.SECONDS)
                    .build();
        else
            client = new OkHttpClient.Builder()
                    .connectTimeout(defaultTimeout, TimeUnit.SECONDS)
                    .readTimeout(defaultTimeout, TimeUnit.SECONDS)
                    .build();

        FormBody.Builder bodybuilder = new FormBody.Builder();

        // the query part of the url becomes the form body
        if (strs.length > 1) {
            String[] items = StringUtils.split(strs[1], "&");
            for (String item : items) {
                String[] namevalue = StringUtils.split(item, "=");

                // An item that does not split on '=' into exactly a name and a value is skipped
                // rather than sent.
                if (namevalue.length != 2)
                    continue;

                String name = namevalue[0];
                String value = namevalue[1];

                if (name == null)
                    throw new NullPointerException("name == null");

                if (value == null)
                    throw new NullPointerException("value == null");

                bodybuilder = bodybuilder.add(name, value);
            }
        }
        FormBody body = bodybuilder.build();

        // The request goes to the URL without its query, so the parameters travel only in the
        // body.
        Request.Builder builder =
                new Request.Builder()
                        .url(strs[0])
                        .post(body);

        if (HEADER_TYPE != null && !HEADER_TYPE.equals(""))
            builder.addHeader("Accept", HEADER_TYPE);
        Request request = builder.build();

        call = client.newCall(request);
        Response response = call.execute();

        if (response.isSuccessful()) {
            return response.body().string();
        } else {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
    }

    public void setTimeout(int timeout) {
        this.defaultTimeout = timeout;
    }

    @Override
    public String doInBackground(Void... params) {
        // Stays empty if the method is null or the request fails, so the listener is still called,
        // with an empty string.
        String result = "";
        try {
            if (connMethod == CONN_METHOD.GET) {
                result = doGet(getConnectionUrl());
            } else if (connMethod == CONN_METHOD.POST) {
                result = doPost(getConnectionUrl());
            }
        } catch (Exception e) {
            // the error is passed on to the handler
            Message message = Message.obtain();
            message.obj = e;
            // The exception goes to the handler as the message object, keeping errors off the
            // listener's result path.
            handler.sendMessage(message);
        }
        return result;
    }

    @Override
    public void onPostExecute(String result) {
        // Results are dropped when the activity is finishing or the task was cancelled, so a
        // closing screen is not touched.
        if (this.context instanceof Activity)
            if (((Activity) this.context).isFinishing())
                return;

        if (isCancelled())
            return;

        if (listener != null)
            listener.onRemoteCallComplete(result, getRequestCode());
    }

    public enum CONN_METHOD {GET, POST}
}
