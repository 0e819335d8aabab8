/*
 * Stand-in for the robot's card-recognition service app (com.zwg.rs2_algorithmmanager): keeps the
 * callback setCB gives it; find(path1, path2) stitches the two pictures side by side and answers
 * through the callback with what the native recognition library (stubs/native/OpenCV.c) finds in
 * them, or null when a picture can't be read or holds no card.
 */
package com.elbero.standin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;

import com.elbero.algorithmmanager.ICardRecService;
import com.elbero.algorithmmanager.ICardRecServiceCB;
import com.elbero.opencvdemo.OpenCvHelper;

import java.util.Arrays;

public class CardRecService extends ICardRecService.Stub {

    public static final String ACTION = "com.zwg.rs2_algorithmmanager.service.CardRecService";
    public static final String PKG = "com.zwg.rs2_algorithmmanager";

    private ICardRecServiceCB cb;

    @Override
    public void setCB(ICardRecServiceCB cb) {
        this.cb = cb;
    }

    @Override
    public void find(String path1, String path2) throws RemoteException {
        Bitmap left = BitmapFactory.decodeFile(path1);
        Bitmap right = BitmapFactory.decodeFile(path2);
        String result = null;
        if (left != null && right != null) {
            int w = left.getWidth() + right.getWidth();
            int h = Math.max(left.getHeight(), right.getHeight());
            int[] buf = new int[w * h];
            Arrays.fill(buf, 0xffffffff);
            left.getPixels(buf, 0, w, 0, 0, left.getWidth(), left.getHeight());
            right.getPixels(buf, left.getWidth(), w, 0, 0, right.getWidth(), right.getHeight());
            result = OpenCvHelper.imgStitchAndFind3(buf, w, h);
        }
        if (cb != null) {
            cb.response(result);
        }
    }
}
