/*
 * Shows user and machine text in two EditText views from fragment_panel. UIHolder is made in
 * onCreate and filled in onCreateView, so the append methods work only once the view exists;
 * before that, or after any other failure, they do nothing because every exception is swallowed.
 */
package com.pridelia.chat.common.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.kymjs.chat.R;

public class PanelFragment extends BaseFragment {

    private static final String TAG = "PanelFragment";
    private static class UIHolder {
        View rootView;
        EditText et_user,et_machine;
        SurfaceView surfaceView;
    }

    /**
     * Built in onCreate; its views stay null until onCreateView runs.
     */
    private UIHolder UiHolder;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Log.v(TAG,"onCreate");
        UiHolder = new UIHolder();
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG,"create view");
        UiHolder.rootView = inflater.inflate(R.layout.fragment_panel,container,false);
        UiHolder.et_user = UiHolder.rootView.findViewById(R.id.user);
        UiHolder.et_machine = UiHolder.rootView.findViewById(R.id.machine);
        initUi();
        return UiHolder.rootView;
    }

    private void initUi(){
    }

    public enum VOICE_TY{
        DEFAULT,
        REC_PREPARED,
        REC_END,
        REC_WAIT,
        TULING_RESPON,
        TULING_SPEAK,
        TULING_WAIT,
        ERROR,
        TTS_PREPARED,
        TTS_END,
        TTS_WAIT,
    }

    public void appendUserMessage(String text){
        try {
            // Each text becomes its own line, and the selection moves after it so the cursor sits
            // at the newest line.
            UiHolder.et_user.append(text + "\n");
            UiHolder.et_user.setSelection(UiHolder.et_user.length());
        }
        catch (Exception e){

        }
    }

    public void appendMachineMessage(String text){
        try{
        // Same as appendUserMessage, but for the machine view.
        UiHolder.et_machine.append(text+"\n");
        UiHolder.et_machine.setSelection(UiHolder.et_machine.length());
        }
        catch (Exception e){

        }
    }

    public void showface(VOICE_TY type){
        switch (type){

        }
    }

}
