/*
 * Checks ResourceCheckoutHelper's download and fullness checks on the fixed sdcard folders.
 * RemoteAsync reads the groups listed in the resource.json asset and fetches every listed file
 * that is missing from a local HTTP FileServer, serving expression/<group>/<name>, into its group
 * folder. A file that already exists is left alone. CheckIfFulled counts the files in each folder
 * against the minimum for that group.
 */
package com.elbero.sdk.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elbero.standin.FileServer;
import com.elbero.utils.FileUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceCheckoutHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * groups and dirs are parallel: index g names a resource list and the folder its files go to.
     */
    private final String[] groups = { "default", "john", "kubao2vuforia" };
    private final String[] dirs = { "/mnt/sdcard/playermate/video/default/", "/mnt/sdcard/playermate/video/john/",
            "/mnt/sdcard/kubao2vuforia/" };

    @After
    public void clean() {
        // These folders are absolute paths shared between tests, so they are removed after each
        // test.
        FileUtils.DeleteDir(new File("/mnt/sdcard/playermate"));
        FileUtils.DeleteDir(new File("/mnt/sdcard/kubao2vuforia"));
    }

    private static byte[] content(String name) {
        // Each file holds its group plus name repeated 5000 times, which makes it large and
        // different from every other file.
        return name.repeat(5000).getBytes();
    }

    @Test
    public void fetchesWhatTheAssetListsAndIsMissing() throws Exception {
        JSONObject res = new JSONObject(FileUtils.ReadAssetsFile(app, "resource.json"));
        JSONArray[] lists = { res.getJSONObject("skin_resource_list").getJSONArray("default"),
                res.getJSONObject("skin_resource_list").getJSONArray("john"),
                res.getJSONObject("kubao2vuforia_resource_list").getJSONArray("kubao2vuforia") };
        for (int g = 0; g < groups.length; g++) {
            File dir = tmp.newFolder("expression", groups[g]);
            for (int i = 0; i < lists[g].length(); i++) {
                Files.write(new File(dir, lists[g].getString(i)).toPath(), content(groups[g] + lists[g].getString(i)));
            }
        }
        // The first john file exists beforehand with old contents, and the test expects it to stay
        // unchanged.
        File kept = new File(dirs[1], lists[1].getString(0));
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), "old".getBytes());

        HttpServer server = FileServer.start(tmp.getRoot());
        try {
            // The files are checked right after RemoteAsync returns, so the test relies on its
            // downloads having finished by then; the server stops in finally even if it throws.
            ResourceCheckoutHelper.RemoteAsync(app);
        } finally {
            server.stop(0);
        }

        assertEquals("old", new String(Files.readAllBytes(kept.toPath())));
        for (int g = 0; g < groups.length; g++) {
            // For john, i starts at 1 to skip the pre-existing file.
            for (int i = g == 1 ? 1 : 0; i < lists[g].length(); i++) {
                assertArrayEquals(content(groups[g] + lists[g].getString(i)),
                        Files.readAllBytes(new File(dirs[g], lists[g].getString(i)).toPath()));
            }
        }
    }

    @Test
    public void fullWithEnoughVideosOfEachSkinAndEnoughTargets() throws Exception {
        int[] needed = { 130, 130, 120 };
        for (int g = 0; g < groups.length; g++) {
            new File(dirs[g]).mkdirs();
            // The two skin folders get their full 130 files, and the last group gets 119, one
            // short of 120, so the first check is false.
            for (int i = 0; i < needed[g] - (g == 2 ? 1 : 0); i++) {
                new File(dirs[g], i + ".mp4").createNewFile();
            }
        }
        assertFalse(ResourceCheckoutHelper.CheckIfFulled());

        // Adding one more file of any name, here a .dat, brings the count to 120 and makes it
        // full.
        new File(dirs[2], "last.dat").createNewFile();
        assertTrue(ResourceCheckoutHelper.CheckIfFulled());
    }
}
