package com.elbero.system;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemLifeCycleTest {

    @Test
    public void eachStateSetsItsBrightness() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SystemLifeCycle.OnDeepSleeping(activity);
        assertEquals(0f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        SystemLifeCycle.OnSleeping(activity);
        assertEquals(70 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        SystemLifeCycle.AtNormal(activity, null);
        assertEquals(200 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        SystemLifeCycle.OnSleeping(activity);
        SystemLifeCycle.OnWaking(activity, null);
        assertEquals(200 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }
}
