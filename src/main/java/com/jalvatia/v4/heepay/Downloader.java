/*
 * Fetches a URL into a file with HttpURLConnection and returns whether it worked. A failed or
 * partial download leaves no file at the path, so a caller can treat an existing file as complete.
 */
package com.jalvatia.v4.heepay;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP GET. The file counts as downloaded only on HTTP 200 and when the
 * whole body (Content-Length, if the server gives it) was written; otherwise it is removed.
 */
final class Downloader {

    /**
     * Timeouts in milliseconds: up to 15 s to connect and up to 30 s of silence between reads.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final Context context;

    Downloader(Context context) {
        this.context = context;
    }

    final boolean downloadFile(String url, String path) {
        boolean result = false;

        HttpURLConnection connection = null;
        InputStream is = null;
        OutputStream os = null;
        File file = new File(path);

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setInstanceFollowRedirects(true);
            connection.setUseCaches(false);

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // getContentLength gives -1 when the header is absent, and that case skips the
                // size check below.
                long length = connection.getContentLength();

                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                if (file.exists()) {
                    file.delete();
                }

                is = connection.getInputStream();
                os = new FileOutputStream(file);

                long total = 0;
                int count = 0;
                byte[] buffer = new byte[4096];
                while ((count = is.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                    total += count;
                }
                os.flush();

                // Example: with a Content-Length of 1000 and 1000 bytes read, the result is true.
                // If the stream ends after 600 bytes, it is false and the file is deleted below.
                result = (length < 0 || total == length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // A failed close may mean buffered bytes never reached the disk, so the
                    // download counts as failed.
                    result = false;
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        // This runs after the stream is closed. It also removes an earlier file at the path when
        // the reply was not 200, since that branch never deleted it.
        if (!result && file.exists()) {
            file.delete();
        }

        return result;
    }
}
