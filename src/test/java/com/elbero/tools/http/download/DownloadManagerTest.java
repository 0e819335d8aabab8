/*
 * Runs DownloadManager against a local FileServer that serves a 500000-byte random file under the
 * resources.example URLs used here. Every listener call is recorded in events, and ended is
 * released by the first success or failure. The listener asserts that progress stays below max.
 * The tests check the order and count of events and the bytes written.
 */
package com.elbero.tools.http.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elbero.standin.FileServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final byte[] data = new byte[500000];
    /**
     * Download threads call the listener, so the list must allow concurrent adds.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();
    /**
     * A count of one releases the wait on whichever outcome comes first.
     */
    private final CountDownLatch ended = new CountDownLatch(1);
    private HttpServer server;
    private DownloadManager manager;

    @Before
    public void serve() throws Exception {
        // Seed 2 gives the same bytes on every run.
        new Random(2).nextBytes(data);
        File root = tmp.newFolder("www");
        Files.write(new File(root, "b.bin").toPath(), data);
        server = FileServer.start(root);
        manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication())
                .setDownloadHelperListener(new DownloadTask.DownloadHelperListener() {
                    @Override
                    public void onFailed(String uuid) {
                        events.add("failed " + uuid);
                        ended.countDown();
                    }

                    @Override
                    public void onSuccess(String uuid) {
                        events.add("success " + uuid);
                        ended.countDown();
                    }

                    @Override
                    public void onProgress(String uuid, int progress, int max) {
                        assertTrue(progress < max);
                        events.add("progress " + uuid + " of " + max);
                    }
                });
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void downloadsInThreadsWithProgressThenSuccess() throws Exception {
        // setThreadNumber chains, and begin returns the id used in every callback. The file is
        // saved as got/b.bin under the temporary folder.
        String id = manager.setThreadNumber(3).begin("http://resources.example/b.bin", tmp.getRoot() + "/got", "b.bin");

        assertTrue(ended.await(30, TimeUnit.SECONDS));
        // Gives any progress calls still in flight time to land before the order is checked.
        Thread.sleep(200);
        // The first event is progress, with max equal to the whole file length of 500000.
        assertEquals("progress " + id + " of " + data.length, events.get(0));
        assertEquals("success " + id, events.get(events.size() - 1));
        // Exactly one success or failure is reported, however many threads ran.
        assertEquals(1, events.stream().filter(e -> !e.startsWith("progress")).count());
        assertArrayEquals(data, Files.readAllBytes(new File(tmp.getRoot(), "got/b.bin").toPath()));
    }

    @Test
    public void aMissingFileFails() throws Exception {
        // A file the server lacks ends in a failure for this id, and nothing is reported before
        // it.
        String id = manager.begin("http://resources.example/none.bin", tmp.getRoot().getPath(), "none.bin");

        assertTrue(ended.await(30, TimeUnit.SECONDS));
        assertEquals("failed " + id, events.get(0));
    }
}
