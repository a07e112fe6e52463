/*
 * Stand-in for firebase-ml-vision's FirebaseVisionImageMetadata: a frame's size and format.
 */
package com.google.firebase.ml.vision.common;

public class FirebaseVisionImageMetadata
{
    public static final int IMAGE_FORMAT_NV21 = 17;

    private int m_iWidth;
    private int m_iHeight;

    public int getWidth()
    {
        return m_iWidth;
    }

    public int getHeight()
    {
        return m_iHeight;
    }

    public static class Builder
    {
        private final FirebaseVisionImageMetadata m_objMetadata = new FirebaseVisionImageMetadata();

        public Builder setWidth(int iWidth)
        {
            m_objMetadata.m_iWidth = iWidth;
            return this;
        }

        public Builder setHeight(int iHeight)
        {
            m_objMetadata.m_iHeight = iHeight;
            return this;
        }

        /** Only IMAGE_FORMAT_NV21 is given: the detector reads its first plane, the luminance. */
        public Builder setFormat(int iFormat)
        {
            return this;
        }

        public FirebaseVisionImageMetadata build()
        {
            return m_objMetadata;
        }
    }
}
