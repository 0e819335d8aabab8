/*
 * Drives HttpOperation's request helpers against local HTTP servers and records the outcome
 * through one shared HttpCallback, which stores either the JSON reply or a failure flag.
 * BackendServer answers with JSON naming the "api" and echoing the "params" it received, so each
 * test reads back what HttpOperation actually posted. The answer method polls until one of the two
 * fields is set, idling the main looper each round so that callbacks posted there run. A test that
 * sends a second request must clear reply first.
 */
package com.elbero.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elbero.standin.BackendServer;
import com.elbero.standin.RobotSystem;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpOperationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null on failure, and answer uses it to tell when a reply has come in.
     */
    private JSONObject reply;
    private boolean failed;
    private final HttpOperation.HttpCallback callback = new HttpOperation.HttpCallback() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            reply = jsonObject;
        }

        @Override
        public void onFail() {
            failed = true;
        }
    };
    private HttpServer server;

    @Before
    public void robot() {
        RobotSystem.install(app);
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private JSONObject answer() throws Exception {
        // Waits at most 400 × 25 ms = 10 s, stopping early on either outcome.
        for (int i = 0; i < 400 && reply == null && !failed; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns null when the request failed, and otherwise the echoed "params" object.
        return reply == null ? null : reply.getJSONObject("params");
    }

    @Test
    public void postsItsParametersAndGetsTheReply() throws Exception {
        server = BackendServer.start();
        HttpOperation.AddFriends(app, "c1", "f2", callback);

        JSONObject params = answer();
        assertEquals("addfriends", reply.getString("api"));
        assertEquals("c1", params.getString("childid"));
        assertEquals("f2", params.getString("friendid"));
        // deviceid and systemtype are not passed by the test, so HttpOperation adds them to every
        // request itself.
        assertEquals("001A7DDA7113", params.getString("deviceid"));
        assertEquals("3", params.getString("systemtype"));
    }

    @Test
    public void systemUpdateFoldsTheBodyTypeOnlyForTheFirstHeadModel() throws Exception {
        server = BackendServer.start();
        // With the third argument 1, the posted bodyversion becomes "26" and not the plain "2"
        // that is posted below when the third argument is 2. binmodel follows that third argument
        // in both cases.
        HttpOperation.CheckSystemUpdate(app, 4, 2, 1, 3, callback);
        JSONObject params = answer();
        assertEquals("26", params.getString("bodyversion"));
        assertEquals("1", params.getString("binmodel"));

        // answer returns as soon as reply is non-null, so the old reply must be cleared before the
        // second request.
        reply = null;
        HttpOperation.CheckSystemUpdate(app, 4, 2, 2, 3, callback);
        params = answer();
        assertEquals("2", params.getString("bodyversion"));
        assertEquals("2", params.getString("binmodel"));
        assertEquals("4", params.getString("headversion"));
    }

    @Test
    public void failsWithoutTheServer() throws Exception {
        // No server is started in this test, so the connection itself fails and only onFail may
        // run.
        HttpOperation.HttpRequest(app, HttpOperation.CHILD_INFO_URL, Collections.singletonMap("a", "b"), callback);

        assertNull(answer());
        assertTrue(failed);
    }

    @Test
    public void failsOnAReplyThatIsNotJson() throws Exception {
        // A reply with status 200 and an HTML body must still end in onFail, because the body
        // cannot be parsed as JSON.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8090), 0);
        server.createContext("/", exchange -> {
            byte[] page = "<html>error</html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        HttpOperation.HttpRequest(app, HttpOperation.CHILD_INFO_URL, Collections.singletonMap("a", "b"), callback);

        assertNull(answer());
        assertTrue(failed);
    }
}
