/*
 * Checks and fills local media folders on external storage. CheckIfFulled only counts directory
 * entries. RemoteAsync reads the bundled resource.json asset and handles the john, default and
 * kubao2vuforia file lists in that order. For each list it creates the local folder if needed and
 * starts one download per listed file not yet present locally. Existence is the only test, so
 * RemoteAsync never fetches a file already on disk.
 */
package com.elbero.sdk.android;

import android.content.Context;

import cn.trinea.android.common.util.JSONUtils;

import com.elbero.utils.DownloadUtils;
import com.elbero.utils.FileUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceCheckoutHelper {
	/**
	 * Set to true at the start of RemoteAsync.
	 */
	public static boolean IfAsyncing = false;

	/**
	 * Returns true only when both skin video folders hold at least 130 entries and kubao2vuforia
	 * holds at least 120. A missing folder, or one that cannot be listed, counts as 0. Entries are
	 * only counted, so any file or subfolder counts toward the total.
	 */
	public static boolean CheckIfFulled() {
		String[] video_skins_name = new String[2];
		video_skins_name[0] = "default";
		video_skins_name[1] = "john";

		// curSkinVideoNum[i] holds the count for video_skins_name[i], so both arrays must keep the
		// same length and order.
		int[] curSkinVideoNum = new int[2];
		curSkinVideoNum[0] = 0;
		curSkinVideoNum[1] = 0;

		int curKubao2VuforiaNum = 0;

		int skinVideoNum = 130;
		int kubao2vuforiaNum = 120;

		for (int i = 0; i < video_skins_name.length; i++) {

			File playermateSkinDir = new File("/mnt/sdcard/playermate/video/"
					+ video_skins_name[i]);

			if (playermateSkinDir != null && playermateSkinDir.exists()) {
				String[] entries = playermateSkinDir.list();
				curSkinVideoNum[i] = entries == null ? 0 : entries.length;
			}
		}

		{
			File kubao2VuforiaDir = new File("/mnt/sdcard/kubao2vuforia");

			if (kubao2VuforiaDir != null && kubao2VuforiaDir.exists()) {
				String[] entries = kubao2VuforiaDir.list();
				curKubao2VuforiaNum = entries == null ? 0 : entries.length;
			}
		}

		// All three limits must hold: counts of 130 and 130 with 119 in kubao2vuforia return
		// false, one entry short.
		if (curKubao2VuforiaNum >= kubao2vuforiaNum
				&& curSkinVideoNum[0] >= skinVideoNum
				&& curSkinVideoNum[1] >= skinVideoNum)
			return true;

		return false;

	}

	public static void RemoteAsync(Context context) {
		IfAsyncing = true;
		// Both bases end in a slash, so the relative paths appended below join without another
		// separator.
		String REMOTEDIR = "http://resources.example/expression/";
		String LOCALDIR = "/mnt/sdcard/";

		// The asset should hold skin_resource_list with default and john arrays, and
		// kubao2vuforia_resource_list with a kubao2vuforia array; any list that resolves to null
		// skips its block.
		String json = FileUtils.ReadAssetsFile(context, "resource.json");

		JSONObject j_skin = JSONUtils.getJSONObject(json,
				"skin_resource_list", null);
		JSONObject j_kubao2vuforia = JSONUtils.getJSONObject(json,
				"kubao2vuforia_resource_list", null);

		JSONArray jarray_default = JSONUtils.getJSONArray(j_skin, "default",
				null);
		JSONArray jarray_john = JSONUtils.getJSONArray(j_skin, "john", null);
		JSONArray jarray_kubao2vuforia = JSONUtils.getJSONArray(
				j_kubao2vuforia, "kubao2vuforia", null);

		if (jarray_john != null) {
			File johnFile = new File("/mnt/sdcard/playermate/video/john/");
			// mkdirs also creates missing parent folders, giving the downloads a directory to
			// write into.
			if (!johnFile.exists())
				johnFile.mkdirs();
			for (int i = 0; i < jarray_john.length(); i++) {
				String tmpFilename = null;
				try {
					// An entry that cannot be read as a string leaves tmpFilename null and is
					// skipped.
					tmpFilename = jarray_john.getString(i);
				} catch (JSONException ex) {
				}
				String localFilePath = "";
				String remoteFilePath = "";
				if (tmpFilename != null) {
					localFilePath = LOCALDIR + "playermate/video/john/"
							+ tmpFilename;
					// The remote path mirrors the local layout: a file name in the john list is
					// fetched from REMOTEDIR + "john/" + name.
					remoteFilePath = REMOTEDIR + "john/" + tmpFilename;

					File fd = new File(localFilePath);

					// Only missing files are fetched, each with its own DownloadUtils given the
					// remote source and local target.
					if (!fd.exists()) {
						DownloadUtils downloadUtils = new DownloadUtils(context);
						downloadUtils.setParams(remoteFilePath, localFilePath,
								null);
						downloadUtils.start();
					}
				}
			}
		}

		// Same steps as the john list, for the default skin folder.
		if (jarray_default != null) {
			File defaultFile = new File("/mnt/sdcard/playermate/video/default/");
			if (!defaultFile.exists())
				defaultFile.mkdirs();
			for (int i = 0; i < jarray_default.length(); i++) {
				String tmpFilename = null;
				try {
					tmpFilename = jarray_default.getString(i);
				} catch (JSONException ex) {
				}
				String localFilePath = "";
				String remoteFilePath = "";
				if (tmpFilename != null) {
					localFilePath = LOCALDIR + "playermate/video/default/"
							+ tmpFilename;
					remoteFilePath = REMOTEDIR + "default/" + tmpFilename;

					File fd = new File(localFilePath);

					if (!fd.exists()) {
						DownloadUtils downloadUtils = new DownloadUtils(context);
						downloadUtils.setParams(remoteFilePath, localFilePath,
								null);
						downloadUtils.start();
					}
				}
			}
		}

		if (jarray_kubao2vuforia != null) {
			File kubao2File = new File("/mnt/sdcard/kubao2vuforia/");
			if (!kubao2File.exists())
				kubao2File.mkdirs();
			for (int i = 0; i < jarray_kubao2vuforia.length(); i++) {
				String tmpFilename = null;
				try {
					tmpFilename = jarray_kubao2vuforia.getString(i);
				} catch (JSONException ex) {
				}
				String localFilePath = "";
				String remoteFilePath = "";
				if (tmpFilename != null) {
					// For a name a.png the target is /mnt/sdcard/kubao2vuforia/a.png and the
					// source is REMOTEDIR + "kubao2vuforia/a.png".
					localFilePath = LOCALDIR + "kubao2vuforia/" + tmpFilename;
					remoteFilePath = REMOTEDIR + "kubao2vuforia/" + tmpFilename;

					File fd = new File(localFilePath);

					if (!fd.exists()) {
						DownloadUtils downloadUtils = new DownloadUtils(context);
						downloadUtils.setParams(remoteFilePath, localFilePath,
								null);
						downloadUtils.start();
					}
				}
			}
		}
	}

}
