/*
 * Base for fragments that keeps the host activity in two protected fields set in onCreate, so
 * subclasses can rely on them only from onCreate on.
 */
package com.pridelia.chat.common.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected Activity _activity;



    public BaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        _activity = getActivity();
    }
}
