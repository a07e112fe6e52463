/*
 * Restores the values of a fresh process: public statics of AppConfig and FCMPlugin are assigned
 * directly, and private statics of Common, AsFileLog and FileProvider are assigned by reflection.
 * Tests call reset before building an activity. waitFor polls a condition while running the main
 * looper, for results that worker threads produce.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.dalmeren.Service.AppConfig;
import com.dalmeren.Service.AsFileLog;
import com.dalmeren.Service.Common;
import com.dravalor.scaffolder.plugin.FCMPlugin;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Robolectric keeps the app's classes loaded from test to test: this puts their static state back
 * to what a new process has, and waits for the app's worker threads.
 */
public final class AppProcess
{
    private AppProcess()
    {
    }

    public static void reset() throws Exception
    {
        AppConfig.APP_TYPE = "DT";
        AppConfig.APP_BUILD_VERSION = "v0.0.1";
        AppConfig.APP_DOWNLOAD_VERSION = "";
        AppConfig.APP_UPDATE = false;
        AppConfig.FORCE_INSTALL = false;
        AppConfig.LAUNCHED_INSTALLER = false;
        AppConfig.LOG_PATH = "";
        AppConfig.DOWNLOAD_PATH = "/FieldApp/Download/";
        // Must follow the APP_TYPE assignment, since it copies that value.
        AppConfig.DOWNLOAD_APKNAME = AppConfig.APP_TYPE;
        AppConfig.ACTIVITY = null;
        AppConfig.APP_NAME = "FieldApp";
        AppConfig.g_objDownloadService = null;
        FCMPlugin.m_sPushPayload = null;
        setStatic(Common.class, "m_sAbsolutePath", Environment.getExternalStorageDirectory().getAbsolutePath());
        setStatic(Common.class, "m_objAlert", null);
        setStatic(Common.class, "m_objProgressDialog", null);
        setStatic(AsFileLog.class, "m_objLogFile", null);
        setStatic(AsFileLog.class, "m_objTNTLogFile", null);
        // FileProvider keeps its path configuration in a static cache; an empty map makes the next
        // content URI read the configuration again.
        setStatic(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Runs the main looper until the condition holds (the app's calls run on worker threads). */
    public static void waitFor(Callable<Boolean> objCondition) throws Exception
    {
        // The deadline is 15 seconds; between checks, the 20 ms sleep gives worker threads time to
        // run.
        long lEnd = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < lEnd)
        {
            // Runs the tasks worker threads posted to the main thread, such as showing dialogs,
            // before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (objCondition.call())
                return;
            Thread.sleep(20);
        }
        // An AssertionError makes a timeout count as a test failure.
        throw new AssertionError("timed out waiting for the app");
    }

    private static void setStatic(Class<?> objClass, String sName, Object objValue) throws Exception
    {
        // getDeclaredField finds only fields declared by that class itself. The null target sets a
        // static field, and setAccessible allows access to private ones.
        Field objField = objClass.getDeclaredField(sName);
        objField.setAccessible(true);
        objField.set(null, objValue);
    }
}
