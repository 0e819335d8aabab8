/*
 * Tests both KBDialog constructors; the full one takes content first, then title, OK text, cancel
 * text and callback. With a callback, each button reports true for OK or false for cancel, along
 * with the dialog itself, and neither click dismisses, so closing is left to the callback. With
 * only a message, cancel is gone, OK reads "OK" and clicking it dismisses. The m-prefixed view
 * fields are read directly from within the same package.
 */
package com.elbero.ui.KBDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KBDialogTest {

    @Test
    public void buttonsReachTheCallbackWithTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records the order of the clicks.
        List<Boolean> clicks = new ArrayList<>();
        KBDialog[] seen = new KBDialog[1];
        KBDialog dialog = new KBDialog(activity, "Battery low", "Power", "Charge", "Later", (ok, d) -> {
            clicks.add(ok);
            seen[0] = d;
        });
        dialog.show();
        assertEquals("Power", dialog.mTitleTV.getText().toString());
        assertEquals("Battery low", dialog.mContentTV.getText().toString());
        assertEquals("Charge", dialog.mOKButton.getText().toString());
        assertEquals(View.VISIBLE, dialog.mCancelButton.getVisibility());
        assertEquals("Later", dialog.mCancelButton.getText().toString());

        dialog.mOKButton.performClick();
        dialog.mCancelButton.performClick();
        // OK came first, then cancel, and seen holds the dialog passed on the last click.
        assertEquals(List.of(true, false), clicks);
        assertSame(dialog, seen[0]);
        // The dialog stays shown after both clicks, because the callback does not dismiss it.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void withoutCallbackOkDismissesAndCancelStaysHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KBDialog dialog = new KBDialog(activity, "Saved");
        dialog.show();
        // Without a callback, cancel is never shown and OK closes the dialog itself.
        assertEquals(View.GONE, dialog.mCancelButton.getVisibility());
        assertEquals("OK", dialog.mOKButton.getText().toString());
        dialog.mOKButton.performClick();
        assertFalse(dialog.isShowing());
    }
}
