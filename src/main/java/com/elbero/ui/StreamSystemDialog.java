/*
 * Shows a shared volume dialog with a seek bar that closes itself 2 s after it is shown. Callers
 * set the max and the progress and call show. Dragging the bar pauses the close timer. Releasing
 * it writes the value to the system and voice-call streams and restarts the 2 s timer. The static
 * isVisible flag is set by show and cleared by the timed dismiss.
 */
package com.elbero.ui;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.kymjs.chat.R;

public class StreamSystemDialog extends Dialog {
    private SeekBar progressBar;
    private RelativeLayout relativeLayout;
    private static StreamSystemDialog instance;
    private Context mContext;
    /**
     * Set only in show and cleared only by dismissRunnnable, so a dismiss by any other path leaves
     * it true.
     */
    public static boolean isVisible = false;

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static StreamSystemDialog createInstance(Context context) {
        if (instance == null) {
            instance = new StreamSystemDialog(context, R.style.IdealDialog);
        }
        return instance;
    }

    public StreamSystemDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_voice_dialog);
        progressBar = (SeekBar) findViewById(R.id.system_voice_progress);
        initChangeListener();
        relativeLayout = (RelativeLayout) findViewById(R.id.system_voice_background);
        // 点击对话框外部不可取消
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        this.getWindow().setAttributes(lp);
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    private void initChangeListener() {
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Removing the pending dismiss keeps the dialog open while the user is dragging.
                dimissHandler.removeCallbacks(dismissRunnnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int result = seekBar.getProgress();
                AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                // The same value goes to both streams, so the bar's max must fit both ranges. For
                // example, releasing at 5 sets both streams to 5, and FLAG_PLAY_SOUND plays a
                // feedback tone.
                am.setStreamVolume(AudioManager.STREAM_SYSTEM, result, AudioManager.FLAG_PLAY_SOUND);
                am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, result, AudioManager.FLAG_PLAY_SOUND);
                dimissHandler.postDelayed(dismissRunnnable, 2000);
            }
        });
    }

    /**
     * The views exist only after onCreate, which runs on the first show, so calls made before that
     * are ignored. A progress of 0 sets the "off" background, and any other value sets the "on"
     * one.
     */
    public StreamSystemDialog setProgress(int progress) {
        Log.i("StreamSystemDialog", "progress is " + progress);
        if (progressBar != null && relativeLayout != null) {
            progressBar.setProgress(progress);
            if (progress == 0)
                relativeLayout.setBackgroundResource(R.drawable.system_ext_voice_off);
            else
                relativeLayout.setBackgroundResource(R.drawable.sysytm_ext_voice_on);
        }
        return instance;
    }

    /**
     * Has the same guard as setProgress, so set the max after the first show or it is lost.
     */
    public StreamSystemDialog setMax(int max) {
        if (progressBar != null) {
            Log.i("StreamSystemDialog", "max is " + max);
            progressBar.setMax(max);
        }
        return instance;
    }

    @Override
    public void show() {
        super.show();
        isVisible = true;
        // Removing the callback before posting makes repeated show calls restart the 2 s countdown
        // instead of stacking dismisses.
        dimissHandler.removeCallbacks(dismissRunnnable);
        dimissHandler.postDelayed(dismissRunnnable, 2000);
    }

    private Handler dimissHandler = new Handler();

    private Runnable dismissRunnnable = new Runnable() {
        @Override
        public void run() {
            isVisible = false;
            dismiss();
        }
    };
}
