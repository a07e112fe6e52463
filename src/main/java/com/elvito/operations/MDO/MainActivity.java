/*
 * Host activity for the Cordova web app. onCreate loads the configured start page, publishes
 * itself as AppConfig.ACTIVITY, sets the app folder path, registers an ApkReceiver for package
 * added and removed broadcasts, forwards any pending push payload through FCMPlugin, and reloads
 * the stored download version. onResume clears all of the app's notifications and registers with
 * DownloadManager. onActivityResult restarts the update alert after an install request, and
 * onDestroy unregisters the receiver. One try block covers all of onCreate, so an exception skips
 * the remaining steps and is only logged.
 */
package com.elvito.operations.MDO;

import android.app.NotificationManager;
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
	private CordovaPlugin m_objCordovaPlugin    =   null;
	private ApkReceiver m_objApkReceiver        =   null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		try
		{
			super.onCreate(savedInstanceState);
			// enable Cordova apps to be started in the background
			Bundle          extras          =   getIntent().getExtras();
			
			// getBoolean returns false when the extra is absent, so only an explicit
			// cdvStartInBackground launch moves the task back; loading continues either way.
			if (extras != null && extras.getBoolean("cdvStartInBackground", false))
				moveTaskToBack(true);
	
			// Set by <content src="index.html" /> in config.xml
			loadUrl(launchUrl);
	
			// Set before the helper calls below, so any of them that reads AppConfig.ACTIVITY sees
			// this instance.
			AppConfig.ACTIVITY  =   this;
	
			//  Set the application default folder path
			Common.SetAppDefaultFolderPath();
	
			// Private no-argument overload defined below, not the framework method.
			registerReceiver();
	
			//  Notification payload sending
			FCMPlugin.sendPushPayload();
	        
	        //  Load download shared preference
	        LoadSharedPreference();
		}
		catch(Exception exp)
		{
			AsFileLog.ErrorFileLogListener("MainActivity - onCreate", exp, AppConfig.ERR_LEVEL_LOW);
		}
	}

	/*****************************************************************
	@Declaration    :   private void registerReceiver()
	@Description    :   Register the application update/delete receiver
	*****************************************************************/
	private void registerReceiver()
	{
		try
		{
			IntentFilter objIntentFilter    =   new IntentFilter();
	
			objIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			objIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			// Package broadcasts carry a package: data URI, and a filter without a scheme does not
			// match intents that have data, so this line is needed for the receiver to fire.
			objIntentFilter.addDataScheme("package");
	
			m_objApkReceiver = new ApkReceiver();
			// Stays registered until onDestroy.
			registerReceiver(m_objApkReceiver, objIntentFilter);
		}
		catch(Exception exp)
		{
			AsFileLog.ErrorFileLogListener("MainActivity - registerReceiver", exp, AppConfig.ERR_LEVEL_LOW);
		}
	}

	@Override
	protected void onActivityResult(int iRequestCode, int iResultCode, Intent data)
	{
		// Reacts only to the install request code, and only when AppConfig holds a download
		// service.
		if(iRequestCode == AppConfig.INSTALL_REQ_CODE)
		{
			if(AppConfig.g_objDownloadService != null)
				AppConfig.g_objDownloadService.StartUpdateAlert();
		}
		// Runs for every result, so Cordova's inherited handling still receives it.
		super.onActivityResult(iRequestCode, iResultCode, data);
	}

    /*****************************************************************
     @Declaration   :   private void LoadSharedPreference()
     @Description   :   Load Application Version from shared preferences
     *****************************************************************/
    private void LoadSharedPreference()
    {
        try
        {
            // Replaces AppConfig.APP_DOWNLOAD_VERSION on each creation; a failure is caught here
            // rather than in onCreate.
            AppConfig.APP_DOWNLOAD_VERSION  =   Common.GetSharedPreference(AppConfig.KEY_DOWNLOAD_VERSION, AppConfig.APP_BUILD_VERSION);
        }
        catch(Exception exp)
        {
            AsFileLog.ErrorFileLogListener("MainActivity - LoadSharedPreference", exp, AppConfig.ERR_LEVEL_LOW);
        }
    }

	/*****************************************************************
	@Declaration    :   protected void onResume()
	@Description    :   Reset Notification, If Application Opened from Notification Bar
	*****************************************************************/
	@Override
    protected void onResume()
    {
		super.onResume();
    
		Log.d(TAG, "==> FCMPluginActivity onResume");
		NotificationManager     notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears every notification this app posted, including those from sendNotification, on
		// each resume.
		notificationManager.cancelAll();
    
		// Repeated on every resume.
		DownloadManager.registerDownloadListener(this);
		Log.i(TAG, "Resume");
    }

	/*****************************************************************
	@Declaration   :   protected void onSaveInstanceState(Bundle outState)
	@Description   :   Instance state is not saved
	*****************************************************************/
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	}

	/*****************************************************************
	@Declaration   :   public void onDestroy()
	@Description   :   Unregister the application update/delete receiver
	*****************************************************************/
    @Override
    public void onDestroy()
    {
		// Null when onCreate failed before the receiver was created; then nothing is unregistered.
		if (m_objApkReceiver != null)
		    unregisterReceiver(m_objApkReceiver);
		super.onDestroy();
    }
}
