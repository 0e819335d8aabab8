/*
 * A single dialog shown as a system alert window while another app is launched. show launches that
 * app, displays the dialog and sets the static isVisible flag. After five seconds a background
 * thread posts a dismissal to a Handler. While isVisible is true, further show calls do nothing,
 * so nothing is relaunched. The launch context is static and shared, and it is updated by
 * createInstance and by the four-argument setParam.
 */
package com.pridelia.utils.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import org.kymjs.chat.R;

public class LoadingDialog extends Dialog {
	private static LoadingDialog instance;
	public String mpkg="",mUUU="";
	public int mType;
	public static Context mContext;
	public static boolean isVisible=false;

	/**
	 * Every call replaces mContext, but the dialog itself is built only on the first call, using
	 * that first context.
	 */
	public static LoadingDialog createInstance(Context context){
		mContext=context;
		if(instance==null){
			instance=new LoadingDialog(context,R.style.IdealDialog);
			// Android needs the SYSTEM_ALERT_WINDOW permission for this window type.
			instance.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			instance.setCanceledOnTouchOutside(false);
		}
		return instance;
	}
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
	public void setParam(String pkg,String cls,int type){
		this.mpkg=pkg;
		this.mUUU=cls;
		this.mType=type;
	}
	public void setParam(String pkg,String cls,int type,Context ctx){
		this.mpkg=pkg;
		this.mUUU=cls;
		this.mType=type;
		mContext = ctx;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_activity);
	}

	@Override
	public void show() {
		if(!isVisible){
			// This one package is launched by package name alone; if it is not found, the error is
			// printed and the dialog still shows.
			if("com.zwg.rs2_playermate".equals(mpkg)){
				try {
					AppUtils.launchWithPkg(mContext, "com.zwg.rs2_playermate");
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}else{
				// Other targets are launched by package and class with an int extra named "type".
				AppUtils.launchWithPkgAndCls(mContext, mpkg, mUUU, "type", mType);
			}
			super.show();
			isVisible = true;
			// 5秒后自动关闭
			new Thread(){
				@Override
				public void run() {
					super.run();
					try {
						Thread.sleep(1000*5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					isVisible = false;
					dismissHandler.removeCallbacks(dismissRunnable);
					dismissHandler.post(dismissRunnable);
				}
			}.start();
		}
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread creating the dialog, so dismiss runs
	 * on that thread.
	 */
	private Handler dismissHandler=new Handler();
	private Runnable dismissRunnable= new Runnable() {
		@Override
		public void run() {
			// Resetting the flag here as well lets the next show launch again.
			isVisible = false;
			dismiss();
		}
	};
}
