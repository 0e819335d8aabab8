/*
 * Shows the Wi-Fi signal strength as an icon and refreshes it on a timer. Each TimerUtils beat
 * sends message 1 to a main-thread handler. The handler hides the view when NetManage reports no
 * connection; otherwise it picks one of five drawables from the current RSSI.
 */
package com.elbero.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pridelia.utils.tools.NetManage;
import com.pridelia.utils.tools.TimerUtils;

import org.kymjs.chat.R;

/**
 * 说明：显示wifi信号
 */

public class WifiImageView extends ImageView {

    public WifiImageView(Context context) {
        super(context);
        init();
    }

    public WifiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WifiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    /**
     * Created when the view is constructed, so beats from the timer, whatever thread they arrive
     * on, update the view on that thread.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                boolean ifNetConnected = NetManage.isNetworkConnected(getContext());
                try {
                    if (ifNetConnected) {
                        setVisibility(View.VISIBLE);
                        int level = getConnectWifiLevel(getContext());
                        // RSSI bands in dBm: 0 to -50 gives level 4, below -50 to -70 gives level
                        // 3, below -70 to -80 gives level 2, below -80 to -100 gives level 1, and
                        // anything else gives level 0. For example, -65 shows wifi_level_3.
                        if (level <= 0 && level >= -50)
                            setImageResource(R.drawable.wifi_level_4);
                        else if (level < -50 && level >= -70)
                            setImageResource(R.drawable.wifi_level_3);
                        else if (level < -70 && level >= -80)
                            setImageResource(R.drawable.wifi_level_2);
                        else if (level < -80 && level >= -100)
                            setImageResource(R.drawable.wifi_level_1);
                        else
                            setImageResource(R.drawable.wifi_level_0);
                    } else
                        setVisibility(View.GONE);
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * Returns 0 when there is no connection, which would map to level 4; the handler only calls it
     * after confirming a connection.
     */
    private int getConnectWifiLevel(Context context) {
        int rssi = 0;
        boolean ifNetConnected = NetManage.isNetworkConnected(getContext());
        if (ifNetConnected) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            rssi = wifiInfo.getRssi();
        }
        return rssi;
    }


    /**
     * Each TimerUtils beat posts what == 1 to the handler, as WifiTextView does.
     */
    private void init() {
        // Each view builds its own timer; onTimeOut is left empty, so only the beats matter.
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
        timerUtils.sendWithTime(2000, 8000);
    }
}
