/*
 * Handles the tap on a notification. Its Notification extra becomes FCMPlugin's pending payload,
 * and sendPushPayload delivers it now if a page is loaded or leaves it waiting. The launch
 * activity is then brought up and this activity finishes.
 */
package com.dravalor.scaffolder.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalmeren.Service.AppConfig;
import com.dalmeren.Service.AsFileLog;

/**
 * Opened by a tapped notification: hands its payload to FCMPlugin and opens the app.
 */
public class FCMPluginActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            FCMPlugin.m_sPushPayload    =   getIntent().getStringExtra("Notification");
            FCMPlugin.sendPushPayload();

            //  Open the app's launch activity
            Intent      objIntent       =   getPackageManager().getLaunchIntentForPackage(getPackageName());
            // Brings a running instance forward instead of stacking another.
            objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(objIntent);
        }
        catch(Exception exp)
        {
            AsFileLog.ErrorFileLogListener("FCMPluginActivity - onCreate", exp, AppConfig.ERR_LEVEL_LOW);
        }
        // Outside the try, so this screen closes even if the launch fails.
        finish();
    }
}
