/*
 * Checks that LearnworldProvider reads table paths that were inserted through the content resolver
 * under its AUTHORITY. Before any row exists, everything is null. Afterwards the bundle and the
 * per-table getters give the stored paths.
 */
package com.elbero.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;

import com.elbero.standin.RobotSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LearnworldProviderTest {

    @Test
    public void givesThePathsOfItsTables() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RobotSystem.install(app);
        LearnworldProvider provider = new LearnworldProvider(app);
        // With no rows, both the bundle and the music path are null rather than empty.
        assertNull(provider.getBundle());
        assertNull(provider.getMusicPath());

        ContentValues values = new ContentValues();
        values.put("path", "/sdcard/learnworld/poetry");
        app.getContentResolver().insert(Uri.parse("content://" + LearnworldProvider.AUTHORITY + "/poetry"), values);
        // The same ContentValues is reused; put replaces path, so the story row gets only the
        // story path.
        values.put("path", "/sdcard/learnworld/story");
        app.getContentResolver().insert(Uri.parse("content://" + LearnworldProvider.AUTHORITY + "/story"), values);

        Bundle b = provider.getBundle();
        // The story row exists, yet the bundle holds only the poetry key, so the story path is
        // available only through getStoryPath.
        assertEquals(1, b.size());
        assertEquals("/sdcard/learnworld/poetry", b.getString("poetry"));
        assertEquals("/sdcard/learnworld/poetry", provider.getPoetryPath());
        assertEquals("/sdcard/learnworld/story", provider.getStoryPath());
        assertNull(provider.getMusicPath());
    }
}
