/*
 * A login view built in code that shows only a title; the tests expect LoginAcivity to show it
 * while no account is saved.
 */
package com.galneza.module.login.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SmsLoginFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(getActivity());
        title.setText("短信登录");
        return title;
    }
}
