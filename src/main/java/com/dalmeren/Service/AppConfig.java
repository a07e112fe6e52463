/*
 * Holds the app's shared global settings as static fields: log levels and paths, the service base
 * URL and endpoint paths, update flags, key names, HTTP-style status codes and the current
 * Activity. Most fields are non-final, so other code can overwrite them at runtime. The service
 * and logging classes read them directly without synchronisation.
 */
package com.dalmeren.Service;

import android.app.Activity;

public class AppConfig {

    //======================================================================================================
    public static final int     ERR_LEVEL_VLOW              =0;
    public static final int     ERR_LEVEL_LOW               =1;
    public static final int     ERR_LEVEL_MEDIUM            =2;
    public static final int     ERR_LEVEL_HIGH              =3;
    public static final float   ERR_LOG_MAXSIZE             =2;
    public static final String  TNT_SHARED_PREF             ="MON_SHARED_PREF";
    public static final int     INSTALL_REQ_CODE            =100;
    //======================================================================================================
    public static String		APP_TYPE					="DT";
    public static String 		APP_BUILD_VERSION           ="v0.0.1";
    public static String 		APP_DOWNLOAD_VERSION        ="";
    //======================================================================================================
    public static String 		SERVICE_URL                 ="http://192.168.6.207:97/fieldapp/";
    public static String 		WEB_GET_APK_VERSION         ="getAppVersionInfo/json";
    public static String 		WEB_UPDATE_NTY_STATUS       ="updateNotificationStatus/json";
    //======================================================================================================
    public static String 		AUT_USERNAME                ="YOUR_SERVICE_USERNAME";
    public static String 		AUT_PASSWORD                ="YOUR_SERVICE_PASSWORD";
    public static boolean 		APP_UPDATE                  =false;
    public static boolean 		FORCE_INSTALL               =false;
    /**
     * Cleared by ApkReceiver when a package-removed broadcast arrives.
     */
    public static boolean 		LAUNCHED_INSTALLER          =false;
    public static String 		REQ_ERROR                   ="ErrorMsg";
    public static String 		EMPTY_STRING                ="";
    /**
     * Marker handed to SyncInterface.ResponseHandler when a request fails, and written by
     * AsFileLog when an exception has no message.
     */
    public static String 		ERROR                       ="ERROR";
    public static String 		LOG_FOLDER                  ="/FieldApp/Logs";
    public static String 		DOWNLOAD_PATH               ="/FieldApp/Download/";
    public static String 		NOTIFICATION_PATH           ="/Download/";
    /**
     * While this is null or empty, AsFileLog writes nothing to disk, so it must be set before file
     * logging can start.
     */
    public static String 		LOG_PATH                    ="";
    public static String 		KEY_DOWNLOAD_VERSION        ="KYDWNVERSION";
    /**
     * Copied from APP_TYPE once when the class initialises; later changes to APP_TYPE do not
     * update it.
     */
    public static String 		DOWNLOAD_APKNAME            =APP_TYPE;
    //======================================================================================================
    public static Activity      ACTIVITY                    =null;
    public static String      	APP_NAME                    ="FieldApp";
    public static DownloadService g_objDownloadService      =null;
    //======================================================================================================
    public static String 		KY_APP_TYPE                 ="APP_TYPE";
    public static String 		KY_SERVICE_URL              ="SERVICE_URL";
    //======================================================================================================
    public static String 		KY_AUT_USERNAME             ="AUT_USERNAME";
    public static String 		KY_AUT_PASSWORD             ="AUT_PASSWORD";
    public static String 		KY_USER_RECID               ="USER_RECID";
    public static String 		KY_DEVICE_ID                ="DEVICE_ID";
    //======================================================================================================
    public static int SUCCESS				                =200;
    /**
     * ERR_DATA and ERR_SERVER are the two statuses for which the service classes' parseResponse
     * shows a warning alert.
     */
    public static int ERR_DATA				                =400;
    public static int ERR_ACCESS			                =401;
    public static int ERR_SERVER			                =500;
    public static int ERR_LOCATION							=501;
    public static int ERR_ITEM_NOT_FOUND					=557;
    //======================================================================================================
}
