/*
 * Runs DetectLongPress's timer on the real clock and inspects its home note to tell a long press
 * from a press held too long. The Listener counts the home timeout with a latch and every other
 * limb's timeout with a counter. The second test can therefore wait for the home timeout and then
 * check that nothing else fired.
 */
package com.elbero.u3d.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class DetectLongPressTest {

    private static class Listener implements DetectLongPress.LongPressTimeOutListener {
        final CountDownLatch home = new CountDownLatch(1);
        final AtomicInteger others = new AtomicInteger();

        public void homeLongPressTimeOut() { home.countDown(); }
        public void rightLegLongPressTimeOut() { others.incrementAndGet(); }
        public void leftLegLongPressTimeOut() { others.incrementAndGet(); }
        public void rightHandLongPressTimeOut() { others.incrementAndGet(); }
        public void leftHandLongPressTimeOut() { others.incrementAndGet(); }
    }

    @Test
    public void pressHeldPastTheMinimumBeatsIsALongPress() throws Exception {
        DetectLongPress detect = new DetectLongPress();
        detect.setLongPressTimeOutListener(new Listener());
        detect.homeLongPressNote.reset();
        // Resetting the note and then setting downOrUp makes the home button look held from the
        // moment the timer starts.
        detect.homeLongPressNote.downOrUp = true;
        detect.startTimer();
        // 600 ms is three beats of 200 ms, which the first assertion treats as too short for a
        // long press.
        Thread.sleep(200 * 3);
        assertFalse("3 beats are too short", detect.homeLongPressNote.ifLongPress());
        // The loop polls until the note has counted 7 beats or 5 s have passed. The timer is
        // stopped right after, so the count stays at the value where a long press is expected but
        // a timeout is not.
        for (long end = System.currentTimeMillis() + 5000;
                detect.homeLongPressNote.count < 7 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        detect.stopTimer();
        assertTrue(detect.homeLongPressNote.ifLongPress());
        assertFalse(detect.homeLongPressNote.ifTimeOutDetect());
    }

    @Test
    public void pressHeldTooLongTimesOutOnce() throws Exception {
        DetectLongPress detect = new DetectLongPress();
        Listener listener = new Listener();
        detect.setLongPressTimeOutListener(listener);
        detect.homeLongPressNote.reset();
        detect.homeLongPressNote.downOrUp = true;
        detect.startTimer();
        // The wait is capped at 5 s, and await returns false if the latch never drops, which fails
        // the test.
        assertTrue(listener.home.await(5, TimeUnit.SECONDS));
        detect.stopTimer();
        assertTrue(detect.homeLongPressNote.ifTimeOutDetect());
        assertFalse(detect.homeLongPressNote.ifLongPress());
        // Only the home note was pressed, so no other limb's timeout may have fired.
        assertEquals(0, listener.others.get());
    }
}
