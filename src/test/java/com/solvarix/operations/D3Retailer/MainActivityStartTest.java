/*
 * Starts every listed flavour's MainActivity in turn and checks its startup. Before each start,
 * static state is reset, a download version is saved in the preferences and a notification is
 * posted. After it, the test checks the loaded page, AppConfig.ACTIVITY, the storage paths and
 * folders, the download version read back and the cleared notifications. A package-removed
 * broadcast must then clear LAUNCHED_INSTALLER. A final recreate checks that the download path is
 * not rebuilt twice.
 */
package com.solvarix.operations.D3Retailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.dalmeren.Service.AppConfig;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest
{
    /**
     * Package names only; each must contain a MainActivity class, which is loaded by name in the
     * loop.
     */
    private static final String[] FLAVOURS = {
            "com.solvarix.operations.D3Retailer", "com.solvarix.operations.D3Distributor",
            "com.solvarix.operations.D3DCM", "com.solvarix.operations.D3AMSRetailer",
            "com.solvarix.operations.DemoD3Retailer", "com.solvarix.operations.DemoD3Distributor",
            "com.solvarix.operations.DemoD3DCM", "com.solvarix.operations.DemoD3AMSRetailer",
            "com.elvito.operations.Retailer", "com.elvito.operations.DemoRetailer",
            "com.elvito.operations.MDO", "com.elvito.operations.DemoMDO",
            "com.elvito.operations.TM", "com.elvito.operations.DemoTM",
            "com.elvito.operations.DemoDealer"};

    @Test
    public void everyFlavourStartsLoadsThePageAndSetsUpTheApp() throws Exception
    {
        Context objContext = RuntimeEnvironment.getApplication();
        NotificationManager objNotifications = (NotificationManager) objContext.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int iIdx = 0; iIdx < FLAVOURS.length; iIdx++)
        {
            String sFlavour = FLAVOURS[iIdx];
            AppProcess.reset();
            // The value differs per index (v3.0.0, v3.0.1, ...), so a version left by an earlier
            // flavour cannot pass. commit writes it before the activity starts.
            objContext.getSharedPreferences(AppConfig.TNT_SHARED_PREF, Context.MODE_PRIVATE).edit()
                    .putString(AppConfig.KEY_DOWNLOAD_VERSION, "v3.0." + iIdx).commit();
            // Posted so that the zero-count check proves the startup cancelled existing
            // notifications.
            objNotifications.notify(1, new Notification.Builder(objContext).setSmallIcon(android.R.drawable.ic_dialog_info).build());

            @SuppressWarnings("unchecked")
            Class<? extends Activity> objClass = (Class<? extends Activity>) Class.forName(sFlavour + ".MainActivity");
            Activity objActivity = Robolectric.buildActivity(objClass).setup().get();

            WebView objWebView = (WebView) objActivity.findViewById(100);
            // The flavour is the assertion message, so a failure names the flavour that broke.
            assertEquals(sFlavour, "file:///android_asset/www/index.html", shadowOf(objWebView).getLastLoadedUrl());
            assertSame(objActivity, AppConfig.ACTIVITY);
            String sStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
            // reset leaves DOWNLOAD_PATH as a suffix without a root, so these equalities show that
            // startup put the external storage root in front.
            assertEquals(sStorage + "/FieldApp/Logs", AppConfig.LOG_PATH);
            assertEquals(sStorage + "/FieldApp/Download/", AppConfig.DOWNLOAD_PATH);
            assertTrue(new File(AppConfig.LOG_PATH).isDirectory());
            assertTrue(new File(AppConfig.DOWNLOAD_PATH).isDirectory());
            assertTrue(new File(sStorage + "/Download/").isDirectory());
            assertEquals("v3.0." + iIdx, AppConfig.APP_DOWNLOAD_VERSION);
            assertEquals(sFlavour, 0, shadowOf(objNotifications).size());

            AppConfig.LAUNCHED_INSTALLER = true;
            objActivity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.old")));
            // The broadcast is delivered on the main looper, which must run before the flag can
            // change.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(sFlavour, AppConfig.LAUNCHED_INSTALLER);
        }

        // started again in the same process (rotation, reopening): the download folder stays
        Robolectric.buildActivity(MainActivity.class).setup().recreate();
        // A second prefix would put the storage root into the path twice.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/FieldApp/Download/", AppConfig.DOWNLOAD_PATH);
    }
}
