/*
 * Launch activity that loads the Cordova start page and connects it to shared services. onCreate
 * runs in order: load the page, store itself in AppConfig.ACTIVITY, set the default folder,
 * register a receiver for package installs and removals, send any queued push payload, then load
 * the saved download version. Install results in onActivityResult reach the shared download
 * service; onResume cancels all notifications and registers the download listener again; onDestroy
 * releases the receiver.
 */
package com.solvarix.operations.D3Retailer;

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
    private CordovaPlugin m_objCordovaPlugin = null;
    private ApkReceiver m_objApkReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // All steps share one try, so the first exception ends setup at that point and is only
        // logged at low level; the steps after it never run.
        try
        {
            super.onCreate(savedInstanceState);

            Bundle extras = getIntent().getExtras();
            // Missing extras or a false cdvStartInBackground keep the activity in front.
            if (extras != null && extras.getBoolean("cdvStartInBackground", false))
            {
                moveTaskToBack(true);
            }

            // Set by <content src="index.html" /> in config.xml
            loadUrl(launchUrl);

            AppConfig.ACTIVITY = this;

            Common.SetAppDefaultFolderPath();
            registerReceiver();

            FCMPlugin.sendPushPayload();

            LoadSharedPreference();
        }
        catch (Exception exp) { AsFileLog.ErrorFileLogListener("MainActivity - onCreate", exp, AppConfig.ERR_LEVEL_LOW); }
    }

    private void registerReceiver()
    {
        try
        {
            IntentFilter objIntentFilter = new IntentFilter();
            objIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            objIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Without the package data scheme, package added and removed intents, which carry a
            // package: URI, would not match.
            objIntentFilter.addDataScheme("package");
            m_objApkReceiver = new ApkReceiver();
            registerReceiver(m_objApkReceiver, objIntentFilter);
        }
        catch (Exception exp) { AsFileLog.ErrorFileLogListener("MainActivity - registerReceiver", exp, AppConfig.ERR_LEVEL_LOW); }
    }

    @Override
    protected void onActivityResult(int iRequestCode, int iResultCode, Intent data)
    {
        // The result code is not checked, so both a completed and a cancelled install restart the
        // update alert when the service is set.
        if (iRequestCode == AppConfig.INSTALL_REQ_CODE)
        {
            if (AppConfig.g_objDownloadService != null)
            {
                AppConfig.g_objDownloadService.StartUpdateAlert();
            }
        }

        super.onActivityResult(iRequestCode, iResultCode, data);
    }

    private void LoadSharedPreference()
    {
        try
        {
            // Uses the build version when no stored download version exists.
            AppConfig.APP_DOWNLOAD_VERSION = Common.GetSharedPreference(AppConfig.KEY_DOWNLOAD_VERSION, AppConfig.APP_BUILD_VERSION);
        }
        catch (Exception exp) { AsFileLog.ErrorFileLogListener("MainActivity - LoadSharedPreference", exp, AppConfig.ERR_LEVEL_LOW); }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Intentionally saves no instance state
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        Log.d(TAG, "==> FCMPluginActivity onResume");

        // clear the notifications
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        DownloadManager.registerDownloadListener(this);
        Log.i(TAG, "Resume");
    }

    @Override
    public void onDestroy()
    {
        // Null means registration never got as far as creating the receiver, so there is nothing
        // to release.
        if (m_objApkReceiver != null)
            unregisterReceiver(m_objApkReceiver);
        super.onDestroy();
    }
}
