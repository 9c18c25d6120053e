/*
 * Gives the app its own ActionBarDrawerToggle type, built from an activity, a drawer layout, a
 * toolbar and two string resources for the open and close accessibility descriptions.
 */
package com.zalbetro.vocaicon_toeic.support;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

/**
 * Passes everything to ActionBarDrawerToggle; the override of setDrawerIndicatorEnabled only forwards to the superclass.
 */
public class DrawerToggle extends ActionBarDrawerToggle {
	public DrawerToggle(Activity activity, DrawerLayout drawerLayout,
			Toolbar toolbar, int openDrawerContentDescRes,
			int closeDrawerContentDescRes) {
		// Passing the toolbar lets the toggle drive the toolbar's navigation button for this
		// drawer.
		super(activity, drawerLayout, toolbar, openDrawerContentDescRes,
				closeDrawerContentDescRes);
	}
	
	@Override
	public void setDrawerIndicatorEnabled(boolean enable) {
		super.setDrawerIndicatorEnabled(enable);
	}
}
