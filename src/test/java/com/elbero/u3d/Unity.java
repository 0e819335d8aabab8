/*
 * Lets tests wait for the messages that the code under test sends to UnityPlayer, which collects
 * them in UnityPlayer.messages. Both helpers idle Robolectric's main looper so that posted work
 * runs. They scan the list while holding its lock, since other threads may add to it during the
 * scan.
 */
package com.elbero.u3d;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * What reaches Unity, read while Android's main looper runs.
 */
final class Unity {

    /** Runs the main looper until Unity has got a message to this method holding the text; takes it. */
    static JSONObject take(String method, String text) throws Exception {
        // Scans every 10 ms for up to 8 seconds. The first message whose method is equal and whose
        // text contains the fragment is parsed, so that text must be a JSON object. Because the
        // match is by substring, "\"code\":25" would also match a code 257 message.
        long end = System.currentTimeMillis() + 8000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (UnityPlayer.messages) {
                for (UnityPlayer.Message m : UnityPlayer.messages) {
                    if (m.method.equals(method) && m.message.contains(text)) {
                        // The method returns right after the removal, so the iteration never
                        // continues over the changed list.
                        UnityPlayer.messages.remove(m);
                        return new JSONObject(m.message);
                    }
                }
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        // The failure message lists every message still waiting, to show what did arrive.
        throw new AssertionError("Unity got no " + method + " with " + text + " in " + UnityPlayer.messages);
    }

    /** Runs the main looper for a while and checks that no such message came. */
    static void none(String method, String text, long ms) throws Exception {
        // Unlike take, this waits the whole ms before it checks, and it removes nothing.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        synchronized (UnityPlayer.messages) {
            for (UnityPlayer.Message m : UnityPlayer.messages) {
                assertTrue("unexpected " + m, !(m.method.equals(method) && m.message.contains(text)));
            }
        }
    }
}
