/*
 * Counts beats from a daemon java.util.Timer and turns a countdown into a single time-out event.
 * sendWithTime replaces any running timer. Each beat calls the listener outside the lock and then,
 * under the lock, steps the countdown that setDefaultNTimeOut arms.
 */
package com.pridelia.utils.tools;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Beat timer: calls onTimeBeat every period on its own thread. With time-out detection on,
 * onTimeOut follows the n-th beat after the last setDefaultNTimeOut(n), once, and the beats go on.
 */
public class TimerUtils {

    public interface TimeOutListener {
        void onTimeOut();

        void onTimeBeat();
    }

    /**
     * Timers running: 1 between sendWithTime and stopSend, else 0.
     */
    public int timerNum = 0;
    private Timer timer;
    private TimeOutListener listener;
    private long period = 1000;
    private boolean nTimeOutDetect = false;
    private int defaultNTimeOut = 0;
    private int beatsLeft = 0;

    public void setTimeOutListener(TimeOutListener listener) {
        this.listener = listener;
    }

    /**
     * Only stored here; sendWithTime overwrites it with its own period argument.
     */
    public void setPeriod(long period) {
        this.period = period;
    }

    public void setNTimeOutDetect(boolean detect) {
        this.nTimeOutDetect = detect;
    }

    /**
     * Sets the beats before a time-out and re-arms the count.
     */
    public synchronized void setDefaultNTimeOut(int n) {
        defaultNTimeOut = n;
        beatsLeft = n;
    }

    public synchronized void sendWithTime(long delay, long period) {
        stopSend();
        this.period = period;
        // A daemon thread, so a timer left running does not keep the JVM alive; the stopSend above
        // ensures at most one timer runs at a time.
        timer = new Timer("TimerUtils", true);
        timerNum = 1;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                beat();
            }
        }, delay, this.period);
    }

    public synchronized void stopSend() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timerNum = 0;
    }

    private void beat() {
        // Read once, so a listener swapped mid-beat still gets both calls on the same object. With
        // no listener the beat is skipped and the countdown does not move.
        TimeOutListener l = listener;
        if (l == null) {
            return;
        }
        l.onTimeBeat();
        boolean timeOut = false;
        synchronized (this) {
            // Example with n = 3: beats 1 and 2 leave 2 and then 1, and beat 3 reaches 0 and fires
            // once. beatsLeft then stays 0, so there is no further time-out until re-armed, and n
            // = 0 never fires.
            if (nTimeOutDetect && beatsLeft > 0 && --beatsLeft == 0) {
                timeOut = true;
            }
        }
        if (timeOut) {
            l.onTimeOut();
        }
    }
}
