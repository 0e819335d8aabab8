/*
 * Checks the two ways GetTulingResultThread reports. Started as a thread with a ResultWatcher, it
 * calls onPreGet and then onResults and broadcasts an ONRESULTS callback. Run directly with an
 * HttpConnectionListener and an Intent, a blank question reaches the listener as empty content
 * with no broadcast, and a null question reaches it as error 400 with an ONERROR broadcast. The
 * broadcasts helper turns the recorded callback bundles into short strings so that each case can
 * be compared.
 */
package com.pridelia.utils.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.elbero.Conf.VoiceConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import turing.os.http.core.ErrorMessage;
import turing.os.http.core.HttpConnectionListener;
import turing.os.http.core.RequestResult;

@RunWith(RobolectricTestRunner.class)
public class GetTulingResultThreadTest {
    /**
     * JUnit makes a fresh instance for each test, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The callback bundles broadcast for the chat machine, as "type status obj". */
    private List<String> broadcasts() {
        // Runs anything posted to the main looper first, so callbacks sent from a posted task are
        // recorded before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            Bundle b = i.getBundleExtra(VoiceConstant.TYPE.CALLBACK);
            // Only broadcasts with the chat machine action that carry a callback bundle count; all
            // others are skipped.
            if (VoiceConstant.INTENT.VOICECHATMACHINESERVICE.equals(i.getAction()) && b != null)
                out.add(b.getInt(VoiceConstant.TYPE.TYPE) + " " + b.getInt(VoiceConstant.TYPE.STATUS) + " "
                        + b.getSerializable(VoiceConstant.TYPE.OBJ));
        }
        return out;
    }

    @Test
    public void questionReachesBroadcastAndWatcher() throws Exception {
        GetTulingResultThread t = new GetTulingResultThread(app, "how are you", new GetTulingResultThread.ResultWatcher() {
            public void onPreGet() { heard.add("pre"); }
            public void onResults(String text) { heard.add(text); }
            public void onError(int code, int error) { heard.add(code + " " + error); }
        });
        t.start();
        // Waiting for the thread to end makes its watcher calls visible in heard before the
        // assertions run.
        t.join();
        // Exactly one callback is expected: the ONRESULTS ordinal, status 0, and the question text
        // itself as obj.
        assertEquals(List.of(VoiceConstant.CALLBACK_TY.ONRESULTS.ordinal() + " 0 how are you"), broadcasts());
        assertEquals(List.of("pre", "how are you"), heard);
    }

    @Test
    public void replyWithoutTextSendsNothingAndErrorSendsItsCode() {
        HttpConnectionListener caller = new HttpConnectionListener() {
            public void onSuccess(RequestResult result) { heard.add(result.getContent().toString()); }
            public void onError(ErrorMessage e) { heard.add("error " + e.getCode()); }
        };
        new GetTulingResultThread(app, " ", caller, new Intent(VoiceConstant.INTENT.VOICECHATMACHINESERVICE)).run();
        // A blank question must send no callback, though the listener still hears the empty
        // content "{}".
        assertTrue(broadcasts().isEmpty());
        new GetTulingResultThread(app, null, caller, new Intent(VoiceConstant.INTENT.VOICECHATMACHINESERVICE)).run();
        // Robolectric keeps every broadcast since the test began, so this single entry also proves
        // the blank question added none; the entry is the ONERROR ordinal, status 1000 and obj
        // 400.
        assertEquals(List.of(VoiceConstant.CALLBACK_TY.ONERROR.ordinal() + " 1000 400"), broadcasts());
        // The listener heard the blank question's empty content first, then the null question's
        // error code.
        assertEquals(List.of("{}", "error 400"), heard);
    }
}
