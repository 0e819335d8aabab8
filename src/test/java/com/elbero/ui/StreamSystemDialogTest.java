/*
 * Tests StreamSystemDialog's volume slider. The background differs for zero and non-zero progress.
 * The dialog stays open while the bar is being dragged. On release, both STREAM_SYSTEM and
 * STREAM_VOICE_CALL volumes are set to the progress, and the dialog later closes and clears its
 * static isVisible flag. The seek listener is called directly through its shadow, since no real
 * drag happens.
 */
package com.elbero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.chat.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StreamSystemDialogTest {

    private static int background(StreamSystemDialog d) {
        return shadowOf(d.findViewById(R.id.system_voice_background).getBackground()).getCreatedFromResId();
    }

    @Test
    public void levelPicksTheBackgroundAndReleaseSetsTheVolume() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StreamSystemDialog dialog = StreamSystemDialog.createInstance(activity);
        dialog.show();
        // setMax returns the dialog, so setProgress can be chained. Progress 0 gives the off
        // background, and 5 gives the on one, whose resource name is spelled as it stands.
        dialog.setMax(15).setProgress(0);
        assertEquals(R.drawable.system_ext_voice_off, background(dialog));
        dialog.setProgress(5);
        assertEquals(R.drawable.sysytm_ext_voice_on, background(dialog));

        SeekBar bar = dialog.findViewById(R.id.system_voice_progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        // Three seconds of looper time while tracking does not close the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(dialog.isShowing());
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Release writes the progress, 5 out of a maximum of 15, to both streams.
        assertEquals(5, am.getStreamVolume(AudioManager.STREAM_SYSTEM));
        assertEquals(5, am.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds after release, the dialog is closed and isVisible is false. The flag is
        // static, so it outlives this dialog.
        assertFalse(dialog.isShowing() || StreamSystemDialog.isVisible);
    }
}
