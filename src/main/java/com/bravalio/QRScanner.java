/*
 * Lets the page start and stop a live barcode scan. execute moves both actions onto the UI thread.
 * startScan opens the camera, creates a barcode detector and lays a full-size CustomSurfaceView
 * over the web view. The surface callback starts the preview once the surface has a size and sends
 * every preview frame to detectFrame, whose asynchronous results go to the view's onDrawQRRect.
 * stopScan undoes all of this, and a null m_objCamera is the not-scanning state that startScan,
 * surfaceChanged and stopScan each test; callJS is the public way back to the page.
 */
package com.bravalio;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.dalmeren.Service.AppConfig;
import com.dalmeren.Service.AsFileLog;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Barcode scanner the page starts: the back camera's preview under a CustomSurfaceView over the web
 * view, each frame run through the barcode detector.
 */
public class QRScanner extends CordovaPlugin
{
    /**
     * Non-null only between a startScan that opened it and the next stopScan; shared by the
     * UI-thread actions and the surface and preview callbacks.
     */
    private Camera                          m_objCamera         = null;
    private CustomSurfaceView               m_objSurfaceView    = null;
    /**
     * Created together with the camera and reused for every frame.
     */
    private FirebaseVisionBarcodeDetector   m_objDetector       = null;

    @Override
    public boolean execute(String sAction, JSONArray objJson, final CallbackContext objCallbackContext)
    {
        boolean bExecuted = true;

        // Returns true as soon as a known action is queued; its success or error reply is sent
        // later from the UI thread by startScan or stopScan.
        if (sAction.equals("startScan"))
        {
            // Camera and view work is posted to the UI thread because views may only be changed
            // there, and the camera's callbacks then arrive on that thread's looper.
            cordova.getActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    startScan(objCallbackContext);
                }
            });
        }
        else if (sAction.equals("stopScan"))
        {
            cordova.getActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    stopScan(objCallbackContext);
                }
            });
        }
        else
        {
            // Unknown actions are refused at once, and returning false also tells Cordova the
            // action was not handled.
            objCallbackContext.error("failed");
            bExecuted = false;
        }
        return bExecuted;
    }

    /*****************************************************************
     @Declaration    :   private void startScan(CallbackContext objCallbackContext)
     @Description    :   Open the back camera and show the overlay over the web view
     *****************************************************************/
    private void startScan(CallbackContext objCallbackContext)
    {
        try
        {
            // A second startScan while scanning adds no second camera or overlay and only replies
            // success.
            if (m_objCamera == null)
            {
                // With no argument this opens the first back-facing camera; it throws if the
                // camera is already in use, which lands in the catch below.
                m_objCamera         = Camera.open();
                m_objDetector       = FirebaseVision.getInstance().getVisionBarcodeDetector();
                m_objSurfaceView    = new CustomSurfaceView(cordova.getActivity());

                // A SurfaceView skips its own draw unless told otherwise
                m_objSurfaceView.setWillNotDraw(false);
                m_objSurfaceView.setCordovaPlugin(this);
                // The preview cannot be attached until the surface exists, so it is started from
                // this callback rather than here.
                m_objSurfaceView.getHolder().addCallback(getPreviewCallback());

                ((ViewGroup) webView.getView().getParent()).addView(m_objSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Success means the overlay was added, not that the preview is running; that happens
            // later in surfaceChanged.
            objCallbackContext.success("startScan called");
        }
        catch (Exception exp)
        {
            objCallbackContext.error("failed");
            AsFileLog.ErrorFileLogListener("QRScanner - startScan", exp, AppConfig.ERR_LEVEL_LOW);
        }
    }

    /*****************************************************************
     @Declaration    :   private SurfaceHolder.Callback getPreviewCallback()
     @Description    :   Show the preview once the overlay's surface is there
     *****************************************************************/
    private SurfaceHolder.Callback getPreviewCallback()
    {
        return new SurfaceHolder.Callback()
        {
            // Nothing to do yet: the preview needs the surface's size, which only surfaceChanged
            // provides.
            @Override
            public void surfaceCreated(SurfaceHolder objHolder)
            {
            }

            @Override
            public void surfaceChanged(SurfaceHolder objHolder, int iFormat, int iWidth, int iHeight)
            {
                try
                {
                    // The surface can report a change after stopScan has already released the
                    // camera.
                    if (m_objCamera == null)
                        return;

                    // The preview size is read once and kept final, so every frame callback
                    // describes its bytes with the same width and height.
                    final Camera.Size objSize = m_objCamera.getParameters().getPreviewSize();
                    // Ratios of view pixels to preview pixels, e.g. a 1080 by 1920 surface over a
                    // 640 by 480 preview gives 1.6875 and 4.0.
                    m_objSurfaceView.setWidthFactor((float) iWidth / objSize.width);
                    m_objSurfaceView.setHeightFactor((float) iHeight / objSize.height);

                    m_objCamera.setPreviewDisplay(objHolder);
                    // Called once for each preview frame with its raw NV21 bytes.
                    m_objCamera.setPreviewCallback(new Camera.PreviewCallback()
                    {
                        @Override
                        public void onPreviewFrame(byte[] btData, Camera objCamera)
                        {
                            detectFrame(btData, objSize);
                        }
                    });
                    // Must come after setPreviewDisplay and setPreviewCallback, so frames go both
                    // to the surface and to detectFrame.
                    m_objCamera.startPreview();
                }
                catch (Exception exp)
                {
                    AsFileLog.ErrorFileLogListener("QRScanner - surfaceChanged", exp, AppConfig.ERR_LEVEL_LOW);
                }
            }

            // Teardown is left to stopScan, which releases the camera and removes the view.
            @Override
            public void surfaceDestroyed(SurfaceHolder objHolder)
            {
            }
        };
    }

    /*****************************************************************
     @Declaration    :   private void detectFrame(byte[] btData, Camera.Size objSize)
     @Description    :   Run one NV21 preview frame through the barcode detector
     *****************************************************************/
    private void detectFrame(byte[] btData, Camera.Size objSize)
    {
        try
        {
            // An NV21 frame holds width times height luma bytes followed by half as many chroma
            // bytes, e.g. 640 by 480 gives 460800; the metadata must match the preview size or the
            // detector misreads the buffer. No rotation is set, so results are in the frame's own
            // orientation.
            FirebaseVisionImageMetadata objMetadata = new FirebaseVisionImageMetadata.Builder()
                    .setWidth(objSize.width)
                    .setHeight(objSize.height)
                    .setFormat(FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21)
                    .build();

            // Detection runs asynchronously, and its result comes back later through the listener
            // rather than as a return value.
            m_objDetector.detectInImage(FirebaseVisionImage.fromByteArray(btData, objMetadata))
                    .addOnSuccessListener(new OnSuccessListener<List<FirebaseVisionBarcode>>()
                    {
                        @Override
                        public void onSuccess(List<FirebaseVisionBarcode> arBarcode)
                        {
                            // stopScan may clear the view before a pending result arrives, so a
                            // late result is dropped.
                            if (m_objSurfaceView != null)
                                m_objSurfaceView.onDrawQRRect(arBarcode);
                        }
                    });
        }
        catch (Exception exp)
        {
            AsFileLog.ErrorFileLogListener("QRScanner - detectFrame", exp, AppConfig.ERR_LEVEL_LOW);
        }
    }

    /*****************************************************************
     @Declaration    :   private void stopScan(CallbackContext objCallbackContext)
     @Description    :   Release the camera and remove the overlay
     *****************************************************************/
    private void stopScan(CallbackContext objCallbackContext)
    {
        try
        {
            if (m_objCamera != null)
            {
                // The callback is cleared first, so no frame reaches detectFrame while the camera
                // is being stopped and released.
                m_objCamera.setPreviewCallback(null);
                m_objCamera.stopPreview();
                // Releasing frees the camera for other apps; the object cannot be used afterwards,
                // so the field is cleared next.
                m_objCamera.release();
                // Null lets the next startScan open the camera again.
                m_objCamera = null;
            }
            if (m_objSurfaceView != null)
            {
                ((ViewGroup) m_objSurfaceView.getParent()).removeView(m_objSurfaceView);
                m_objSurfaceView = null;
            }
            // Reports success even when nothing was running, so stopScan can be called repeatedly.
            objCallbackContext.success("stopScan called");
        }
        catch (Exception exp)
        {
            objCallbackContext.error("failed");
            AsFileLog.ErrorFileLogListener("QRScanner - stopScan", exp, AppConfig.ERR_LEVEL_LOW);
        }
    }

    /*****************************************************************
     @Declaration    :   public void callJS(String sFunction, String sValue)
     @Description    :   Call the page's JavaScript function with the value
     *****************************************************************/
    public void callJS(final String sFunction, final String sValue)
    {
        // loadUrl must run on the UI thread, so callers on any other thread are handled here.
        cordova.getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    // JSONObject.quote turns the value into a JavaScript string literal with
                    // quotes and escapes, e.g. QRScanResult and ITEM-0042 give
                    // javascript:QRScanResult("ITEM-0042").
                    webView.loadUrl("javascript:" + sFunction + "(" + JSONObject.quote(sValue) + ")");
                }
                catch (Exception exp)
                {
                    AsFileLog.ErrorFileLogListener("QRScanner - callJS", exp, AppConfig.ERR_LEVEL_LOW);
                }
            }
        });
    }
}
