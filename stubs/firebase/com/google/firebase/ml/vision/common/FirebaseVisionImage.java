/*
 * Stand-in for firebase-ml-vision's FirebaseVisionImage: a camera frame and its metadata, read by
 * the barcode detector stand-in.
 */
package com.google.firebase.ml.vision.common;

public class FirebaseVisionImage
{
    private final byte[]                      m_btData;
    private final FirebaseVisionImageMetadata m_objMetadata;

    private FirebaseVisionImage(byte[] btData, FirebaseVisionImageMetadata objMetadata)
    {
        m_btData      = btData;
        m_objMetadata = objMetadata;
    }

    public static FirebaseVisionImage fromByteArray(byte[] btData, FirebaseVisionImageMetadata objMetadata)
    {
        return new FirebaseVisionImage(btData, objMetadata);
    }

    public byte[] getData()
    {
        return m_btData;
    }

    public FirebaseVisionImageMetadata getMetadata()
    {
        return m_objMetadata;
    }
}
