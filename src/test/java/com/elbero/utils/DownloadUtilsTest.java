package com.elbero.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elbero.standin.FileServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    // larger than one read, so that a download takes several
    private final byte[] data = new byte[3 << 20];
    private final List<String> events = new ArrayList<String>();
    private File local;
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // Seed 1 gives the same content on every run.
        new Random(1).nextBytes(data);
        File root = tmp.newFolder("www");
        Files.write(new File(root, "a.bin").toPath(), data);
        local = new File(tmp.getRoot(), "a.bin");
        server = FileServer.start(root);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private DownloadUtils download(String url) {
        DownloadUtils download = new DownloadUtils(RuntimeEnvironment.getApplication());
        download.setParams(url, local.getPath(), new DownloadUtils.DownloadCallBack() {
            @Override
            public void onProgress(int progress, int max) {
                events.add("progress of " + max);
            }

            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onError(int sign) {
                events.add("error " + sign);
            }
        });
        return download;
    }

    @Test
    public void downloadsTheFileWithProgress() throws Exception {
        download("http://resources.example/a.bin").start();

        // The first event is a progress whose max equals the file length, 3,145,728, and the last
        // is success. The saved bytes match exactly.
        assertEquals(Arrays.asList("progress of " + data.length, "success"),
                Arrays.asList(events.get(0), events.get(events.size() - 1)));
        assertFalse(events.toString().contains("error"));
        assertArrayEquals(data, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void reportsABadUrlAndAMissingFile() {
        // A URL with no scheme gives MUEEXCEPTION, and a path the server does not have gives
        // IOEXCEPTION. Since events holds exactly these two, neither attempt reported progress.
        download("resources.example/a.bin").start();
        download("http://resources.example/none.bin").start();

        assertEquals(Arrays.asList("error " + DownloadUtils.MUEEXCEPTION, "error " + DownloadUtils.IOEXCEPTION), events);
    }

    @Test
    public void cancelEndsTheDownloadAndDropsThePart() throws Exception {
        DownloadUtils download = download("http://resources.example/a.bin");
        // Cancelling before start makes start report only ERR_CANCLE and leave no file.
        download.cancle();
        download.start();

        assertEquals(Arrays.asList("error " + DownloadUtils.ERR_CANCLE), events);
        assertFalse(local.exists());

        // started again, it downloads the file
        events.clear();
        // The same object then downloads the whole file, so a cancel affects only the start that
        // follows it.
        download.start();
        assertEquals("success", events.get(events.size() - 1));
        assertFalse(events.toString().contains("error"));
        assertArrayEquals(data, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void readsAnUnsizedFileToItsEndAndDropsAFileCutShortOrCancelledWhileWaiting() throws Exception {
        HttpServer own = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Daemon threads keep this server's executor from holding the JVM open after the test.
        own.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        // no length: the body is sent chunked
        own.createContext("/unsized", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
        // the connection closes halfway through the announced length
        own.createContext("/cut", exchange -> {
            exchange.sendResponseHeaders(200, data.length);
            // Half the announced bytes are written, then the exchange closes, so the body ends
            // short of its length.
            exchange.getResponseBody().write(data, 0, data.length / 2);
            exchange.close();
        });
        own.createContext("/slow", exchange -> {
            try {
                // The server delays its headers by 1500 ms, so the download is still waiting when
                // the cancel is reported.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
        own.start();
        // The server bound to port 0, so the system chose a free port, which is read back here.
        String host = "http://127.0.0.1:" + own.getAddress().getPort();
        try {
            download(host + "/unsized").start();
            // Without a length, the download reads until the stream ends and still gets every
            // byte.
            assertEquals("success", events.get(events.size() - 1));
            assertFalse(events.toString().contains("error"));
            assertArrayEquals(data, Files.readAllBytes(local.toPath()));

            events.clear();
            download(host + "/cut").start();
            // A body cut short ends with IOEXCEPTION, never success, and the partial file is
            // deleted.
            assertEquals("error " + DownloadUtils.IOEXCEPTION, events.get(events.size() - 1));
            assertFalse(events.toString().contains("success"));
            assertFalse(local.exists());

            // the server answers after the timer's first beat, which reports the cancel
            events.clear();
            DownloadUtils slow = download(host + "/slow");
            slow.cancle();
            slow.start();
            // Cancelled while waiting for the response, the download reports only ERR_CANCLE and
            // leaves no file.
            assertEquals(Arrays.asList("error " + DownloadUtils.ERR_CANCLE), events);
            assertFalse(local.exists());
        } finally {
            own.stop(0);
        }
    }
}
