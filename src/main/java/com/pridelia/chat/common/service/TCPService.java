/*
 * Keeps one TCP socket to the chat backend inside a bound Android service, which clients reach
 * through MyBinder.getService. connect opens the shared socket field on a worker thread and then
 * starts a receive loop on another thread; that loop splits the byte stream into frames and passes
 * each one on as a broadcast Intent. Every send call builds a frame and writes it to the same
 * socket on a new thread, and then advances the shared message counter. connect has to succeed
 * before send, startHeartBeat or close are used, and the receive loop stops the heartbeat whenever
 * it ends.
 */
package com.pridelia.chat.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.pridelia.chat.common.Constant;
import com.pridelia.chat.common.tools.Printer;
import com.pridelia.utils.tools.TimerUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

// 用于和chat后台之间进行通信
public class TCPService extends Service {

    /**
     * Shared by the connect, receive, send and close threads; each connect call replaces it with a
     * new socket.
     */
    Socket socket;
    /**
     * Message counter read through getInc_msgid and advanced by every send attempt under the
     * service's own lock, wrapping to 0 after 29999.
     */
    int inc_msgid = 1000;

    TimerUtils timerUtils;

    public TCPService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Callbacks of the three-argument connect; both run on background threads, not on the main
     * thread.
     */
    public interface OnTCPListener {
        public void onConnect();

        public void onFail();
    }


    public class MyBinder extends Binder {
        public TCPService getService() {
            return TCPService.this;
        }
    }

    /**
     * Returned from onBind for every client, so all bound clients share this one service instance.
     */
    private final IBinder binder = new MyBinder();

    // TCP连接
    public int connect(final String ip, final int port) {
        // Connecting blocks for up to 5000 ms, so it runs on its own thread and connect returns 0
        // at once, whatever the outcome; failures are only printed.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket = new Socket();
                    socket.connect(new InetSocketAddress(ip, port), 5000);
                    // The receive loop needs its own thread because it blocks in read for as long
                    // as the socket stays open.
                    Thread receive = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            receive(port);
                        }
                    });
                    receive.start();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
        return 0;
    }

    // 连接，并添加连接结果监听
    public int connect(final String ip, final int port, final TCPService.OnTCPListener onTCPListener) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket = new Socket();
                    socket.connect(new InetSocketAddress(ip, port), 5000);
                    // onConnect goes to yet another thread, so a slow listener cannot hold up the
                    // start of the receive loop.
                    Thread notifyConnect = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (onTCPListener != null)
                                onTCPListener.onConnect();
                        }
                    });
                    notifyConnect.start();
                    Thread receive = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            receive(port);
                        }
                    });
                    receive.start();
                } catch (UnknownHostException e) {
                    // onFail, unlike onConnect, runs on the connect thread itself.
                    if (onTCPListener != null)
                        onTCPListener.onFail();
                    e.printStackTrace();
                } catch (IOException e) {
                    if (onTCPListener != null)
                        onTCPListener.onFail();
                    e.printStackTrace();
                }
            }
        });
        t.start();
        return 0;
    }

    public void startHeartBeat() {
        timerUtils = new TimerUtils();
        timerUtils.setNTimeOutDetect(false);
        timerUtils.setPeriod(20000); // 心跳间隔
        timerUtils.setDefaultNTimeOut(10); //超时时间
        timerUtils.setTimeOutListener(new TimerUtils.TimeOutListener() {
            @Override
            public void onTimeOut() {
            }

            @Override
            public void onTimeBeat() {
                // Each beat goes out through send(byte[], String), so it carries a WSHU header,
                // message id "0" and version "1.00", and it needs the socket from a successful
                // connect.
                Printer.Print("onTimeBeat");
                // 发送心跳
                send("0".getBytes(), "{\"action\":\"heartbeat\",\"snapshotNow\":\"xxx\"}");
            }
        });
        timerUtils.sendWithTime(1000, 50000);
    }

    public void endHeartBeat() {
        // Does nothing if startHeartBeat was never called; the receive loop calls this when it
        // ends.
        if (timerUtils != null) timerUtils.stopSend();
    }

    public int close() {
        try {
            // Closing makes a read blocked in the receive loop throw SocketException, so listeners
            // then get an H_NETCLOSE broadcast.
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // 循环读取数据包并解析: 协议头(WSHC/WSHD) + 长度 + | + 消息id + | + JSON + \r\n
    // 读到的字节留在 buff 中, 直到凑成整帧; 一次读取中的每个整帧都会解析
    public void receive(int port) {
        InputStream in = null;
        try {
            in = socket.getInputStream();
            byte buff[] = new byte[10240];
            int size = 0;           // buff 中尚未解析的字节数
            boolean ifRead = true;  // 没有整帧时才读取
            while (true) {
                int i = 0;
                if (ifRead) {
                    // A full buffer doubles, e.g. from 10240 to 20480 bytes, so a frame longer
                    // than the buffer can still be gathered.
                    if (size == buff.length) buff = Arrays.copyOf(buff, size * 2);
                    int read = in.read(buff, size, buff.length - size);
                    // End of stream leaves the loop, which then broadcasts H_CLOSE.
                    if (read < 0) break;
                    Printer.Println("receive buff size:" + read);
                    Printer.Println("receive bytes:");
                    for (i = size; i < size + read; i++) Printer.Print(buff[i] + " ");
                    Printer.Print("\n");
                    size += read;
                }
                // Reset so that, unless a frame is parsed below, the next pass reads more bytes.
                ifRead = true;
                // 第一部分 协议标志头, 在上一帧结尾的 \r\n 之后
                int pos = 0;
                // Skipping CR and LF here consumes the ending of the previous frame, because the
                // frame parse below leaves it in the buffer.
                if (pos < size && buff[pos] == 13) pos++;
                if (pos < size && buff[pos] == 10) pos++;
                int[] l_len = new int[3];   // 0->length, 1->msgid, 2->json


                byte[] b_header_d = "WSHD".getBytes();
                byte[] b_header_c = "WSHC".getBytes();
                boolean ifHeader_D = true;
                boolean ifHeader_C = true;

                /// 判断协议类型
                for (i = 0; i < (b_header_d.length > b_header_c.length ? b_header_d.length : b_header_c.length); i++) {
                    if (ifHeader_D && i < b_header_d.length && buff[pos] != b_header_d[i])
                        ifHeader_D = false;
                    if (ifHeader_C && i < b_header_c.length && buff[pos] != b_header_c[i])
                        ifHeader_C = false;
                    pos++;
                }

                int command;
                if (ifHeader_C) {
                    command = Constant.TCP.H_C;
                    Printer.Println("Header_C yes");
                } else if (ifHeader_D) {
                    command = Constant.TCP.H_D;
                    Printer.Println("Header_D yes");
                } else {
                    command = Constant.TCP.H_UKNOWN;
                    Printer.Println("undefine Header");
                }

                // Bytes before the first '|' (124) are the length digits, and bytes between the
                // first and second '|' are the msgid. Any later bytes are not counted. Until both
                // '|' have come, the frame waits for the next read.
                int index = 0;
                for (i = pos; i < size; i++) {
                    if (buff[i] != Constant.TCP.SEPERATE) {
                        if (index < 2) l_len[index]++;  // 只计数前两个
                    } else index++;
                }
                // Also taken when only the previous frame's CRLF is left, since then no '|' is
                // found and the loop goes back to reading.
                if (index < 2) continue;
                //  获取自己总的长度
                byte[] b_len = new byte[l_len[0]];
                for (i = 0; i < l_len[0]; i++) b_len[i] = buff[pos++];
                String s_len = new String(b_len);
                Printer.Println("s_len" + s_len);
                int length;
                try {
                    // A non-numeric or empty length field drops the bytes held and waits for the
                    // next read.
                    length = Integer.parseInt(s_len);
                } catch (NumberFormatException e) {
                    Printer.Println("invalid length field");
                    size = 0;
                    continue;
                }
                // length counts both '|' plus msgid and json, so the json length is what remains;
                // e.g. "WSHC11|1001|{a:1}" gives 11 - 4 - 2 = 5 json bytes.
                l_len[2] = length - l_len[1] - 2;
                // 长度不能小于 分隔符 + 消息ID + 分隔符, 否则丢弃已读字节; json 未读全时等待下次读取
                if (l_len[2] < 0) {
                    Printer.Println("invalid length:" + length);
                    size = 0;
                    continue;
                }
                // size - pos minus msgid and both separators is the number of json bytes already
                // held; in the example, 5 held goes on and 4 held waits for another read.
                if (l_len[2] > size - pos - l_len[1] - 2) continue;
                pos += 1;   //分隔符

                // 获取消息ID
                byte[] b_msgid = new byte[l_len[1]];
                for (i = 0; i < l_len[1]; i++) b_msgid[i] = buff[pos++];
                String msgid = new String(b_msgid);
                pos += 1;   // 分隔符

                // 获取json
                byte[] b_json = new byte[l_len[2]];
                Printer.Println("receive json bytes:");
                for (i = 0; i < l_len[2]; i++) {
                    b_json[i] = buff[pos++];
                    Printer.Print(b_json[i] + " ");
                }
                Printer.Print("\n");
                // The json is decoded as UTF-8, while msgid and the length digits use the platform
                // default charset.
                String json = new String(b_json, "utf-8");

                // 发广播: 命令, msgid, json内容
                broadCast(command, msgid, json);

                // 其后的字节移到 buff 开头, 先解析其中的帧再读取
                size -= pos;
                // In the example pos ends at 17, so with the "\r\n" also held size drops from 19
                // to 2 and those two bytes move to index 0.
                System.arraycopy(buff, pos, buff, 0, size);
                ifRead = false;
            }
            // Reached only on end of stream; listeners get H_CLOSE with "0" as msgid and json.
            broadCast(Constant.TCP.H_CLOSE, "0", "0");
            in.close();
        } catch (SocketException e) {
            // Read failures such as a closed or reset socket end the loop with H_NETCLOSE instead.
            broadCast(Constant.TCP.H_NETCLOSE, "0", "0");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The heartbeat stops however the loop ends, so no more beats are written to the ended
            // connection.
            endHeartBeat();
        }
    }

    public int send() {

        return 0;
    }

    /**
     * Business messages: WSHU header and fixed version "1.00".
     */
    public int send(byte[] msgid, String buf) {
        send(Constant.TCP.H_U, msgid, "1.00".getBytes(), buf);
        return 0;
    }

    /**
     * Any command other than H_U gets a WSHC header; the version is fixed at "1.00".
     */
    public int send(int command, byte[] msgid, String buf) {
        send(command, msgid, "1.00".getBytes(), buf);
        return 0;
    }

    // 发送逻辑
    public int send(int command, final byte[] msgid, final byte[] version, final String buf) {
        // The frame is built and written on a new thread for each call, so the caller never blocks
        // on the socket and two sends have no fixed order on the wire.
        class MyRunnable implements Runnable {

            byte[] header;
            byte[] msgid;
            byte[] version;
            byte seperate = Constant.TCP.SEPERATE;   // |
            String buff;
            byte[] ending;
            int len;

            /**
             * The header follows command: H_U gives WSHU, every other value gives WSHC.
             */
            MyRunnable(int command, byte[] msgid, byte[] version, String buf) {
                // 用于区分具体业务的抬头,,WSHU说明业务协议,WSHC则为通讯协议
                if (command == Constant.TCP.H_U) header = "WSHU".getBytes();
                else header = "WSHC".getBytes();

                ending = "\r\n".getBytes();
                this.buff = buf;
                this.version = version;
                this.msgid = msgid;
            }

            @Override
            public void run() {
                try {
                    //msgid + 0x7c + version + 0x7c + buf + 0x7c
                    len = msgid.length + version.length + buf.getBytes().length + 3;
                    String s_len = String.valueOf(len);
                    byte[] b_len = s_len.getBytes();

                    //header + b_len + seperate + msgid + seperate + version + seperate + buff + ending
                    int pos = len + header.length + b_len.length + ending.length;
                    byte frame[] = new byte[pos];

                    pos = 0;
                    int i = 0;

                    for (i = 0; i < header.length; i++) frame[pos++] = header[i];

                    for (i = 0; i < b_len.length; i++) frame[pos++] = b_len[i];
                    frame[pos++] = seperate;

                    for (i = 0; i < msgid.length; i++) frame[pos++] = msgid[i];
                    frame[pos++] = seperate;

                    for (i = 0; i < version.length; i++) frame[pos++] = version[i];
                    frame[pos++] = seperate;

                    byte[] b_buff = buff.getBytes();
                    for (i = 0; i < b_buff.length; i++) frame[pos++] = b_buff[i];

                    for (i = 0; i < ending.length; i++) frame[pos++] = ending[i];

                    Printer.Print("send data len:" + pos + "");
                    for (i = 0; i < frame.length; i++) Printer.Print(frame[i] + " ");
                    Printer.Print("\n");

                    OutputStream writer = socket.getOutputStream();
                    writer.write(frame);
                    writer.flush();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The counter advances in finally, so a failed write still uses up an id;
                    // 29999 + 1 wraps to 0.
                    synchronized (TCPService.this) {
                        inc_msgid = (inc_msgid + 1) % 30000;
                    }
                }
            }
        }
        Runnable runnable = new MyRunnable(command, msgid, version, buf);
        Thread t = new Thread(runnable);
        t.start();
        return 0;
    }


    /**
     * Decimal text of the counter, e.g. 1000 becomes the four bytes "1000", in the form send takes
     * as msgid.
     */
    public byte[] getByteInc_msgid() {
        int msgid = getInc_msgid();
        String s_msgid = String.valueOf(msgid);
        return s_msgid.getBytes();
    }

    public int getInc_msgid() {
        // Uses the same monitor as the update in send, so the read sees the latest value.
        synchronized (this) {
            return inc_msgid;
        }
    }

    /**
     * Every received frame and each close event goes out as one broadcast carrying the extras
     * command, msgid and json; receivers register for this action string.
     */
    protected void broadCast(int command, String msgid, String json) {
        Intent intent = new Intent();
        intent.setAction("com.pridelia.receiver.tcpreceiver");
        intent.putExtra("command", command);
        intent.putExtra("msgid", msgid);
        intent.putExtra("json", json);
        sendBroadcast(intent);
    }


}
