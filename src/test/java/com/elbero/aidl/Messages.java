/*
 * A test Handler bound to the main looper that copies each delivered message into got. Tests can
 * then wait for a given what, or for any condition, by repeatedly idling the Robolectric main
 * looper and sleeping. Both waits give up after 8 seconds with an AssertionError.
 */
package com.elbero.aidl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A main-looper Handler that keeps what it is sent, read while the main looper runs.
 */
final class Messages extends Handler {
    private final List<Message> got = new ArrayList<>();

    Messages() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // A copy is stored because the looper recycles the original Message once handleMessage
        // returns.
        got.add(Message.obtain(msg));
    }

    /** Runs the main looper until a message with this what has come; takes it and gives its obj. */
    Object take(int what) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : got) {
                if (m.what == what) {
                    // Removing inside the for-each is fine only because the method returns at
                    // once. A matched message is consumed, so a later take with the same what
                    // waits for a fresh one.
                    got.remove(m);
                    return m.obj;
                }
            }
            // The short sleep gives background threads time to post before the next idle.
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no message 0x" + Integer.toHexString(what));
    }

    /** Runs the main looper until the condition holds. */
    static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        // The condition is checked before idling, so one that already holds returns without
        // running the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
