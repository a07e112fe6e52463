/*
 * Sends a request to the configured service on a new background thread and reports the reply to a
 * SyncInterface callback. The endpoint path is appended to AppConfig.SERVICE_URL, the request is
 * logged, and WebService performs the call. The reply then goes through parseResponse, which
 * removes escaped quotes and alerts the user on status 400 or 500. Only after that does it reach
 * the callback. If anything throws, the user sees a connection-error alert and the callback gets
 * AppConfig.ERROR. All alerts depend on AppConfig.ACTIVITY to reach the UI thread.
 */
package com.dalmeren.Service;

import android.widget.Toast;

import org.json.JSONObject;

public class AsUpdateService {

    /**
     * Assigned only in the constructor and reused by every request this instance launches.
     */
    private SyncInterface m_objSyncInterface=null;
    private Toast m_objToast=null;
    //======================================================================================================
    public AsUpdateService(SyncInterface objSyncInterface)
    {
        m_objSyncInterface              =objSyncInterface;
    }

    /**
     * Web Service Call Initialisation.
     *
     * @param sUrlLink            Service URL Parameter
     * @param objData             Service Data Parameter
     * @param iType               Service Data Type Parameter
     */
    public void webServiceCall(final String sUrlLink, final Object objData, final int iType)
    {
        // A fresh thread per call means several requests may be in flight at once, with replies
        // reaching the callback in no fixed order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // No slash is inserted, e.g. SERVICE_URL plus AppConfig.WEB_UPDATE_NTY_STATUS
                    // is joined as is, so the base has to end with one.
                    String sServerURL = AppConfig.SERVICE_URL+sUrlLink;
                    writeSyncLog(sServerURL, objData);
                    WebService objWebService = new WebService(iType, sServerURL);
                    // What the callback receives is parseResponse's output, so escaped quotes are
                    // already gone, and a 400 or 500 reply is delivered after its alert is shown.
                    String sResponse = parseResponse(objWebService.Call(objData));
                    // ResponseHandler runs on this worker thread, not the UI thread. A null
                    // interface silently drops the result. An exception from the handler is only
                    // logged: the request itself succeeded.
                    if (m_objSyncInterface != null) {
                        try {
                            m_objSyncInterface.ResponseHandler(sResponse);
                        } catch (Exception exp) {
                            AsFileLog.ErrorFileLogListener("AsUpdateService - ResponseHandler", exp, AppConfig.ERR_LEVEL_HIGH);
                        }
                    }
                } catch (Exception exp) {
                    // Any exception from the request lands here and is shown as a connection
                    // error.
                    showConnectionError();
                    // A failure is reported as the constant AppConfig.ERROR, not the exception
                    // itself; callers detect it by comparing with that string.
                    if (m_objSyncInterface != null)
                        m_objSyncInterface.ResponseHandler(AppConfig.ERROR);
                    AsFileLog.ErrorFileLogListener("AsUpdateService - webServiceCall", exp, AppConfig.ERR_LEVEL_HIGH);
                }
            }
        }).start();
    }
    //======================================================================================================
    /**
     * when internet connection is not there, show connection error.
     */
    private void showConnectionError()
    {
        try {
            // Mirrors the invalidData.message layout that showErrorDataToast expects, letting the
            // connection error reuse that alert path.
            JSONObject objJSON          =new JSONObject();
            JSONObject objError         =new JSONObject();
            objJSON.put("error","Internet connection is not there. Please check and retry.");
            objJSON.put("message","Internet connection is not there. Please check and retry.");
            objError.put("invalidData",objJSON);
            showErrorDataToast(objError);
        } catch (Exception exp) {
            AsFileLog.ErrorFileLogListener("AsUpdateService - showConnectionError", exp, AppConfig.ERR_LEVEL_LOW);
        }
    }
    //======================================================================================================
    /**
     * Web service response handling before passing it to calling function.
     *
     * @param sResponse  JSON response of the web call as String
     */
    private String parseResponse(String sResponse)
    {
        try {
            if (sResponse != null) {
                // Removes each backslash-quote sequence entirely before parsing, e.g. {"k":"p\"q"}
                // turns into {"k":"pq"}, and the returned value is this stripped text.
                sResponse = sResponse.replace("\\\"","");
                JSONObject objJSON = Common.parseJSON(sResponse);
                if (objJSON != null) {
                    // An alert is raised only for 500 or 400; every other status, such as 200 or
                    // 401, is passed on without one.
                    Integer iStatus = Common.getObject(objJSON, "status");
                    if (iStatus != null) {
                        if (iStatus == AppConfig.ERR_SERVER) {
                            showErrorDataToast(objJSON);
                        } else if (iStatus == AppConfig.ERR_DATA) {
                            showErrorDataToast(objJSON);
                        }
                    }
                }
            }
        } catch (Exception exp) {
            // Parse errors are swallowed after logging, and whatever sResponse holds at that point
            // is returned, so only a null input yields null.
            AsFileLog.ErrorFileLogListener("AsUpdateService - checkResponseStatus", exp, AppConfig.ERR_LEVEL_LOW);
        }
        return sResponse;
    }
    //======================================================================================================
    private void writeSyncLog(String sUrl, Object objREQ) {
        try{
            // ERR_LEVEL_LOW clears AsFileLog's file threshold, so each outgoing URL and the
            // request's toString are written to disk whenever LOG_PATH is set.
            String sREQDetails = "AsUpdateService - REQ : " + sUrl;
            if (objREQ != null) {
                sREQDetails += " - " + objREQ.toString();
            }
            AsFileLog.FileLogListener(sREQDetails, AppConfig.ERR_LEVEL_LOW);
        }catch(Exception exp){
            AsFileLog.ErrorFileLogListener("WebService - writeSyncLog",exp,AppConfig.ERR_LEVEL_LOW);
        }
    }
    //======================================================================================================
    /**
     * show error message in UI.
     *
     * @param objJSON   Error Data in JSON
     */
    private void showErrorDataToast(final JSONObject objJSON)
    {
        // Posting is needed because this runs on the worker thread. A null AppConfig.ACTIVITY
        // throws here, and the exception is caught by the calling method's own try block.
        AppConfig.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (objJSON != null) {
                        // Nothing is shown unless both invalidData and its message are present.
                        // The message is displayed with Common.ShowWarningAlert, not as a Toast.
                        JSONObject objInvalidData   =Common.getObject(objJSON, "invalidData");
                        if(objInvalidData!=null) {
                            String sErrorMsg = Common.getObject(objInvalidData, "message");
                            if(sErrorMsg!=null)
                                Common.ShowWarningAlert(AppConfig.ACTIVITY, sErrorMsg,null);
                        }
                    }
                } catch (Exception exp) {
                    AsFileLog.ErrorFileLogListener("AsUpdateService - showErrorToast", exp, AppConfig.ERR_LEVEL_LOW);
                }
            }
        });
    }
    //======================================================================================================
}
