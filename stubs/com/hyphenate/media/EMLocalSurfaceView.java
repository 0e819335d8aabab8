/*
 * Stand-in for the Hyphenate IM SDK (sign-in, messaging and calls service, not rebuilt here):
 * the view a video call shows this side in.
 */
package com.hyphenate.media;

import android.content.Context;
import android.view.SurfaceView;

public class EMLocalSurfaceView extends SurfaceView {
    public EMLocalSurfaceView(Context context) {
        super(context);
    }
}
