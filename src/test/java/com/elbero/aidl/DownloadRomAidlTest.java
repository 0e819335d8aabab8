/*
 * Checks that DownloadRomAidl answers -1 before its service binding connects and, once connected,
 * copies a file URI to the target path with progress reaching the file size. The source is 20000
 * zero bytes in the cache folder. The listener set on iDownlaodConnect records the connection.
 */
package com.elbero.aidl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elbero.standin.RobotSystem;
import com.elbero.standin.RomDownloadService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadRomAidlTest {

    @Test
    public void downloadsTheRomOnceBoundAndAnswersMinusOneBefore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RobotSystem.install(app);
        File rom = new File(app.getCacheDir(), "rom.zip");
        File saved = new File(app.getFilesDir(), "update.zip");
        Files.write(rom.toPath(), new byte[20000]);
        DownloadRomAidl aidl = new DownloadRomAidl();
        boolean[] connected = {false};
        aidl.iDownlaodConnect = new DownlaodConnect() {
            public void onConnected() { connected[0] = true; }
            public void onDisconnected() { }
        };
        aidl.bind(app);

        aidl.downLoadRom(rom.toURI().toString(), saved.getPath());
        // Not yet bound: status and max read -1 even after the request.
        assertEquals(-1, aidl.getDownloadStatus());
        assertEquals(-1, aidl.getMax());

        // Runs the pending bind so that onConnected fires.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, connected[0]);
        aidl.downLoadRom(rom.toURI().toString(), saved.getPath());
        // Polls every 10 ms for up to 500 rounds, about five seconds, while the download is
        // RUNNING.
        for (int i = 0; i < 500 && aidl.getDownloadStatus() == RomDownloadService.RUNNING; i++) {
            Thread.sleep(10);
        }
        assertEquals(RomDownloadService.DONE, aidl.getDownloadStatus());
        assertEquals(20000, aidl.getMax());
        assertEquals(20000, aidl.getCurrent());
        // The saved file must match the source byte for byte.
        assertArrayEquals(Files.readAllBytes(rom.toPath()), Files.readAllBytes(saved.toPath()));
    }
}
