/*
 * Draws PowerIconView onto a canvas whose ShadowLegacyCanvas records each drawn path with its
 * paint. The test counts the paths and reads their colours. Value and charging state decide
 * whether a fill path and a bolt path are added.
 */
package com.elbero.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
public class PowerIconViewTest {

    /**
     * Lays the view out at 70 by 30 and calls onDraw directly on a fresh canvas, so each call
     * records only one frame.
     */
    private static ShadowLegacyCanvas draw(PowerIconView view) {
        Canvas canvas = new Canvas();
        view.layout(0, 0, 70, 30);
        view.onDraw(canvas);
        return Shadow.extract(canvas);
    }

    @Test
    public void powerIconFillsInAlertOrNormalColourAndBoltWhenCharging() {
        PowerIconView view = new PowerIconView(Robolectric.buildActivity(Activity.class).get());
        // At the starting value only two paths are drawn. At 50 a third path, index 2, uses
        // 0xFFE04D4D, while 51 switches it to 0xFF12B657, so 50 is the highest value with the
        // alert colour. Charging adds two more paths, the fifth in 0xFF6699FF.
        assertEquals(2, draw(view).getPathPaintHistoryCount());
        view.setValue(50);
        assertEquals(0xFFE04D4D, draw(view).getDrawnPathPaint(2).getColor());
        view.setValue(51);
        view.setChargeStatus(true);
        ShadowLegacyCanvas canvas = draw(view);
        assertEquals(0xFF12B657, canvas.getDrawnPathPaint(2).getColor());
        assertEquals(5, canvas.getPathPaintHistoryCount());
        assertEquals(0xFF6699FF, canvas.getDrawnPathPaint(4).getColor());
    }
}
