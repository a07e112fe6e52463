/*
 * Exercises Common's helpers against a bare Robolectric activity. JSON parsing and lookup must
 * give null for empty text and for missing or JSON-null values. Exception alerts combine the
 * exception's message with the given text, toasts drop markup, and a missing network is both
 * reported and warned about. Shared preferences only work once AppConfig.ACTIVITY is set.
 */
package com.dalmeren.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppProcess;

@RunWith(RobolectricTestRunner.class)
public class CommonTest
{
    private Activity m_objActivity;

    @Before
    public void startActivity() throws Exception
    {
        AppProcess.reset();
        m_objActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Idles first so that a dialog posted to the main looper is shown; String.valueOf turns a null
     * message into the text null instead of failing.
     */
    private static String latestAlertText()
    {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog objDialog = ShadowAlertDialog.getLatestAlertDialog();
        return String.valueOf(shadowOf(objDialog).getMessage());
    }

    @Test
    public void jsonHelpersGiveNullForNoTextAndForMissingOrNullValues() throws Exception
    {
        assertNull(Common.parseJSON(null));
        assertNull(Common.parseJSON(""));
        assertNull(Common.parseJSONArray(null));
        assertNull(Common.parseJSONArray(""));
        assertEquals(2, Common.parseJSONArray("[1,2]").length());

        JSONObject objJSON = Common.parseJSON("{\"status\":404,\"path\":null}");
        assertEquals(Integer.valueOf(404), Common.getObject(objJSON, "status"));
        // A JSON null reads back as Java null, the same as the missing key checked next.
        assertNull(Common.getObject(objJSON, "path"));
        assertNull(Common.getObject(objJSON, "forceInstall"));
    }

    @Test
    public void alertsAndToastShowTheirText() throws Exception
    {
        Common.ShowExceptionAlert(m_objActivity, new Exception("Disk full"), "Please retry.");
        // The message is System Exception : then the exception's message, then the extra text
        // after a space.
        assertEquals("System Exception : Disk full Please retry.", latestAlertText());
        Common.ShowExceptionAlert(m_objActivity, new NullPointerException(), "Please retry.");
        // An exception with no message shows ERROR in its place.
        assertEquals("System Exception : ERROR Please retry.", latestAlertText());
        Common.ShowExceptionAlert(m_objActivity, null, "Please retry.");
        // With no exception, only the extra text is shown.
        assertEquals("Please retry.", latestAlertText());

        Common.ShowToastMessage(m_objActivity, "<b>Saved</b>");
        shadowOf(Looper.getMainLooper()).idle();
        // The toast shows the text with the bold tags removed.
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkIsReportedAndWarnedAbout()
    {
        AppConfig.ACTIVITY = m_objActivity;
        // A null active network is what the device reports when it has no connection.
        shadowOf((ConnectivityManager) m_objActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Common.isInternetAvailable(true));
        assertEquals(Message.ERR_INTERNET, latestAlertText());
    }

    @Test
    public void aSavedPreferenceReadsBackOnlyWithAnActivity()
    {
        Common.SaveSharedPreference(AppConfig.KY_DEVICE_ID, "D-9");
        // With no activity set, the save is lost and the read gives an empty string rather than
        // the given default.
        assertEquals("", Common.GetSharedPreference(AppConfig.KY_DEVICE_ID, "none"));

        AppConfig.ACTIVITY = m_objActivity;
        // The earlier save did not persist, so the default comes back.
        assertEquals("none", Common.GetSharedPreference(AppConfig.KY_DEVICE_ID, "none"));
        Common.SaveSharedPreference(AppConfig.KY_DEVICE_ID, "D-9");
        assertEquals("D-9", Common.GetSharedPreference(AppConfig.KY_DEVICE_ID, "none"));
    }
}
