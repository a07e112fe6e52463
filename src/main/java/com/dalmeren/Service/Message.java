/*
 * Holds the user-facing texts for update checks, version support and network errors.
 */
package com.dalmeren.Service;

public class Message {

    // App feature
    public static final String MSG_CHK_UPDATE       = "Checking for app update...";
    /**
     * Shown only when a user-started check gets status 404.
     */
    public static final String MSG_APP_UPDATE       = "Your app is up-to-date.";
    public static final String ERR_NETWORK_MSG      = "Internet connection is not there. Please check and retry.";
    /**
     * Shown in the confirmation dialog before a non-forced update is downloaded.
     */
    public static final String CNF_APP_UPDATE       = "Newer version for this application is available. Please update.";
    /**
     * Shown by StartUpdateAlert for a forced update; its OK button launches the installer.
     */
    public static final String WAR_APP_UPDATE       = "An important update for this application is available. Please install and then proceed.";

    // Check version
    public static String WAR_MIN_SUPPORT            = "This version of the app will expire {0}. Please update the app before that.";
    public static final String WAR_NO_SUPPORT       = "This version of the app is no longer supported. To continue using, please update the app to the latest version.";

    // Common error
    public static final String ERR_INTERNET         = "Internet connection is not there. Please check and retry.";
    /**
     * Same text as ERR_NETWORK_MSG and ERR_INTERNET, so every connection failure shows one
     * message.
     */
    public static final String ERR_NETWORK_UNREACH  = "Internet connection is not there. Please check and retry.";

}
