/*
 * Tracks five press sources (home, both hands, both legs), each with its own LongPressNote
 * counter. A TimerUtils instance calls onTimeBeat, which advances every counter and then fires the
 * matching LongPressTimeOutListener method for any source that is still down when its counter
 * reaches DownTimeOutCount. Callers set downOrUp on a note and read ifLongPress or
 * ifTimeOutDetect. reset clears all notes, and startTimer and stopTimer drive the beat.
 */
package com.elbero.u3d.Other;

import com.pridelia.utils.tools.TimerUtils;

public class DetectLongPress {
    public LongPressNote homeLongPressNote;
    public LongPressNote rightLegPressNote;
    public LongPressNote rightHandPressNote;
    public LongPressNote leftHandPressNote;
    public LongPressNote leftLegPressNote;
    TimerUtils timerUtils;
    LongPressTimeOutListener longPressTimeOutListener;
    /**
     * Passed as the second argument of sendWithTime in startTimer.
     */
    private static final int TimeBeat = 200;

    /**
     * Compared with == in onTimeBeat, so a timeout fires only on the beat where count is exactly
     * 10, not on later beats.
     */
    private static final int DownTimeOutCount = 10;//超过10次未弹起
    /**
     * Given to every note by the constructor; a note reports a long press once its count reaches
     * 7.
     */
    private static final int MinCount = 7;//最少按下时间

    public interface LongPressTimeOutListener {
        public void homeLongPressTimeOut();

        public void rightLegLongPressTimeOut();

        public void leftLegLongPressTimeOut();

        public void rightHandLongPressTimeOut();

        public void leftHandLongPressTimeOut();
    }


    public static class LongPressNote {
        /**
         * Reads the same as the field name: true while pressed and not yet released.
         */
        public boolean downOrUp = false; // false 表示 还未按下 或者 已经弹起  , true 表示 已经按下，但还没有弹起
        public int count = 0;
        private  static final int MAXCOUNT = 1000;
        /**
         * Stays 0 until setLongPressCount is called, and then ifLongPress holds for any count.
         */
        private int LongMinPressCount = 0;
        public boolean enableLongPress = true;
        public LongPressNote() {
            this.count = 0;
            this.downOrUp = false;
        }

        /**
         * Counts run 0..1001: at 1001 the next call wraps to 0 instead of growing without bound.
         */
        public void inc() {
            if (count > MAXCOUNT) {
                count = 0;
            } else {
                count++;
            }
        }

        public void reset() {
            this.count = 0;
            this.downOrUp = false;
            // Re-enables long press, so ifTimeOutDetect turns false again after a timeout.
            enableLongPress = true;
        }

        public void setLongPressCount(int LongMinPressCount) {
            this.LongMinPressCount = LongMinPressCount;
        }

        /**
         * True only after onTimeBeat disabled long press for this note, until reset.
         */
        public boolean ifTimeOutDetect() {
            return !this.enableLongPress;
        }

        /**
         * For example, with threshold 7 and long press enabled, count 6 gives false and count 7
         * gives true.
         */
        public boolean ifLongPress() {
            return this.enableLongPress && count >= LongMinPressCount;
        }
    }

    public DetectLongPress() {
        homeLongPressNote = new LongPressNote();
        rightLegPressNote = new LongPressNote();
        rightHandPressNote = new LongPressNote();
        leftHandPressNote = new LongPressNote();
        leftLegPressNote = new LongPressNote();
        homeLongPressNote.setLongPressCount(MinCount);
        rightHandPressNote.setLongPressCount(MinCount);
        rightLegPressNote.setLongPressCount(MinCount);
        leftHandPressNote.setLongPressCount(MinCount);
        leftLegPressNote.setLongPressCount(MinCount);
        timerUtils = new TimerUtils();
        timerUtils.setNTimeOutDetect(false);
        timerUtils.setPeriod(100);
        timerUtils.setTimeOutListener(new TimerUtils.TimeOutListener() {
            @Override
            public void onTimeOut() {

            }

            @Override
            public void onTimeBeat() {
                inc();
                // inc runs before this check, so counters keep advancing even when no listener is
                // set.
                if(longPressTimeOutListener==null)return;
                if (homeLongPressNote.count == DownTimeOutCount && homeLongPressNote.downOrUp) {
                    // Long press is disabled before the callback, so the listener already sees
                    // ifTimeOutDetect true. downOrUp is cleared only after it, so the listener
                    // still sees the press as down.
                    homeLongPressNote.enableLongPress = false;
                    longPressTimeOutListener.homeLongPressTimeOut();
                    homeLongPressNote.downOrUp = false;
                }
                if (leftHandPressNote.count == DownTimeOutCount && leftHandPressNote.downOrUp) {
                    leftHandPressNote.enableLongPress = false;
                    longPressTimeOutListener.leftHandLongPressTimeOut();
                    leftHandPressNote.downOrUp = false;
                }
                if (leftLegPressNote.count == DownTimeOutCount && leftLegPressNote.downOrUp) {
                    leftLegPressNote.enableLongPress = false;
                    longPressTimeOutListener.leftLegLongPressTimeOut();
                    leftLegPressNote.downOrUp = false;
                }
                if (rightHandPressNote.count == DownTimeOutCount && rightHandPressNote.downOrUp) {
                    rightHandPressNote.enableLongPress = false;
                    longPressTimeOutListener.rightHandLongPressTimeOut();
                    rightHandPressNote.downOrUp = false;
                }
                if (rightLegPressNote.count == DownTimeOutCount && rightLegPressNote.downOrUp) {
                    rightLegPressNote.enableLongPress = false;
                    longPressTimeOutListener.rightLegLongPressTimeOut();
                    rightLegPressNote.downOrUp = false;
                }
            }
        });
    }

    public void setLongPressTimeOutListener(DetectLongPress.LongPressTimeOutListener longPressTimeOutListener) {
        this.longPressTimeOutListener = longPressTimeOutListener;
    }

    public void startTimer() {
        // Skips sendWithTime when timerNum is above zero.
        if (timerUtils.timerNum <= 0) {
            timerUtils.sendWithTime(0, TimeBeat);
        }
    }

    public void stopTimer() {
        // Calls stopSend only when timerNum is above zero.
        if (timerUtils.timerNum > 0) {
            timerUtils.stopSend();
        }
    }

    protected void inc() {
        homeLongPressNote.inc();
        rightLegPressNote.inc();
        rightHandPressNote.inc();
        leftLegPressNote.inc();
        leftHandPressNote.inc();
    }

    public void reset() {
        homeLongPressNote.reset();
        rightLegPressNote.reset();
        rightHandPressNote.reset();
        leftHandPressNote.reset();
        leftLegPressNote.reset();
    }
}
