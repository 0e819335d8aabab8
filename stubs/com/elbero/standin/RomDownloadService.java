/*
 * Stand-in for the settings app's ROM download service (IDownload): download(url, savePath)
 * copies the URL to the file on a thread and reports its status and bytes.
 */
package com.elbero.standin;

import com.elbero.downloadmanager.IDownload;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

public class RomDownloadService extends IDownload.Stub {
    public static final String ACTION = "com.elbero.setting.service.DownLoadService";
    public static final String PKG = "com.zwg.rs2_setting";
    public static final int IDLE = 0, RUNNING = 1, DONE = 2, FAILED = 3;

    private volatile int status = IDLE;
    private volatile long current = 0;
    private volatile long max = 0;

    @Override
    public void download(final String url, final String savePath) {
        status = RUNNING;
        current = 0;
        max = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URLConnection connection = new URL(url).openConnection();
                    max = connection.getContentLengthLong();
                    try (InputStream in = connection.getInputStream();
                            OutputStream out = new FileOutputStream(savePath)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            current += n;
                        }
                    }
                    status = DONE;
                } catch (Exception e) {
                    status = FAILED;
                }
            }
        }, "RomDownload").start();
    }

    @Override
    public int getDownloadStatus() {
        return status;
    }

    @Override
    public long getCurrent() {
        return current;
    }

    @Override
    public long getMax() {
        return max;
    }
}
