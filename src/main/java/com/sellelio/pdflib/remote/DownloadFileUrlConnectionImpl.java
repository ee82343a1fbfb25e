package com.sellelio.pdflib.remote;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * DownloadFile on the JDK's URL connection: the download runs on its own thread, and progress and
 * the result reach the listener through the handler.
 */
public class DownloadFileUrlConnectionImpl implements DownloadFile {

    private static final int BUFFER_SIZE = 8192;

    private final Context context;
    private final Handler uiThread;
    private final Listener listener;

    public DownloadFileUrlConnectionImpl(Context context, Handler uiThread, Listener listener) {
        this.context = context;
        this.uiThread = uiThread;
        this.listener = listener;
    }

    @Override
    public void download(final String url, final String destinationPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(destinationPath);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.connect();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    int total = connection.getContentLength();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int done = 0;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            notifyProgress(done, total);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    notifySuccess(url, file.getAbsolutePath());
                } catch (final IOException e) {
                    uiThread.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }

    private void notifyProgress(final int done, final int total) {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgressUpdate(done, total);
            }
        });
    }

    private void notifySuccess(final String url, final String path) {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(url, path);
            }
        });
    }
}
