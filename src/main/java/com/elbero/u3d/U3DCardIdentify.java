/*
 * Runs image recognition for letter cards, tangram pieces and Logico boards and reports each
 * result to Unity's ReceiveAlgorithmMsg as JSON with type, code, msg and data. Letter cards go one
 * of two ways: a bound remote service, which needs init, then register, then find, and answers
 * through a callback; or the static findCard overloads, which run OpenCvHelper on a new thread.
 * The tangram and Logico finders likewise start one thread per call.
 */
package com.elbero.u3d;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.elbero.algorithmmanager.ICardRecService;
import com.elbero.algorithmmanager.ICardRecServiceCB;
import com.elbero.opencvdemo.OpenCvHelper;
import com.elbero.tools.logico.ImageTool;

import org.json.JSONException;
import org.json.JSONObject;

public class U3DCardIdentify {
	Context context;
	ICardRecService iCardRecService;

	/**
	 * Set on connect and cleared on disconnect; find checks it, so calls made before binding
	 * completes are answered with an error.
	 */
	private boolean isServiceConnected = false;
	ServiceConnection conn;
	private final static String LETTERS = "LettersCard";
	private final static String TANGRAM = "Tangram";
    public final static String LOGICO = "Logico";

	private static String mPath = "/mnt/sdcard/data.dat";

	public U3DCardIdentify() {

	}

	public void init(Context context) {
		this.context = context;
		// Only builds the connection object; nothing binds until register, which must come after
		// this because it uses context and conn.
		conn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.v("card identify", "onServiceConnected");
				iCardRecService = ICardRecService.Stub.asInterface(service);
				isServiceConnected = true;
				try {
					iCardRecService.setCB(new ICardRecServiceCB.Stub() {
						@Override
						public void response(String result) throws RemoteException {
							// Service answers are always reported under the letter-card type with
							// the result text as msg, and they arrive on a binder thread.
							if (result != null) {
								output(LETTERS, U3dConnectConf.CODE_SUCCESS, result, null);
							} else {
								output(LETTERS, U3dConnectConf.CODE_ERROR, " ", null);
							}
						}
					});
				} catch (RemoteException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				isServiceConnected = false;
			}
		};
	}

	public void register() {
        Intent intent = new Intent();
        intent.setAction("com.zwg.rs2_algorithmmanager.service.CardRecService");
        intent.setPackage("com.zwg.rs2_algorithmmanager");
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		Log.v("card identify", "bind service...");
	}

	public void unregister() {
		context.unbindService(conn);
	}

	/**
	 * Sends the two paths to the service; the answer comes back later through the callback set in
	 * onServiceConnected, not as a return value.
	 */
	public void find(String path1, String path2) {
		if (isServiceConnected) {
			try {
				iCardRecService.find(path1, path2);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.v("card identify", "service not bind yet");
			output(LETTERS, U3dConnectConf.CODE_ERROR ,"", null);
		}
	}
	
	/** 找卡2
	*/
	public static void findCard(final byte[] img, final int w, final int h, final int c) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				find2InThread(img, w, h, c);
			}

		}).start();
	}
	
	/**
	 * Hands the raw buffer and its w, h and c straight to OpenCvHelper without decoding. org.json
	 * drops a key put with null, so a null result is sent as an error with data {}.
	 */
	private static void find2InThread(byte[] img, int w, int h, int c) {
		if (img == null) {
			Log.v("card", "input array is null");
			output(LETTERS, U3dConnectConf.CODE_ERROR, "字母卡", null);
			return;
		}
		String result = OpenCvHelper.imgStitchAndFindArray(img, w, h, c);
		JSONObject j_root=new JSONObject();
		String s_data = "";
		try{
			j_root.put("result", result);
		}catch(JSONException e){
			e.printStackTrace();
		}
		s_data = j_root.toString();
		if (result != null) {
			output(LETTERS, U3dConnectConf.CODE_SUCCESS, "字母卡", s_data);
		} else {
			output(LETTERS, U3dConnectConf.CODE_ERROR, "字母卡", s_data);
		}
	}

	/** 找卡3
	 */
	public static void findCard(final byte[] img) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				find3InThread(img);
			}
		}).start();
	}
	
	private static void find3InThread(byte[] img) {
		// The bytes must be an encoded image such as JPEG or PNG; BitmapFactory returns null when
		// they cannot be decoded, which is reported as an error.
		Bitmap bmp = img == null ? null : BitmapFactory.decodeByteArray(img, 0, img.length);
		if (bmp == null) {
			Log.v("card", "input array is null");
			output(LETTERS, U3dConnectConf.CODE_ERROR, " ", null);
			return;
		}
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		if (width > 0 && height > 0) {
			// Packed ARGB ints, one per pixel row by row; a 640x480 image needs 307200 entries.
			int[] buf = new int[width * height];
			bmp.getPixels(buf, 0, width, 0, 0, width, height);
			String result = OpenCvHelper.imgStitchAndFind3(buf, width, height);
			JSONObject j_root=new JSONObject();
			String s_data = "";
			try{
				j_root.put("result", result);
			}catch(JSONException e){
				e.printStackTrace();
			}
			s_data = j_root.toString();
			if (result != null) {
				output(LETTERS, U3dConnectConf.CODE_SUCCESS, "字母卡", s_data);
			} else {
				output(LETTERS, U3dConnectConf.CODE_ERROR, "字母卡", s_data);
			}
		} else {
			Log.v("card", "input array is null");
			output(LETTERS, U3dConnectConf.CODE_ERROR, " ", null);
		}
	}

    /**
     * Reports success whenever the image decodes to a non-empty bitmap, passing the finder's
     * string as data unchanged.
     */
    private static void tangramFindinThread(byte[] img) {
		Bitmap bmp = img == null ? null : BitmapFactory.decodeByteArray(img, 0, img.length);
		if (bmp == null) {
			output(TANGRAM, U3dConnectConf.CODE_ERROR, "七巧板", null);
			return;
		}
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		if (width > 0 && height > 0) {
			int[] buf = new int[width * height];
			bmp.getPixels(buf, 0, width, 0, 0, width, height);
			String result = OpenCvHelper.findTangram(buf, width, height);
			output(TANGRAM, U3dConnectConf.CODE_SUCCESS, "七巧板", result);
		} else {
			output(TANGRAM, U3dConnectConf.CODE_ERROR, "七巧板", null);
		}
    }

    /**
     * 识别七巧板
     * @param img 待识别图片数据
     */
	public static void tangramFind(final byte[] img) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				tangramFindinThread(img);
			}
		}).start();
	}

	private static void logicoFindinThread(byte[] image) {
        // A null bitmap from an absent or undecodable image still goes on to ImageTool.processImg;
        // only a null result is treated as an error.
        Bitmap bmp = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
		String result = ImageTool.processImg(bmp);
		if (result != null) {
			output(LOGICO, U3dConnectConf.CODE_SUCCESS, "逻辑狗", result);
		} else {
			output(LOGICO, U3dConnectConf.CODE_ERROR, "逻辑狗", result);
		}
	}

    /**
     * 识别逻辑狗
     * @param image 待识别图片数据
     */
	public static void logicoFind(final byte[] image) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				logicoFindinThread(image);
			}
		}).start();
	}

	/**
	 * Runs on the calling thread, a worker or binder thread here; when s_data is null the data key
	 * is left out, and a JSON failure sends an empty string.
	 */
	public static void output(String type, int sign, String msg, String s_data){
		JSONObject j_root = new JSONObject();
		String result = "";
		try {
			j_root.put("type", type);
			j_root.put("code", sign);
			j_root.put("msg", msg);
			j_root.put("data", s_data);

			result = j_root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.v("card identify", msg);
		UnityPlayer.UnitySendMessage("JavaMgr", "ReceiveAlgorithmMsg", result);
	}
}
