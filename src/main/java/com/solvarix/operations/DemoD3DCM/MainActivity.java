/*
 * Hosts the Cordova web view and adds native update and notification handling. onCreate loads the
 * start page, publishes this activity through AppConfig, registers a receiver for package add and
 * remove broadcasts, sends any pending push payload and restores the stored download version.
 * onActivityResult hands control back to the download service's update alert after installing,
 * onResume clears notifications and registers the download listener, and onDestroy removes the
 * receiver.
 */
package com.solvarix.operations.DemoD3DCM;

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

    	// An exception anywhere in startup is logged at low level and swallowed, so later steps
    	// are skipped while onCreate itself returns normally.
    	try
    	{
    		super.onCreate(savedInstanceState);

    		// With the cdvStartInBackground extra set, the task moves to the back at launch, yet
    		// the page below still loads.
    		Bundle extras = getIntent().getExtras();
        	if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
        		moveTaskToBack(true);
        	}
            
            loadUrl(launchUrl);
            
            // Stored statically so classes holding no reference to this activity can reach it; it
            // is assigned before the helpers below, none of which take the activity as an
            // argument.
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
    
    /**
     * Package add and remove broadcasts come with a package: data URI, which is why the filter
     * must declare the package scheme to receive them.
     */
    private void registerReceiver()
    {
    	try
    	{
	   	     IntentFilter objIntentFilter = new IntentFilter();
	   	     objIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
	   	     objIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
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
    protected void onActivityResult(int iRequestCode, int iResultCode, Intent data) 
    {
    	
    	// Only the install request code is acted on, regardless of result code, and only when a
    	// download service exists. All results are still passed to super for the plugins.
    	if (iRequestCode == AppConfig.INSTALL_REQ_CODE)
    	{
    		if(AppConfig.g_objDownloadService != null)
    			AppConfig.g_objDownloadService.StartUpdateAlert();
    			
    	}
    	super.onActivityResult(iRequestCode, iResultCode, data);
    }
    
    @Override
	protected void onSaveInstanceState(Bundle outState) 
	{
    	// Instance state is not saved
    }
    
    private void LoadSharedPreference()
    {
    	try
    	{
    		// Falls back to the current APP_BUILD_VERSION when no value is stored under the
    		// download version key.
    		AppConfig.APP_DOWNLOAD_VERSION = Common.GetSharedPreference(AppConfig.KEY_DOWNLOAD_VERSION, AppConfig.APP_BUILD_VERSION);
    	}
    	catch (Exception exp)
    	{
    		AsFileLog.ErrorFileLogListener("MainActivity - LoadSharedPreference", exp, AppConfig.ERR_LEVEL_LOW);
    	}
    }

    @Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "==> FCMPluginActivity onResume");

		// Every notification posted by this app is cancelled whenever the activity resumes.
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.cancelAll();

		// Re-registered on each resume, passing this activity as the context.
		DownloadManager.registerDownloadListener(this);

		Log.i(TAG, "Resume");
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered only if one was created, balancing registerReceiver in
		// onCreate.
		if (m_objApkReceiver != null)
			unregisterReceiver(m_objApkReceiver);
		super.onDestroy();
	}
}
