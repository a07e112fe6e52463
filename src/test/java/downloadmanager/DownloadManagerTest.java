/*
 * Starts MainActivity, takes the DownloadListener the app set on its web view and fires one
 * download. ShadowDownloadManager then must show exactly one enqueued request with that URL, that
 * MIME type and a destination in the public Downloads folder.
 */
package downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.solvarix.operations.D3Retailer.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import testsupport.AppProcess;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest
{
    @Test
    public void aDownloadFromThePageIsEnqueuedIntoDownloads() throws Exception
    {
        AppProcess.reset();
        Activity objActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView objWebView = (WebView) objActivity.findViewById(100);

        DownloadListener objListener = shadowOf(objWebView).getDownloadListener();
        assertNotNull(objListener);
        // No Content-Disposition is given, so the expected file name is the URL's last path
        // segment, report.pdf.
        objListener.onDownloadStart("http://127.0.0.1/files/report.pdf", "TestAgent", null, "application/pdf", 100);

        ShadowDownloadManager objManager = shadowOf((android.app.DownloadManager) objActivity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, objManager.getRequestCount());
        ShadowDownloadManager.ShadowRequest objRequest = shadowOf(objManager.getRequest(0));
        assertEquals("http://127.0.0.1/files/report.pdf", objRequest.getUri().toString());
        assertEquals("application/pdf", objRequest.getMimeType().toString());
        String sDestination = objRequest.getDestination().toString();
        // Only the end of the destination is compared because its root depends on Robolectric's
        // external storage folder.
        assertTrue(sDestination, sDestination.endsWith(Environment.DIRECTORY_DOWNLOADS + "/report.pdf"));
    }
}
