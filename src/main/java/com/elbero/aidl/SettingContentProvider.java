/*
 * Reads and writes device settings through a content provider under a fixed authority, with one
 * URI per group such as bg, font, user, skin, wifi and mate. getBundle queries four groups in turn
 * and converts each cursor into a JSONObject with SystemUtils.UnitUtils.cursorToJSONObject. It
 * caches the parsed values and the decoded background bitmap on instance fields and packs most of
 * them into a Bundle. The set* methods go the other way, inserting ContentValues built from
 * positional arguments. release frees the cached bitmap, and two static helpers read identifiers
 * with only a Context.
 */
package com.elbero.aidl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.pridelia.utils.tools.SystemUtils;
import com.elbero.utils.FileUtils;

import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingContentProvider extends IProviderConnect{
    public static final String AUTHORITY = "com.elbero.setting.provider.SettingProvider";

    /**
     * These fields cache the latest values read by getBundle and keep them between calls, even
     * after a call that returns null partway.
     */
    Bundle b = null;
    JSONObject j_bg = null;
    String s_bg_file = null;
    Bitmap bm_bg = null;

    JSONObject j_font = null;
    int f_size = -1;
    String s_color= null;
    String s_font_file = null;

    JSONObject j_user = null;
    String s_userid = "";
    String s_passwd = "";


    public static class MODE{
        public static final String M_SILENT = "silent";
        public static final String M_ACTIVE = "active";
    }

    public static class SKIN{
        public static final String TONY = "tony";
        public static final String DEFAULT = "lucy";
        public static final String JOHN = "john";
    }


    JSONObject j_wifi = null;
    String s_ssid = "";
    String s_pwd = "";

    JSONObject j_skin = null;
    String s_skin_name = "";
    String s_skin_dir = "";
    String s_skin_sign = "";

    JSONObject j_mate = null;
    String s_mode = "";


    /**
     * Holds the Context that every instance query and insert goes through; set once by the
     * constructor.
     */
    private class Holder{
        Context context;
    }

    Holder holder = null;
    public SettingContentProvider(Context context) {
        holder = new Holder();
        holder.context = context;
    }

    /**
     * Queries bg, font, user and skin in that order and returns null as soon as one query gives a
     * null cursor, so the later groups stay unread. A missing JSON field throws JSONException to
     * the caller, and a missing background file throws from the FileInputStream constructor. The
     * skin values are kept only on the fields.
     */
    @Override
    public Bundle getBundle() throws IOException, JSONException {
        Cursor cursor = holder.context.getContentResolver().query(
                Uri.parse("content://" + AUTHORITY + "/bg")
                , null, null, null, null);
        if(cursor != null){
            j_bg = SystemUtils.UnitUtils.cursorToJSONObject(cursor);
            Log.v("SettingAidlConnect",j_bg.toString());
            s_bg_file = j_bg.getString("file");

            // The file name from the bg row is resolved through FileUtils.getBg before it is
            // opened.
            FileInputStream inStream = new FileInputStream(  FileUtils.getBg(s_bg_file));
            // If decoding runs out of memory, the error is dropped and bm_bg keeps its previous
            // value, which is null on a first call or after release.
            try {
                bm_bg = BitmapFactory.decodeStream(inStream);
            } catch (OutOfMemoryError e) {

            }
            // This close is also reached after a caught OutOfMemoryError; an IOException from
            // close goes to the caller.
            inStream.close();
        }else{
            return  null;
        }
        cursor = holder.context.getContentResolver().query(
                Uri.parse("content://" + AUTHORITY + "/font")
                , null, null, null, null);
        if(cursor != null){
            j_font = SystemUtils.UnitUtils.cursorToJSONObject(cursor);
            Log.v("SettingAidlConnect",j_font.toString());

            f_size = j_font.getInt("size");
            s_color= j_font.getString("color");
            s_font_file = j_font.getString("file");
        }else{
            return  null;
        }
        cursor = holder.context.getContentResolver().query(
                Uri.parse("content://" + AUTHORITY + "/user")
                , null, null, null, null);
        if(cursor != null){
            j_user = SystemUtils.UnitUtils.cursorToJSONObject(cursor);

            s_userid = j_user.getString("huanxinid");
            s_passwd = j_user.getString("huanxinpasswd");
        }else{
            return  null;
        }
        cursor = holder.context.getContentResolver().query(
                Uri.parse("content://" + AUTHORITY + "/skin")
                , null, null, null, null);
        if(cursor != null){
            j_skin = SystemUtils.UnitUtils.cursorToJSONObject(cursor);
            Log.v("SettingAidlConnect",j_skin.toString());

            s_skin_dir = j_skin.getString("dir");
            s_skin_name = j_skin.getString("name");
            s_skin_sign= j_skin.getString("sign");
        }else{
            return  null;
        }
        b = new Bundle();

        b.putParcelable("background",bm_bg);
        b.putInt("fontsize",f_size);
        b.putString("fontcolor",s_color);
        b.putString("fonttype",s_font_file);
        b.putString("huanxinid",s_userid);
        b.putString("huanxinpasswd",s_passwd);
        return b;
    }

    /**
     * Recycles the cached bitmap only if it is present and not yet recycled, then clears the
     * reference, so the next getBundle decodes the file again. System.gc is requested in every
     * case.
     */
    public void release(){
        if (bm_bg != null && !bm_bg.isRecycled()) {
            bm_bg.recycle();
            bm_bg = null;
        }
        System.gc();
    }

    @Override
    public JSONObject getJSONObject() {
        return null;
    }

    @Override
    public Cursor getCursor() {
        return null;
    }

    /**
     * Puts args[0], args[1] and args[2] into the user URI as id, password and machine id. Fewer
     * than three arguments returns false without inserting, and extra arguments are ignored. Any
     * exception yields false, so true only means the insert call returned without throwing.
     */
    public boolean setUser(String ...args) {
        if(args.length < 3){
            return  false;
        }
        try{
            String userid = args[0];
            String passwd = args[1];
            String machineid = args[2];
            ContentValues contentValues = new ContentValues();
            contentValues.put("huanxinid",userid);
            contentValues.put("huanxinpasswd",passwd);
            contentValues.put("machineid",machineid);

            holder.context.getContentResolver().insert(
                    Uri.parse("content://" + AUTHORITY + "/user")
                    , contentValues);
        }catch (Exception e){
            return false;
        }
        return  true;
    }
    /**
     * Reads "machineid" from the user row and returns null when the query gives no cursor or the
     * field is missing.
     */
    public static String GetMachineId(Context context) {
        String machineid = null;
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://" + AUTHORITY + "/user")
                , null, null, null, null);
        if(cursor != null){
            JSONObject j_user = null;
            try {
                j_user = SystemUtils.UnitUtils.cursorToJSONObject(cursor);
                machineid = j_user.getString("machineid");
            } catch (JSONException e) {

            }
        }
        return  machineid;
    }
    /**
     * Same pattern as GetMachineId, but reads "machineuuid" from the machine URI.
     */
    public static String GetMachineOnlyID(Context context) {
        String machineuuid = null;
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://" + AUTHORITY + "/machine")
                , null, null, null, null);
        if(cursor != null){
          JSONObject  j_machine = null;
            try {
                j_machine = SystemUtils.UnitUtils.cursorToJSONObject(cursor);
                machineuuid = j_machine.getString("machineuuid");
            } catch (JSONException e) {

            }
        }
        return  machineuuid;
    }
    /**
     * Inserts ssid and passwd from the first two arguments into the wifi URI, with the same false
     * results as setUser for short argument lists and exceptions.
     */
    public boolean setWIFI(String ...args) {
        if(args.length < 2){
            return  false;
        }
        try{
            String ssid = args[0];
            String passwd = args[1];
            ContentValues contentValues = new ContentValues();
            contentValues.put("ssid",ssid);
            contentValues.put("passwd",passwd);

            holder.context.getContentResolver().insert(
                    Uri.parse("content://" + AUTHORITY + "/wifi")
                    , contentValues);
        }catch (Exception e){
            return false;
        }
        return  true;
    }

    /**
     * Inserts name, sign and dir, in that argument order, into the skin URI; these are the columns
     * that getBundle reads back.
     */
    public boolean setSkin(String ...args) {
        if(args.length < 3){
            return  false;
        }
        try{
            String name = args[0];
            String sign = args[1];
            String dir = args[2];
            ContentValues contentValues = new ContentValues();
            contentValues.put("name",name);
            contentValues.put("sign",sign);
            contentValues.put("dir",dir);

            holder.context.getContentResolver().insert(
                    Uri.parse("content://" + AUTHORITY + "/skin")
                    , contentValues);
        }catch (Exception e){
            return false;
        }
        return  true;
    }
    /**
     * Inserts one mode value into the mate URI; an empty argument list returns false.
     */
    public boolean setMate(String ...args) {
        if(args.length < 1){
            return  false;
        }
        try{
            String mode = args[0];
            ContentValues contentValues = new ContentValues();
            contentValues.put("mode",mode);

            holder.context.getContentResolver().insert(
                    Uri.parse("content://" + AUTHORITY + "/mate")
                    , contentValues);
        }catch (Exception e){
            return false;
        }
        return  true;
    }
}
