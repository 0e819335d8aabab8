/*
 * Tests DownloadAidlConnect against RobotSystem's download service. Requests are added, queried by
 * status, removed and polled on a timer, and requests made before the binding connects are queued.
 * Each Request reports its assigned id into the ids list, which shows whether ids were handed out
 * and when.
 */
package com.elbero.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.os.Bundle;
import android.os.Looper;

import com.elbero.standin.RobotSystem;
import com.elbero.utils.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadAidlConnectTest {
    private Application app;
    private final DownloadAidlConnect connect = new DownloadAidlConnect();
    private final List<Long> ids = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RobotSystem.install(app);
    }

    private DownloadAidlConnect.Request request(String name) {
        // ids::add is the id callback, so ids records each assigned id in the order it was given.
        DownloadAidlConnect.Request r = new DownloadAidlConnect.Request(ids::add);
        r.netUrl = "http://resources.example/" + name;
        r.localDir = "apk";
        r.localFilename = name;
        return r;
    }

    @Test
    public void addsQueriesAndRemovesDownloads() throws Exception {
        connect.register(app);
        shadowOf(Looper.getMainLooper()).idle();

        // Once bound, ids start at 1 and rise by one per request.
        assertEquals(1, connect.addRequest(request("a.apk")));
        assertEquals(2, connect.addRequest(request("b.apk")));
        // The query result is keyed by the id as text; each node holds the net URL and the local
        // path root/localDir/localFilename.
        Bundle node = connect.newQuery(DownloadManager.STATUS_PENDING).getBundle("2");
        assertEquals("http://resources.example/b.apk", node.getString("neturl"));
        assertEquals(FileUtils.getRootPath() + "/apk/b.apk", node.getString("localurl"));

        // 1 for a removal, and 0 when the id is already gone.
        assertEquals(1, connect.rmRequest(1));
        assertEquals(0, connect.rmRequest(1));
        BlockingQueue<Bundle> beats = new ArrayBlockingQueue<>(10);
        DownloadAidlConnect.QueryRequest query =
                connect.newTimeQuery(DownloadManager.STATUS_PENDING, 0, 20, beats::offer);
        Bundle beat = beats.poll(5, TimeUnit.SECONDS);
        // Stopped before the checks so no more beats arrive; after the removal, only download 2 is
        // still pending.
        query.timerUtils.stopSend();
        assertEquals(1, beat.size());
        assertTrue(beat.containsKey("2"));
    }

    @Test
    public void requestsBeforeBindingAreQueuedAndGetTheirIdsOnceOnConnect() {
        connect.register(app);
        // Before the binding connects, adds and removes return 0 and no id is reported.
        assertEquals(0, connect.addRequest(request("a.apk")));
        assertEquals(0, connect.addRequest(request("b.apk")));
        assertEquals(0, connect.rmRequest(1));
        assertTrue(ids.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        // Idling connects the binding, and the queued requests then get ids 1 and 2 in order.
        assertEquals(Arrays.asList(1L, 2L), ids);

        connect.unregister();
        connect.register(app);
        shadowOf(Looper.getMainLooper()).idle();
        // Registering again reports no id a second time.
        assertEquals(Arrays.asList(1L, 2L), ids);
        // Both downloads are still pending, so the rmRequest(1) made before binding was not
        // replayed, and the re-register added nothing.
        assertEquals(2, connect.newQuery(DownloadManager.STATUS_PENDING).size());
        // Exactly one completion receiver is registered, so unregister removed the first one
        // before register added another.
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).count());
    }
}
