/*
 * A lazily built singleton holding app launch settings, read once from a JSON file on external
 * storage. It holds a global type and the package/class pairs for the desktop and playermate apps,
 * with a default passed to every JSONUtils lookup. getDesktopParams also stamps a numeric mode
 * onto the shared desktop object it returns. SendParams and GetParams pass a one-shot JSON message
 * through a temporary file, which GetParams deletes after reading.
 */
package com.elbero.system;

import cn.trinea.android.common.util.JSONUtils;

import com.elbero.utils.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
*  系统配置
*  主要是app的配置
*/
public class SystemConfig {
    private static SystemConfig instance;
    /**
     * Callers receive the nested objects of this config directly, so any change they make is seen
     * by every later caller.
     */
    T_TOTALCONFIG Totalconfig;
    private static final int I_GAME=4;
    private static final int I_FACTORY=3;
    private static final int I_PARENT=1;

    public static class APPNAME{
        public static final String DESKTOP="desktop";
        public static final String PLAYERMATE="playermate";
    }

    public static class T_APP{
        public String pkg;
        public String cls;
    }
    public static class T_DESKTOP extends T_APP{
        public T_DESKTOP(){
            pkg="com.zwg.rs2_launcher";
            cls="com.elbero.xjkb2.launcher.MainActivity";
        }

        public static final String PARENT="parent";
        public static final String FACTORY="factory";
        public static final String GAME="game";
        public int type;
    }
    public static class T_PLAYERMATE extends T_APP{
        public T_PLAYERMATE(){
            pkg="com.zwg.rs2_playermate";
            cls="com.elbero.playermate.Activity.MateActivity";
        }

    }
    /**
     * The field initializer creates t_desktop and the constructor creates t_playermate; load then
     * overwrites their pkg and cls.
     */
    public static class T_TOTALCONFIG{
        public T_TOTALCONFIG(){
            type=T_NORMAL;
            t_playermate=new T_PLAYERMATE();
        }
        String type;
        T_PLAYERMATE t_playermate;
        T_DESKTOP t_desktop=new T_DESKTOP();

        public static final String T_U3D="u3d";
        public static final String T_NORMAL="normal";
    }

    private SystemConfig() {
        load();
    }

    private void load() {
        Totalconfig=new T_TOTALCONFIG();
        String FILEPATH="/mnt/sdcard/machine.ini";
        String text= FileUtils.ReadFile(FILEPATH);
        JSONObject j_global= JSONUtils.getJSONObject(text,"global",null);
        Totalconfig.type=JSONUtils.getString(j_global,"type",T_TOTALCONFIG.T_NORMAL);
        JSONObject j_app= JSONUtils.getJSONObject(text,"app",null);
        JSONObject j_desktop= JSONUtils.getJSONObject(j_app,"desktop",null);
        JSONObject j_playermate= JSONUtils.getJSONObject(j_app,"playermate",null);
        Totalconfig.t_desktop.cls=JSONUtils.getString(j_desktop,"cls","com.elbero.xjkb2.launcher.MainActivity");
        Totalconfig.t_desktop.pkg=JSONUtils.getString(j_desktop,"pkg","com.zwg.rs2_launcher");
        Totalconfig.t_playermate.cls=JSONUtils.getString(j_playermate,"cls","com.elbero.playermate.Activity.MateActivity");
        Totalconfig.t_playermate.pkg=JSONUtils.getString(j_playermate,"pkg","com.zwg.rs2_playermate");
    }
    /**
     * The file is read only on the first call, so later edits to it are not picked up.
     */
    public static SystemConfig getInstance(){
        if (instance==null) {
            instance = new SystemConfig();
        }
        return instance;
    }
    public String getType(){
        return Totalconfig.type;
    }
    /**
     * An unrecognized mode leaves type as it was, which is either the default 0 or a value from an
     * earlier call. For example, "game" followed by "x" returns type 4.
     */
    public T_DESKTOP getDesktopParams(String mode){
            if(mode.equals(T_DESKTOP.FACTORY)){
                Totalconfig.t_desktop.type=I_FACTORY;
            }else if(mode.equals(T_DESKTOP.PARENT)){
                Totalconfig.t_desktop.type=I_PARENT;
            }else if(mode.equals(T_DESKTOP.GAME)) {
                Totalconfig.t_desktop.type = I_GAME;
            }
        return Totalconfig.t_desktop;
    }
    public T_PLAYERMATE getPlayermateParams(){
        return Totalconfig.t_playermate;
    }

    /**
     * Builds {"type":tip,"param":params} and hands it to FileUtils.Alter. If put throws, s_root
     * stays empty and that empty string is written instead.
     */
    public static void SendParams(String tip,String params){
        JSONObject j_root=new JSONObject();
        String s_root="";
        try {
            j_root.put("type", tip);
            j_root.put("param", params);
            s_root=j_root.toString();
        }catch(JSONException e){
            e.printStackTrace();
        }
        FileUtils.Alter("/mnt/sdcard/machinetmp.bundle", s_root);
    }
    /**
     * Reading and then deleting the file makes each message readable only once; a second call
     * finds no file.
     */
    public static String GetParams(){
        String FILEPATH= "/mnt/sdcard/machinetmp.bundle";
        String text= FileUtils.ReadFile(FILEPATH);

        File fd=new File(FILEPATH);
        if(fd.exists()){
            fd.delete();
        }
        return text;
    }
}
