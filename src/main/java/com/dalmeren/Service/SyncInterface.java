/*
 * Callback base whose default response handler only logs the raw response.
 */
package com.dalmeren.Service;

public abstract class SyncInterface {
    public void ResponseHandler(String sResponse) {
        AsFileLog.FileLogListener("SyncInterface - ResponseHandler" + sResponse, AppConfig.ERR_LEVEL_LOW);
    }
}
