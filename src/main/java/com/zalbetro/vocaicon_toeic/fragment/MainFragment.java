/*
 * Inflates the main drawer screen and, once the host activity is created, hands the host this
 * fragment's FragmentManager through OnDataReadyListener.
 */
package com.zalbetro.vocaicon_toeic.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalbetro.vocaicon_toeic.support.CustomDrawerLayout;
import com.zalbetro.vocaicon_toeic2.R;

public class MainFragment
        extends Fragment {

    /**
     * Stays null unless onAttach finds that the activity implements the interface.
     */
    OnDataReadyListener listener;

    /**
     * 데이터 전달
     */
    public interface OnDataReadyListener {
        public void onDataReady(FragmentManager fm);
    }

    // Inflates the drawer layout of the main screen.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CustomDrawerLayout parent = (CustomDrawerLayout) inflater.inflate(R.layout.fragment_main, container, false);

        return parent;
    }

    // The host activity becomes the listener when it implements the interface.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface makes the cast throw; the exception is
        // caught and listener stays null, so onActivityCreated skips the callback.
        try {
            this.listener = (OnDataReadyListener) activity;
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after the host's onCreate has finished, so the callback sees a fully created
        // activity.
        FragmentManager fm = getFragmentManager();
        if (listener != null) {
            listener.onDataReady(fm);
        }
    }
}
