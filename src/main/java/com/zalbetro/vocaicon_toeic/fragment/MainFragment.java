package com.zalbetro.vocaicon_toeic.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.a.l;
import android.support.v4.a.m;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalbetro.vocaicon_toeic.support.CustomDrawerLayout;
import com.zalbetro.vocaicon_toeic2.R;

public class MainFragment
        extends l {

    OnDataReadyListener listener;

    /**
     * 데이터 전달
     */
    public interface OnDataReadyListener {
        public void onDataReady(m fm);
    }

    // Inflates the drawer layout of the main screen.
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a CustomDrawerLayout, or this cast throws.
        CustomDrawerLayout parent = (CustomDrawerLayout) inflater.inflate(R.layout.fragment_main, container, false);

        return parent;
    }

    // The host activity becomes the listener when it implements the interface.
    @Override
    public void a(Activity activity) {
        super.a(activity);
        // If the host activity does not implement OnDataReadyListener, the cast fails and listener
        // stays null.
        try {
            this.listener = (OnDataReadyListener) activity;
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public void g(Bundle savedInstanceState) {
        super.g(savedInstanceState);
        m fm = b();
        // Listener is null when the host lacked the interface; the callback is then skipped.
        if (listener != null) {
            listener.onDataReady(fm);
        }
    }
}
