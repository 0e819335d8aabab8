/*
 * Drives DownloadHelper and DownloadService together. helper.start or pause records a service
 * intent, and deliver hands that intent to the service. The service fetches a 196608-byte file in
 * three ranged requests of 65536 bytes each, then broadcasts ACTION_FINISHED with a FileInfo. Each
 * range's progress is stored per URL through ThreadDAOImpl. The tests read it back to check that a
 * pause or a dropped connection keeps 16384 finished bytes per range and that completion clears
 * it. Two tests use hand-built servers that send only the first 16384 bytes of each range and then
 * wait on a gate, which catches the download mid-range at a known point.
 */
package com.elbero.tools.http.downloadservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elbero.standin.FileServer;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final byte[] data = new byte[3 * 65536];
    /**
     * The service writes into DownloadService.DOWNLOAD_PATH, not the temporary folder, so tearDown
     * deletes this file by hand.
     */
    private final File saved = new File(DownloadService.DOWNLOAD_PATH, "c.bin");
    private final List<Intent> finished = new CopyOnWriteArrayList<Intent>();
    /**
     * The same helper serves every test, so its receiver is registered in setUp and unregistered
     * in tearDown.
     */
    private final DownloadHelper helper = DownloadHelper.getInstance();
    private DownloadService service;
    private HttpServer server;

    @Before
    public void setUp() {
        new Random(3).nextBytes(data);
        service = Robolectric.setupService(DownloadService.class);
        helper.registBroadcastReceiver(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only finish broadcasts are counted, and all other actions are ignored.
                if ("ACTION_FINISHED".equals(intent.getAction())) {
                    finished.add(intent);
                }
            }
        });
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        helper.unRegistBroadcastReceiver(app, null);
        saved.delete();
    }

    /** Hands what DownloadHelper started to the service, as Android would. */
    private void deliver() {
        // Robolectric only records startService calls. This takes the oldest recorded intent, so
        // each start or pause needs exactly one deliver, in order.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
    }

    /** Waits for count finishes, then a little longer for any second one. */
    private void awaitFinished(int count) throws Exception {
        // Waits at most 1000 × 20 ms = 20 s, idling the main looper so queued broadcasts reach the
        // receiver.
        for (int i = 0; i < 1000 && finished.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Waits again and then requires the exact count, so a second finish for the same download
        // fails the test.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, finished.size());
    }

    @Test
    public void downloadsTheFileInRanges() throws Exception {
        File root = tmp.newFolder("www");
        Files.write(new File(root, "c.bin").toPath(), data);
        server = FileServer.start(root);
        String url = "http://resources.example/c.bin";

        helper.start(app, 7, url, "c.bin", 0, 0);
        deliver();

        awaitFinished(1);
        // The FileInfo carries back the id 7 and the full length of 196608.
        FileInfo info = (FileInfo) finished.get(0).getSerializableExtra("fileinfo");
        assertEquals(7, info.getId());
        assertEquals(data.length, info.getLength());
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
        // A finished download leaves no stored ranges for its URL.
        assertTrue(new ThreadDAOImpl(app).getThread(url).isEmpty());
    }

    @Test
    public void filesStartedTogetherEachFinishOnce() throws Exception {
        File root = tmp.newFolder("www");
        for (int id = 0; id < 10; id++) {
            Files.write(new File(root, id + ".bin").toPath(), data);
        }
        server = FileServer.start(root);

        for (int id = 0; id < 10; id++) {
            helper.start(app, id, "http://resources.example/" + id + ".bin", id + ".bin", 0, 0);
            // Each start is delivered at once, so the ten downloads run side by side, and
            // awaitFinished then requires exactly ten finishes.
            deliver();
        }

        awaitFinished(10);
        for (int id = 0; id < 10; id++) {
            File file = new File(DownloadService.DOWNLOAD_PATH, id + ".bin");
            assertArrayEquals(data, Files.readAllBytes(file.toPath()));
            // tearDown only removes c.bin, so these copies are deleted here.
            file.delete();
        }
    }

    @Test
    public void pauseKeepsEachRangesProgressAndStartResumesFromIt() throws Exception {
        // Gives a quarter of each range, then the rest once the gate opens.
        CountDownLatch gate = new CountDownLatch(1);
        List<String> ranges = new CopyOnWriteArrayList<String>();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // HttpServer's default executor runs handlers on one thread, and one handler blocked on
        // the gate would stall the other ranges. A cached pool lets all three block together.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            try (OutputStream out = exchange.getResponseBody()) {
                // A request without a Range header gets the whole file with status 200.
                if (range == null) {
                    exchange.sendResponseHeaders(200, data.length);
                    out.write(data);
                    return;
                }
                ranges.add(range);
                // "bytes=" is six characters, so "bytes=65536-131071" gives from 65536 and to
                // 131071. The end is clamped to the last byte index.
                String[] bounds = range.substring(6).split("-");
                int from = Integer.parseInt(bounds[0]);
                int to = Math.min(Integer.parseInt(bounds[1]), data.length - 1);
                // The header announces the whole range, but only 16384 bytes are sent before the
                // gate. The client therefore keeps reading, mid-range.
                exchange.sendResponseHeaders(206, to - from + 1);
                out.write(data, from, 16384);
                out.flush();
                // If the client has closed by the time the gate opens, the later write throws, and
                // the catch below absorbs it.
                gate.await();
                out.write(data, from + 16384, to - from + 1 - 16384);
            } catch (Exception e) {
                // the client went away
            }
        });
        server.start();
        // Port 0 at creation picks a free port, and the URL reads it back.
        String url = "http://localhost:" + server.getAddress().getPort() + "/c.bin";

        helper.start(app, 7, url, "c.bin", 0, 0);
        deliver();
        // Pauses only once the first quarter of every range is on disk.
        awaitQuarterOfEachRange();
        helper.pause(app, 7, url, "c.bin", 0, 0);
        deliver();
        // Opening the gate after the pause is delivered tests that no bytes arriving later are
        // counted toward any range.
        gate.countDown();
        assertEachRangeKeptAQuarter(url);

        // Clears the range list so that only the resume requests are compared.
        ranges.clear();
        helper.start(app, 7, url, "c.bin", 0, 0);
        deliver();

        awaitFinished(1);
        // A null comparator sorts the strings by natural order, so the order of the download
        // threads does not matter.
        ranges.sort(null);
        // Each resume starts 16384 past its range start: 0+16384, 65536+16384 = 81920 and
        // 131072+16384 = 147456.
        assertEquals(Arrays.asList("bytes=147456-196608", "bytes=16384-65535", "bytes=81920-131071"), ranges);
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aDroppedConnectionKeepsEachRangesProgress() throws Exception {
        // Gives a quarter of each range, then resets the connection once the gate opens.
        CountDownLatch gate = new CountDownLatch(1);
        // A raw socket is used because the connection must be reset in the middle of a body, which
        // needs setSoLinger below.
        ServerSocket sockets = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        Executors.newCachedThreadPool().execute(() -> {
            while (!sockets.isClosed()) {
                try {
                    Socket socket = sockets.accept();
                    new Thread(() -> {
                        try (Socket s = socket) {
                            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                            int from = -1;
                            int to = 0;
                            // Reads request headers up to the blank line, and from stays -1 when
                            // no Range header comes.
                            for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                                if (line.startsWith("Range: bytes=")) {
                                    // "Range: bytes=" is 13 characters, so the rest is split into
                                    // the two bounds.
                                    String[] bounds = line.substring(13).split("-");
                                    from = Integer.parseInt(bounds[0]);
                                    to = Math.min(Integer.parseInt(bounds[1]), data.length - 1);
                                }
                            }
                            OutputStream out = s.getOutputStream();
                            if (from < 0) {
                                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + data.length + "\r\n\r\n").getBytes());
                                out.write(data);
                                return;
                            }
                            out.write(("HTTP/1.1 206 Partial Content\r\nContent-Length: " + (to - from + 1) + "\r\n\r\n").getBytes());
                            out.write(data, from, 16384);
                            out.flush();
                            gate.await();
                            // A linger time of zero makes the socket's close at the end of the try
                            // abort with a reset, not an orderly end. The client sees a failure
                            // mid-range.
                            s.setSoLinger(true, 0);
                        } catch (Exception e) {
                            // the client went away
                        }
                    }).start();
                } catch (Exception e) {
                    // closed
                }
            }
        });
        String url = "http://localhost:" + sockets.getLocalPort() + "/c.bin";

        helper.start(app, 7, url, "c.bin", 0, 0);
        deliver();
        awaitQuarterOfEachRange();
        gate.countDown();
        // After the reset, each stored range still holds its 16384 bytes, and no finish is
        // broadcast.
        assertEachRangeKeptAQuarter(url);
        // Closing the listening socket makes accept throw and ends the accept loop.
        sockets.close();
    }

    private void awaitQuarterOfEachRange() throws Exception {
        // Polls for up to 500 × 20 ms = 10 s, then waits a little longer so the stored progress
        // can catch up with the bytes on disk.
        for (int i = 0; i < 500 && !quarterOfEachRangeSaved(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
    }

    /** Waits for the three stored ranges to hold their first quarter; nothing has finished. */
    private void assertEachRangeKeptAQuarter(String url) throws Exception {
        ThreadDAOImpl dao = new ThreadDAOImpl(app);
        // A stored finish of 0 means that range's progress has not been saved yet, so this keeps
        // polling until every range has some.
        for (int i = 0; i < 500 && dao.getThread(url).stream().anyMatch(t -> t.getFinish() == 0); i++) {
            Thread.sleep(20);
        }
        // Exactly three stored ranges must exist, and each must hold exactly the first quarter of
        // its range.
        assertEquals(3, dao.getThread(url).size());
        for (ThreadInfo thread : dao.getThread(url)) {
            assertEquals(16384, thread.getFinish());
        }
        assertTrue(finished.isEmpty());
    }

    private boolean quarterOfEachRangeSaved() throws Exception {
        // A missing file counts as empty, so it is not ready yet.
        byte[] got = saved.exists() ? Files.readAllBytes(saved.toPath()) : new byte[0];
        // Checks the range starts 0, 65536 and 131072, comparing the first 16384 bytes of each
        // with the source.
        for (int from = 0; from < data.length; from += 65536) {
            // A file shorter than the whole download counts as not ready, even if its early bytes
            // already match.
            if (got.length < data.length || !Arrays.equals(got, from, from + 16384, data, from, from + 16384)) {
                return false;
            }
        }
        return true;
    }
}
