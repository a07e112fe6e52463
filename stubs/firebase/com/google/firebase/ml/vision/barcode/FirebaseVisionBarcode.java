/*
 * Stand-in for firebase-ml-vision's FirebaseVisionBarcode: one detected code, its box in image
 * coordinates and its text.
 */
package com.google.firebase.ml.vision.barcode;

import android.graphics.Rect;

public class FirebaseVisionBarcode
{
    private final Rect   m_objBoundingBox;
    private final String m_sRawValue;

    FirebaseVisionBarcode(Rect objBoundingBox, String sRawValue)
    {
        m_objBoundingBox = objBoundingBox;
        m_sRawValue      = sRawValue;
    }

    public Rect getBoundingBox()
    {
        return m_objBoundingBox;
    }

    public String getRawValue()
    {
        return m_sRawValue;
    }
}
