/*
 * Stand-in for the robot's chat service (com.zwg.rs2_servicemangager; the chat cloud can't be
 * had). addText answers on VoiceConstant.INTENT.VOICECHATMACHINESERVICE with the pre-processing
 * status and then ONRESULTS {"text": reply}, the reply made from the text it got; an empty text
 * gives ONERROR. cancel drops the answers not yet sent.
 */
package com.elbero.standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elbero.Conf.VoiceConstant;
import com.elbero.servicemanager.IChatMachineAidl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatService extends IChatMachineAidl.Stub {

    public static final String ACTION = "com.elbero.servicemanager.service.ChatMachineAidlService";
    /** The error code reported for a null or empty text. */
    public static final int ERROR_NO_TEXT = 40001;

    /** Every text received, oldest first. */
    public final List<String> texts = Collections.synchronizedList(new ArrayList<String>());

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ChatService(Context context) {
        this.context = context;
    }

    /** The reply to a text: what was said, said back. */
    static String reply(String text) {
        return "你说：" + text.trim();
    }

    private void send(VoiceConstant.CALLBACK_TY type, int status, java.io.Serializable obj) {
        RobotSystem.send(context, VoiceConstant.INTENT.VOICECHATMACHINESERVICE, RobotSystem.callback(type, status, obj));
    }

    @Override
    public void addText(final String text) {
        texts.add(text);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (text == null || text.trim().isEmpty()) {
                    send(VoiceConstant.CALLBACK_TY.ONERROR, VoiceConstant.MachineStatus.ONERROR, ERROR_NO_TEXT);
                    return;
                }
                send(VoiceConstant.CALLBACK_TY.ONPRE, 0, null);
                try {
                    send(VoiceConstant.CALLBACK_TY.ONRESULTS, VoiceConstant.MachineStatus.ONRESULTS,
                            new JSONObject().put("text", reply(text)).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    @Override
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
