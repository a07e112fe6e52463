/*
 * Sends one HTTP request per Call through Apache HttpClient and returns the response body as text.
 * The constructor fixes the verb code and the URL. Call builds a client with a 10-second connect
 * timeout, dispatches on the code to a helper, and shuts the client down in finally even when the
 * request throws. Request bodies are the object's toString, sent as UTF-8, and every helper reads
 * the reply through ReadResponse.
 */
package com.dalmeren.Service;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WebService {
    /**
     * Verb code from Method; it is -1 until the constructor sets it.
     */
    private int m_iType = -1;
    private String m_sUrl = "";

    public WebService(int iType, String sUrl) {
        m_iType = iType;
        m_sUrl = sUrl;
    }

    /**
     * Codes passed as the constructor's type; Call has cases for GET, PUT, POST and AUTH_POST.
     */
    public class Method {
        public static final int GET = 1;
        public static final int PUT = 2;
        public static final int POST = 3;
        public static final int AUTH_POST = 4;
        public static final int AUTH_VF_POST=5;
    }

    public String Call(Object objREQ) throws Exception {
        String sResponse = "";

        HttpParams httpParams = new BasicHttpParams();
        // Only the connect timeout is set here; no read timeout is configured in these params.
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpClient objHttpClient = new DefaultHttpClient(httpParams);

        try {
            // A type with no matching case leaves the response as the empty string.
            switch (m_iType) {
                case Method.GET:
                    sResponse = callGetMethod(objHttpClient);
                    break;
                case Method.PUT:
                    sResponse = callPutMethod(objHttpClient, objREQ);
                    break;
                case Method.POST:
                    sResponse = callPostMethod(objHttpClient, objREQ);
                    break;
                case Method.AUTH_POST:
                    sResponse = callAuthenticationPostMethod(objHttpClient, objREQ);
                    break;
            }
        } finally {
            // Releases the client's connections; each Call uses a new client.
            objHttpClient.getConnectionManager().shutdown();
        }

        return sResponse;
    }

    private String callAuthenticationPostMethod(HttpClient objHttpClient,
                                                Object objREQ) throws Exception {
        HttpPost objHttpPost = new HttpPost(m_sUrl);
        HttpResponse objHttpResponse;
        String base64EncodedCredentials;

        if (objREQ != null) {
            objHttpPost.setEntity(new StringEntity(
                    objREQ.toString(), "UTF-8"));
        }

        // Credentials are joined as user:password and Base64-encoded without line breaks, because
        // the Basic scheme needs a single-line header value.
        base64EncodedCredentials = "Basic " + Base64.encodeToString((AppConfig.AUT_USERNAME + ":" + AppConfig.AUT_PASSWORD).getBytes(), Base64.NO_WRAP);

        objHttpPost.setHeader("Authorization", base64EncodedCredentials);
        // Declares the body as JSON; for a JSONObject request, toString yields its JSON text.
        objHttpPost.setHeader("Content-Type", "application/json");
        objHttpResponse = objHttpClient.execute(objHttpPost);

        return ReadResponse(objHttpResponse);
    }

    private String callPostMethod(HttpClient objHttpClient, Object objREQ)
            throws Exception {
        HttpPost objHttpPost = new HttpPost(m_sUrl);
        HttpResponse objHttpResponse;

        if (objREQ != null) {
            objHttpPost.setEntity(new StringEntity(
                    objREQ.toString(), "UTF-8"));
        }

        objHttpResponse = objHttpClient.execute(objHttpPost);

        return ReadResponse(objHttpResponse);
    }

    private String callPutMethod(HttpClient objHttpClient, Object objREQ)
            throws Exception {
        HttpPut objHttpPut = new HttpPut(m_sUrl);
        HttpResponse objHttpResponse;

        if (objREQ != null) {
            objHttpPut.setEntity(new StringEntity(
                    objREQ.toString(), "UTF-8"));
        }

        objHttpResponse = objHttpClient.execute(objHttpPut);

        return ReadResponse(objHttpResponse);
    }

    private String callGetMethod(HttpClient objHttpClient) throws Exception {
        HttpGet objHttpGet = new HttpGet(m_sUrl);
        HttpResponse objHttpResponse;

        objHttpResponse = objHttpClient.execute(objHttpGet);

        return ReadResponse(objHttpResponse);
    }

    private String ReadResponse(HttpResponse objHttpResponse) throws Exception {
        String sLine;
        StringBuffer objStringBuff = new StringBuffer();
        InputStream objInputStream = objHttpResponse.getEntity().getContent();
        BufferedReader objBuffReader = new BufferedReader(new InputStreamReader(objInputStream));

        try {
            // readLine drops line terminators, so lines are joined with nothing between them; a
            // two-line body of "{" and "}" comes back as "{}".
            while ((sLine = objBuffReader.readLine()) != null) {
                objStringBuff.append(sLine);
            }
        } finally {
            // Closing the reader also closes the entity stream beneath it.
            objBuffReader.close();
        }

        return objStringBuff.toString();
    }

}
