/*
 * Declares the shared vocabulary for voice features: enums naming recognizer and speech actions
 * and callback kinds, the class names of four voice services, key names, and int status codes. It
 * holds no logic.
 */
package com.elbero.Conf;

public final  class VoiceConstant {
    /**
     * Adding or reordering constants shifts the ordinal() of every constant after them. This
     * matters to any code that stores or sends ordinals instead of names.
     */
    public static enum ACTION{
        EXCEPTION,
        ONCREATE,
        ONDESTROY,
        ONBIND,
        STARTRECORD,
        FINISHRECORD,
        CANCLERECORD,
        STAETRECGNITE,
        INIT,
        RELEASE,
        GETSTATUS,
        STOPSERVICE,
        WAKEUP
    }
    /**
     * Shares names such as INIT and EXCEPTION with ACTION but is a separate type, so ACTION.INIT
     * never equals TTSAction.INIT.
     */
    public static enum TTSAction{
        EXCEPTION,
        ONCREATE,
        ONDESTROY,
        ONBIND,
        INIT,
        RELEASE,
        PLAY,
        PAUSE,
        STOP,
        GETSTATUS,
        STOPSERVICE,
        COMPLETE,
        SETSPEAKMAN,
        SETSPEED,   SETPICTH,
        SETVOLUME,SETENGINETYPE
    }
    public static enum CALLBACK_TY{
        ONCLIENTSTATUSCHANGE,
        ONERROR,
        ONNETWORDSTATUSCHANGE,
        ONRESULTS,
        ONPRE
    }
    /**
     * Unlike the other constants, the INTENT and TYPE strings are not final. Any code can reassign
     * them at run time, and readers see the current value rather than a compiled-in copy.
     */
    public static class INTENT{
        public static String VOICERECAIDLSERVICE="com.shtec.voiceaidl.aidl.VoiceRecAidlService";
        public static String VOICECHATMACHINESERVICE="com.shtec.voiceaidl.aidl.ChatMachineAidlService";
        public static String VOICETEXTTOSPEACH="com.shtec.voiceaidl.aidl.TTSAidlService";
        public static String WAKEUPAIDLSERVICE="com.shtec.voiceaidl.aidl.WakeUpAidlService";
    }
    public static class TYPE{
        public static String ACTION="action";
        public static String CALLBACK="callback";
        public static  String TYPE="type";
        public static  String STATUS="status";
        public static  String OBJ="obj";
        public static String SLOT="slot";
    }
    /**
     * These codes, VoiceStatus and MachineStatus all start at 0. A bare int such as 1 therefore
     * means Completed, endofSpeech or ONRESULTS, depending on which set the reader assumes.
     */
    public static class TTsStatus{
        public static final int SpeakBegin=0;
        public static final int Completed=1;
        public static final int BufferProgress=2;
        //当语音合成停止时
        public static final int SpeakPaused=3;
        public static final int SpeakResumed=4;
        public static final int SpeakProgress=5;
        public static final int onEvent=6;
    }
    public static class VoiceStatus{
        public static  final int  beginofSpeech=0;
        public static  final int  endofSpeech=1;
        public static  final int  ofError=2;
        public static  final int  ofEvent=3;
        public static  final int  ofResult=4;
        public static  final int  ofVolumeChanged=5;
        public static  final int  wakeup=6;
        public static  final int  ofSlot=7;
    }
    public static class MachineStatus{
        public static  final int  ONERROR=0;
        public static  final int  ONRESULTS=1;
    }
}
