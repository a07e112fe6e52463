/*
 * Draws an outline and the decoded text over each detected barcode on this view, and reports each
 * drawn value to the plugin. A caller sets the plugin and both scale factors, then passes a
 * detection list to onDrawQRRect, which stores it and requests a redraw. draw walks the stored
 * list and hands each barcode to drawQRRect, which scales the box into view coordinates, fits the
 * shared text paint to the box width, draws, and sends the raw value to the JavaScript side as
 * QRScanResult. Each redraw of a stored list sends its values again.
 */
package com.bravalio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalmeren.Service.AppConfig;
import com.dalmeren.Service.AsFileLog;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode;

import java.util.List;

import org.apache.cordova.CordovaPlugin;

class CustomSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
    private CordovaPlugin               mCordovaPlugin;
    private Paint                       mRectPaint;
    private Paint                       mTextPaint;
    /**
     * Multiplies detection x coordinates into view x. Float fields start at 0, so until
     * setWidthFactor is called every scaled x is 0.
     */
    private float                       mWidthScaleFactor;
    private float                       mHeightScaleFactor;
    /**
     * Latest detection list, replaced by each onDrawQRRect call and read by draw. While it is
     * null, nothing is drawn over the view.
     */
    private List<FirebaseVisionBarcode> m_arBarcode;
    private final String                TAG = "CustomSurfaceView";
    public CustomSurfaceView(Context context) {
        super(context);

        mRectPaint       = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectPaint.setColor(Color.CYAN);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(2.0f);

        mTextPaint       = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.RED);
        // Starting text size only: drawQRRect resizes this paint in place, so each barcode starts
        // from the size left by the one before it.
        mTextPaint.setTextSize(36.0f);
        mTextPaint.setStrokeWidth(4.0f);
    }

    @Override
    public void surfaceCreated (SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceDestroyed  (SurfaceHolder holder) {
    }

    public void setCordovaPlugin (CordovaPlugin objCordovaPlugin) {
        mCordovaPlugin = objCordovaPlugin;
    }
    public void setWidthFactor (float fWidthScaleFactor) {
        mWidthScaleFactor = fWidthScaleFactor;
    }
    public void setHeightFactor (float fHeightScaleFactor) {
        mHeightScaleFactor = fHeightScaleFactor;
    }
    public void onDrawQRRect (
            List<FirebaseVisionBarcode> arBarcode
    ) {
        m_arBarcode = arBarcode;
        invalidate();
    }
    @Override
    public void draw(Canvas canvas) {
        // The view's own drawing runs first, so the boxes and text land on top of it.
        super.draw(canvas);
        if (m_arBarcode != null) {
            for (int iIdx = 0; iIdx < m_arBarcode.size(); iIdx++) {
                FirebaseVisionBarcode objBarcode = m_arBarcode.get(iIdx);
                drawQRRect(objBarcode, canvas);
            }
        }
    }
    private float scaleX(float horizontal) {
        return horizontal * mWidthScaleFactor;
    }

    private float scaleY(float vertical) {
        return vertical * mHeightScaleFactor;
    }

    private void drawQRRect (
            FirebaseVisionBarcode barcode,
            Canvas                canvas
    ) {
        if (barcode != null) {
            try {
                // Copies the integer bounding box into a float rect and scales each edge, e.g.
                // left 50 with a width factor of 2.0 becomes 100.
                RectF rect = new RectF(barcode.getBoundingBox());
                rect.left = scaleX(rect.left);
                rect.right = scaleX(rect.right);
                rect.top = scaleY(rect.top);
                rect.bottom = scaleY(rect.bottom);
                Rect viewRect = new Rect (
                        getLeft (),
                        getTop (),
                        getRight(),
                        getBottom()
                );
                canvas.drawRect(rect, mRectPaint);
                String sBarCode = barcode.getRawValue();

                // Fit the text size to the width of the barcode rectangle
                float fWidth = mTextPaint.measureText(sBarCode);
                float fActWD = rect.right - rect.left;
                // Box narrower than the text: shrink by the width ratio, e.g. text 200 wide in a
                // box 100 wide gives ratio 0.5, so size 36 becomes 18.
                if (fActWD < fWidth) {
                    float fRatio = fActWD / fWidth;
                    float fTextSize = mTextPaint.getTextSize();
                    mTextPaint.setTextSize(fTextSize * fRatio);
                } else {
                    // Box at least as wide as the text: the size becomes 2*size - size*ratio, e.g.
                    // text 50 wide in a box 100 wide gives ratio 0.5, so 36 becomes 54. Equal
                    // widths leave the size unchanged.
                    float fRatio = fWidth / fActWD;
                    float fTextSize = mTextPaint.getTextSize();
                    mTextPaint.setTextSize(fTextSize - (fTextSize * fRatio) + fTextSize);
                }
                Log.i("LF : " + viewRect.left + " RG : " + viewRect.right, " B : " + viewRect.bottom + " T : " + viewRect.top);
                // Starts at the box's left edge, with the baseline at the vertical centre plus
                // half the text size, e.g. top 100, bottom 200 and size 20 give 160.
                canvas.drawText (
                        sBarCode,
                        rect.left,
                        rect.top + (rect.bottom - rect.top) / 2 + mTextPaint.getTextSize() / 2,
                        mTextPaint
                );
                if (mCordovaPlugin != null && barcode != null) {
                    ((QRScanner) mCordovaPlugin).callJS ("QRScanResult", sBarCode);
                }
            } catch (Exception e) {
                // Any exception here is logged and only this barcode is skipped; draw still goes
                // on to the next one.
                AsFileLog.ErrorFileLogListener("CustomSurfaceView - drawQRRect", e, AppConfig.ERR_LEVEL_LOW);
            }
        }
    }
}
