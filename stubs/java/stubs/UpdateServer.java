/*
 * Stand-in for the app's update server (AppConfig.SERVICE_URL), which can't be had here: a small
 * HTTP server on 127.0.0.1 that serves, under /fieldapp/, the calls the app makes, from its own
 * data in stubs/releases.txt (the accepted user and password, and per app type the newest
 * version, whether it must be installed, and its APK file).
 *   POST getAppVersionInfo/json         {"AppType","RunningVersion"} -> 200 with the APK's URL when
 *                                       the release is newer, else 404; 400 for bad data
 *   GET  apk/<file>                     the APK's bytes
 *   POST updateNotificationStatus/json  records the delivery status it got
 * Wrong credentials get {"status":401}. Start: see README.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Runs an HTTP server on the loopback address and answers every request under /fieldapp/ in
 * handle, which re-reads the tab-separated releases file each time, so edits to it take effect
 * without a restart. Rows are looked up by their first column, and the rows named user and
 * password give the expected Basic credentials. An APK GET is served before any credential check,
 * and unauthorised calls get 401 before their path is looked at. Versions compare numerically part
 * by part, with missing parts counted as zero, so 1.2 equals 1.2.0. Each reply's HTTP code is its
 * JSON status field, and any exception becomes a 500 reply. Received statuses are kept in a
 * synchronized list that getStatusUpdates copies.
 */
public class UpdateServer
{
    private final HttpServer    m_objServer;
    private final Path          m_objReleases;
    private final List<String>  m_arStatus = new ArrayList<>();

    public UpdateServer(File objReleases, int iPort) throws Exception
    {
        m_objReleases = objReleases.toPath().toAbsolutePath();
        m_objServer   = HttpServer.create(new InetSocketAddress("127.0.0.1", iPort), 0);
        m_objServer.createContext("/fieldapp/", this::handle);
        m_objServer.start();
    }

    /** The serviceUrl the app is given, ending with a slash. */
    public String getUrl()
    {
        return "http://127.0.0.1:" + m_objServer.getAddress().getPort() + "/fieldapp/";
    }

    /** The delivery statuses received, as their JSON text, oldest first. */
    public synchronized List<String> getStatusUpdates()
    {
        return new ArrayList<>(m_arStatus);
    }

    public void stop()
    {
        m_objServer.stop(0);
    }

    private void handle(HttpExchange objExchange)
    {
        try
        {
            String sPath = objExchange.getRequestURI().getPath().substring("/fieldapp/".length());
            List<String[]> arRows = readReleases();
            if (sPath.startsWith("apk/") && objExchange.getRequestMethod().equals("GET"))
            {
                sendApk(objExchange, arRows, sPath.substring("apk/".length()));
                return;
            }
            String sBody = new String(objExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!isAuthorised(objExchange, arRows))
                send(objExchange, new JSONObject().put("status", 401));
            else if (sPath.equals("getAppVersionInfo/json"))
                send(objExchange, getVersionInfo(arRows, sBody));
            else if (sPath.equals("updateNotificationStatus/json"))
                send(objExchange, updateStatus(sBody));
            else
                send(objExchange, new JSONObject().put("status", 404));
        }
        catch (Exception exp)
        {
            try
            {
                send(objExchange, invalidData(500, "Server error", String.valueOf(exp.getMessage())));
            }
            catch (Exception expSend)
            {
                objExchange.close();
            }
        }
    }

    private JSONObject getVersionInfo(List<String[]> arRows, String sBody) throws Exception
    {
        JSONObject objRequest = parse(sBody);
        if (objRequest == null || !objRequest.has("AppType") || !objRequest.has("RunningVersion"))
            return invalidData(400, "Bad request", "AppType and RunningVersion are required.");
        String[] arRelease = find(arRows, objRequest.getString("AppType"));
        if (arRelease == null)
            return invalidData(400, "Unknown app type", "No release for app type " + objRequest.getString("AppType") + ".");
        if (compareVersions(arRelease[1], objRequest.getString("RunningVersion")) <= 0)
            return new JSONObject().put("status", 404);
        if (!Files.isRegularFile(m_objReleases.resolveSibling(arRelease[3])))
            return invalidData(500, "Missing file", "The update for " + arRelease[0] + " is not available.");
        return new JSONObject().put("status", 200)
                .put("path", getUrl() + "apk/" + arRelease[0])
                .put("forceInstall", Boolean.parseBoolean(arRelease[2]))
                .put("downloadVersion", arRelease[1]);
    }

    private synchronized JSONObject updateStatus(String sBody) throws Exception
    {
        JSONObject objRequest = parse(sBody);
        if (objRequest == null || !objRequest.has("NotificationHistoryRecId"))
            return invalidData(400, "Bad request", "NotificationHistoryRecId is required.");
        m_arStatus.add(objRequest.toString());
        System.out.println("UpdateServer: notification status " + objRequest);
        return new JSONObject().put("status", 200);
    }

    /** Sends the APK of the app type that the path names. */
    private void sendApk(HttpExchange objExchange, List<String[]> arRows, String sAppType) throws Exception
    {
        String[] arRelease = find(arRows, sAppType);
        if (arRelease == null)
        {
            send(objExchange, new JSONObject().put("status", 404));
            return;
        }
        byte[] btApk = Files.readAllBytes(m_objReleases.resolveSibling(arRelease[3]));
        objExchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        objExchange.sendResponseHeaders(200, btApk.length);
        try (OutputStream objOut = objExchange.getResponseBody())
        {
            objOut.write(btApk);
        }
    }

    private List<String[]> readReleases() throws Exception
    {
        List<String[]> arRows = new ArrayList<>();
        for (String sLine : Files.readAllLines(m_objReleases))
        {
            if (!sLine.isBlank() && !sLine.startsWith("#"))
                arRows.add(sLine.split("\t"));
        }
        return arRows;
    }

    private static String[] find(List<String[]> arRows, String sKey)
    {
        for (String[] arRow : arRows)
        {
            if (arRow[0].equals(sKey))
                return arRow;
        }
        return null;
    }

    private static boolean isAuthorised(HttpExchange objExchange, List<String[]> arRows)
    {
        String sExpected = "Basic " + Base64.getEncoder().encodeToString(
                (find(arRows, "user")[1] + ":" + find(arRows, "password")[1]).getBytes(StandardCharsets.UTF_8));
        return sExpected.equals(objExchange.getRequestHeaders().getFirst("Authorization"));
    }

    /** Compares dotted version numbers, a leading "v" allowed: "v1.10" is newer than "1.9". */
    static int compareVersions(String sLeft, String sRight)
    {
        String[] arLeft  = sLeft.replaceFirst("^[vV]", "").split("\\.");
        String[] arRight = sRight.replaceFirst("^[vV]", "").split("\\.");
        for (int iIdx = 0; iIdx < Math.max(arLeft.length, arRight.length); iIdx++)
        {
            int iLeft  = iIdx < arLeft.length ? Integer.parseInt(arLeft[iIdx]) : 0;
            int iRight = iIdx < arRight.length ? Integer.parseInt(arRight[iIdx]) : 0;
            if (iLeft != iRight)
                return Integer.compare(iLeft, iRight);
        }
        return 0;
    }

    private static JSONObject parse(String sBody)
    {
        try
        {
            return new JSONObject(sBody);
        }
        catch (Exception exp)
        {
            return null;
        }
    }

    private static JSONObject invalidData(int iStatus, String sError, String sMessage) throws Exception
    {
        return new JSONObject().put("status", iStatus)
                .put("invalidData", new JSONObject().put("error", sError).put("message", sMessage));
    }

    private static void send(HttpExchange objExchange, JSONObject objResponse) throws Exception
    {
        byte[] btBody = objResponse.toString().getBytes(StandardCharsets.UTF_8);
        objExchange.getResponseHeaders().set("Content-Type", "application/json");
        objExchange.sendResponseHeaders(objResponse.getInt("status"), btBody.length);
        try (OutputStream objOut = objExchange.getResponseBody())
        {
            objOut.write(btBody);
        }
    }

    /** Runs the server: [port, default 8097] [releases file, default stubs/releases.txt]. */
    public static void main(String[] args) throws Exception
    {
        int iPort = args.length > 0 ? Integer.parseInt(args[0]) : 8097;
        File objReleases = new File(args.length > 1 ? args[1] : "stubs/releases.txt");
        System.out.println("UpdateServer: serviceUrl " + new UpdateServer(objReleases, iPort).getUrl());
    }
}
