/*
 * Console and Logcat output helpers: static Print, Println and Log all pass through one global
 * ifPrint switch, while the lazily created singleton's v and the static time write to Logcat only
 * when their mode is LOG.
 */
package com.pridelia.chat.common.tools;

import android.util.Log;

public class Printer {

    /**
     * setIfPrint(false) silences Print, Println and Log, but not v or time.
     */
    private static boolean ifPrint = true;
    private static Printer instance = null;
    public enum MODE {
        NOACTION,
        LOG,
        FILE
    }
    private MODE cur_mode = MODE.LOG;
    public static MODE Cur_mode = MODE.LOG;
    public static final String P_TIME = "executetime";
    private String filename;

    private Printer(){}

    public static void Println(String content)
    {
        if(ifPrint)System.out.println(content);
    }

    public static void Print(String content)
    {
        if(ifPrint)System.out.print(content);
    }
//  通过Android的log工具Log进行的输出
    public static void Log(String key,String value)
    {
        if(ifPrint) Log.v(key,value);
    }

    public static void setIfPrint(boolean _ifPrint)
    {
        ifPrint = _ifPrint;
    }

    public static Printer getInstance(){
        if (instance != null) return instance;
        else return instance = new Printer();
    }

    public void setMode(MODE mode){cur_mode = mode;}

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void v(String key, String value){
        switch (cur_mode){
            case LOG: Log.v(key,value);
        }
    }

    public static void time(String key,String value){
        switch (Cur_mode){
            // Appends System.currentTimeMillis to the value, so logged calls can be compared by
            // time.
            case LOG:  long time = System.currentTimeMillis(); Log.v(key, value+" time:"+time);
        }
    }


}
