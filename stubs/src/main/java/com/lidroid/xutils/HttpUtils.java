// Stand-in for xUtils 2 HttpUtils: sends the request with HttpURLConnection on a background thread and reports to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {

    private int connectTimeout = 15000;
    private int soTimeout = 15000;

    public HttpUtils configTimeout(int timeout) {
        connectTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        soTimeout = timeout;
        return this;
    }

    /**
     * Returns nothing, whereas the xUtils send returns an HttpHandler that can cancel the request;
     * each call here also starts its own thread rather than using the xUtils shared thread pool.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(callBack::onStart);
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(soTimeout);
                conn.setRequestMethod(method.name());
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", params.getContentType());
                byte[] body = params.toBody();
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    for (int off = 0; off < body.length; ) {
                        int n = Math.min(8192, body.length - off);
                        out.write(body, off, n);
                        off += n;
                        final long current = off;
                        main.post(() -> callBack.onLoading(body.length, current, true));
                    }
                }
                int code = conn.getResponseCode();
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                String msg = code + " " + conn.getResponseMessage();
                conn.disconnect();
                if (code >= 300) {
                    main.post(() -> callBack.onFailure(new HttpException(msg, null), msg));
                } else {
                    main.post(() -> callBack.onSuccess(new ResponseInfo<String>(text)));
                }
            } catch (IOException e) {
                main.post(() -> callBack.onFailure(new HttpException(e.toString(), e), e.toString()));
            }
        }).start();
    }
}
