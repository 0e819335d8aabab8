/*
 * Reads, writes and deletes files, and builds paths under external storage. Text is always decoded
 * and encoded as UTF-8. Reads return null on any IOException, while writes print it, so no I/O
 * exception reaches the caller.
 */
package com.elbero.utils;

import android.content.Context;
import android.os.Environment;

import com.elbero.Conf.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * The external storage root, e.g. /sdcard.
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The skin background file of that name: root/wsh/bg/name.
     */
    public static String getBg(String name) {
        return getRootPath() + File.separator + Constant.DIR.ROOT + File.separator
                + Constant.DIR.BG + File.separator + name;
    }

    /**
     * The file's text, or null when it can't be read.
     */
    public static String ReadFile(String path) {
        // Any failure, a missing file included, comes back as null, so a null result can't tell an
        // absent file from an unreadable one.
        try (InputStream in = new FileInputStream(path)) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static String ReadAssetsFile(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Replaces the file's text.
     */
    public static void Alter(String path, String text) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // FileOutputStream truncates the file first, so the new text replaces all of the old
            // content. A null text throws NullPointerException, which is not caught here.
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void DeleteDir(File file) {
        // listFiles gives null for a plain file or an unreadable folder, which ends the recursion
        // there. Children go first so that each folder is empty by the time it is deleted; delete
        // results are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                DeleteDir(child);
            }
        }
        file.delete();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        // The bytes are gathered whole and decoded once, so a multi-byte character split across
        // two 4096-byte reads still decodes correctly.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
