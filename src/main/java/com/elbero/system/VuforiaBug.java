/*
 * Detect logs the full path of vufsen.dat in the app's internal files directory, then deletes that
 * file through FileUtils.DeleteDir.
 */
package com.elbero.system;

import android.content.Context;
import android.util.Log;

import com.elbero.utils.FileUtils;

import java.io.File;

/**
*
* 开机时删除vuforia的缓存文件vufsen.dat。
*
*/
public class VuforiaBug {
    private static final String TAG="VuforiaBug";
    public static void Detect(Context ctx){
        Log.v(TAG,"高通bug文件开机自动删除"+":"+ctx.getFilesDir().getAbsolutePath()+"/"+"vufsen.dat");
        FileUtils.DeleteDir(new File(ctx.getFilesDir().getAbsolutePath()+"/"+"vufsen.dat"));
    }
}
