/*
 * Receives calls from the JavaScript side of a Cordova app and turns them into native setup and
 * update work. execute picks a branch by action name, copies positional arguments from the JSON
 * array into static AppConfig fields, answers the callback, and hands off to startDownloadService,
 * which runs a DownloadService on the UI thread. checkUpdate reads no arguments and acts on
 * whatever AppConfig already holds, such as the values from an earlier initApp.
 */
package com.plugin;

import com.dalmeren.Service.AppConfig;
import com.dalmeren.Service.AsFileLog;
import com.dalmeren.Service.Common;
import com.dalmeren.Service.DownloadService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class JsCall extends CordovaPlugin
{	

	@Override
	public boolean execute(String sAction, JSONArray objJson, CallbackContext objCallbackContext) throws JSONException 
	{
		// Stays true for the three known actions; any other name gets an error callback and a
		// false return, which Cordova treats as an unhandled action.
		boolean bExecuted = true;
		
		if (sAction.equals("initApp")) 
		{
			// Arguments are read by position: version, type, URL, user name, password, update
			// flag. A missing index throws JSONException, leaving the fields before it already
			// overwritten.
			AppConfig.APP_BUILD_VERSION = objJson.getString(0);
			AppConfig.APP_TYPE = objJson.getString(1);
			AppConfig.SERVICE_URL = objJson.getString(2);
			AppConfig.AUT_USERNAME = objJson.getString(3);
			AppConfig.AUT_PASSWORD = objJson.getString(4);
			AppConfig.APP_UPDATE = objJson.getBoolean(5);
			// For example, an app type of WHSE gives WHSE.apk as the download name.
			AppConfig.DOWNLOAD_APKNAME = AppConfig.APP_TYPE + ".apk";
			
			if(AppConfig.APP_TYPE != null)
			{
				// Only WHSE, matched in any letter case, changes APP_NAME; other types keep its
				// current value.
				if (AppConfig.APP_TYPE.equalsIgnoreCase("WHSE"))
					AppConfig.APP_NAME = "Warehouse";
			}
			
			// The work is posted to the UI thread, so the download may start after the callback
			// and the preference saves below.
			startDownloadService(false, false);
			
			objCallbackContext.success("initApp called : "+objJson.toString());
			// Type, URL and credentials are persisted here; the build version and update flag are
			// not.
			Common.SaveSharedPreference(AppConfig.KY_APP_TYPE, AppConfig.APP_TYPE);
			Common.SaveSharedPreference(AppConfig.KY_SERVICE_URL, AppConfig.SERVICE_URL);
			Common.SaveSharedPreference(AppConfig.KY_AUT_USERNAME, AppConfig.AUT_USERNAME);
			Common.SaveSharedPreference(AppConfig.KY_AUT_PASSWORD, AppConfig.AUT_PASSWORD);
		}
		else if (sAction.equals("checkUpdate")) 
		{
		
			startDownloadService(true, false);
			
			objCallbackContext.success("checkUpdate called");
		}
		else if (sAction.equals("forceUpdate")) 
		{
			// Same order as initApp without the credentials, so the update flag moves from index 5
			// to index 3; nothing is persisted in this branch.
			AppConfig.APP_BUILD_VERSION = objJson.getString(0);
			AppConfig.APP_TYPE = objJson.getString(1);
			AppConfig.SERVICE_URL = objJson.getString(2);
			AppConfig.APP_UPDATE = objJson.getBoolean(3);
			AppConfig.DOWNLOAD_APKNAME = AppConfig.APP_TYPE + ".apk";
			
			startDownloadService(true, true);
			
			objCallbackContext.success("forceUpdate called");
		}
		else 
		{
		    objCallbackContext.error("failed");
		    bExecuted = false;
		}
		
		return bExecuted;
	}
	
	/**
	 * Returns at once after posting. The posted work does nothing unless APP_UPDATE is true,
	 * creates the shared DownloadService only when none exists yet, and logs any exception rather
	 * than reporting it to JavaScript.
	 */
	private void startDownloadService(final boolean bFromUserAction, final boolean bForceInstallApp)
	{
		cordova.getActivity().runOnUiThread(new Runnable() 
		{
		  public void run() 
		  {
			  try
		    	  {
			  		if (AppConfig.APP_UPDATE)
					{
						// Start Download the APK File
			  			if(AppConfig.g_objDownloadService == null)
			  				AppConfig.g_objDownloadService = new DownloadService();
						
			  			 AppConfig.g_objDownloadService.Start(bFromUserAction, bForceInstallApp);
					}
		    	  }
		    	  catch(Exception exp)
		    	  {
		    		  AsFileLog.ErrorFileLogListener("JsCall - startDownloadService", exp, AppConfig.ERR_LEVEL_LOW);
		    	  }
		    			    
		  }
		});
		
	}

}
