/*
 * Collects fixed strings under nested static classes, reached by path such as
 * Constant.INTENT.SERVER.DOWNLOAD. They cover a category string, a package name, fully qualified
 * service class names, key names for settings and download values, and directory names. There is
 * no state or logic. Every field is a static final String literal, so the compiler copies each
 * value into the classes that read it, and changing a value means recompiling those readers too.
 */
package com.elbero.Conf;

public class Constant {
    /**
     * Written in the dotted intent-category form, but it differs from the platform's standard
     * launcher category string, so the two never match.
     */
    public final static String CATEGORY_LAUNCHER="android.intent.category.PRIDELIA";
    public final static class PACKAGE{
        public final static String SETTING="com.zwg.rs2_setting";
    }
    public final static class INTENT{
        /**
         * Each value is a fully qualified class name held as plain text, so the compiler does not
         * check it. It must match the target class name exactly, letter case included.
         */
        public final static  class SERVER{
            public final static String SETTING="com.elbero.setting.Service.SettingAidlService";
            public final static String DOWNLOAD="com.elbero.servicemanager.service.DownloadAidlService";
            public final static String ROBOTACTION="com.elbero.setting.Service.RobotServerAPI";
            public final static String VoiceRec="com.elbero.servicemanager.service.VoiceRecAidlService";
            public final static String WakeUp="com.elbero.servicemanager.service.WakeUpAidlService";
            public final static String ChatMachine="com.elbero.servicemanager.service.ChatMachineAidlService";
            public final static String TTSSER="com.elbero.servicemanager.service.TTSAidlService";
            public final static String IHuanxinWorker="com.elbero.huanxingmanager.service.HuanxinWorkerAidlService";
            public final static String AppStoreDownload="com.zwg.rs2_appstoremanager.service.DownloadService";
            public final static String IBLUETOOTHLE="com.elbero.setting.service.BluetoothLEService";
            public final static String ALGORITHMMANAGER = "com.zwg.rs2_algorithmmanager.service.CardRecService";
            public final static String SystemOperation = "com.zwg.rs2_systemoperation.service.SystemOperationService";
        }
    }
    public static final class ISettingAidlConf{
        public static class KEY{
            public final static String FONT="font";
            public final static String BG="background";
            public final static String FRONT_BG="front_bg";
            public final static String USER="user";
            public final static String KVAL="kval";
            public static class B_SKIN{
                public final static String NAME="name";
                public final static String DIR="dir";
                public final static String SIGN="sign";
            }
            /**
             * Subgroups prefixed B_ hold the key names for the parts of one item. The same field
             * name, such as PASSWD, maps to different strings in B_WIFI and B_USER.
             */
            public static class B_WIFI{
                public final static String SSID="ssid";
                public final static String PASSWD="wifi_passwd";
            }
            public static class B_USER{
                public final static String USERID="huanxinid";
                public final static String PASSWD="huanxinpasswd";
            }
            public static class B_FONT{
                public final static String SIZE="fontsize";
                public final static String COLOR="fontcolor";
                public final static String TYPEFACE="fonttype";
            }
        }
    }
    public static final class IDownloadAidlConf{
        public final  static String NETURL="neturl";
        public final  static String LOCALDIR="localdir";
        public final  static String LOCALFILE="localfile";
        public final  static String IFWIFIONLY="ifwifionly";
        public final  static String LOCALURL="localurl";
    }
    /**
     * These are bare names with no separators, so any code that builds a path from them has to add
     * the separators itself.
     */
    public final static class DIR{
        public final static String ROOT="wsh";
        public final static String FONT="font";
        public final static String MUSIC="music";
        public final static String BG="bg";
        public final static String CONF="conf";
    }
}
