/*
 * Runs a full scan inside a Robolectric MainActivity. The plugin comes from Cordova's plugin
 * manager, startScan is executed and the main looper idled, and the overlay's surface callbacks
 * are fired by hand because no real surface exists. Synthetic NV21 frames are then pushed through
 * the camera's preview callback. A blank frame must draw nothing and leave the page alone, while a
 * frame with a centred QR code must draw one cyan outline with the decoded text and call
 * QRScanResult on the page. Finally stopScan must release the camera and detach the overlay.
 */
package com.bravalio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solvarix.operations.D3Retailer.MainActivity;

import java.lang.reflect.Field;
import java.util.*;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppProcess;

@RunWith(RobolectricTestRunner.class)
public class QRScannerTest
{
    @Test
    public void scanOutlinesTheCodeAndSendsItsValueToThePage() throws Exception
    {
        AppProcess.reset();
        Activity objActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SystemWebView objWebView = (SystemWebView) objActivity.findViewById(100);
        CordovaWebView objCordova = objWebView.getCordovaWebView();
        QRScanner objPlugin = (QRScanner) objCordova.getPluginManager().getPlugin("QRScanner");
        CallbackContext objCallback = new CallbackContext("id", objCordova);

        // execute only posts startScan to the UI thread; idling the looper runs it.
        objPlugin.execute("startScan", new JSONArray(), objCallback);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup objParent = (ViewGroup) objWebView.getParent();
        // addView appends, so the overlay is the parent's last child.
        CustomSurfaceView objView = (CustomSurfaceView) objParent.getChildAt(objParent.getChildCount() - 1);
        SurfaceHolder objHolder = objView.getHolder();
        for (SurfaceHolder.Callback objSurface : shadowOf(objView).getFakeSurfaceHolder().getCallbacks())
        {
            objSurface.surfaceCreated(objHolder);
            // Passing the view's own size makes the plugin's scale factors come from this view and
            // the preview size.
            objSurface.surfaceChanged(objHolder, PixelFormat.RGBA_8888, objView.getWidth(), objView.getHeight());
        }
        // The camera field is private, so reflection reaches it to learn the preview size and
        // drive its shadow.
        Field objField = QRScanner.class.getDeclaredField("m_objCamera");
        objField.setAccessible(true);
        Camera objCamera = (Camera) objField.get(objPlugin);
        Camera.Size objSize = objCamera.getParameters().getPreviewSize();

        // a frame with no code: nothing drawn, nothing sent to the page
        int iArea = objSize.width * objSize.height;
        // NV21 size is one luma byte per pixel plus half as many chroma bytes, e.g. 640 by 480
        // gives 307200 plus 153600.
        byte[] btFrame = new byte[iArea * 3 / 2];
        // 128 is neutral chroma; the luma plane is then set to 255, giving a plain white frame.
        Arrays.fill(btFrame, (byte) 128);
        Arrays.fill(btFrame, 0, iArea, (byte) 255);
        assertEquals(Collections.emptyList(), drawAfter(objCamera, objView, btFrame));
        // The page is still on its start URL, so nothing was sent to it.
        assertEquals("file:///android_asset/www/index.html", shadowOf(objWebView).getLastLoadedUrl());

        // the same frame with a QR code in its middle
        int iSide = Math.min(objSize.width, objSize.height);
        BitMatrix objCode = new QRCodeWriter().encode("ITEM-0042", BarcodeFormat.QR_CODE, iSide, iSide);
        // Start index of a centred square, e.g. 640 by 480 gives side 480 and an offset of 0 times
        // 640 plus 80, so 80.
        int iOffset = (objSize.height - iSide) / 2 * objSize.width + (objSize.width - iSide) / 2;
        for (int iY = 0; iY < iSide; iY++)
            for (int iX = 0; iX < iSide; iX++)
                if (objCode.get(iX, iY))
                    btFrame[iOffset + iY * objSize.width + iX] = 0;
        assertEquals(Arrays.asList("outline", "ITEM-0042"), drawAfter(objCamera, objView, btFrame));
        assertEquals("javascript:QRScanResult(\"ITEM-0042\")", shadowOf(objWebView).getLastLoadedUrl());

        objPlugin.execute("stopScan", new JSONArray(), objCallback);
        shadowOf(Looper.getMainLooper()).idle();
        // The camera release and the overlay removal are both checked after stopScan has run on
        // the looper.
        assertTrue(shadowOf(objCamera).isReleased());
        assertNull(objView.getParent());
    }

    /** Feeds the frame to the camera's preview callback, then draws the view and lists what it drew. */
    private static List<String> drawAfter(Camera objCamera, CustomSurfaceView objView, byte[] btFrame)
    {
        shadowOf(objCamera).invokePreviewCallback(btFrame);
        // Idling lets the detector's success listener, which runs on the main thread, reach the
        // view before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> arDrawn = new ArrayList<>();
        // default LEGACY graphics: drawRect(RectF) and drawText paint no pixels, drawRect(RectF) is not recorded
        objView.draw(new Canvas(Bitmap.createBitmap(objView.getWidth(), objView.getHeight(), Bitmap.Config.ARGB_8888))
        {
            @Override
            public void drawRect(RectF objRect, Paint objPaint)
            {
                // Only a non-empty cyan rectangle counts as an outline; anything else records a
                // question mark, so the list comparison fails.
                arDrawn.add(objRect.width() > 0 && objRect.height() > 0 && objPaint.getColor() == Color.CYAN ? "outline" : "?");
            }

            @Override
            public void drawText(String sText, float fX, float fY, Paint objPaint)
            {
                arDrawn.add(sText);
            }
        });
        return arDrawn;
    }
}
