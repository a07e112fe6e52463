/*
 * Checks a web service for a newer build of the app, then downloads the APK and launches the
 * package installer. Start posts the running version, and the listener reads the reply's status
 * and may ask the user to confirm. It then passes the JSON to a background thread, which downloads
 * into one fixed file and opens the installer. The static cancel flag connects the spinner's
 * cancel button to the download loop. AppConfig.LAUNCHED_INSTALLER blocks a second download until
 * an error, a cancel or StartUpdateAlert clears it. If the server's version matches the one
 * recorded as downloaded, the saved file is installed without a network call.
 */
package com.dalmeren.Service;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class DownloadService extends FileProvider {
    /**
     * Recreated on each Start call, with a listener bound to that call's two flags.
     */
    private AsUpdateService m_objVersionSync = null;
    /**
     * Static, so every instance shares it; the spinner's cancel button sets it, writeApk checks it
     * after each chunk, and Start and each response reset it to false.
     */
    private static boolean m_bCancelDownload = false;

    public void Start(boolean bFromUserAction, boolean bForceInstallApp) {
        try {
            m_objVersionSync = new AsUpdateService(getVersionListener(bFromUserAction,bForceInstallApp));

            final JSONObject objJSON = new JSONObject();
            // Clears any cancel left over from an earlier download before a new check begins.
            m_bCancelDownload=false;

            objJSON.put("AppType", AppConfig.APP_TYPE);
            objJSON.put("RunningVersion", AppConfig.APP_BUILD_VERSION);

            m_objVersionSync.webServiceCall(AppConfig.WEB_GET_APK_VERSION, objJSON, WebService.Method.AUTH_POST);
        } catch (Exception exp) {
            // Any failure while building or sending the request closes a spinner the caller may
            // have opened.
            Common.CloseSpinningDialog(AppConfig.ACTIVITY);
            AsFileLog.ErrorFileLogListener("DownloadService - Start", exp, AppConfig.ERR_LEVEL_HIGH);
        }
    }

    private SyncInterface getVersionListener(final boolean bFromUserAction,final boolean bForceInstallApp) {

        return new SyncInterface() {
            @Override
            public void ResponseHandler(String sResponse) {
                // The base handler logs the raw response before it is parsed.
                super.ResponseHandler(sResponse);
                try {
                    JSONObject objJSON = Common.parseJSON(sResponse);

                    if (objJSON != null) {
                        Integer iStatus = Common.getObject(objJSON, "status");
                        m_bCancelDownload = false;

                        if(iStatus != null) {
                            // Shows the up-to-date alert only for a user-started check that got
                            // status 404.
                            showResponseAlert(bFromUserAction,iStatus);

                            if (iStatus == AppConfig.SUCCESS) {
                                // A forced call skips the confirmation and starts downloading at
                                // once.
                                if(bForceInstallApp) {
                                    updateApplicationThread(objJSON);
                                } else {
                                    Boolean bForceInstall = Common.getObject(objJSON, "forceInstall");
                                    // The dialog can be dismissed only when the server does not
                                    // mark the update as forced; accepting starts the download
                                    // thread.
                                    Common.ShowConfirmationAlert(AppConfig.ACTIVITY, "Update", Message.CNF_APP_UPDATE, !bForceInstall, new AlertActionInterface() {
                                        @Override
                                        public void onPosBtnClick() {
                                            updateApplicationThread(objJSON);
                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (Exception exp) {
                    AsFileLog.ErrorFileLogListener("DownloadService - getVersionListener", exp, AppConfig.ERR_LEVEL_HIGH);
                }
            }
        };
    }


    /**
     * Keeps network I/O off the calling thread; it passes true, so the spinner and the progress
     * text are shown.
     */
    private void updateApplicationThread(final JSONObject objJSON){
        try{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        updateApplication(objJSON, true);
                    } catch (Exception exp) {
                        AsFileLog.ErrorFileLogListener("DownloadService - getVersionListener", exp, AppConfig.ERR_LEVEL_HIGH);
                    }
                }
            }).start();
        }catch(Exception exp){
            AsFileLog.ErrorFileLogListener("DownloadService - getVersionListener", exp, AppConfig.ERR_LEVEL_HIGH);
        }
    }


    private void updateApplication(JSONObject objJSON, boolean bFromUserAction) {

        try {

            if (objJSON != null){
                String sPath = Common.getObject(objJSON, "path");
                Boolean bForceInstall = Common.getObject(objJSON, "forceInstall");
                String sDownloadedVersion = Common.getObject(objJSON, "downloadVersion");
                // All three fields must be present; if any is missing nothing is downloaded and
                // only the spinner is closed.
                if (sPath != null && bForceInstall !=null && sDownloadedVersion!=null){
                    // Stored globally so StartUpdateAlert later knows whether installing is
                    // mandatory.
                    AppConfig.FORCE_INSTALL = bForceInstall;

                    if(bFromUserAction) {
                        // The spinner can be cancelled only for a non-forced update; its cancel
                        // button sets the shared flag that stops writeApk.
                        Common.ShowSpinningDialog(Message.MSG_CHK_UPDATE, AppConfig.ACTIVITY, !bForceInstall, new AlertActionInterface() {
                            @Override
                            public void onNegBtnClick() {
                                m_bCancelDownload = true;
                            }
                        });
                    }

                    // Matching ignores case. If the server sends version 2.1 and
                    // APP_DOWNLOAD_VERSION is already 2.1, the saved APK is installed directly.
                    if(!sDownloadedVersion.equalsIgnoreCase(AppConfig.APP_DOWNLOAD_VERSION)){
                        downloadFile(bFromUserAction,sPath, sDownloadedVersion);
                    } else {
                        installApk();
                    }
                }
            }
        } catch (final Exception exp) {
            Common.CloseSpinningDialog(AppConfig.ACTIVITY);
            AsFileLog.ErrorFileLogListener("DownloadService - updateApplication", exp, AppConfig.ERR_LEVEL_HIGH);
        } finally {
            // Closes the spinner whether download and install finish or fail.
            if(bFromUserAction) {
                Common.CloseSpinningDialog(AppConfig.ACTIVITY);
            }
        }
    }

    private void showResponseAlert(boolean bFromUserAction, int iStatus){
        if(bFromUserAction && iStatus == 404){
            try{
                Common.ShowWarningAlert(AppConfig.ACTIVITY, Message.MSG_APP_UPDATE, null);
            } catch (final Exception exp){
                AsFileLog.ErrorFileLogListener("DownloadService - getVersionListener", exp, AppConfig.ERR_LEVEL_HIGH);
            }
        }
    }

    private void downloadFile(boolean bFromUserAction, String sAPKPath, String sDownloadedVersion) {
        HttpURLConnection objHttpURLCon = null;

        try {
            // While the flag is set, a second call returns without downloading anything.
            if (!AppConfig.LAUNCHED_INSTALLER) {
                AppConfig.LAUNCHED_INSTALLER = true;
                // Only spaces are escaped, so any other special characters in the path must
                // already be URL-encoded.
                URL objURL = new URL(sAPKPath.replaceAll(" ", "%20"));
                objHttpURLCon = (HttpURLConnection) objURL.openConnection();

                objHttpURLCon.setRequestMethod("GET");
                objHttpURLCon.setDoInput(true);
                objHttpURLCon.setDoOutput(false);
                objHttpURLCon.connect();

                writeApk(bFromUserAction, objHttpURLCon, sDownloadedVersion);
            }
        } catch (Exception exp) {
            // Clearing the flag on failure lets a later check try the download again.
            AppConfig.LAUNCHED_INSTALLER = false;
            AsFileLog.ErrorFileLogListener("DownloadService - downloadFile", exp, AppConfig.ERR_LEVEL_HIGH);
        } finally {
            if(objHttpURLCon != null)
                objHttpURLCon.disconnect();
        }
    }


    private void writeApk(boolean bFromUserAction, HttpURLConnection objHttpURLCon,String sDownloadedVersion){
        byte[] btData;
        InputStream objInput;
        FileOutputStream objFileOut = null;


        try{
            int iTotalLength;
            int iCurrentLength = 0;
            int iLength;
            float fPercentage;
            String sPath = "";
            String sDots = "...";

            btData = new byte[1024];
            // The APK always goes to the same path, so each download replaces the previous file.
            File objAPKFile = new File(AppConfig.DOWNLOAD_PATH + AppConfig.DOWNLOAD_APKNAME);
            objInput = objHttpURLCon.getInputStream();
            // Deleting first ensures no bytes from an older, longer file remain.
            if(objAPKFile.exists())
                objAPKFile.delete();
            objAPKFile.createNewFile();

            objFileOut = new FileOutputStream(objAPKFile);
            // This is -1 when the server sends no length; the data is still written, but no
            // percentage is shown.
            iTotalLength = objHttpURLCon.getContentLength();

            while((iLength = objInput.read(btData)) > 0) {
                // Cancelling stops writing and frees the installer flag. The partial file stays on
                // disk, but no version is recorded, so the next check downloads again.
                if(m_bCancelDownload){
                    AppConfig.LAUNCHED_INSTALLER = false;
                    break;
                } else {
                    iCurrentLength += iLength;
                    objFileOut.write(btData, 0, iLength);

                    // The trailing dots cycle through three, two, one and back to three on each
                    // chunk, so the status text changes even when the percentage does not.
                    if (sDots.length() == 3) {
                        sDots = "..";
                    } else if (sDots.length() == 2) {
                        sDots = ".";
                    } else if (sDots.length() == 1) {
                        sDots = "...";
                    }

                    if(iTotalLength>0) {
                        // For example, 1024 of 2048 bytes gives 50.0, which shows as "50%
                        // downloading.." after the first chunk.
                        fPercentage = ((float)iCurrentLength / iTotalLength) * 100;
                        sPath = (int) fPercentage + "% downloading" + sDots;
                        if(bFromUserAction)
                            Common.UpdateSpinningStatus(AppConfig.ACTIVITY, sPath);
                    }
                }
            }

            // The version is recorded only after a complete download, which lets updateApplication
            // skip the network next time.
            if(!m_bCancelDownload){
                AppConfig.APP_DOWNLOAD_VERSION=sDownloadedVersion;
                Common.SaveSharedPreference(AppConfig.KEY_DOWNLOAD_VERSION,sDownloadedVersion);
                installApk();
            }

        }catch(Exception exp){
            AppConfig.LAUNCHED_INSTALLER = false;
            AsFileLog.ErrorFileLogListener("DownloadService - writeApk", exp, AppConfig.ERR_LEVEL_HIGH);
        }finally {
            if (objFileOut != null) {
                try {
                    objFileOut.close();
                } catch (Exception exp2) {
                    //Ignoring
                }
            }
        }
    }

    private void installApk() {
        try {
            if (AppConfig.ACTIVITY != null) {
                Intent objIntent = new Intent(Intent.ACTION_VIEW);
                File objAPKFile = new File(AppConfig.DOWNLOAD_PATH + AppConfig.DOWNLOAD_APKNAME);

                Uri apkURI;
                Log.v("installApk ","installApk ");
                // Before Android 7 a file URI is used. From Android 7 on, a file URI cannot be
                // passed to another app, so FileProvider supplies a content URI and the installer
                // is granted read permission.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    apkURI = Uri.fromFile(objAPKFile);
                } else {
                    // The authority is the stored applicationId, or the package name by default,
                    // plus ".provider"; it must match a declared provider.
                    String applicationId=Common.GetSharedPreference("applicationId",AppConfig.ACTIVITY.getPackageName());
                    apkURI = FileProvider.getUriForFile(AppConfig.ACTIVITY, applicationId + ".provider", objAPKFile);
                    objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                objIntent.setDataAndType(apkURI, "application/vnd.android.package-archive");
                // The result comes back to the activity under INSTALL_REQ_CODE.
                AppConfig.ACTIVITY.startActivityForResult(objIntent, AppConfig.INSTALL_REQ_CODE);
            }
        } catch (Exception exp) {
            AsFileLog.ErrorFileLogListener("DownloadService - installApk", exp, AppConfig.ERR_LEVEL_HIGH);
        }
    }

    /**
     * For a forced update, the warning's OK button reinstalls the saved APK. Otherwise it only
     * frees the installer flag so a later check can download again.
     */
    public void StartUpdateAlert() {
        try {
            if (AppConfig.FORCE_INSTALL) {
                Common.ShowWarningAlert(AppConfig.ACTIVITY, Message.WAR_APP_UPDATE, new AlertActionInterface() {
                    @Override
                    public void onPosBtnClick() {
                        super.onPosBtnClick();
                        installApk();
                    }
                });
            } else {
                AppConfig.LAUNCHED_INSTALLER = false;
            }
        } catch (Exception exp) {
            AsFileLog.ErrorFileLogListener("DownloadService - StartUpdateAlert", exp, AppConfig.ERR_LEVEL_HIGH);
        }
    }

}
