/*
 * Robolectric tests of the JsCall Cordova plugin, called the way the web page calls it. Each test
 * starts MainActivity, fetches the plugin from the web view's PluginManager and calls execute with
 * an action and JSON arguments. Every PluginResult it sends is recorded as "OK:" or "ERROR:" plus
 * its message. Release checks go to an UpdateServer that reads a tab-separated release list. The
 * plugin's network work runs on worker threads, so dialog, installer and log checks go through
 * AppProcess.waitFor, which also runs the main looper. Static app state is reset before each test
 * and the shared server is stopped after it.
 */
package com.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.dalmeren.Service.AppConfig;
import com.dalmeren.Service.Common;
import com.dalmeren.Service.Message;
import com.solvarix.operations.D3Retailer.MainActivity;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.UpdateServer;
import testsupport.AppProcess;

@RunWith(RobolectricTestRunner.class)
public class JsCallTest
{
    /**
     * JUnit deletes the folder after each test, so a test can write its own release list without
     * affecting the next test.
     */
    @Rule
    public TemporaryFolder m_objTemp = new TemporaryFolder();

    /**
     * Filled in the order the plugin sends results; the tests read index 0 as the first result of
     * the test.
     */
    private final List<String> m_arResults = new ArrayList<>();
    private UpdateServer m_objServer;
    private Activity m_objActivity;
    private JsCall m_objJsCall;

    @Before
    public void startApp() throws Exception
    {
        // Must run before the activity is built, because Robolectric keeps the app's classes
        // loaded and AppConfig would otherwise keep the previous test's paths and flags.
        AppProcess.reset();
        m_objServer = new UpdateServer(new File("stubs/releases.txt"), 0);
        m_objActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SystemWebView objWebView = (SystemWebView) m_objActivity.findViewById(100);
        // Reached by the name "JsCall" through the Cordova web view's PluginManager, so the
        // instance under test is the one the activity registered.
        m_objJsCall = (JsCall) objWebView.getCordovaWebView().getPluginManager().getPlugin("JsCall");
    }

    @After
    public void stopServer()
    {
        // Only the shared server is stopped here; a server made by startServer is stopped by the
        // test that made it.
        m_objServer.stop();
    }

    /** A second server, with the same credentials and this one release. */
    private UpdateServer startServer(String sRelease) throws Exception
    {
        // TemporaryFolder.newFile throws if the name already exists, so startServer can be called
        // only once per test.
        File objReleases = m_objTemp.newFile("releases.txt");
        // The user and password lines match what initApp sends, so only the single release line
        // differs from the shared list. That line holds the app type, version, forced flag and APK
        // path, separated by tabs.
        Files.write(objReleases.toPath(), ("user\tfieldapp\npassword\tfieldapp-pass\n" + sRelease + "\n").getBytes());
        return new UpdateServer(objReleases, 0);
    }

    private boolean exec(String sAction, Object... arArgs) throws Exception
    {
        // The varargs become one JSON array, so a boolean stays a JSON true, as the expected echo
        // in the first test shows. Results reach only the overridden sendPluginResult, not a web
        // view. The tests expect execute to return true for a known action and false for an
        // unknown one.
        return m_objJsCall.execute(sAction, new JSONArray(arArgs), new CallbackContext("1", null)
        {
            @Override
            public void sendPluginResult(PluginResult objResult)
            {
                // Any status other than OK, NO_RESULT included, is recorded as ERROR.
                m_arResults.add((objResult.getStatus() == PluginResult.Status.OK.ordinal() ? "OK:" : "ERROR:") + objResult.getStrMessage());
            }
        });
    }

    private void initApp(String sVersion, String sAppType, String sUrl, String sPassword, boolean bUpdate) throws Exception
    {
        // The user name is fixed because both release lists authenticate only that user; the
        // password varies so one test can send a wrong one.
        exec("initApp", sVersion, sAppType, sUrl, "fieldapp", sPassword, bUpdate);
    }

    /** Waits for an alert with this text on screen. */
    private AlertDialog waitForAlert(final String sMessage) throws Exception
    {
        // Only the latest alert is checked, so an older dialog with the same text does not end the
        // wait. String.valueOf turns a null message into "null" instead of throwing.
        AppProcess.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && sMessage.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for the installer to be opened, and checks its intent. */
    private Intent waitForInstaller() throws Exception
    {
        final ShadowActivity objShadow = shadowOf(m_objActivity);
        final ShadowActivity.IntentForResult[] arStarted = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult removes the intent it returns, so each call waits for a
        // new launch. The one-element array lets the lambda hand the intent out.
        AppProcess.waitFor(() -> (arStarted[0] = objShadow.getNextStartedActivityForResult()) != null);
        Intent objIntent = arStarted[0].intent;
        // The installer must be started for a result, so the activity later sees the installer's
        // return through receiveResult.
        assertEquals(100, arStarted[0].requestCode);
        assertEquals(Intent.ACTION_VIEW, objIntent.getAction());
        // The APK is handed over as a content URI from the app's FileProvider, not as a file path.
        assertEquals("content://com.solvarix.operations.D3Retailer.provider/download/D3Retailer.apk", objIntent.getData().toString());
        assertEquals("application/vnd.android.package-archive", objIntent.getType());
        return objIntent;
    }

    private void waitForLog(final String sText) throws Exception
    {
        final File objLogs = new File(AppConfig.LOG_PATH);
        // Every file in the log folder is reread on each poll, so text written to any of them ends
        // the wait.
        AppProcess.waitFor(() -> {
            for (File objFile : objLogs.listFiles())
                if (new String(Files.readAllBytes(objFile.toPath())).contains(sText))
                    return true;
            return false;
        });
    }

    @Test
    public void initAppSavesTheSettingsAndOffersTheNewerRelease() throws Exception
    {
        String sUrl = m_objServer.getUrl();
        // With the update flag true, initApp also asks the server for a newer release after saving
        // the settings.
        assertTrue(exec("initApp", "v1.0.0", "D3Retailer", sUrl, "fieldapp", "fieldapp-pass", true));

        // The first result echoes the arguments as JSON. org.json escapes each "/" as "\/", so the
        // expected URL is escaped the same way.
        assertEquals("OK:initApp called : [\"v1.0.0\",\"D3Retailer\",\"" + sUrl.replace("/", "\\/") + "\",\"fieldapp\",\"fieldapp-pass\",true]", m_arResults.get(0));
        // The APK name is the app type plus ".apk".
        assertEquals("D3Retailer.apk", AppConfig.DOWNLOAD_APKNAME);
        assertEquals("v1.0.0", AppConfig.APP_BUILD_VERSION);
        assertEquals(sUrl, Common.GetSharedPreference(AppConfig.KY_SERVICE_URL, null));
        assertEquals("D3Retailer", Common.GetSharedPreference(AppConfig.KY_APP_TYPE, null));
        assertEquals("fieldapp", Common.GetSharedPreference(AppConfig.KY_AUT_USERNAME, null));
        assertEquals("fieldapp-pass", Common.GetSharedPreference(AppConfig.KY_AUT_PASSWORD, null));
        // The server's release is newer than v1.0.0, so an offer appears; its negative button
        // postpones the update.
        AlertDialog objOffer = waitForAlert(Message.CNF_APP_UPDATE);
        assertEquals("Later", objOffer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        assertEquals("FieldApp", AppConfig.APP_NAME);
        // Update is false, so this call only changes settings; the app type WHSE switches APP_NAME
        // away from the value reset set.
        initApp("v1.0.0", "WHSE", sUrl, "fieldapp-pass", false);
        assertEquals("Warehouse", AppConfig.APP_NAME);
    }

    @Test
    public void checkUpdateSaysUpToDateOrDownloadsTheReleaseAndOpensTheInstaller() throws Exception
    {
        String sUrl = m_objServer.getUrl();
        // The build version equals the served release, so checkUpdate reports that the app is up
        // to date.
        initApp("v1.0.1", "D3Retailer", sUrl, "fieldapp-pass", true);
        assertTrue(exec("checkUpdate"));
        waitForAlert(Message.MSG_APP_UPDATE);

        initApp("v1.0.0", "D3Retailer", sUrl, "fieldapp-pass", true);
        // Choosing Later must neither start an activity nor create the APK file.
        waitForAlert(Message.CNF_APP_UPDATE).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        File objApk = new File(AppConfig.DOWNLOAD_PATH + "D3Retailer.apk");
        assertNull(shadowOf(m_objActivity).getNextStartedActivity());
        assertFalse(objApk.exists());

        exec("checkUpdate");
        waitForAlert(Message.CNF_APP_UPDATE).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent objInstaller = waitForInstaller();
        // The downloaded file must be byte for byte the APK the server serves.
        assertArrayEquals(Files.readAllBytes(new File("stubs/apk/D3Retailer.apk").toPath()), Files.readAllBytes(objApk.toPath()));
        assertEquals("v1.0.1", Common.GetSharedPreference(AppConfig.KEY_DOWNLOAD_VERSION, null));
        AppProcess.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The progress dialog has closed, and its last message is the final 100% step.
        assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("100% downloading"));

        // back from the installer: an unforced update lets the installer be opened again
        shadowOf(m_objActivity).receiveResult(objInstaller, Activity.RESULT_CANCELED, null);
        assertFalse(AppConfig.LAUNCHED_INSTALLER);

        // the same version again is installed from the file already there
        assertTrue(objApk.delete());
        exec("checkUpdate");
        waitForAlert(Message.CNF_APP_UPDATE).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForInstaller();
        assertFalse(objApk.exists());
    }

    @Test
    public void forceUpdateInstallsAtOnceAndInsistsOnTheInstall() throws Exception
    {
        // The third field, true, marks this release as forced.
        UpdateServer objServer = startServer("D3Retailer\tv1.0.1\ttrue\t" + new File("stubs/apk/D3Retailer.apk").getAbsolutePath());
        try
        {
            // Update is false, so initApp makes no check and forceUpdate alone triggers the
            // install.
            initApp("v1.0.0", "D3Retailer", objServer.getUrl(), "fieldapp-pass", false);
            assertTrue(exec("forceUpdate", "v1.0.0", "D3Retailer", objServer.getUrl(), true));
            Intent objInstaller = waitForInstaller();
            // Only progress dialogs may have been shown, so no confirmation preceded the
            // installer.
            for (Dialog objDialog : ShadowDialog.getShownDialogs())
                assertTrue("no offer before a forced install", objDialog instanceof ProgressDialog);

            shadowOf(m_objActivity).receiveResult(objInstaller, Activity.RESULT_CANCELED, null);
            // Cancelling a forced install brings a warning whose positive button opens the
            // installer again.
            waitForAlert(Message.WAR_APP_UPDATE).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitForInstaller();
        }
        finally
        {
            objServer.stop();
        }
    }

    @Test
    public void anUnknownActionFails() throws Exception
    {
        // uploadLogs is not an action the plugin handles.
        assertFalse(exec("uploadLogs"));
        assertEquals("ERROR:failed", m_arResults.get(0));
    }

    @Test
    public void serverErrorsAndAMissingServerAreShown() throws Exception
    {
        String sUrl = m_objServer.getUrl();
        // No release line has this app type, so the server's message is shown as an alert.
        initApp("v1.0.0", "Retail", sUrl, "fieldapp-pass", true);
        waitForAlert("No release for app type Retail.");

        // The APK path does not exist, so the server reports the update as unavailable.
        UpdateServer objServer = startServer("D3Retailer\tv1.0.1\tfalse\tmissing.apk");
        initApp("v1.0.0", "D3Retailer", objServer.getUrl(), "fieldapp-pass", true);
        AlertDialog objServerError = waitForAlert("The update for D3Retailer is not available.");
        objServer.stop();

        // wrong credentials: the server's 401 reaches the handler and nothing is shown
        initApp("v1.0.0", "D3Retailer", sUrl, "wrong", true);
        waitForLog("SyncInterface - ResponseHandler{\"status\":401}");
        // No new alert was shown, so the latest alert is still the server error from before.
        assertEquals(objServerError, ShadowAlertDialog.getLatestAlertDialog());

        int iClosedPort;
        // The socket is closed when the block ends, which leaves a port where nothing listens and
        // the connection is refused.
        try (ServerSocket objSocket = new ServerSocket(0))
        {
            iClosedPort = objSocket.getLocalPort();
        }
        initApp("v1.0.0", "D3Retailer", "http://127.0.0.1:" + iClosedPort + "/fieldapp/", "fieldapp-pass", true);
        waitForAlert(Message.ERR_NETWORK_MSG);
        waitForLog("SyncInterface - ResponseHandler" + AppConfig.ERROR);
    }
}
