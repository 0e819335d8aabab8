/*
 * Tests TCPService's framed socket protocol end to end. setUp creates the service through
 * Robolectric, takes the instance from its binder, and registers a TCPReceiver for
 * Constant.TCPRECEIVERINTENT that appends "command msgid json" to got. next idles the main looper
 * so pending broadcasts are delivered, then polls got. Each frame is a header, a message id and a
 * JSON body separated by | and ended by CRLF. In these tests a WSHD header arrives as 1003 and a
 * WSHC header as 1001. Closing the service gives -1003 and the peer ending the stream gives -1002.
 */
package com.pridelia.chat.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.elbero.standin.TCPChatServer;
import com.pridelia.chat.common.Constant;
import com.pridelia.chat.common.receiver.TCPReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TCPServiceTest {
    /**
     * got is a blocking queue because it is filled by the receiver and drained by next with a
     * timeout.
     */
    private final BlockingQueue<String> got = new LinkedBlockingQueue<>();
    private TCPService service;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(Constant.TCPSERVERINTENT);
        TCPService created = Robolectric.buildService(TCPService.class, bind).create().get();
        service = ((TCPService.MyBinder) created.onBind(bind)).getService();
        app.registerReceiver(new TCPReceiver((command, msgid, json) -> got.add(command + " " + msgid + " " + json)),
                new IntentFilter(Constant.TCPRECEIVERINTENT));
    }

    /** The next broadcast that reaches the receiver's listener. */
    private String next() throws InterruptedException {
        // Tries 200 times with a 50 ms poll each, about ten seconds, before failing.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String s = got.poll(50, TimeUnit.MILLISECONDS);
            if (s != null) return s;
        }
        throw new AssertionError("no broadcast");
    }

    @Test
    public void sendReachesTheReceiverThenHeartbeatAndClose() throws Exception {
        TCPChatServer server = new TCPChatServer();
        // onConnect is awaited through a latch for up to ten seconds before anything is sent.
        CountDownLatch connected = new CountDownLatch(1);
        service.connect("127.0.0.1", server.getPort(), new TCPService.OnTCPListener() {
            public void onConnect() { connected.countDown(); }
            public void onFail() { }
        });
        assertTrue(connected.await(10, TimeUnit.SECONDS));
        service.send(service.getByteInc_msgid(), "{\"text\":\"hello\"}");
        // The broadcast carries msgid 1000 and the same JSON that was sent.
        assertEquals("1003 1000 {\"text\":\"hello\"}", next());
        service.startHeartBeat();
        assertEquals("1001 0 {\"action\":\"heartbeat\",\"snapshotNow\":\"xxx\"}", next());
        service.close();
        // Closing the service broadcasts -1003 with 0 as both id and body.
        assertEquals("-1003 0 0", next());
        server.close();
    }

    @Test
    public void unknownHeaderBadLengthAndEndOfStream() throws Exception {
        ServerSocket server = new ServerSocket(0);
        // This connect has no listener. accept blocks until the service has connected.
        service.connect("127.0.0.1", server.getLocalPort());
        Socket s = server.accept();
        // No-delay and the 300 ms sleeps keep the writes apart, so frames tend to arrive in
        // separate reads.
        s.setTcpNoDelay(true);
        OutputStream out = s.getOutputStream();
        out.write("WSHX10|7|{\"a\":1}\r\n".getBytes(StandardCharsets.UTF_8));
        // An unknown header still reaches the receiver as -1001, with its id and body.
        assertEquals("-1001 7 {\"a\":1}", next());
        // A non-numeric value and a different number after WSHD are dropped without a broadcast,
        // which is why the next one carries id 8.
        out.write("WSHDx|7|{\"a\":1}\r\n".getBytes(StandardCharsets.UTF_8));
        Thread.sleep(300);
        out.write("WSHD2|7|{\"a\":1}\r\n".getBytes(StandardCharsets.UTF_8));
        Thread.sleep(300);
        out.write("WSHC10|8|{\"b\":2}\r\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("1001 8 {\"b\":2}", next());
        s.close();
        // When the peer closes the socket, the service broadcasts -1002 0 0.
        assertEquals("-1002 0 0", next());
        server.close();
    }

    @Test
    public void framesTogetherInOneReadAndOneSplitAcrossReads() throws Exception {
        ServerSocket server = new ServerSocket(0);
        service.connect("127.0.0.1", server.getLocalPort());
        Socket s = server.accept();
        s.setTcpNoDelay(true);
        OutputStream out = s.getOutputStream();
        // Two whole frames and the start of a third arrive in one write. Each whole frame is
        // broadcast on its own, and the partial one is held.
        out.write("WSHD10|1|{\"a\":1}\r\nWSHD10|2|{\"b\":2}\r\nWSHC10|3|{\"c\"".getBytes(StandardCharsets.UTF_8));
        assertEquals("1003 1 {\"a\":1}", next());
        assertEquals("1003 2 {\"b\":2}", next());
        out.write(":3}\r\n".getBytes(StandardCharsets.UTF_8));
        // Once the rest and its CRLF arrive, the joined third frame is broadcast.
        assertEquals("1001 3 {\"c\":3}", next());
        s.close();
        server.close();
    }
}
