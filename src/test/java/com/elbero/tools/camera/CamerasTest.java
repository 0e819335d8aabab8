/*
 * Exercises the Cameras singleton against Robolectric's camera, camcorder and environment shadows,
 * recording every state and picture callback in seen, in order. The preview helper registers a
 * back camera, attaches a surface view and fires surfaceCreated on its callbacks, which is what
 * makes Cameras open the camera and start the preview. The helper then reads the private mCamera
 * field so a test can inspect and change that Camera's shadow directly. Tests that check camera
 * parameters must call preview first.
 */
package com.elbero.tools.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CamerasTest {
    private Activity activity;
    private Cameras cameras;
    /**
     * Holds CamerasState values and the string "picture" in callback order, and several tests
     * compare its toString.
     */
    private final List<Object> seen = new ArrayList<Object>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The setter returns the Cameras object, so setup chains it onto getInstance.
        cameras = Cameras.getInstance(activity).setCameraCallBackInterface(new Cameras.CameraCallBackInterface() {
            public void onState(Cameras.CamerasState state) {
                seen.add(state);
            }

            public void onPictureTaken(byte[] data) {
                seen.add("picture");
            }

            public void onFaceDetection(Camera.Face[] faces, Camera camera) {
            }

            public void onOrientationChanged(int orientation) {
            }
        });
    }

    /** A back camera, its preview started on a surface view as the surface comes up. */
    private Camera preview() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera id 0 as back-facing so there is a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        SurfaceView view = new SurfaceView(activity);
        cameras.setSurfaceView(view);
        SurfaceHolder holder = view.getHolder();
        // Robolectric never creates a real surface, so calling surfaceCreated on the callbacks
        // that Cameras added stands for the surface coming up.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Returns the very Camera object that Cameras opened, so shadow checks see its preview
        // state and parameters.
        return ReflectionHelpers.getField(cameras, "mCamera");
    }

    @Test
    public void systemCameraIntentsAndResults() {
        // With storage removed, the method reports false. With storage mounted, it starts the
        // capture activity.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(cameras.takePictureWithSystemCamera());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(cameras.takePictureWithSystemCamera());
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output file goes under the app's external Pictures directory with an IMG_ prefix.
        assertTrue(output.getPath().startsWith(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/IMG_"));

        // HIGHT maps to video quality 1. A size limit of -1 means no size extra is set at all.
        assertTrue(cameras.captureVideoWithSystemCamera(Cameras.VideoQuality.HIGHT, 10, -1));
        intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(1, intent.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, -1));
        assertEquals(10, intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, -1));
        assertFalse(intent.hasExtra(MediaStore.EXTRA_SIZE_LIMIT));
        // A duration of -1 is skipped here, and the 2048 size limit is passed as a long extra.
        assertTrue(cameras.captureVideoWithSystemCamera(Cameras.VideoQuality.LOW, -1, 2048));
        intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(2048L, intent.getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, -1));

        // Request code 0 is the picture and 1 is the video. RESULT_FIRST_USER counts as an error.
        // The unknown request code 7 reports nothing, which leaves exactly three states.
        cameras.onActivityResult(0, Activity.RESULT_OK, null);
        cameras.onActivityResult(1, Activity.RESULT_CANCELED, null);
        cameras.onActivityResult(0, Activity.RESULT_FIRST_USER, null);
        cameras.onActivityResult(7, Activity.RESULT_OK, null);
        assertEquals("[" + Cameras.CamerasState.PICTURE_RESULT_OK + ", " + Cameras.CamerasState.VIDEO_RESULT_CANCEL
                + ", " + Cameras.CamerasState.PICTURE_RESULT_ERROR + "]", seen.toString());
    }

    @Test
    public void previewPictureIsSaved() {
        Camera camera = preview();
        assertTrue(shadowOf(camera).isPreviewing());

        camera.stopPreview(); // as a capture does on the device
        cameras.takePicture();
        assertEquals("[picture]", seen.toString());
        // The preview is running again after the picture, so Cameras restarts it once the capture
        // is done.
        assertTrue(shadowOf(camera).isPreviewing());
        // Exactly one file is saved, named with the IMG_ prefix.
        File[] saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("IMG_"));
    }

    @Test
    public void secondVideoRecordsLikeTheFirst() {
        // Registers a QUALITY_HIGH profile for camera 0 (640×480, MPEG-4/H.264) so one exists when
        // the recorder is set up.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(10,
                CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                1000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 64000, 44100, 1));
        preview();
        // The second round proves that stopping leaves the recorder ready to capture again. An
        // empty seen shows no error state was reported in either round.
        for (int video = 0; video < 2; video++) {
            assertTrue(cameras.captureVideo());
            cameras.stopCaptureVideo();
        }
        assertTrue(seen.isEmpty());
    }

    @Test
    public void unsupportedFlashAndFocusModesAreReported() {
        Camera camera = preview();
        // The shadow camera's parameters list neither torch flash nor macro focus, so each setting
        // reports its own unsupported state, flash first.
        cameras.setFlashMode(Cameras.FlashMode.FLASH_MODE_TORCH).setFocusMode(Cameras.FocusMode.FOCUS_MODE_MACRO);
        assertEquals("[" + Cameras.CamerasState.FLSHMODE_NO_SURPORT + ", " + Cameras.CamerasState.FOCUSMODE_NO_SURPOTR + "]",
                seen.toString());

        // "off" is in the supported list, so it is applied and nothing new is reported.
        cameras.setFlashMode(Cameras.FlashMode.FLASH_MODE_OFF);
        assertEquals("off", camera.getParameters().getFlashMode());
        assertEquals(2, seen.size());

        Camera.Parameters noFlash = camera.getParameters();
        // With no flash-mode list left at all, even "off" is reported as unsupported, as the third
        // state.
        noFlash.remove("flash-mode-values");
        camera.setParameters(noFlash);
        cameras.setFlashMode(Cameras.FlashMode.FLASH_MODE_OFF);
        assertEquals(Cameras.CamerasState.FLSHMODE_NO_SURPORT, seen.get(2));
    }

    @Test
    public void zoomTakesItsWholeRangeAndSettingsWaitForTheCamera() {
        Camera camera = preview();
        Camera.Parameters params = camera.getParameters();
        // Zoom support and its maximum must be set by hand on the shadow parameters. Both ends, 0
        // and 30, are then accepted as given.
        params.set("zoom-supported", "true");
        params.set("max-zoom", "30");
        camera.setParameters(params);
        cameras.setZoom(30);
        assertEquals(30, camera.getParameters().getZoom());
        cameras.setZoom(0);
        assertEquals(0, camera.getParameters().getZoom());

        // After surfaceDestroyed on a new view, the chained setters must return without throwing.
        // getMaxZoom gives -1 because no camera is available.
        SurfaceView view = new SurfaceView(activity);
        cameras.setSurfaceView(view);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(view.getHolder());
        }
        cameras.setZoom(1).setFlashMode(Cameras.FlashMode.FLASH_MODE_OFF).setFocusMode(Cameras.FocusMode.FOCUS_MODE_AUTO);
        assertEquals(-1, cameras.getMaxZoom());
    }
}
