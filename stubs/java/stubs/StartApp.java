/*
 * The start, as the app's host runs it: Robolectric stands in for the Android device. It starts the
 * stand-in update server, launches a flavour's MainActivity (-Dflavour=<one of the 15>, default
 * D3Retailer), does the page's part at load (one initApp call pointing at the server, with the
 * flavour as app type) and prints what the screen shows. Run: see README.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;

import java.io.File;
import java.util.Arrays;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppProcess;

@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        String sFlavour = System.getProperty("flavour", "D3Retailer");
        Class<? extends Activity> objMain;
        try
        {
            objMain = Class.forName("com.solvarix.operations." + sFlavour + ".MainActivity").asSubclass(Activity.class);
        }
        catch (ClassNotFoundException exp)
        {
            objMain = Class.forName("com.elvito.operations." + sFlavour + ".MainActivity").asSubclass(Activity.class);
        }
        UpdateServer objServer = new UpdateServer(new File("stubs/releases.txt"), 0);
        try
        {
            Activity objActivity = Robolectric.buildActivity(objMain).setup().get();
            SystemWebView objView = (SystemWebView) objActivity.findViewById(100);
            System.out.println("== " + objMain.getName() + " started");
            System.out.println("Page loaded: " + shadowOf(objView).getLastLoadedUrl());

            CordovaWebView objWebView = objView.getCordovaWebView();
            JSONArray objArgs = new JSONArray(Arrays.asList("v1.0.0", sFlavour, objServer.getUrl(), "fieldapp", "fieldapp-pass", true));
            System.out.println("Page calls JsCall.initApp " + objArgs);
            objWebView.getPluginManager().getPlugin("JsCall").execute("initApp", objArgs, new CallbackContext("initApp", objWebView)
            {
                @Override
                public void sendPluginResult(PluginResult objResult)
                {
                    System.out.println("Page receives: " + objResult.getStrMessage());
                }
            });
            try
            {
                AppProcess.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            }
            catch (AssertionError exp)
            {
                System.out.println("No dialog on screen.");
            }
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog)
            {
                AlertDialog objDialog = (AlertDialog) ShadowDialog.getLatestDialog();
                System.out.println("Dialog on screen: [" + shadowOf(objDialog).getTitle() + "] " + shadowOf(objDialog).getMessage());
                for (int iButton : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE})
                {
                    Button objButton = objDialog.getButton(iButton);
                    if (objButton != null && objButton.getVisibility() == Button.VISIBLE)
                        System.out.println("  button: " + objButton.getText());
                }
            }
        }
        finally
        {
            objServer.stop();
        }
    }
}
