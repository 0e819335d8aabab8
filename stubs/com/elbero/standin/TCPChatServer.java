/*
 * Stand-in for the chat backend that TCPService talks to (the real server is not here): a small
 * TCP server on 127.0.0.1. It reads the client's frames (header, length, '|', msgid, '|',
 * version, '|', JSON, "\r\n"; the length counts the bytes after its digits up to "\r\n") and
 * answers in the frames TCPService.receive parses (header, length, '|', msgid, '|', JSON, "\r\n"):
 * a communication frame (WSHC) or a heartbeat is acknowledged to its sender as WSHC, and any other
 * message is delivered as WSHD data to every connected client, with its msgid.
 */
package com.elbero.standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TCPChatServer {
    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    /** Listens on a free port of 127.0.0.1. */
    public TCPChatServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        start(this::accept);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
        for (Socket client : clients) client.close();
    }

    private static void start(Runnable r) {
        Thread t = new Thread(r, "TCPChatServer");
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        try {
            while (true) {
                Socket client = server.accept();
                clients.add(client);
                start(() -> serve(client));
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void serve(Socket client) {
        try (InputStream in = new BufferedInputStream(client.getInputStream())) {
            byte[] header;
            while ((header = in.readNBytes(4)).length == 4) {
                int length = 0;
                for (int b = in.read(); b != '|'; b = in.read()) {
                    if (b < '0' || b > '9') return;
                    length = length * 10 + b - '0';
                }
                String[] fields = new String(in.readNBytes(length - 1), StandardCharsets.UTF_8).split("\\|", 3);
                in.readNBytes(2); // \r\n
                if (fields.length < 3) return;
                if ("WSHC".equals(new String(header, StandardCharsets.US_ASCII)) || isHeartbeat(fields[2])) {
                    write(client, "WSHC", fields[0], fields[2]);
                } else {
                    for (Socket other : clients) write(other, "WSHD", fields[0], fields[2]);
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            clients.remove(client);
        }
    }

    private static boolean isHeartbeat(String json) {
        try {
            return "heartbeat".equals(new JSONObject(json).optString("action"));
        } catch (JSONException e) {
            return false;
        }
    }

    private static void write(Socket client, String header, String msgid, String json) {
        byte[] body = ("|" + msgid + "|" + json).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.writeBytes((header + body.length).getBytes(StandardCharsets.US_ASCII));
        frame.writeBytes(body);
        frame.writeBytes("\r\n".getBytes(StandardCharsets.US_ASCII));
        synchronized (client) {
            try {
                OutputStream out = client.getOutputStream();
                out.write(frame.toByteArray());
                out.flush();
            } catch (IOException e) {
                // that client went away
            }
        }
    }
}
