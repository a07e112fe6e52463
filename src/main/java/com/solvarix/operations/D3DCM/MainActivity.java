/*
 * Hosts the Cordova web app and wires it to the update and push services. onCreate loads the
 * launch URL, publishes this activity through AppConfig.ACTIVITY, sets the app folder path,
 * registers an ApkReceiver for package install and removal broadcasts, forwards any pending push
 * payload and reads the stored download version into AppConfig. A result for the install request
 * code triggers the download service's update alert. Each resume clears this app's notifications
 * and registers the download listener, and onDestroy unregisters the receiver that onCreate
 * registered.
 */
package com.solvarix.operations.D3DCM;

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
    /**
     * Stays null if onCreate never reaches registerReceiver, and onDestroy checks for that before
     * unregistering.
     */
    private ApkReceiver m_objApkReceiver = null;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	// One try covers every step, so an exception skips all later steps, such as the receiver
    	// registration and the preference load, and is only logged.
    	try
    	{
	        super.onCreate(savedInstanceState);
	        Bundle extras = getIntent().getExtras();
	        // A launch with cdvStartInBackground set to true still builds the web view but moves
	        // the task behind other apps.
	        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
	            moveTaskToBack(true);
	        }
	
	        loadUrl(launchUrl);	
	        AppConfig.ACTIVITY = this;
	        Common.SetAppDefaultFolderPath();
	    	registerReceiver();
	 		FCMPlugin.sendPushPayload();
	        LoadSharedPreference();
    	}
    	catch(Exception exp)
		{ 
    		AsFileLog.ErrorFileLogListener("MainActivity - onCreate", exp, AppConfig.ERR_LEVEL_LOW); 
		}
        
    }
    //Register Apk Receiver
	private void registerReceiver()
	{
		try
		{
			//Intent filter
			IntentFilter objIntentFilter = new IntentFilter();
			objIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			objIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			// Package broadcasts carry a package: data URI, so without this scheme the filter
			// would match none of them.
			objIntentFilter.addDataScheme("package");
			//Register broadcast receiver
			m_objApkReceiver = new ApkReceiver();
			registerReceiver(m_objApkReceiver, objIntentFilter);
		}
	   catch(Exception exp)
	   { AsFileLog.ErrorFileLogListener("MainActivity - registerReceiver", exp, AppConfig.ERR_LEVEL_LOW); }
	}
	
	@Override
	protected void onActivityResult(int iRequestCode, int iResultCode, Intent data) 
	{
	    // Any result code, including a cancelled install, triggers the update alert; the null
	    // check covers the case where no download service has been set.
	    if (iRequestCode == AppConfig.INSTALL_REQ_CODE) 
        {
	        if (AppConfig.g_objDownloadService != null)
	        { AppConfig.g_objDownloadService.StartUpdateAlert(); }
        }
	    
	    // Called for every request code so that Cordova can pass other results on to its plugins.
	    super.onActivityResult(iRequestCode, iResultCode, data);
	}
	
	private void LoadSharedPreference()
	{
		try
		{
			AppConfig.APP_DOWNLOAD_VERSION = Common.GetSharedPreference(AppConfig.KEY_DOWNLOAD_VERSION, AppConfig.APP_BUILD_VERSION);
		}
		catch(Exception exp)
		{ AsFileLog.ErrorFileLogListener("MainActivity - LoadSharedPreference", exp, AppConfig.ERR_LEVEL_LOW); }
	}
	
    // Intentionally does not save any instance state
    @Override
    protected void onSaveInstanceState(Bundle outState) {}
    
    @Override
    protected void onResume() {
      super.onResume();
      Log.d(TAG, "==> FCMPluginActivity onResume");
      
      // dismiss notification when app is opened
      NotificationManager notificationManager = (NotificationManager)
      getSystemService(Context.NOTIFICATION_SERVICE);
      
      // Cancels every notification this app has posted, not only push notifications.
      notificationManager.cancelAll();
      
      //Register download manager
      DownloadManager.registerDownloadListener(this);
	  Log.i(TAG, "Resume");
      
    }

    @Override
    public void onDestroy() {
      // Pairs with the registration in onCreate and is skipped when that registration was never
      // reached.
      if (m_objApkReceiver != null)
        unregisterReceiver(m_objApkReceiver);
      super.onDestroy();
    }
}
