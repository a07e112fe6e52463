/*
 * Tracks connectivity changes and, whenever a connection is reported, starts a background thread
 * that re-subscribes to the "android" and "all" messaging topics every 500 ms. The thread stops
 * when FCMPlugin reports sync, the network drops, or the pass limit is reached. The static flag
 * m_bHavingNetwork is written by onReceive and read by that thread's loop, so a loss of network
 * ends the loop at its next check. An interrupt from onReceive or from a later syncToFCMCloud call
 * wakes the thread from its sleep. mThread holds one thread at a time, and each new sync
 * interrupts the old thread before replacing it.
 */
package com.dravalor.scaffolder.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dalmeren.Service.AppConfig;
import com.dalmeren.Service.AsFileLog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

public class NetworkChangeReceiver extends BroadcastReceiver
{
    /**
     * Last connectivity state seen by onReceive; the sync loop keeps running only while this is
     * true.
     */
    public  static  boolean		m_bHavingNetwork        =   true;

    private static	int		    m_iSyncCount            =   0;
    private static  Thread      mThread                 =   null;

    private	static final String TAG                     =   "NetworkChangeReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        try
        {
            ConnectivityManager     objConnectionMgr    =   (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, and the check below
            // treats that the same as disconnected.
            NetworkInfo             objNetwork          =   objConnectionMgr.getActiveNetworkInfo();

            if(objNetwork != null && objNetwork.isConnected())
            {
                m_bHavingNetwork                        =   true;

                //  Subscribe to FCM topics on having network
                syncToFCMCloud();

                //  Show currently registered token
                String          token                   =   FirebaseInstanceId.getInstance().getToken();
                if (token != null)
                    Log.d(TAG, "\tToken: " + token);

            }
            else
            {
                // Cleared before the interrupt, so a thread that is between its sleep and its loop
                // test also stops at the next test.
                m_bHavingNetwork                        =   false;

                //  Kill thread on network loss
                if(mThread != null)
                    mThread.interrupt();
            }
        }
        catch(Exception exp)
        {
            AsFileLog.ErrorFileLogListener("NetworkChangeReceiver - onReceive", exp, AppConfig.ERR_LEVEL_LOW);
        }
    }

    /*****************************************************************
     @Declaration   :   public static void syncToFCMCloud()
     @Description   :   Subscribe to FCM topics until synced
     *****************************************************************/
    public	static	void syncToFCMCloud()
    {
        try
        {
            //  Stop previous thread
            if(mThread != null)
                mThread.interrupt();
        }
        catch(Exception exp)
        {
            AsFileLog.ErrorFileLogListener("NetworkChangeReceiver - syncToFCMCloud", exp, AppConfig.ERR_LEVEL_LOW);
        }

        //  Start syncing thread, counting its passes from 0
        m_iSyncCount    =   0;
        mThread  =   new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The count starts at 0 and the test is <= 30, so at most 31 passes run, about
                    // 15.5 s at 500 ms each, before the thread gives up without sync.
                    while(!FCMPlugin.IsSync() && m_iSyncCount <= 30 && m_bHavingNetwork)
                    {
                        FirebaseMessaging.getInstance().subscribeToTopic("android");
                        FirebaseMessaging.getInstance().subscribeToTopic("all");

                        m_iSyncCount++;
                        // An interrupt during this sleep throws InterruptedException, which the
                        // catch below logs; the thread then ends without reaching the reset below.
                        Thread.sleep(500);
                    }
                    m_iSyncCount    =   0;

                    Thread.currentThread().interrupt();
                }
                catch(Exception exp)
                {
                    AsFileLog.ErrorFileLogListener("NetworkChangeReceiver - syncToFCMCloud", exp, AppConfig.ERR_LEVEL_LOW);
                }
            }
        });

        mThread.start();
    }
}
