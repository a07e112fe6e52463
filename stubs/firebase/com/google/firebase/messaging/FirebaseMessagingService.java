/*
 * Stand-in for firebase-messaging's FirebaseMessagingService: the Service to which FCM hands each
 * message it delivers. The host (here a test) calls onMessageReceived with a RemoteMessage.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service
{
    public void onMessageReceived(RemoteMessage objRemoteMessage)
    {
    }

    @Override
    public IBinder onBind(Intent objIntent)
    {
        return null;
    }
}
