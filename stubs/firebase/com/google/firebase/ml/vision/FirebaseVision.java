/*
 * Stand-in for Firebase ML Kit's vision API (firebase-ml-vision, not served): the entry point
 * that hands out the barcode detector.
 */
package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector;

public class FirebaseVision
{
    private static final FirebaseVision s_objInstance = new FirebaseVision();

    public static FirebaseVision getInstance()
    {
        return s_objInstance;
    }

    public FirebaseVisionBarcodeDetector getVisionBarcodeDetector()
    {
        return new FirebaseVisionBarcodeDetector();
    }
}
