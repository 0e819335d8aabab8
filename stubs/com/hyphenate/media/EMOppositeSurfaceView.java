/*
 * Stand-in for the Hyphenate IM SDK (sign-in, messaging and calls service, not rebuilt here):
 * the view a video call shows the other side in.
 */
package com.hyphenate.media;

import android.content.Context;
import android.view.SurfaceView;

public class EMOppositeSurfaceView extends SurfaceView {
    public EMOppositeSurfaceView(Context context) {
        super(context);
    }
}
