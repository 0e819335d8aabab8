/*
 * Shows a fixed label on each timer beat: "Robot Star" when NetManage reports a connection, and
 * "未连接" otherwise. The SSID is not read from the system.
 */
package com.elbero.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pridelia.utils.tools.NetManage;
import com.pridelia.utils.tools.TimerUtils;

public class WifiTextView extends TextView {
    public WifiTextView(Context context) {
        super(context);
        init();
    }

    public WifiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WifiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Bound to the constructing thread, so setText runs there even when the beat comes from
     * another thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String ssid = getConnectWifiSsid(getContext());
                try {
                    setText(ssid);
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * The connectivity check decides the text; the Ssid variable is returned only when there is no
     * connection.
     */
    private String getConnectWifiSsid(Context context) {
        String Ssid = "未连接";
        boolean ifNetConnected = NetManage.isNetworkConnected(getContext());
        if (ifNetConnected) {
            return "Robot Star";
        }
        return Ssid;
    }

    private void init() {
        TimerUtils timerUtils = new TimerUtils();
        timerUtils.setTimeOutListener(new TimerUtils.TimeOutListener() {
            @Override
            public void onTimeOut() {

            }

            @Override
            public void onTimeBeat() {
                handler.sendEmptyMessage(1);
            }
        });
        // Unlike WifiImageView, this timer also turns on setNTimeOutDetect with a default of 1,
        // but onTimeOut does nothing here.
        timerUtils.setNTimeOutDetect(true);
        timerUtils.setDefaultNTimeOut(1);
        timerUtils.sendWithTime(2000, 8000);
    }
}
