/*
 * Extends BaseTTSAiclConnect. Each output(sign, text) is sent to the handler set with setHandler
 * as a Message with what=sign and obj=text. Output is dropped while no handler is set.
 */
package com.elbero.aidl;

import android.content.Context;
import android.os.Handler;

//在分离式setHandler产生handle输出,在统一式则由用户自己通过callback和output实现
public class ITTSAidlConnect extends BaseTTSAiclConnect{
	private static final String TAG = "TTS--"+ITTSAidlConnect.class.getSimpleName();
	private Handler handler;
	public ITTSAidlConnect(Context context) {
		super(context);
	}
	
	@Override
	public void init(Context context) {
		super.init(context);
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	
	@Override
	protected void output(int sign,Object text) {
		if(handler!=null){
			// obtainMessage(what, obj) puts sign into what and text into obj.
			handler.obtainMessage(sign, text).sendToTarget();
		}
	}
	
}
