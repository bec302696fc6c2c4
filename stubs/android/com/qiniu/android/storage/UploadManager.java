/*
 * Stand-in for the qiniu upload SDK (its uploads go only to qiniu's own hosts, which can't be
 * reached here): sends the file under its key and token to the backend stand-in, which keeps it
 * when the token is one it handed out for that key, and calls the handler on the main thread.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

public final class UploadManager {
    static final String UPLOAD_URL = "http://upload.qiniu.example/upload";

    /**
     * The options are ignored here, whereas the qiniu SDK reads params, mime type, progress and
     * cancellation from them; the whole file also goes in one POST to UPLOAD_URL, whereas the SDK
     * switches to a resumable block upload for large files.
     */
    public void put(String filePath, final String key, final String token,
                    final UpCompletionHandler handler, UploadOptions options) {
        final File file = new File(filePath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    byte[] data = Files.readAllBytes(file.toPath());
                    HttpURLConnection c = (HttpURLConnection) new URL(UPLOAD_URL + "?key="
                            + URLEncoder.encode(key, "UTF-8") + "&token=" + URLEncoder.encode(String.valueOf(token), "UTF-8"))
                            .openConnection();
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/octet-stream");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(data);
                    }
                    int status = c.getResponseCode();
                    InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
                    String body = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
                    info = new ResponseInfo(status, status == 200 ? null : body);
                    if (status == 200) {
                        response = new JSONObject(body);
                    }
                } catch (IOException | org.json.JSONException e) {
                    info = new ResponseInfo(-1, e.toString());
                }
                final ResponseInfo result = info;
                final JSONObject json = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, result, json);
                    }
                });
            }
        }).start();
    }
}
