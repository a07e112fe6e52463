package com.dravalor.scaffolder.plugin;

import com.dalmeren.Service.AppConfig;
import com.dalmeren.Service.AsFileLog;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import java.util.Map;

/**
 * Receives each FCM message: reports its delivery to the server and shows it in the system bar.
 */
public class FCMMessagingService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage objRemoteMessage)
    {
        try
        {
            Map<String, String>     mapData     =   objRemoteMessage.getData();
            JSONObject              objJSONData =   new JSONObject(mapData);

            //  Delivery status to the server
            ((NotificationApplication) getApplication()).updateNotificationStatus(objJSONData);

            //  Show notification to system bar
            NotificationApplication.sendNotification(mapData.get("title"), mapData.get("body"), objJSONData.toString());
        }
        catch(Exception exp)
        {
            AsFileLog.ErrorFileLogListener("FCMMessagingService - onMessageReceived", exp, AppConfig.ERR_LEVEL_LOW);
        }
    }
}
