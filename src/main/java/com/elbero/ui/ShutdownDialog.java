/*
 * Keeps one shared shutdown dialog that dims and overlays the screen. On show it starts its frame
 * animation, plays shutdown.mp3 through the shared VideoPlayer, and calls the completion callback.
 * The callback runs when playback reports COMPLETE and again 5 s after show, so onComplete can run
 * twice for one show.
 */
package com.elbero.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elbero.tools.player.VideoPlayer;

import org.kymjs.chat.R;

public class ShutdownDialog extends Dialog{
    private static final String TAG = "ShutdownDialog";


    public interface ShutDownCompleteCallBack{
        public void onComplete();
    }
    private ImageView imageview;
    private static ShutdownDialog instance;
    private ShutDownCompleteCallBack shutDownCompleteCallBack;
    private AnimationDrawable imageviewAnination;
    private static Context mContext;

    /**
     * The first call's context builds the dialog; later calls only replace mContext, which the
     * player uses, while the dialog keeps its first context.
     */
    public static ShutdownDialog createInstance(Context context) {
        mContext = context;
        if (instance == null)
            instance = new ShutdownDialog(context, R.style.IdealDialog);
        return instance;
    }

    public ShutdownDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shutdown_dialog);
        imageview = (ImageView) findViewById(R.id.bgImageview);
        imageviewAnination = (AnimationDrawable)imageview.getDrawable();
        setCanceledOnTouchOutside(false);
        // Dims what is behind the dialog by half; TYPE_SYSTEM_ALERT lets the window appear over
        // other apps, which needs the system alert window permission.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        this.getWindow().setAttributes(lp);
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Returns the static instance rather than this; that is the same object when the dialog came
     * from createInstance.
     */
    public ShutdownDialog setShutdownDialogCallBack(ShutDownCompleteCallBack callBack) {
        this.shutDownCompleteCallBack = callBack;
        return instance;
    }

    @Override
    public void show() {
        super.show();
        imageviewAnination.start();
        VideoPlayer.getInstance(mContext).setMusicMode(true).setVideoPlayerCallBack(
                new VideoPlayer.VideoPlayerCallBack() {
                    @Override
                    public void onCallBack(VideoPlayer.CallBackState callbackState, Object o, Object... objects) {
                        Log.v(TAG, callbackState.toString());
                        if (callbackState.equals(VideoPlayer.CallBackState.COMPLETE) && shutDownCompleteCallBack != null)
                            shutDownCompleteCallBack.onComplete();
                    }
                }
        );
        VideoPlayer.getInstance(mContext).playWithAssetName("shutdown.mp3");
        // Posted on every show and never removed in this class, so it fires 5 s later even if
        // playback already completed.
        shutdownHandler.postDelayed(shutdownRunnnable, 5*1000);
    }

    private Handler shutdownHandler = new Handler();
    private Runnable shutdownRunnnable = new Runnable() {
        @Override
        public void run() {
            if (shutDownCompleteCallBack != null)
                shutDownCompleteCallBack.onComplete();
        }
    };

}
