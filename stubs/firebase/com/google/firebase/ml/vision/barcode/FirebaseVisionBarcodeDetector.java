/*
 * Stand-in for firebase-ml-vision's barcode detector (not served). It hands the work on to ZXing:
 * decodes every code in the frame's luminance plane and gives each one's text and the box around
 * its result points, as a completed play-services Task.
 */
package com.google.firebase.ml.vision.barcode;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.List;

public class FirebaseVisionBarcodeDetector
{
    public Task<List<FirebaseVisionBarcode>> detectInImage(FirebaseVisionImage objImage)
    {
        List<FirebaseVisionBarcode> arBarcode = new ArrayList<>();
        try
        {
            int iWidth  = objImage.getMetadata().getWidth();
            int iHeight = objImage.getMetadata().getHeight();
            PlanarYUVLuminanceSource objSource = new PlanarYUVLuminanceSource(objImage.getData(), iWidth, iHeight, 0, 0, iWidth, iHeight, false);
            Result[] arResult = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(new BinaryBitmap(new HybridBinarizer(objSource)));
            for (Result objResult : arResult)
                arBarcode.add(new FirebaseVisionBarcode(getBox(objResult.getResultPoints()), objResult.getText()));
        }
        catch (NotFoundException exp)
        {
            // no code in this frame: an empty list
        }
        catch (Exception exp)
        {
            return Tasks.forException(exp);
        }
        return Tasks.forResult(arBarcode);
    }

    private static Rect getBox(ResultPoint[] arPoint)
    {
        float fLeft = Float.MAX_VALUE, fTop = Float.MAX_VALUE, fRight = 0, fBottom = 0;
        for (ResultPoint objPoint : arPoint)
        {
            fLeft   = Math.min(fLeft, objPoint.getX());
            fTop    = Math.min(fTop, objPoint.getY());
            fRight  = Math.max(fRight, objPoint.getX());
            fBottom = Math.max(fBottom, objPoint.getY());
        }
        return new Rect((int) fLeft, (int) fTop, (int) fRight, (int) fBottom);
    }
}
