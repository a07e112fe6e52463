/*
 * Sets a listener on the Cordova web view so that every download the page starts goes to the
 * system download service. registerDownloadListener must run after the activity's content includes
 * the web view; before that the lookup finds nothing and the failure is only logged. For each
 * download the listener guesses a file name, copies the page's MIME type and User-Agent into a
 * request, saves into the public Downloads folder and enqueues it. The system then carries out the
 * transfer and shows its progress.
 */
package downloadmanager;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.dalmeren.Service.AppConfig;
import com.dalmeren.Service.AsFileLog;

/**
 * Hands each file the page downloads to Android's DownloadManager, into the public Downloads folder.
 */
public class DownloadManager
{
    /*****************************************************************
     @Declaration    :   public static void registerDownloadListener(Activity objActivity)
     @Description    :   Set the Cordova web view's download listener
     *****************************************************************/
    public static void registerDownloadListener(final Activity objActivity)
    {
        try
        {
            //  The Cordova web view, id 100 as CordovaActivity sets it
            WebView     objWebView      =   (WebView) objActivity.findViewById(100);

            // Replaces any download listener the web view already had.
            objWebView.setDownloadListener(new DownloadListener()
            {
                @Override
                public void onDownloadStart(String sUrl, String sUserAgent, String sContentDisposition, String sMimeType, long lContentLength)
                {
                    try
                    {
                        // Uses the Content-Disposition name when present, else the URL's last
                        // segment, e.g. a URL ending in files/report.pdf with no disposition gives
                        // report.pdf.
                        String      sFileName       =   URLUtil.guessFileName(sUrl, sContentDisposition, sMimeType);

                        android.app.DownloadManager.Request objRequest = new android.app.DownloadManager.Request(Uri.parse(sUrl));
                        objRequest.setMimeType(sMimeType);
                        objRequest.addRequestHeader("User-Agent", sUserAgent);
                        objRequest.setTitle(sFileName);
                        // The notification shows while downloading and stays after completion.
                        objRequest.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        objRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, sFileName);

                        android.app.DownloadManager objManager = (android.app.DownloadManager) objActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                        // The returned download id is not kept, so nothing here follows the
                        // download any further.
                        objManager.enqueue(objRequest);
                    }
                    catch(Exception exp)
                    {
                        // The request constructor rejects URIs that are not HTTP or HTTPS, such as
                        // blob: or data:, and those failures end here.
                        AsFileLog.ErrorFileLogListener("DownloadManager - onDownloadStart", exp, AppConfig.ERR_LEVEL_LOW);
                    }
                }
            });
        }
        catch(Exception exp)
        {
            AsFileLog.ErrorFileLogListener("DownloadManager - registerDownloadListener", exp, AppConfig.ERR_LEVEL_LOW);
        }
    }
}
