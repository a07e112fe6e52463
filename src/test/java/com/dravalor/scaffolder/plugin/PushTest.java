/*
 * Covers the push path end to end under Robolectric, with each test starting from a reset process.
 * The first test sends connectivity broadcasts: with no network the receiver records that and no
 * FCM token or topic appears, and once Wi-Fi connects the device gets a token and joins the all
 * and android topics. The second sets up the app against a stub update server and delivers two
 * pushes to FCMMessagingService. Each push must send one DEVR status to the server and post a
 * notification whose tap opens FCMPluginActivity with that push's own payload. The third taps a
 * notification while the app runs and again after it was destroyed, expecting the page to receive
 * the fireDocumentEvent call both times.
 */
package com.dravalor.scaffolder.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.dalmeren.Service.AppConfig;
import com.dalmeren.Service.Common;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.solvarix.operations.D3Retailer.MainActivity;

import java.io.File;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.UpdateServer;
import testsupport.AppProcess;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
    /**
     * The application context, used for broadcasts and system services in every test.
     */
    private final Context m_objContext = RuntimeEnvironment.getApplication();

    @Before
    public void resetProcess() throws Exception
    {
        AppProcess.reset();
    }

    @Test
    public void aNetworkChangeSubscribesToTheTopicsOnlyWhileConnected() throws Exception
    {
        ConnectivityManager objConnectivity = (ConnectivityManager) m_objContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is the disconnected state.
        shadowOf(objConnectivity).setActiveNetworkInfo(null);
        m_objContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NetworkChangeReceiver.m_bHavingNetwork);
        // A fixed wait, so the negative checks below come after any delayed work the broadcast
        // could start.
        Thread.sleep(600);
        assertFalse(FCMPlugin.IsSync());
        assertTrue(FirebaseMessaging.getInstance().getTopics().isEmpty());

        // A connected Wi-Fi network for the second broadcast.
        shadowOf(objConnectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        m_objContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Polls until a token exists, because registration completes in the background.
        AppProcess.waitFor(FCMPlugin::IsSync);
        // Copied into lists so the comparison checks order as well as content.
        assertEquals(new ArrayList<>(Arrays.asList("all", "android")), new ArrayList<>(FirebaseMessaging.getInstance().getTopics()));
    }

    @Test
    public void aPushReportsItsDeliveryAndShowsANotificationThatOpensFCMPluginActivity() throws Exception
    {
        UpdateServer objServer = new UpdateServer(new File("stubs/releases.txt"), 0);
        try
        {
            Activity objActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
            CordovaWebView objWebView = ((SystemWebView) objActivity.findViewById(100)).getCordovaWebView();
            // initApp receives the stub server's URL among its arguments, which is where the
            // status update below is expected to arrive.
            objWebView.getPluginManager().getPlugin("JsCall").execute("initApp",
                    new JSONArray(Arrays.asList("v1.0.1", "D3Retailer", objServer.getUrl(), "fieldapp", "fieldapp-pass", false)),
                    new CallbackContext("1", objWebView));
            // The user and device ids are expected back in the status update.
            Common.SaveSharedPreference(AppConfig.KY_USER_RECID, "17");
            Common.SaveSharedPreference(AppConfig.KY_DEVICE_ID, "D-9");

            Robolectric.setupService(FCMMessagingService.class).onMessageReceived(new RemoteMessage.Builder("device")
                    .addData("NotificationHistoryRecId", "42").addData("title", "Stock").addData("body", "Shelf 4 is low").build());

            // The report is sent asynchronously, so the test waits until the server has one.
            AppProcess.waitFor(() -> objServer.getStatusUpdates().size() == 1);
            JSONObject objStatus = new JSONObject(objServer.getStatusUpdates().get(0));
            assertEquals("D3Retailer", objStatus.getString("AppType"));
            assertEquals("17", objStatus.getString("AppUserRecId"));
            assertEquals("D-9", objStatus.getString("DeviceRecId"));
            assertEquals("42", objStatus.getString("NotificationHistoryRecId"));
            // DEVR is the status expected for a delivered push.
            assertEquals("DEVR", objStatus.getString("Status"));

            NotificationManager objNotifications = (NotificationManager) m_objContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification objNotification = shadowOf(objNotifications).getAllNotifications().get(0);
            assertEquals("Stock", objNotification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Shelf 4 is low", objNotification.extras.getString(Notification.EXTRA_TEXT));
            // The notification's PendingIntent is unwrapped to the Intent it would start.
            Intent objTap = shadowOf(objNotification.contentIntent).getSavedIntent();
            assertEquals(FCMPluginActivity.class.getName(), objTap.getComponent().getClassName());
            assertEquals("42", new JSONObject(objTap.getStringExtra("Notification")).getString("NotificationHistoryRecId"));

            // a second push before the first is tapped: each notification opens its own payload
            Robolectric.setupService(FCMMessagingService.class).onMessageReceived(new RemoteMessage.Builder("device")
                    .addData("NotificationHistoryRecId", "43").addData("title", "Stock").addData("body", "Shelf 5 is low").build());
            // A second update shows that the second push was reported separately.
            AppProcess.waitFor(() -> objServer.getStatusUpdates().size() == 2);
            List<String> arRecIds = new ArrayList<>();
            for (Notification objEach : shadowOf(objNotifications).getAllNotifications())
                arRecIds.add(new JSONObject(shadowOf(objEach.contentIntent).getSavedIntent().getStringExtra("Notification")).getString("NotificationHistoryRecId"));
            // Sorted because the order of the posted notifications is not fixed.
            Collections.sort(arRecIds);
            assertEquals(Arrays.asList("42", "43"), arRecIds);
        }
        finally
        {
            // Stops the stub server even when an assertion fails.
            objServer.stop();
        }
    }

    @Test
    public void aTappedNotificationHandsItsPayloadToThePage() throws Exception
    {
        String sPayload = "{\"title\":\"Stock\",\"NotificationHistoryRecId\":\"42\"}";
        String sDelivered = "javascript:cordova.fireDocumentEvent('notification', " + sPayload + ")";
        Intent objTap = new Intent(m_objContext, FCMPluginActivity.class).putExtra("Notification", sPayload);

        // the app is running: the page gets it at once, and the app comes to the front
        ActivityController<MainActivity> objMain = Robolectric.buildActivity(MainActivity.class).setup();
        // Only created, because onCreate alone hands over the payload, starts the launch activity
        // and finishes.
        Activity objTapped = Robolectric.buildActivity(FCMPluginActivity.class, objTap).create().get();
        // The payload's loadUrl is posted to the web view, so the looper must run before the URL
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sDelivered, shadowOf((WebView) objMain.get().findViewById(100)).getLastLoadedUrl());
        Intent objLaunch = shadowOf(objTapped).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), objLaunch.getComponent().getClassName());
        assertTrue(objTapped.isFinishing());

        // the app was closed: the payload waits for the page the launch activity loads
        objMain.pause().stop().destroy();
        objTapped = Robolectric.buildActivity(FCMPluginActivity.class, objTap).create().get();
        objLaunch = shadowOf(objTapped).getNextStartedActivity();
        // The launch intent from the tap starts a new MainActivity, whose page is expected to end
        // with the pending payload delivered.
        Activity objStarted = Robolectric.buildActivity(MainActivity.class, objLaunch).setup().get();
        assertEquals(sDelivered, shadowOf((WebView) objStarted.findViewById(100)).getLastLoadedUrl());
    }
}
