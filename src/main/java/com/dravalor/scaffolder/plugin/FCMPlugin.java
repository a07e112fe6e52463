package com.dravalor.scaffolder.plugin;

import android.util.Log;

import com.dalmeren.Service.AppConfig;
import com.dalmeren.Service.AsFileLog;
import com.google.firebase.iid.FirebaseInstanceId;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

/**
 * Started at load (onload in config.xml); keeps the web view so a tapped notification's payload
 * can be handed to the page.
 */
public class FCMPlugin extends CordovaPlugin
{
    /** Payload of a tapped notification, waiting for the page */
    public  static  String              m_sPushPayload          =   null;

    private static  CordovaWebView      m_objWebView            =   null;

    private	static final String TAG                             =   "FCMPlugin";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView)
    {
        super.initialize(cordova, webView);

        m_objWebView        =   webView;
    }

    @Override
    public void onDestroy()
    {
        //  The page is gone: payloads wait for the next one
        m_objWebView        =   null;
    }

    /*****************************************************************
     @Declaration   :   public static boolean IsSync()
     @Description   :   Whether this device is registered with FCM
     *****************************************************************/
    public static boolean IsSync()
    {
        try
        {
            return FirebaseInstanceId.getInstance().getToken() != null;
        }
        catch(Exception exp)
        {
            AsFileLog.ErrorFileLogListener("FCMPlugin - IsSync", exp, AppConfig.ERR_LEVEL_LOW);
        }
        return false;
    }

    /*****************************************************************
     @Declaration   :   public static void sendPushPayload()
     @Description   :   Send the pending notification payload to the page
     *****************************************************************/
    public static void sendPushPayload()
    {
        try
        {
            //  Kept until the web view is up
            if(m_sPushPayload != null && m_objWebView != null)
            {
                final   String      sJavascript     =   "javascript:cordova.fireDocumentEvent('notification', " + m_sPushPayload + ")";

                m_sPushPayload      =   null;
                Log.d(TAG, sJavascript);

                m_objWebView.getView().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        m_objWebView.loadUrl(sJavascript);
                    }
                });
            }
        }
        catch(Exception exp)
        {
            AsFileLog.ErrorFileLogListener("FCMPlugin - sendPushPayload", exp, AppConfig.ERR_LEVEL_LOW);
        }
    }
}
