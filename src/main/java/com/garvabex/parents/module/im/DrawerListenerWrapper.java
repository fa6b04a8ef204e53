/*
 * Forwards a DrawerLayout's open and close events, with the drawer view, to the auto-track helper;
 * slide and state-change callbacks do nothing.
 */
package com.garvabex.parents.module.im;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.garvabex.data_track.aspect.HTAutoTrackHelper;

public class DrawerListenerWrapper implements DrawerLayout.DrawerListener{
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        HTAutoTrackHelper.trackDrawerOpened(drawerView);

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        HTAutoTrackHelper.trackDrawerClosed(drawerView);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
