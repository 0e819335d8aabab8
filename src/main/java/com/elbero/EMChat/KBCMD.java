/*
 * Defines a small JSON command format and the codes that fill it. KEY supplies the field names.
 * Each nested module class supplies a TYPE string and a CMD enum whose constants carry an int code
 * and a Chinese description from getMsg(). The three static methods assemble the JSON, and the
 * parts fit together inside out: getHardware or getEMCMD wraps a code in a data object, and
 * getString combines that object with a TYPE and a text into the final string. Nothing is shared
 * between calls; each call creates fresh JSONObjects.
 */
package com.elbero.EMChat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command 控制指令
 */
public class KBCMD{
    /**
     * 功能模块KEY：
     */
    public static enum KEY{
        /**
         * Each constant stores its JSON field name, and toString returns that name.
         * KEY.TYPE.toString() is "type", while name() still returns "TYPE".
         */
        TYPE("type"),
        DATA("data"),
        ID("id"),
        VALUE("value"),
        MSG("msg"),;

        private final String state;


        KEY(String state){
            this.state = state;
        }

        public String toString(){
            return this.state;
        }
    }
    /**
     * 心跳包
     */
    public static class  HEARTBEAT{
        /**
         * Each module class pairs a TYPE string with a CMD enum. TYPE fits the type argument of
         * getString.
         */
        public static final String TYPE="heartbeat";
        /**
         * The enum Cmd.
         */
        public static enum CMD{
            SEND(0);
            private final int state;


            CMD(int state){
                this.state = state;
            }

            /**
             * Looks up the text by the stored code, not by the constant. A code with no case falls
             * through and returns null, which cannot happen for the single SEND constant.
             */
            public String getMsg(){
                switch(state){
                    case 0:
                        return "心跳：发送心跳包";
                }
                return null;
            }

            /**
             * Returns the int given in the constructor, here 0, which getEMCMD can wrap as the id.
             */
            public int getAction(){
                return state;
            }
        }
    }
    /**
     * 摄像头缩放
     */
    public static class  ZOOM{
        /**
         * Codes restart at 0 in every module, so the same id, such as 0, means different commands,
         * and only TYPE tells them apart.
         */
        public static final String TYPE="zoom";
        /**
         * The enum Cmd.
         */
        public static enum CMD{
            SET(0);
            private final int state;


            CMD(int state){
                this.state = state;
            }

            public String getMsg(){
                switch(state){
                    case 0:
                        return "摄像头：设置监控焦距";
                }
                return null;
            }

            public int getAction(){
                return state;
            }
        }
    }
    /**
     * 监控
     */
    public static class  MONITOR{
        public static final String TYPE="monitor";
        /**
         * The enum Cmd.
         */
        public static enum CMD{
            BEGIN(0);
            private final int state;


            CMD(int state){
                this.state = state;
            }

            public String getMsg(){
                switch(state){
                    case 0:
                        return "录制：请求录制";
                }
                return null;
            }

            public int getAction(){
                return state;
            }
        }
    }
    /**
     * 视频聊天
     */
    public static class  VIDEOCHAT{
        public static final String TYPE="videochat";
        /**
         * The enum Cmd.
         */
        public static enum CMD{
            BEGIN(0);
            private final int state;


            CMD(int state){
                this.state = state;
            }

            public String getMsg(){
                switch(state){
                    case 0:
                        return "视频聊天：请求视频聊天";
                }
                return null;
            }

            public int getAction(){
                return state;
            }
        }
    }
    /**
     * 蓝牙模块
     */
    public static class  BLUETOOTH{
        public static final String TYPE="bluetooth";
        /**
         * The enum Cmd.
         */
        public static enum CMD{
            /**
             * BEGIN carries 1 and END carries 0, the reverse of RECORD, where BEGIN is 0 and END
             * is 1.
             */
            BEGIN(1),
            END(0);
            private final int state;


            CMD(int state){
                this.state = state;
            }

            public String getMsg(){
                switch(state){
                    case 0:
                        return "蓝牙：结束蓝牙控制";
                    case 1:
                        return "蓝牙：开始蓝牙控制";
                }
                return null;
            }

            public int getAction(){
                return state;
            }
        }
    }
    /**
     * 控制模块
     */
    public static class  HARDWARE{
        public static final String TYPE="hardware";
        /**
         * The enum Cmd.
         */
        public static enum CMD{
            /**
             * Codes are neither in declaration order nor contiguous: 13 is unused, and ordinal()
             * differs from the code. For example, HEAD_LEFT has ordinal 0 but code 7.
             */
            HEAD_LEFT(7),
            HEAD_RIGHT(8),
            HEAD_CENTER(14),
            HEAD_UP(5),
            HEAD_DOWN(6),
            BODY_LEFT(20),
            BODY_RIGHT(21),
            BODY_CENTER(17),
            BODY_UP(18),
            BODY_DOWN(19),
            HAND_LEFT_UP(9),
            HAND_LEFT_DOWN(10),
            HAND_LEFT_CENTER(15),
            HAND_RIGHT_UP(11),
            HAND_RIGHT_DOWN(12),
            HAND_RIGHT_CENTER(16);
            private final int state;


            CMD(int state){
                this.state = state;
            }

            /**
             * Every declared code, 5 to 12 and 14 to 21, has a case here. getMsg returns null only
             * if a new constant is added without a matching case.
             */
            public String getMsg(){
                switch(state){
                    case 5:
                        return "头部：向上";
                    case 6:
                        return "头部：向下";
                    case 7:
                        return "头部：向左";
                    case 8:
                        return "头部：向右";
                    case 9:
                        return "左手：向上";
                    case 10:
                        return "左手：向下";
                    case 11:
                        return "右手：向上";
                    case 12:
                        return "右手：向下";
                    case 14:
                        return "头部：摇头";
                    case 15:
                        return "左手：摆手";
                    case 16:
                        return "右手：摆手";
                    case 17:
                        return "身体：暂停";
                    case 18:
                        return "身体：向前";
                    case 19:
                        return "身体：后退";
                    case 20:
                        return "身体：左转";
                    case 21:
                        return "身体：右转";
                }
                return null;
            }

            /**
             * Named getID rather than getAction as in the other modules. Its int fits the id
             * parameter of getHardware.
             */
            public int getID(){
                return state;
            }
        }
    }
    /**
     * 本地视频录制
     */
    public static class  RECORD{
        public static final String TYPE="record";

        /**
         * The enum Cmd.
         */
        public static enum CMD{
            BEGIN(0),
            END(1);
            private final int state;


            CMD(int state){
                this.state = state;
            }

            public String getMsg(){
                switch(state){
                    case 0:
                        return "录制：开始录制本地视频";
                    case 1:
                        return "录制：结束录制本地视频";
                }
                return null;
            }

            public int getAction(){
                return state;
            }
        }
    }

    /**
     * 拍照
     */
    public static class  PICTURE{
        public static final String TYPE="picture";

        /**
         * The enum Cmd.
         */
        public static enum CMD{
            TAKE(0);
            private final int state;


            CMD(int state){
                this.state = state;
            }

            public String getMsg(){
                switch(state){
                    case 0:
                        return "照片：照相";
                }
                return null;
            }

            public int getAction(){
                return state;
            }
        }
    }
    /**
     * 声音采集
     */
    public static class  VOICE{
        public static final String TYPE="voice";

        /**
         * The enum Cmd.
         */
        public static enum CMD{
            OPEN(0),
            CLOSE(1);
            private final int state;


            CMD(int state){
                this.state = state;
            }

            public String getMsg(){
                switch(state){
                    case 0:
                        return "声音：打开声音";
                    case 1:
                        return "声音：关闭声音";
                }
                return null;
            }

            public int getAction(){
                return state;
            }
        }
    }

    /**
     * 返回命令
     * @param type type
     * @param data data 是JSONObject
     * @param msg  提示文字
     * @return String
     */
    public static String getString(String type,JSONObject data,String msg){
        // Creates a new object on each call, with field names taken from KEY.toString().
        JSONObject jsonObj=new JSONObject();
        try{
            // In org.json, putting a null value removes the key, so a null data or msg is left out
            // of the output instead of being written as null.
            jsonObj.put(KEY.TYPE.toString(),type);
            jsonObj.put(KEY.DATA.toString(),data);
            jsonObj.put(KEY.MSG.toString(),msg);
        }catch(JSONException e){
            e.printStackTrace();
        }
        // For example, type "hardware", data getHardware(7, 30) and msg "头部：向左" serialize to an
        // object with type "hardware", data {"id":7,"value":30} and that msg. The key order in the
        // text is not guaranteed.
        return jsonObj.toString();
    }

    /**
     * 电机对应命令数据
     * @param id    ID
     * @param value value 数值
     * @return JSONObject
     */
    public static JSONObject getHardware(int id,int value){
        // Builds the data part for a motor command. The id can be a HARDWARE.CMD code from getID,
        // and value is copied as given, with no range check.
        JSONObject jsonObj=new JSONObject();
        try{
            jsonObj.put(KEY.ID.toString(),id);
            jsonObj.put(KEY.VALUE.toString(),value);
        }catch(JSONException e){
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * 其他命令数据
     * @param id    ID
     * @return JSONObject
     */
    public static JSONObject getEMCMD(int id){
        // Builds a data object holding only an id. For example,
        // getEMCMD(RECORD.CMD.END.getAction()) gives {"id":1}.
        JSONObject jsonObj=new JSONObject();
        try{
            jsonObj.put(KEY.ID.toString(),id);
        }catch(JSONException e){
            e.printStackTrace();
        }
        return jsonObj;
    }
}
