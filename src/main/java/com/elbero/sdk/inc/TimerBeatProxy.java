/*
 * Drives registered TimeQueue countdowns from one TimerUtils timer that ticks every TIMEBEAT ms.
 * beginAdjust starts the ticks and stopAdjust stops them. setTimeQueue adds a queue once and
 * ignores duplicates. A queue only takes part while its count is non-negative, which reset arms.
 */
package com.elbero.sdk.inc;

import com.pridelia.utils.tools.TimerUtils;

import java.util.ArrayList;

public class TimerBeatProxy {
    public static abstract class TimeQueue{
        public int count;

        public void reset(){
            count=timeOutCount();
        }
        public void decrease(){
            count--;
        }

        public abstract int timeOutCount();
        public abstract void onTimeBeat();
        public abstract void onTimeOut();
    }
    TimerUtils timerUtils = new TimerUtils();
    ArrayList<TimeQueue> arrayList;
    protected static final int TIMEBEAT=1000;

    public TimerBeatProxy(){
        timerUtils.setNTimeOutDetect(false);
        timerUtils.setPeriod(TIMEBEAT);
        timerUtils.setTimeOutListener(new TimerUtils.TimeOutListener() {
            @Override
            public void onTimeOut() {

            }

            @Override
            public void onTimeBeat() {

                if(arrayList==null)return;
                for(int i=0;i<arrayList.size();i++){
                    TimeQueue timeQueue=null;
                    try {
                        timeQueue=arrayList.get(i);
                    }catch(Exception e){

                    }
                    // A null entry ends the whole pass, so any queues after it miss this beat.
                    if(timeQueue==null)return;
                    // An active queue gets onTimeBeat, then onTimeOut when its count is 0, then
                    // its count drops. After a reset to 5 it beats at 5, 4, 3, 2, 1 and 0, times
                    // out on the sixth beat, and stays idle at -1 until reset again. A new queue
                    // starts at count 0, so it times out on its first beat.
                    if(timeQueue.count>=0) {
                        timeQueue.onTimeBeat();

                        if (timeQueue.count == 0) {
                            timeQueue.onTimeOut();
                        }
                        timeQueue.decrease();
                    }
                }
            }
        });
        arrayList=new ArrayList<>();
    }
    public void setTimeQueue(TimeQueue timeQueue) {

        if(!arrayList.contains(timeQueue)) {
            arrayList.add(timeQueue);
        }
    }
    public void beginAdjust(){
        timerUtils.sendWithTime(TIMEBEAT, TIMEBEAT);
    }
    public void stopAdjust(){
        timerUtils.stopSend();
    }
}
