/*
 * Checks that VuforiaBug.Detect deletes vufsen.dat from the app's files directory and leaves other
 * files there alone.
 */
package com.elbero.system;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VuforiaBugTest {

    @Test
    public void detectDeletesTheCacheFileOnly() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File cache = new File(ctx.getFilesDir(), "vufsen.dat");
        File other = new File(ctx.getFilesDir(), "keep.dat");
        // Both files must be newly created, so this fails if either is left over from an earlier
        // run.
        assertTrue(cache.createNewFile() && other.createNewFile());

        VuforiaBug.Detect(ctx);

        assertFalse(cache.exists());
        assertTrue(other.exists());
    }
}
