/*
 * Static helpers used across the app: toasts and dialogs posted onto a given Activity's UI thread,
 * JSON parsing and value lookup that tolerate null input, folder setup under external storage, a
 * connectivity check, and string preferences read and written through AppConfig.ACTIVITY. The UI
 * helpers share three static fields, so at any time one toast, one progress spinner and one alert
 * are tracked, and each new one replaces the previous one. Each UI method does nothing when given
 * a null Activity and otherwise queues its work with runOnUiThread, so the dialog may appear after
 * the call returns. Most helpers catch exceptions and pass them to AsFileLog.ErrorFileLogListener
 * at a low level, while the JSON helpers throw instead. The connectivity and preference helpers
 * need AppConfig.ACTIVITY to be set before they are called.
 */
package com.dalmeren.Service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common {


    /*attributes*/
    private static final String ERR_INTERNET = "Unable to connect the internet. Please try again.";
    /**
     * The one spinner shared by ShowSpinningDialog, UpdateSpinningStatus and CloseSpinningDialog;
     * ShowSpinningDialog replaces it on every call.
     */
    private static ProgressDialog m_objProgressDialog;
    /**
     * Kept so that the next toast can cancel this one first, which keeps long toasts from queueing
     * up behind each other.
     */
    private static Toast m_objToastMessage = null;
    /**
     * Read once when the class loads; every folder below is this root joined with a folder string
     * from AppConfig.
     */
    private static String m_sAbsolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Shared by ShowConfirmationAlert and ShowWarningAlert, so either one closes the other's
     * dialog if it is still showing.
     */
    private static AlertDialog m_objAlert = null;

    public static void ShowToastMessage(final Activity objActivity, final String sMessage) {
        if (objActivity != null) {
            objActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        if (m_objToastMessage != null)
                            m_objToastMessage.cancel();

                        // The message goes through Html.fromHtml, so simple tags such as
                        // "<b>Saved</b>" are rendered rather than shown literally.
                        m_objToastMessage = Toast.makeText(objActivity, Html.fromHtml(sMessage), Toast.LENGTH_LONG);
                        m_objToastMessage.show();

                    } catch (Exception exp) {
                        AsFileLog.ErrorFileLogListener("Common - ShowToastMessage", exp, AppConfig.ERR_LEVEL_LOW);

                    }
                }
            });
        }
    }


    /**
     * Returns null instead of throwing when the input is null or equals AppConfig.EMPTY_STRING,
     * ignoring case; malformed text still throws JSONException.
     */
    public static JSONObject parseJSON(String sJson) throws JSONException {

        if (sJson != null && !sJson.equalsIgnoreCase(AppConfig.EMPTY_STRING)) {

            return new JSONObject(sJson);
        } else {

            return null;
        }
    }

    /**
     * Uses the same null rule as parseJSON: "[1,2]" gives a two-element array, while null input
     * gives null.
     */
    public static JSONArray parseJSONArray(String sJson) throws JSONException {
        if (sJson != null && !sJson.equalsIgnoreCase(AppConfig.EMPTY_STRING)) {

            return new JSONArray(sJson);
        } else {

            return null;
        }
    }


    /**
     * mkdirs also creates missing parent folders, and its boolean result is ignored here; any
     * exception is only printed, not written to the file log.
     */
    public static void SetAppDefaultFolderPath() {
        try {
            AppConfig.LOG_PATH = m_sAbsolutePath + AppConfig.LOG_FOLDER;
            // Prefixes the field's own current value, so it is prefixed only once: a later start
            // in the same process keeps the same folder. LOG_PATH is rebuilt from LOG_FOLDER.
            if (!AppConfig.DOWNLOAD_PATH.startsWith(m_sAbsolutePath))
                AppConfig.DOWNLOAD_PATH = m_sAbsolutePath + AppConfig.DOWNLOAD_PATH;

            File objFile = new File(AppConfig.LOG_PATH);

            if (!objFile.exists()) {
                objFile.mkdirs();
            }

            objFile = new File(AppConfig.DOWNLOAD_PATH);

            if (!objFile.exists()) {
                objFile.mkdirs();
            }

            // NOTIFICATION_PATH is not stored back with the prefix; this call only makes sure the
            // folder exists under the storage root.
            objFile = new File(m_sAbsolutePath + AppConfig.NOTIFICATION_PATH);
            if (!objFile.exists()) {
                objFile.mkdirs();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Uppercases the first letter at the start and the first letter after each whitespace, and
     * leaves every other character unchanged. For example, "  9am fix" becomes "  9Am Fix",
     * because the digit keeps the flag set until the next letter. Null or empty input is returned
     * as it is.
     */
    private static String Capitalize(String sName) {
        if (!TextUtils.isEmpty(sName)) {
            char[] arrNames = sName.toCharArray();
            boolean bCapitalizeNext = true;
            StringBuilder objPhrase = new StringBuilder();
            for (char cName : arrNames) {
                if (bCapitalizeNext && Character.isLetter(cName)) {
                    objPhrase.append(Character.toUpperCase(cName));
                    bCapitalizeNext = false;
                    // The continue skips the append below, so the uppercased letter is not added a
                    // second time.
                    continue;
                } else if (Character.isWhitespace(cName)) {
                    bCapitalizeNext = true;
                }
                objPhrase.append(cName);
            }

            sName = objPhrase.toString();
        }

        return sName;
    }


    /**
     * Each call builds a new dialog that is not stored in m_objAlert, so other alerts do not close
     * it. Because it is not cancelable, only the OK button dismisses it.
     */
    public static void ShowInformationAlert(final Activity objActivity, final String sMsgBody) {
        if (objActivity != null) {
            objActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        AlertDialog.Builder objAlertDialog = new AlertDialog.Builder(objActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        objAlertDialog.setTitle(AppConfig.APP_NAME).setMessage(Html.fromHtml(sMsgBody)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface objDialog, int id) {
                                objDialog.dismiss();
                            }
                        });
                        objAlertDialog.show();
                    } catch (Exception exp) {
                        AsFileLog.ErrorFileLogListener("Common - ShowInformationAlert", exp, AppConfig.ERR_LEVEL_LOW);
                    }
                }
            });
        }
    }


    public static void ShowSpinningDialog(final String sProgressStatus, final Activity objActivity, final boolean bShowNegativeBtn, final AlertActionInterface objInterface) {
        if (objActivity != null) {
            objActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Any earlier spinner is cancelled and dropped, so the null check below
                        // always succeeds and a new dialog is built for objActivity on every call.
                        if (m_objProgressDialog != null) {
                            m_objProgressDialog.cancel();
                            m_objProgressDialog = null;
                            System.gc();
                        }

                        if (m_objProgressDialog == null) {
                            m_objProgressDialog = new ProgressDialog(objActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            m_objProgressDialog.setCancelable(false);
                            m_objProgressDialog.setCanceledOnTouchOutside(false);
                            m_objProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            m_objProgressDialog.setIndeterminate(true);
                        }

                        // Without this button the spinner cannot be dismissed by the user, because
                        // it is not cancelable; only CloseSpinningDialog or the next
                        // ShowSpinningDialog removes it.
                        if (bShowNegativeBtn) {
                            m_objProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The click runs on the UI thread, so runOnUiThread inside
                                    // CloseSpinningDialog runs at once and the spinner is closed
                                    // before the callback fires.
                                    Common.CloseSpinningDialog(objActivity);

                                    if (objInterface != null)
                                        objInterface.onNegBtnClick();
                                }
                            });
                        }

                        // The message is applied after show, the same call that
                        // UpdateSpinningStatus later uses to change the text.
                        m_objProgressDialog.show();
                        m_objProgressDialog.setMessage(sProgressStatus);
                    } catch (Exception exp) {
                        AsFileLog.ErrorFileLogListener("Common - ShowSpinningDialog", exp, AppConfig.ERR_LEVEL_LOW);
                    }
                }
            });
        }
    }

    /**
     * Does nothing when no spinner has been created; the reference is kept after
     * CloseSpinningDialog, so a closed spinner can still have its text changed.
     */
    public static void UpdateSpinningStatus(final Activity objActivity, final String sProgressStatus) {
        if (objActivity != null) {
            objActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (m_objProgressDialog != null)
                        m_objProgressDialog.setMessage(sProgressStatus);
                }
            });
        }
    }


    /**
     * Cancels the spinner but keeps the reference, so UpdateSpinningStatus and the next
     * ShowSpinningDialog still see it.
     */
    public static void CloseSpinningDialog(final Activity objActivity) {
        if (objActivity != null) {
            objActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        if (m_objProgressDialog != null) {
                            if (m_objProgressDialog.isShowing()) {
                                m_objProgressDialog.cancel();
                            }
                        }

                    } catch (Exception exp) {
                        AsFileLog.ErrorFileLogListener("Common - CloseSpinningDialog", exp, AppConfig.ERR_LEVEL_LOW);
                    }
                }
            });
        }
    }

    /**
     * When bShowNegativeBtn is false, sMsgBody is replaced by a fixed update message and only
     * "Update now" is offered. The title shown is AppConfig.APP_NAME, because it is set on the
     * created dialog after sTitle.
     */
    public static void ShowConfirmationAlert(final Activity objActivity, final String sTitle, final String sMsgBody, final boolean bShowNegativeBtn, final AlertActionInterface objInterface) {
        if (objActivity != null) {
            objActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        AlertDialog.Builder objBuilder = new AlertDialog.Builder(objActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        objBuilder.setTitle(sTitle);

                        String sAlertMsg = sMsgBody;
                        if (!bShowNegativeBtn) {
                            sAlertMsg = "An important update for this application is available. Please install and then proceed.";
                        }

                        objBuilder.setMessage(sAlertMsg).setCancelable(false);
                        objBuilder.setPositiveButton("Update now", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface objDialog, int id) {
                                // The callback runs before the dialog is dismissed, and a null
                                // objInterface only closes the dialog.
                                if (objInterface != null)
                                    objInterface.onPosBtnClick();

                                objDialog.dismiss();
                            }
                        });


                        if (bShowNegativeBtn) {
                            objBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface objDialog, int id) {
                                    if (objInterface != null)
                                        objInterface.onNegBtnClick();

                                    objDialog.dismiss();
                                }
                            });
                        }

                        // The tracked alert is dismissed before the reference is overwritten, so
                        // an older alert does not stay on screen with nothing pointing at it.
                        if (m_objAlert != null) {
                            if (m_objAlert.isShowing()) {
                                m_objAlert.dismiss();
                            }
                        }

                        m_objAlert = objBuilder.create();
                        m_objAlert.setTitle(AppConfig.APP_NAME);
                        m_objAlert.setCancelable(false);
                        m_objAlert.setCanceledOnTouchOutside(false);
                        m_objAlert.show();

                    } catch (Exception exp) {
                        AsFileLog.ErrorFileLogListener("Common - ShowConfirmationAlert", exp, AppConfig.ERR_LEVEL_LOW);

                    }
                }
            });
        }
    }

    /**
     * Shows a single Ok button; objInterface may be null, as isInternetAvailable passes, and then
     * the button only closes the alert.
     */
    public static void ShowWarningAlert(final Activity objActivity, final String sMsg, final AlertActionInterface objInterface) {
        if (objActivity != null) {
            objActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        AlertDialog.Builder objBuilder = new AlertDialog.Builder(objActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        objBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface objDialog, int whichButton) {
                                if (objInterface != null)
                                    objInterface.onPosBtnClick();

                                objDialog.dismiss();
                            }
                        });

                        if (m_objAlert != null) {
                            if (m_objAlert.isShowing()) {
                                m_objAlert.dismiss();
                            }
                        }

                        m_objAlert = objBuilder.create();
                        m_objAlert.setTitle(AppConfig.APP_NAME);
                        m_objAlert.setMessage(sMsg);
                        m_objAlert.setCancelable(false);
                        m_objAlert.setCanceledOnTouchOutside(false);
                        m_objAlert.show();
                    } catch (Exception exp) {
                        AsFileLog.ErrorFileLogListener("Common - ShowWarningAlert", exp, AppConfig.ERR_LEVEL_LOW);
                    }
                }
            });
        }
    }

    /**
     * Returns null when the object is null, the key is missing or the value is JSON null. The cast
     * is unchecked, so a wrong T fails with ClassCastException where the caller uses the value,
     * not here. For example, {"age":5} read as Integer gives 5, while {"age":null} gives null.
     */
    public static <T> T getObject(JSONObject objJSON, String sKey) throws Exception {
        Object objReturnValue = null;

        // The check against JSONObject.NULL turns a JSON null into a Java null instead of
        // returning the NULL sentinel.
        if (objJSON != null && objJSON.has(sKey) && (!JSONObject.NULL.equals(objJSON.get(sKey))))
            objReturnValue = objJSON.get(sKey);

        return (objReturnValue == null) ? null : (T) objReturnValue;
    }

    public static void ShowExceptionAlert(Activity objActivity, Exception expException, String sExtraMsg) {
        try {
            // A null exception gives "", which shows only sExtraMsg; an exception with no message
            // falls back to AppConfig.ERROR. For example, IOException("timeout") with "Retry"
            // becomes "System Exception : timeout\n\n Retry".
            String sMessage = (expException == null) ? "" : (expException.getMessage() == null) ? AppConfig.ERROR : expException.getMessage();

            ShowInformationAlert(objActivity, ((sMessage != null && sMessage.length() > 0) ? "System Exception : " + sMessage + "\n\n " + sExtraMsg : sExtraMsg));

        } catch (Exception exp) {
            AsFileLog.ErrorFileLogListener("Common - ShowExceptionAlert", exp, AppConfig.ERR_LEVEL_LOW);
        }
    }

    /**
     * Returns false if any step throws, including when AppConfig.ACTIVITY is null. The alert is
     * shown from finally, so it also appears when the check itself failed.
     */
    public static boolean isInternetAvailable(boolean bShowAlert) {
        boolean bIsConnected = false;
        try {


            ConnectivityManager objManager = (ConnectivityManager) AppConfig.ACTIVITY
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo objInfo = objManager.getActiveNetworkInfo();

            // getActiveNetworkInfo returns null when no network is active, and the result then
            // stays false.
            if (objInfo != null)
                bIsConnected = objInfo.isConnected();

        } catch (Exception exp) {
            AsFileLog.ErrorFileLogListener("Common - isInternetAvailable", exp, AppConfig.ERR_LEVEL_LOW);
        } finally {

            // ShowWarningAlert ignores a null Activity, so no alert appears when
            // AppConfig.ACTIVITY is unset.
            if (!bIsConnected && bShowAlert) {
                Common.ShowWarningAlert(AppConfig.ACTIVITY, "Internet connection is not there. Please check and retry.", null);
            }
        }
        return bIsConnected;

    }


    /**
     * Returns "" when AppConfig.ACTIVITY is null or the read fails, and sDefValue when the key is
     * absent.
     */
    public static String GetSharedPreference(String sKey, String sDefValue) {
        String sValue = "";
        try {

            if (AppConfig.ACTIVITY != null) {
                // The file name must match SaveSharedPreference.
                SharedPreferences objPreference = AppConfig.ACTIVITY.getSharedPreferences(AppConfig.TNT_SHARED_PREF, Context.MODE_PRIVATE);
                sValue = objPreference.getString(sKey, sDefValue);
            }
        } catch (Exception exp) {
            AsFileLog.ErrorFileLogListener("Common - GetSharedPreference", exp, AppConfig.ERR_LEVEL_LOW);
        }
        return sValue;
    }

    public static void SaveSharedPreference(String sKey, String sValue) {
        try {

            if (AppConfig.ACTIVITY != null) {
                SharedPreferences objPreference = AppConfig.ACTIVITY.getSharedPreferences(AppConfig.TNT_SHARED_PREF, Context.MODE_PRIVATE);
                SharedPreferences.Editor objEditor = objPreference.edit();
                objEditor.putString(sKey, sValue);
                // commit writes synchronously and returns whether it succeeded; that result is
                // ignored, so a failed write goes unnoticed.
                objEditor.commit(); // saves the value.
            }
        } catch (Exception exp) {
            AsFileLog.ErrorFileLogListener("Common - SaveSharedPreference", exp, AppConfig.ERR_LEVEL_LOW);
        }
    }

}
