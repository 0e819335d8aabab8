/*
 * Checks, on a Robolectric activity, that PanelFragment adds each line with a trailing newline to
 * the box it belongs to, keeps nothing appended before its view exists, and leaves the user box's
 * selection at the end of its text so the newest line stays in view.
 */
package com.pridelia.chat.common.ui;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.chat.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanelFragmentTest {

    @Test
    public void appendsLinesToEachBoxAndKeepsTheEndInView() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PanelFragment panel = new PanelFragment();
        // Appended while the fragment has no view yet; the expected user text below starts at
        // "hello", so this line must not be kept.
        panel.appendUserMessage("before the view");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commit();
        // commit only schedules the add, so running the pending transaction here creates the
        // fragment's view before the appends that the assertions check.
        activity.getSupportFragmentManager().executePendingTransactions();

        panel.appendUserMessage("hello");
        panel.appendUserMessage("again");
        panel.appendMachineMessage("hi");
        EditText user = activity.findViewById(R.id.user);
        EditText machine = activity.findViewById(R.id.machine);
        assertEquals("hello\nagain\n", user.getText().toString());
        // A selection end equal to the text length means the caret sits after the final newline,
        // the last character.
        assertEquals(user.length(), user.getSelectionEnd());
        assertEquals("hi\n", machine.getText().toString());
    }
}
