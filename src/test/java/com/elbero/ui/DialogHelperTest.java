/*
 * Checks three base classes in com.elbero.ui through anonymous subclasses. DialogHelper inflates a
 * layout and hands a ViewHolder to getHolderView. CustomDialog has run updateView by the time show
 * returns. AbstractAdapter counts and returns items taken from an array or a list. The dialogs use
 * the kbdialog layout on a Robolectric activity.
 */
package com.elbero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.chat.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @Test
    public void basesHandTheirSubclassesTheViewsAndItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The one-element array lets the anonymous subclass pass the button out, because a
        // captured local cannot be reassigned.
        Button[] ok = new Button[1];
        DialogHelper helper = new DialogHelper(activity, R.layout.kbdialog) {
            @Override
            public void getHolderView(ViewHolder holder) {
                ok[0] = holder.getView(R.id.okBT);
                // A second lookup of the same id returns the same instance, so the holder keeps
                // the views it has found.
                assertSame(ok[0], holder.getView(R.id.okBT));
            }
        };
        helper.show();
        // ok[0] is set only if getHolderView ran during show. The label comes from the layout.
        assertEquals("OK", ok[0].getText().toString());
        // shown on the activity's window token, which Android needs to add the dialog's window
        assertSame(activity.getWindow().getAttributes().token, helper.getWindow().getAttributes().token);

        CustomDialog custom = new CustomDialog(activity, R.layout.kbdialog) {
            @Override
            protected void updateView() {
                ((TextView) findViewById(R.id.kbtitle)).setText("Updated");
            }
        };
        custom.show();
        // The text set in updateView is visible right after show, so updateView runs after the
        // content view exists.
        assertEquals("Updated", ((TextView) custom.findViewById(R.id.kbtitle)).getText().toString());

        AbstractAdapter adapter = new AbstractAdapter(activity, new Object[]{"a", "b", "c"}) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                return null;
            }
        };
        // The constructor's three-item array gives 3. setItemArrayLists replaces the items rather
        // than adding to them, giving 1.
        assertEquals(3, adapter.getCount());
        adapter.setItemArrayLists(new ArrayList<>(Arrays.asList("x")));
        assertEquals(1, adapter.getCount());
        assertEquals("x", adapter.getItem(0));
    }
}
