/*
 * Counts reported body directions and raises a dizzy event when they pile up. Each setCount call
 * bumps the counter for that Direction and rearms the TimeQueue countdown. On every TimerBeatProxy
 * beat the squared counts are summed. The listener fires when the sum reaches WINDOWS, and every
 * counter then drops by one. If no direction arrives within TIMEOUT beats, onTimeOut clears all
 * counters.
 */
package com.elbero.sdk.inc;

public class DizzyTimeQueue extends TimerBeatProxy.TimeQueue {
    private static final int TIMEOUT=5;
    private static final int WINDOWS=13;

    public interface OnDizzyListener{
        public void onDizzy();
    }
    public enum Direction {
        LYING,STANDING,LAYING,HEADDOWN,RIGHTLYING,LEFTLYING,DIZZY
    }
    OnDizzyListener onDizzyListener;

    public void setOnDizzyListener(OnDizzyListener onDizzyListener) {
        this.onDizzyListener = onDizzyListener;
    }

    private int iLying=0;
    private int iStanding=0;
    private int iLaying=0;
    private int iHeaddown=0;
    private int iLeftLaying=0;
    private int iRightLaying=0;

    /**
     * DIZZY has no counter; passing it only rearms the countdown.
     */
    public void setCount(Direction direction){
        if(direction==Direction.HEADDOWN){
            iHeaddown++;
        }else if(direction==Direction.LAYING){
            iLaying++;
        }else if(direction==Direction.LYING){
            iLying++;
        }else if(direction==Direction.STANDING){
            iStanding++;
        }else if(direction==Direction.LEFTLYING){
            iLeftLaying++;
        }else if(direction==Direction.RIGHTLYING){
            iRightLaying++;
        }
        reset();
    }

    @Override
    public int timeOutCount() {
        return TIMEOUT;
    }

    @Override
    public void onTimeBeat() {
        {
            boolean ifDizzy=getIfDizzy();
            if(onDizzyListener!=null&&ifDizzy) {
                onDizzyListener.onDizzy();
                descrease();
            }
        }
    }

    @Override
    public void onTimeOut() {
        clear();
    }

    /**
     * Squaring weights repeats of one direction. Four STANDING reports alone give 16, which
     * reaches 13, while two each of three directions give 4+4+4=12 and do not.
     */
    public boolean getIfDizzy(){
        int sum=0;
        sum+=iHeaddown*iHeaddown;
        sum+=iLying*iLying;
        sum+=iLaying*iLaying;
        sum+=iStanding*iStanding;
        sum+=iLeftLaying*iLeftLaying;
        sum+=iRightLaying*iRightLaying;

        if(sum>=WINDOWS){
           return true;
        }
        return false;
    }
    public void clear(){
        iLying=0;
        iLaying=0;
        iStanding=0;
        iHeaddown=0;
        iLeftLaying=0;
        iRightLaying=0;
    }
    /**
     * Dropping each counter by only one per fire lets a high count fire again on the next beat.
     * For example, a count of 4 fires at sum 16, then falls to 3, giving 9, which stops.
     */
    public void descrease(){
        if (iLying > 0) {
            iLying--;
        }
        if (iLaying > 0) {
            iLaying--;
        }
        if (iStanding > 0) {
            iStanding--;
        }
        if (iHeaddown > 0) {
            iHeaddown--;
        }
        if (iLeftLaying > 0) {
            iLeftLaying--;
        }
        if (iRightLaying > 0) {
            iRightLaying--;
        }
    }
}
