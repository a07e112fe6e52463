/*
 * Starts the Cordova web app and ties app-wide services to this activity's lifecycle. Setup runs
 * in onCreate. After that, resume clears notifications and registers the download listener, an
 * install result reopens the update alert, and destroy unregisters the package receiver.
 */
package com.elvito.operations.DemoDealer;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.dalmeren.Service.ApkReceiver;
import com.dalmeren.Service.AppConfig;
import com.dalmeren.Service.AsFileLog;
import com.dalmeren.Service.Common;
import com.dravalor.scaffolder.plugin.FCMPlugin;

import downloadmanager.DownloadManager;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;

public class MainActivity extends CordovaActivity
{
    private CordovaPlugin  m_objCordovaPlugin   = null;
    private ApkReceiver  m_objApkReceiver       = null;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // One try covers every step, so an exception is logged and every step after it is skipped.
        try
        {
            super.onCreate(savedInstanceState);
            Bundle extras   = getIntent().getExtras();
            // Only an intent that sets cdvStartInBackground to true sends the task behind other
            // apps. The page still loads.
            if (extras != null && extras.getBoolean("cdvStartInBackground", false))
            {
                moveTaskToBack(true);
            }
            loadUrl(launchUrl);
            AppConfig.ACTIVITY = this;
            Common.SetAppDefaultFolderPath();
            registerReceiver();
            FCMPlugin.sendPushPayload();
            LoadSharedPreference();
        }
        catch (Exception exp)
        {
            AsFileLog.ErrorFileLogListener("MainActivity - onCreate", exp, AppConfig.ERR_LEVEL_LOW);
        }
    }
    private void registerReceiver()
    {
        try
        {
            IntentFilter objIntentFilter = new IntentFilter();
            objIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            objIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package install and removal broadcasts carry a package: data URI. Without this
            // scheme, the filter would match none of them.
            objIntentFilter.addDataScheme("package");
            m_objApkReceiver = new ApkReceiver();
            registerReceiver(m_objApkReceiver, objIntentFilter);
        }
        catch (Exception exp)
        {
            AsFileLog.ErrorFileLogListener("MainActivity - registerReceiver", exp, AppConfig.ERR_LEVEL_LOW);
        }
    }
    @Override
    protected void onActivityResult(final int iRequestCode, final int iResultCode, final Intent data)
    {
        // Acts only on install requests, and only while AppConfig holds a download service. Every
        // result still reaches the superclass.
        if (iRequestCode == AppConfig.INSTALL_REQ_CODE && AppConfig.g_objDownloadService != null)
        {
            AppConfig.g_objDownloadService.StartUpdateAlert();
        }
        super.onActivityResult(iRequestCode, iResultCode, data);
    }
    private void LoadSharedPreference()
    {
        try
        {
            // Falls back to the build version when no download version has been stored.
            AppConfig.APP_DOWNLOAD_VERSION  = Common.GetSharedPreference(AppConfig.KEY_DOWNLOAD_VERSION, AppConfig.APP_BUILD_VERSION);
        }
        catch (Exception exp)
        {
            AsFileLog.ErrorFileLogListener("MainActivity - LoadSharedPreference", exp, AppConfig.ERR_LEVEL_LOW);
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Instance state is not saved
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        Log.d(TAG, "==> FCMPluginActivity onResume");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears all of this app's notifications each time the activity comes to the front.
        notificationManager.cancelAll();
        DownloadManager.registerDownloadListener(this);
        Log.i(TAG, "Resume");
    }

    @Override
    public void onDestroy()
    {
        // Null when onCreate failed before the receiver was created. In that case, unregistering
        // is skipped.
        if (m_objApkReceiver != null)
            unregisterReceiver(m_objApkReceiver);
        super.onDestroy();
    }
}
