/*
 * Application object holding four mutable, process-wide boolean flags, each false until something
 * sets it.
 */
package com.android.sprint.hiddenmenuapp;

import android.app.Application;

public class GlobalValueApp extends Application {
    public boolean m1XMonitorStart = false;
    public boolean mEVDOMonitorStart = false;
    public boolean mLteMonitorStart = false;
    
    public boolean mAuth = false;
}
