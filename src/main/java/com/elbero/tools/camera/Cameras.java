/*
 * Wraps the legacy android.hardware.Camera API as one shared instance that shows a preview in a
 * SurfaceView, takes JPEG pictures, records video with MediaRecorder, and can launch the system
 * camera app for photos or videos. Setup goes through getInstance and the chained setters. The
 * camera is opened only when the bound surface is created and released when it is destroyed, so
 * picture, zoom, flash and focus calls do nothing until then. Captured media is written to a
 * timestamped file under the app's Pictures directory or the public one, chosen by the save area.
 * Results, failures, faces and device orientation reach the client only through
 * CameraCallBackInterface, mostly as CamerasState values.
 */
package com.elbero.tools.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 摄像头 拍照，录制，...
 */
public class Cameras {

    public static final String TAG = Cameras.class.getSimpleName();

    /**
     * 摄像头操作结果状态
     */
    public enum CamerasState {

        PICTURE_RESULT_OK("系统APP拍照成功"),
        PICTURE_RESULT_CANCEL("系统APP拍照取消"),
        PICTURE_RESULT_ERROR("系统APP拍照错误"),

        VIDEO_RESULT_OK("系统APP录制成功"),
        VIDEO_RESULT_CANCEL("系统APP录制取消"),
        VIDEO_RESULT_ERROR("系统APP录制错误"),

        CAMERA_OPEN_FAILED("相机打开失败"),
        CAMERA_NO_EXIST("相机不存在"),

        PICTURE_FILE_NO_FOUND("照片缓存路径找不到"),
        PICTURE_PERMISSION_DENY("照片缓存权限不足"),
        PICTURE_SAVE_ERROR("照片缓存失败"),

        MEDIARECORDER_PARAM_ILLEGAL("MediaRecorder参数设置不合法"),
        MEDIARECORDER_SET_PARAM_FAILED_("MediaRecorder参数设置出错"),

        DIR_CREATE_FAILED("目录创建失败"),

        SURFACEVIEW_SET_PREVIEW_ERROR("创建SurfaceView预览出错"),
        SURFACEVIEW_STOP_PREVIEW_ERROR("停止SurfaceView预览出错"),
        SURFACEVIEW_NO_EXIST("SurfaceView不存在"),

        FLSHMODE_NO_SURPORT("不支持该闪光灯模式"),
        FOCUSMODE_NO_SURPOTR("不支持该对焦模式"),
	    ORIENTATION_CHANGE("屏幕方向改变了");

        private final String mState;

        CamerasState(String state) {
            mState = state;
        }

        @Override
        public String toString() {
            return mState;
        }
    }

    /**
     * 闪光灯相关
     */
    public enum FlashMode {

        FLASH_MODE_OFF("off"),
        FLASH_MODE_AUTO("auto"),
        FLASH_MODE_ON("on"),
        FLASH_MODE_RED_EYE("red-eye"),
        FLASH_MODE_TORCH("torch");

        private final String mFlashMode;

        FlashMode(String mode) {
            mFlashMode = mode;
        }

        @Override
        public String toString() {
            return mFlashMode;
        }
    }

    /**
     * 对焦模式
     */
    public enum FocusMode {

        FOCUS_MODE_AUTO("auto"),
        FOCUS_MODE_INFINITY("infinity"),
        FOCUS_MODE_MACRO("macro"),
        FOCUS_MODE_FIXED("fixed"),
        FOCUS_MODE_EDOF("edof"),
        FOCUS_MODE_CONTINUOUS_VIDEO("continuous-video"),
        FOCUS_MODE_CONTINUOUS_PICTURE("continuous-picture");

        private final String mFocusMode;

        FocusMode(String mode) {
            mFocusMode = mode;
        }

        @Override
        public String toString() {
            return mFocusMode;
        }
    }

    /**
     * 回调等级操作类型
     */
    public enum Type {

        CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE(0),
        CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE(1),

        MEDIA_TYPE_IMAGE(2),
        MEDIA_TYPE_VIDEO(3);

        private final int type;

        private Type(int type) {
            this.type = type;
        }

        public int toInt() {
            return this.type;
        }
    }

    /**
     * MediaStore.EXTRA_VIDEO_QUALITY值
     */
    public enum VideoQuality {

        LOW(0),
        HIGHT(1);

        private int mquality;

        VideoQuality(int quality) {
            mquality = quality;
        }

        public int toInt() {
            return mquality;
        }
    }

    /**
     * Sets which facing openCamera looks for. surfaceCreated tries the other facing when the
     * chosen one cannot be opened.
     */
    public enum CameraType {BABK, FRONT}

    /**
     * APP saves under the app's external files Pictures directory; SDCARD saves under a folder
     * named by mDirectoryFolderName in the public Pictures directory.
     */
    public enum SaveArea {APP, SDCARD}

    /**
     * Used only when mSaveArea is SDCARD.
     */
    private String mDirectoryFolderName = "Cameras";
    private SaveArea mSaveArea = SaveArea.APP;
    private CameraType mDefaultCamera = CameraType.BABK;
    private SurfaceView mSurfaceView;
    private MediaRecorder mMediaRecorder;
    private CameraCallBackInterface mCameraCallBackInterface;
    /**
     * Non-null only between a successful openCamera in surfaceCreated and releaseCamera in
     * surfaceDestroyed. takePicture, the zoom, flash and focus setters, and getMaxZoom all return
     * early while it is null.
     */
    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * Static, and replaced on every getInstance call. The orientation listener and the
     * system-camera methods use it, and the system-camera methods cast it to Activity, so it must
     * be an Activity for them to work.
     */
    private static Context mContext;
    /**
     * Read only in surfaceCreated, so it must be set before the surface is created to take effect.
     */
    private boolean mIsSurportFaceDetection = false;

    private static Cameras mInstance;

    /**
     * Only the first call constructs the instance; later calls keep that instance but still swap
     * in the new context. mContext is assigned before construction because the constructor builds
     * the orientation listener from it.
     */
    public static synchronized Cameras getInstance(Context context) {
        mContext = context;
        if(mInstance == null) mInstance = new Cameras();
        return mInstance;
    }

    /**
     * The chained setters return mInstance rather than this, so instances are expected to come
     * from getInstance.
     */
    public Cameras() {
        mMediaRecorder = new MediaRecorder();
        registOrientationChangeListener();
    }

    /**
     * 检查是否有相机硬件
     *
     * @param context
     * @return
     */
    public boolean checkCameraHardware(Context context) {

        // FEATURE_CAMERA stands for the back-facing camera, so a device with only a front camera
        // returns false here.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
            return false;
        else return true;
    }

    /**
     * 绑定SurfaceView
     *
     * @param surfaceView
     */
    public Cameras setSurfaceView(SurfaceView surfaceView) {
        // A null view changes nothing and returns null instead of the instance.
        if (surfaceView == null) return null;
        mSurfaceView = surfaceView;

        mHolder = mSurfaceView.getHolder();
        // Opening and releasing the camera both depend on this callback: surfaceCreated opens it
        // and surfaceDestroyed releases it.
        mHolder.addCallback(mSurfaceHolderCallback);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            //过时方法 Surface push dma buffers
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        return mInstance;
    }

    /**
     * 设置相机处理
     *
     * @param cameraCallBackInterface
     */
    public Cameras setCameraCallBackInterface(CameraCallBackInterface cameraCallBackInterface) {
        mCameraCallBackInterface = cameraCallBackInterface;
        return mInstance;
    }

    /**
     * 设置保存目录文件名
     *
     * @param directoryFolderName
     */
    public Cameras setDirectoryFolderName(String directoryFolderName) {
        mDirectoryFolderName = directoryFolderName;
        return mInstance;
    }

    /**
     * 设置保存路径（APP，SDCARD）
     *
     * @param saveArea
     */
    public Cameras setSaveArea(SaveArea saveArea) {
        mSaveArea = saveArea;
        return mInstance;
    }

    /**
     * 设置默认摄像头
     *
     * @param type
     */
    public Cameras setDefaultCamera(CameraType type) {
        mDefaultCamera = type;
        return mInstance;
    }

    /**
     * 系统相机拍照：startActivityForResult调用
     *
     * @return
     */
    public boolean takePictureWithSystemCamera() {
        // The camera app writes the photo to the file URI given in EXTRA_OUTPUT. The result comes
        // back only through the host Activity's onActivityResult, which must forward it to this
        // class's onActivityResult.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri fileUri = getOutputMediaFileUri(Type.MEDIA_TYPE_IMAGE.toInt());
        // The URI is null when storage is not mounted or the directory cannot be made, and in that
        // case nothing is launched.
        if (fileUri == null) return false;

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        ((Activity) mContext).startActivityForResult(intent, Type.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE.toInt());
        return true;
    }

    /**
     * 系统相机录制：startActivityForResult调用
     *
     * @param videoQuality    视频质量 （VideoQuality.LOW） or (VideoQuality.HIGHT)
     * @param durationLimit   时间限制 （-1表示不限制）单位：s
     * @param sizeLimit       视频大小限制 （-1表示不限制）单位：byte
     * @return
     */
    public boolean captureVideoWithSystemCamera(VideoQuality videoQuality, int durationLimit, int sizeLimit) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Uri fileUri = getOutputMediaFileUri(Type.MEDIA_TYPE_VIDEO.toInt());
        if (fileUri == null) return false;

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, videoQuality.toInt());
        if (durationLimit != -1) intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);
        // EXTRA_SIZE_LIMIT is read as a long, hence the cast; EXTRA_DURATION_LIMIT stays an int
        // number of seconds.
        if (sizeLimit != -1) intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (long) sizeLimit);

        ((Activity) mContext).startActivityForResult(intent, Type.CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE.toInt());
        return true;
    }

    /**
     * 重写Activity方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 如果有回调操作
        if (mCameraCallBackInterface == null) return;

        // Image captured and saved to fileUri specified in the Intent
        if (requestCode == Type.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE.toInt()) {
            // Any result code other than OK or CANCELED reports the ERROR state. A request code
            // that matches neither capture code produces no callback at all.
            if (resultCode == Activity.RESULT_OK) {
                mCameraCallBackInterface.onState(CamerasState.PICTURE_RESULT_OK);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                mCameraCallBackInterface.onState(CamerasState.PICTURE_RESULT_CANCEL);

            } else {
                mCameraCallBackInterface.onState(CamerasState.PICTURE_RESULT_ERROR);
            }
        }

        // Video captured and saved to fileUri specified in the Intent
        if (requestCode == Type.CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE.toInt()) {
            if (resultCode == Activity.RESULT_OK) {
                mCameraCallBackInterface.onState(CamerasState.VIDEO_RESULT_OK);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                mCameraCallBackInterface.onState(CamerasState.VIDEO_RESULT_CANCEL);

            } else {
                mCameraCallBackInterface.onState(CamerasState.VIDEO_RESULT_ERROR);
            }
        }
    }

    /**
     * 暴露给外部拍照调用
     */
    public void takePicture() {
        if (mCamera == null) return;
        // Only the JPEG callback is passed (shutter and raw are null), so mPictureCallback
        // receives compressed JPEG bytes.
        mCamera.takePicture(null, null, mPictureCallback);
    }

    /**
     * 暴露给外部录制调用：按下时调用
     */
    public boolean captureVideo() {
        // initialize video camera
        if (prepareVideoRecorder() == false) {
            // Frees a partly configured recorder and relocks the camera that prepareVideoRecorder
            // unlocked, so preview and pictures keep working after a failure.
            releaseMediaRecorder();
            return false;
        }

        // Camera is available and unlocked, MediaRecorder is prepared,
        // now you can start recording
        mMediaRecorder.start();
        return true;
    }

    /**
     * 暴露给外部停止录制调用：松开时调用
     */

    public void stopCaptureVideo() {
        // stop comes before release because a started recorder must be stopped first.
        // releaseMediaRecorder then nulls the field, so the next captureVideo builds a new
        // recorder.
        if (mMediaRecorder != null) mMediaRecorder.stop();  // stop recording
        releaseMediaRecorder();      // release the MediaRecorder object
        // Relocks the camera even when the recorder was already null, the case in which
        // releaseMediaRecorder skipped its own relock.
        if (mCamera != null) mCamera.lock();         // take camera access back from MediaRecorder
    }

    /**
     * 是否支持人脸识别
     *
     * @param isSurport
     */
    public Cameras setIsSurportFaceDetection(boolean isSurport) {
        mIsSurportFaceDetection = isSurport;
        return mInstance;
    }

    /**
     * 设置焦点模式
     *
     * @param focusMode
     */
    public Cameras setFocusMode(FocusMode focusMode) {
        if (mCamera == null) return mInstance;
        // getParameters returns a copy, so changes take effect only through setParameters.
        Camera.Parameters params = mCamera.getParameters();
        List<String> focusModes = params.getSupportedFocusModes();
        // A mode the camera does not list leaves the camera unchanged and reports
        // FOCUSMODE_NO_SURPOTR.
        if (focusModes.contains(focusMode.toString())) {
            params.setFocusMode(focusMode.toString());
            if (mCamera != null) mCamera.setParameters(params);
        } else {
            if (mCameraCallBackInterface != null)
                mCameraCallBackInterface.onState(CamerasState.FOCUSMODE_NO_SURPOTR);
        }
        return mInstance;
    }

    /**
     * 设置闪光灯模式
     *
     * @param flashMode
     */
    public Cameras setFlashMode(FlashMode flashMode) {
        if (mCamera == null) return mInstance;
        Camera.Parameters params = mCamera.getParameters();
        List<String> flashModes = params.getSupportedFlashModes();
        // Only modes listed by getSupportedFlashModes are applied. Others, and every mode on a
        // camera without a flash (no list), report FLSHMODE_NO_SURPORT.
        if (flashModes != null && flashModes.contains(flashMode.toString())) {
            params.setFlashMode(flashMode.toString());
            if (mCamera != null) mCamera.setParameters(params);
        } else {
            if (mCameraCallBackInterface != null)
                mCameraCallBackInterface.onState(CamerasState.FLSHMODE_NO_SURPORT);
        }
        return mInstance;
    }

    /**
     * 缩放
     *
     * @param zoom 缩放值(zoom In)
     */
    public Cameras setZoom(int zoom) {
        if (mCamera == null) return mInstance;
        Camera.Parameters params = mCamera.getParameters();
        // Accepted range is 0 to getMaxZoom(). Other values are ignored with no callback.
        if (params.isZoomSupported() && zoom >= 0 && zoom <= params.getMaxZoom()) {//isSmoothZoomSupported()，平滑过度
            // For example, with a maximum of 30, zoom 30 is applied while 31 or -1 is dropped.
            params.setZoom(zoom);
            if (mCamera != null) mCamera.setParameters(params);
        }
        return mInstance;
    }

    /**
     * 获取最大缩放数
     *
     * @return
     */
    public int getMaxZoom() {
        if (mCamera == null) return -1;
        Camera.Parameters params = mCamera.getParameters();
        if (params.isZoomSupported()) {
            return params.getMaxZoom();
        }
        // -1 means zoom is unsupported or no camera is open.
        return -1;
    }

    // ------------ private method ------------
    // 开启人脸识别
    private void startFaceDetection() {
        if (mCamera == null) return;
        // The listener is set before detection starts, and each detected face array is handed on
        // to the client through FaceDetectionListener.
        mCamera.setFaceDetectionListener(new FaceDetectionListener());

        Camera.Parameters params = mCamera.getParameters();
        // A maximum of 0 means the camera cannot detect faces. startFaceDetection is skipped in
        // that case because the platform throws when detection is unsupported.
        if (params.getMaxNumDetectedFaces() > 0) {
            mCamera.startFaceDetection();
        }
    }

    // 打开指定摄像头
    private boolean openCamera(CameraType cameraType) {
        // Opens the first camera id whose facing matches and stores it in mCamera. If no camera
        // matches, it returns false with no callback; an exception from the Camera API, such as
        // the camera already being in use, reports CAMERA_OPEN_FAILED.
        boolean isOpenDefauleCameraSuccess = false;
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            // if the device has no camera
            if (numberOfCameras == 0) {
                if (mCameraCallBackInterface != null) mCameraCallBackInterface.onState(CamerasState.CAMERA_NO_EXIST);
                return false;
            }

            // One CameraInfo is reused and refilled for each id.
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int id = 0; id < numberOfCameras; id++) {
                Camera.getCameraInfo(id, cameraInfo);
                if (cameraType == CameraType.BABK) {
                    if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        mCamera = Camera.open(id);
                        isOpenDefauleCameraSuccess = true;
                        break;
                    }
                } else if (cameraType == CameraType.FRONT) {
                    if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        mCamera = Camera.open(id);
                        isOpenDefauleCameraSuccess = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            isOpenDefauleCameraSuccess = false;
            if (mCameraCallBackInterface != null) mCameraCallBackInterface.onState(CamerasState.CAMERA_OPEN_FAILED);
        }
        return isOpenDefauleCameraSuccess;
    }

    // 准备视频录制机
    private boolean prepareVideoRecorder() {
        // The camera must be unlocked before setCamera so MediaRecorder can use it;
        // releaseMediaRecorder locks it again. mCamera must already be open, so call this only
        // while the preview surface exists.
        mCamera.unlock();
        // Created again here because releaseMediaRecorder nulls the field after every recording or
        // failure.
        if (mMediaRecorder == null) mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setCamera(mCamera);

        // Step 2: Set sources
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // Step 3: Set a CamcorderProfile (requires API Level 8 or higher)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // MediaRecorder needs its sources first, then the output format, then the encoders, in
            // that order. setProfile sets the format and encoders together, after the sources.
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
        } else {
            mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
        }

        // Step 4: Set the output file
        File videoFile = getOutputMediaFile(Type.MEDIA_TYPE_VIDEO.toInt());
        // With no output file nothing is prepared; captureVideo then releases the recorder and
        // relocks the camera.
        if (videoFile == null) return false;
        mMediaRecorder.setOutputFile(videoFile.toString());

        // Step 5: Set the preview output
        mMediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());

        // Step 6: Prepare configured MediaRecorder
        try {
            // Each of the two failures is reported with its own state and the recorder is freed,
            // so the caller's second release finds it null and does nothing.
            mMediaRecorder.prepare();
        } catch (IllegalStateException e) {
            if (mCameraCallBackInterface != null) mCameraCallBackInterface.onState(CamerasState.MEDIARECORDER_PARAM_ILLEGAL);
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            if (mCameraCallBackInterface != null) mCameraCallBackInterface.onState(CamerasState.MEDIARECORDER_SET_PARAM_FAILED_);
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    // 释放视频录制机
    private void releaseMediaRecorder() {
        // reset clears the configuration before release. The field is nulled so later calls skip
        // it until the next video makes a new recorder, and the camera is relocked for preview
        // and pictures.
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();   // clear recorder configuration
            mMediaRecorder.release(); // release the recorder object
            mMediaRecorder = null;
            if (mCamera != null) mCamera.lock();           // lock camera for later use
        }
    }

    // 释放摄像头
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release(); // release the camera for other applications
            mCamera = null;
        }
    }

    // 创建一个图像或视频文件
    private Uri getOutputMediaFileUri(int mediaType) {
        File mediaFile = getOutputMediaFile(mediaType);
        if (mediaFile == null) return null;
        return Uri.fromFile(mediaFile);
    }

    /**
     * Returns a path only and creates no file. It returns null when external storage is not
     * mounted, when the directory cannot be made (after a DIR_CREATE_FAILED callback), or when the
     * type is neither MEDIA_TYPE_IMAGE nor MEDIA_TYPE_VIDEO.
     */
    private File getOutputMediaFile(int type) {
        // 指定环境目录: /mnt/sdcard/Android/data/..." .../files/Pictures(or...)
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) return null;
        File mediaStorageDir = null;

        if (mSaveArea == SaveArea.APP) {
            mediaStorageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else if (mSaveArea == SaveArea.SDCARD) {
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), mDirectoryFolderName);
        }

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                if (mCameraCallBackInterface != null) mCameraCallBackInterface.onState(CamerasState.DIR_CREATE_FAILED);
                return null;
            }
        }

        // The stamp has one-second resolution in the form yyyyMMdd_HHmmss, so two files of the
        // same type made within one second get the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        if (type == Type.MEDIA_TYPE_IMAGE.toInt()) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else if (type == Type.MEDIA_TYPE_VIDEO.toInt()) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * Holds the device orientation snapped to 0, 90, 180 or 270.
     */
    private int mRotation;
    private void registOrientationChangeListener() {
        OrientationEventListener mOrEventListener = new OrientationEventListener(mContext) {
            @Override
            public void onOrientationChanged(int orientation) {
                mRotation = orientation;
                // The client receives the raw angle in degrees, or ORIENTATION_UNKNOWN (-1) when
                // the device lies flat, before it is snapped.
                if (mCameraCallBackInterface != null) mCameraCallBackInterface.onOrientationChanged(mRotation);

                // Each band is centred on a right angle. For example, 100 falls in 45 to 135 and
                // becomes 90, and 330 wraps to 0; -1 fails every test and ends at 0.
                if ((orientation >= 0 && orientation <= 45) || (orientation > 315)) {// activity的旋转角度为0
                    mRotation = 0;
                } else if (orientation > 45 && orientation <= 135) {             // activity的旋转角度为90度
                    mRotation = 90;
                } else if (orientation > 135 && orientation <= 225) {                // activity的旋转角度为180度
                    mRotation = 180;
                } else if (orientation > 225 && orientation <= 315) {            // activity的旋转角度为270度
                    mRotation = 270;
                } else {
                    mRotation = 0;
                }
            }
        };
        mOrEventListener.enable();
    }

    // ------------ call back method ------------
    // SurfaceHolder 回调
    private SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // Falls back to the other facing, so a device with only a back camera still opens
                // it when FRONT is the default. If neither facing opens, no preview is started.
                boolean isOpenCamerawSuccess = openCamera(mDefaultCamera);
                if (!isOpenCamerawSuccess) {
                    if (mDefaultCamera == CameraType.FRONT) {
                        isOpenCamerawSuccess = openCamera(CameraType.BABK);
                    } else if (mDefaultCamera == CameraType.BABK) {
                        isOpenCamerawSuccess = openCamera(CameraType.FRONT);
                    }
                }
                if (!isOpenCamerawSuccess)
                    return;
                // The display must be attached before startPreview. Face detection starts after
                // the preview because detection needs a running preview.
                mCamera.setPreviewDisplay(holder);

                mCamera.startPreview();
                if (mIsSurportFaceDetection)
                    startFaceDetection();
            } catch (IOException e) {
                if (mCameraCallBackInterface != null) mCameraCallBackInterface.onState(CamerasState.SURFACEVIEW_SET_PREVIEW_ERROR);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // If the surface is gone, SURFACEVIEW_NO_EXIST is reported and the camera is left as
            // it is.
            if (mHolder.getSurface() == null) {
                if (mCameraCallBackInterface != null) mCameraCallBackInterface.onState(CamerasState.SURFACEVIEW_NO_EXIST);
                return;
            }

            try {
                // The preview is stopped before being reattached to the changed surface. An
                // exception here, for example when no camera is open, is reported and the restart
                // is still attempted.
                mCamera.stopPreview();
            } catch (Exception e) {
                if (mCameraCallBackInterface != null) mCameraCallBackInterface.onState(CamerasState.SURFACEVIEW_STOP_PREVIEW_ERROR);
            }

            try {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            } catch (Exception e) {
                if (mCameraCallBackInterface != null) mCameraCallBackInterface.onState(CamerasState.SURFACEVIEW_SET_PREVIEW_ERROR);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The camera is released first, so releaseMediaRecorder skips its relock because
            // mCamera is already null.
            releaseCamera();
            releaseMediaRecorder();
        }
    };

    // 拍照回调
    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // The capture stops the preview; it starts again for the next picture.
            camera.startPreview();
            // A null file (unmounted storage or a failed directory) is reported as
            // PICTURE_PERMISSION_DENY, and the bytes are dropped without calling onPictureTaken.
            File pictureFile = getOutputMediaFile(Type.MEDIA_TYPE_IMAGE.toInt());
            if (pictureFile == null) {
                if (mCameraCallBackInterface != null) mCameraCallBackInterface.onState(CamerasState.PICTURE_PERMISSION_DENY);
                return;
            }

            // try-with-resources closes the stream even when the write fails.
            try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                fos.write(data);
            } catch (FileNotFoundException e) {
                if (mCameraCallBackInterface != null) mCameraCallBackInterface.onState(CamerasState.PICTURE_FILE_NO_FOUND);
            } catch (IOException e) {
                if (mCameraCallBackInterface != null) mCameraCallBackInterface.onState(CamerasState.PICTURE_SAVE_ERROR);
            }

            // Runs after a save error too, so the client gets the JPEG bytes whether or not the
            // file was written.
            if (mCameraCallBackInterface != null) mCameraCallBackInterface.onPictureTaken(data);
        }
    };

    // 人脸识别回调
    class FaceDetectionListener implements Camera.FaceDetectionListener {

        @Override
        public void onFaceDetection(Camera.Face[] faces, Camera camera) {
            if (mCameraCallBackInterface != null) mCameraCallBackInterface.onFaceDetection(faces, camera);
        }
    }

    // ------------ CAllBack Interface ------------
    public interface CameraCallBackInterface {
        /**
         * Receives every CamerasState this class reports, sometimes several for one operation,
         * such as DIR_CREATE_FAILED followed by PICTURE_PERMISSION_DENY for a single picture.
         */
        void onState(CamerasState state); // 记录状态

        void onPictureTaken(byte[] data); // 照片回调

        void onFaceDetection(Camera.Face[] faces, Camera camera); // 人脸识别回调

        void onOrientationChanged(int orientation); //屏幕方向旋转
    }
}
