/*
 * Broadcast receiver that clears AppConfig.LAUNCHED_INSTALLER when a package-removed broadcast
 * arrives; every other action is ignored, and any exception is logged at low level.
 */
package com.dalmeren.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ApkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
             if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()))
                AppConfig.LAUNCHED_INSTALLER        =false;
        } catch(Exception e) {
            AsFileLog.ErrorFileLogListener("ApkReceiver - onReceive", e, AppConfig.ERR_LEVEL_LOW);
        }
    }
}
