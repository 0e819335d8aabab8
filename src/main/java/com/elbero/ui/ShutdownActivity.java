/*
 * Shows a staged shutdown screen for the robot: a first unlock animation, a final unlock
 * animation, then a shutdown animation with a sound. Tapping the first unlock image switches to
 * the final stage, and 1400 ms later moves to SHUTDOWN. The "auto" extra skips the taps and goes
 * straight to SHUTDOWN. In the SHUTDOWN stage, shutdown.mp3 plays and forceCloseRobot is sent
 * through the AIDL connection on worker threads, then repeated every 5 s. onStart opens that
 * connection, and onDestroy stops the player, the pending runnables and the connection.
 */
package com.elbero.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elbero.aidl.ActionCMDAidlConnect;
import com.elbero.system.SystemLifeCycle;
import com.elbero.tools.player.VideoPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.R;

public class ShutdownActivity extends Activity {
    private static final String TAG = "ShutdownActivity";


    /**
     * Stage ids passed to precessAnination; each one selects which animation runs and which layout
     * is visible.
     */
    private static final int UNLOCK_FIRST = 1;
    private static final int UNLOCK_FINAL = 2;
    private static final int SHUTDOWN = 3;

    private ImageView returnImageview;
    private ImageView shutdownImageview;
    private ImageView unlockFirstImageview;
    private ImageView unlockFinalImageview;
    private AnimationDrawable shutdownImageviewAnination;
    private AnimationDrawable unlockFirstImageviewAnination;
    private AnimationDrawable unlockFinalImageviewAnination;
    private ActionCMDAidlConnect actionCMDAidlConnect;
    /**
     * True when launched with "auto" or once the user taps the first unlock image; while true,
     * incoming commands 44 to 46 no longer close the screen.
     */
    private boolean isAuto = false;
    private RelativeLayout unlockRL;
    private RelativeLayout shutdownRL;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shutdown_dialog);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to false, so the screen waits for the user to unlock.
            isAuto = intent.getBooleanExtra("auto", false);
        }
        initUI();
        initConfig();
    }

    private void initUI() {
        unlockRL = (RelativeLayout) findViewById(R.id.unlock_rl);
        shutdownRL = (RelativeLayout) findViewById(R.id.shutdown_rl);
        returnImageview = (ImageView)findViewById(R.id.returnImageView);
        shutdownImageview = (ImageView) findViewById(R.id.bgImageview);
        unlockFirstImageview = (ImageView)findViewById(R.id.unlockFirstImageview);
        unlockFinalImageview = (ImageView) findViewById(R.id.unlockFinalImageview);
        // These casts need the layout's image drawables to be AnimationDrawable; any other
        // drawable throws ClassCastException here.
        shutdownImageviewAnination = (AnimationDrawable)shutdownImageview.getDrawable();
        unlockFirstImageviewAnination = (AnimationDrawable)unlockFirstImageview.getDrawable();
        unlockFinalImageviewAnination = (AnimationDrawable)unlockFinalImageview.getDrawable();
    }


    private void initConfig() {
        // Runs on every creation, before the first stage is shown and whether or not isAuto is
        // set.
        OnShutdown();
        precessAnination(UNLOCK_FIRST);
        unlockFirstImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click handlers already run on the UI thread, so this block runs at once; the
                // delayed post then gives the final unlock animation 1400 ms before the shutdown
                // stage.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set before the shutdown starts so that commands 44 to 46 cannot finish
                        // the activity during the countdown.
                        isAuto = true;
                        precessAnination(UNLOCK_FINAL);
                    }
                });
                mHandler.postDelayed(unlockRunnnable, 1400);
            }
        });

        returnImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // An automatic launch switches from UNLOCK_FIRST to SHUTDOWN immediately, with no tap
        // needed.
        if (isAuto) {
            Log.i("SystemLifeCycle", "SystemLifeCycle.OnShutdown");
            precessAnination(SHUTDOWN);
        }
    }

    private void OnShutdown() {
        SystemLifeCycle.OnShutdown(ShutdownActivity.this);
    }

    /**
     * Two paths send forceCloseRobot. When playback completes, a worker thread sleeps
     * SHUTDOWNTIMER (2000 ms) and sends it. Separately, shutdownRunnnable is posted for 2000 ms
     * from now, so the first command goes out about 2 s after this call, whether or not the sound
     * has finished. Both paths read actionCMDAidlConnect when they run, so they use the connection
     * from the latest onStart.
     */
    public void playAndShtdown() {
        VideoPlayer.getInstance(this).setMusicMode(true).setVideoPlayerCallBack(new VideoPlayer.VideoPlayerCallBack() {
            @Override
            public void onCallBack(VideoPlayer.CallBackState callbackState, Object o, Object... objects) {
                if (callbackState == VideoPlayer.CallBackState.COMPLETE) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                Thread.sleep(SHUTDOWNTIMER);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            actionCMDAidlConnect.forceCloseRobot();
                        }
                    }.start();
                }
            }
        });
        VideoPlayer.getInstance(ShutdownActivity.this).playWithAssetName("shutdown.mp3");
        mHandler.postDelayed(shutdownRunnnable, SHUTDOWNTIMER);
    }

    /**
     * Built without a Looper argument during activity construction, so it binds to the main thread
     * and every posted runnable runs on the UI thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Delay in milliseconds before forceCloseRobot is sent, used by both paths in playAndShtdown.
     */
    private static final int SHUTDOWNTIMER = 2000;

    /**
     * Posted 1400 ms after the first unlock tap, and removed in onDestroy if it has not run yet.
     */
    private Runnable unlockRunnnable = new Runnable() {
        @Override
        public void run() {
            precessAnination(SHUTDOWN);
        }
    };

    // Keeps asking the robot to shut down every 5 seconds until the activity is destroyed
    private Runnable shutdownRunnnable = new Runnable() {
        @Override
        public void run() {
            // The call goes to a new thread each time, and the runnable then reposts itself; only
            // removeCallbacks in onDestroy ends the loop, and threads already started still
            // finish.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    actionCMDAidlConnect.forceCloseRobot();
                }
            }.start();
            mHandler.postDelayed(shutdownRunnnable, 5000);
        }
    };

    /**
     * Each branch stops the other stages' animations, starts its own only if it is not already
     * running, and sets the layout visibility. Any other id does nothing. Each SHUTDOWN call also
     * calls playAndShtdown, which starts playback and posts shutdownRunnnable again.
     */
    private void precessAnination(int id) {
        if (id == UNLOCK_FIRST) {
            if (!unlockFirstImageviewAnination.isRunning())
                unlockFirstImageviewAnination.start();
            if (unlockFinalImageviewAnination.isRunning())
                unlockFinalImageviewAnination.stop();
            if (shutdownImageviewAnination.isRunning())
                shutdownImageviewAnination.stop();
            unlockRL.setVisibility(View.VISIBLE);
            shutdownRL.setVisibility(View.INVISIBLE);
            unlockFirstImageview.setVisibility(View.VISIBLE);
            unlockFinalImageview.setVisibility(View.INVISIBLE);
        } else if (id == UNLOCK_FINAL) {
            if (unlockFirstImageviewAnination.isRunning())
                unlockFirstImageviewAnination.stop();
            if (!unlockFinalImageviewAnination.isRunning())
                unlockFinalImageviewAnination.start();
            if (shutdownImageviewAnination.isRunning())
                shutdownImageviewAnination.stop();
            unlockRL.setVisibility(View.VISIBLE);
            shutdownRL.setVisibility(View.INVISIBLE);
            unlockFirstImageview.setVisibility(View.INVISIBLE);
            unlockFinalImageview.setVisibility(View.VISIBLE);
        } else if (id == SHUTDOWN) {
            if (unlockFirstImageviewAnination.isRunning())
                unlockFirstImageviewAnination.stop();
            if (unlockFinalImageviewAnination.isRunning())
                unlockFinalImageviewAnination.stop();
            if (!shutdownImageviewAnination.isRunning())
                shutdownImageviewAnination.start();
            // The two unlock images keep their visibility here because their parent unlockRL is
            // hidden as a whole.
            unlockRL.setVisibility(View.INVISIBLE);
            shutdownRL.setVisibility(View.VISIBLE);
            playAndShtdown();
        }
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart() called with: ");
        super.onStart();
        // A new connection is made on every onStart. The one of an earlier start is unregistered
        // here, and the last one in onDestroy.
        if (actionCMDAidlConnect != null) {
            actionCMDAidlConnect.setRun(false);
            actionCMDAidlConnect.unregister();
        }
        actionCMDAidlConnect = new ActionCMDAidlConnect();
        actionCMDAidlConnect.init(this);
        actionCMDAidlConnect.setActionListener(
                new ActionCMDAidlConnect.ActionListener() {
                    @Override
                    public void receive(String result) {
                        try {
                            JSONObject j_root = new JSONObject(result);
                            int id = j_root.getInt("id");
                            String info = j_root.getString("info");
                            Log.i("cccc", "id is " + id +  "info is " + info);
                            // A result such as {"id":45,"info":"x"} finishes the screen, but only
                            // while isAuto is false. If "id" or "info" is missing, JSONException
                            // is thrown; it is printed and the message is ignored.
                            if ((id == 46 || id == 45 || id == 44) && !isAuto)
                                finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void output(String output) {

                    }
                }
        );
        // Registers under the package name plus ".ShutdownActivity".
        actionCMDAidlConnect.register(getPackageName() + "." + TAG, 1);
        actionCMDAidlConnect.setRun(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() called with: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause() called with: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop() called with: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy() called with: ");
        // Releases the shared player and removes both runnables so that no further close command
        // is scheduled; cancelStopRobot is sent before the connection is stopped and unregistered.
        VideoPlayer.getInstance(this).release();
        mHandler.removeCallbacks(shutdownRunnnable);
        mHandler.removeCallbacks(unlockRunnnable);
        actionCMDAidlConnect.cancelStopRobot();
        actionCMDAidlConnect.setRun(false);
        actionCMDAidlConnect.unregister();
    }

}
