/*
 * Application subclass that keeps static references to itself, the app's private SharedPreferences
 * and the NotificationManager, so static code can post notifications and read stored settings.
 * sendNotification builds a high-priority notification that opens FCMPluginActivity with the
 * payload string as its "Notification" extra, and numbers each post from a shared counter.
 * updateNotificationStatus reads the service URL, credentials, user id and device id from the
 * preferences and copies the URL, app type and credentials into AppConfig statics. It then posts a
 * delivery status for one notification history record through AsUpdateService, whose reply is only
 * logged by the listener from getUpdateListener. Both methods need onCreate to have run first, and
 * each logs exceptions instead of throwing them.
 */
package com.dravalor.scaffolder.plugin;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalmeren.Service.AppConfig;
import com.dalmeren.Service.AsFileLog;
import com.dalmeren.Service.AsUpdateService;
import com.dalmeren.Service.SyncInterface;
import com.dalmeren.Service.WebService;

import org.json.JSONObject;

public class NotificationApplication extends Application
{
    /**
     * These three statics are set once in onCreate, and sendNotification only posts a notification
     * after they are set.
     */
    private static SharedPreferences    m_objSharedPreferences  =   null;
    private static NotificationManager  m_objNotificationManager=   null;
    private static Application          m_objApplication        =   null;

    private AsUpdateService             m_objSync               =   null;

    /**
     * Used both as the PendingIntent request code and as the notification id; it starts at 0 and
     * grows by one for each notification posted in this process.
     */
    private	static	int                 mNotificationCount      =   0;

    @Override
    public void onCreate()
    {
        super.onCreate();

        m_objSharedPreferences      =   getApplicationContext().getSharedPreferences(AppConfig.TNT_SHARED_PREF, Context.MODE_PRIVATE);
        m_objNotificationManager    =   (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        m_objApplication            =   this;
    }

    /*****************************************************************
     @Declaration    :   public void updateNotificationStatus(JSONObject objJSONObject)
     @Description    :   Notification Delivery Status Update To Server
     *****************************************************************/
	public void updateNotificationStatus(JSONObject objJSONObject)
    {
        try
		{
            // If either the payload or the preferences is missing, the else branch logs and no
            // request is sent.
            if(objJSONObject != null && m_objSharedPreferences != null)
            {
                AppConfig.APP_TYPE                      =   m_objSharedPreferences.getString(AppConfig.KY_APP_TYPE, null);
                AppConfig.SERVICE_URL                   =   m_objSharedPreferences.getString(AppConfig.KY_SERVICE_URL, null);
                AppConfig.AUT_USERNAME                  =   m_objSharedPreferences.getString(AppConfig.KY_AUT_USERNAME, null);
                AppConfig.AUT_PASSWORD                  =   m_objSharedPreferences.getString(AppConfig.KY_AUT_PASSWORD, null);
                String  sUserRecId                      =   m_objSharedPreferences.getString(AppConfig.KY_USER_RECID, null);
                String  sDeviceRecId                    =   m_objSharedPreferences.getString(AppConfig.KY_DEVICE_ID, null);
                // get throws JSONException when the key is absent; the catch below logs it and no
                // request is sent.
                String sNotificationHistoryRecId        =   objJSONObject.get("NotificationHistoryRecId").toString();

                Log.d("SERVICE_URL", ""+AppConfig.SERVICE_URL);
                Log.d("AUT_USERNAME", ""+AppConfig.AUT_USERNAME);
                Log.d("AUT_PASSWORD", AppConfig.AUT_PASSWORD != null ? "****" : "null");

                // The request needs URL, username and password to be stored; app type, user id and
                // device id may still be null, and org.json's put drops a key whose value is null,
                // so those keys are then left out of the body.
                if(AppConfig.SERVICE_URL != null && AppConfig.AUT_USERNAME != null && AppConfig.AUT_PASSWORD != null)
                {
                    final   JSONObject      objJSON                 =    new JSONObject();

                    // A new service object is made for each call, with the logging listener
                    // attached; the field holds only the latest one.
                    m_objSync                               =   new AsUpdateService(getUpdateListener());

                    objJSON.put("AppType", AppConfig.APP_TYPE);
                    objJSON.put("AppUserRecId", sUserRecId);
                    objJSON.put("DeviceRecId", sDeviceRecId);
                    objJSON.put("NotificationHistoryRecId", sNotificationHistoryRecId);
                    // The same status string is sent on every call of this method.
                    objJSON.put("Status", "DEVR");

                    Log.d("updateNotificationStatus", objJSON.toString());
                    m_objSync.webServiceCall(AppConfig.WEB_UPDATE_NTY_STATUS, objJSON, WebService.Method.AUTH_POST);
                }
            }
            else
            {
                Log.d("m_objSharedPreferences", "NULL");
            }
		}
		catch(Exception exp)
		{
			AsFileLog.ErrorFileLogListener("NotificationApplication - updateNotificationStatus", exp, AppConfig.ERR_LEVEL_LOW);
		}
    }

    /**********************************************************************
     @Declaration   :   private SyncInterface getUpdateListener()
     @Description   :   Notification Delivery Status Update Response Handler
     **********************************************************************/
    private SyncInterface getUpdateListener()
    {
        return  new SyncInterface()
        {
            @Override
            public  void ResponseHandler(String sResponse)
            {
                // The base handling runs first; after that the raw response is only written to the
                // log.
                super.ResponseHandler(sResponse);

                try
                {
                    Log.d("NotificationApplication", sResponse);
                }
                catch(Exception exp)
                {
                    AsFileLog.ErrorFileLogListener("NotificationApplication - getVersionListener", exp, AppConfig.ERR_LEVEL_HIGH);
                }
            }
        };
    }

    /*****************************************************************
     @Declaration   :   public static void sendNotification(String title, String messageBody, String sNotification)
     @Description   :   Show notification to system bar
     *****************************************************************/
    public static void sendNotification(String title, String messageBody, String sNotification)
    {
        try
        {
            Intent      intent          = new Intent(m_objApplication, FCMPluginActivity.class);

            if(intent != null && m_objNotificationManager != null)
            {
                if (sNotification != null)
                    intent.putExtra("Notification", sNotification);

                // SINGLE_TOP with CLEAR_TOP reuses a running FCMPluginActivity and removes
                // activities above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Each notification's request code is its id, so it gets its own PendingIntent with
                // its own extras; FLAG_ONE_SHOT lets it fire only once.
                PendingIntent   pendingIntent   = PendingIntent.getActivity(m_objApplication, mNotificationCount, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                // Color.rgb packs full alpha with these channels, giving 0xFF00733B as the accent
                // color.
                int             color           = Color.rgb(0, 115, 59);

                Uri         defaultSoundUri     = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Resources   resources           = m_objApplication.getResources();
                // The icon is looked up by name at run time; getIdentifier returns 0 when the
                // package has no drawable named "icon".
                int         resourceId          = resources.getIdentifier("icon", "drawable", m_objApplication.getPackageName());

                NotificationCompat.Builder  notificationBuilder = new NotificationCompat.Builder(m_objApplication)
                        .setSmallIcon(resourceId)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setColor(color)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

                // The id passed to notify below is read before the increment, so it matches the
                // request code used above: the first call uses 0 for both, and the counter then
                // becomes 1.
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                //  Show notification to system bar
                m_objNotificationManager.notify(mNotificationCount++, notificationBuilder.build());
            }
        }
        catch(Exception exp)
        {
            AsFileLog.ErrorFileLogListener("NotificationApplication - sendNotification", exp, AppConfig.ERR_LEVEL_LOW);
        }
    }
}
