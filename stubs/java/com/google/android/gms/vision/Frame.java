// Stand-in for the Google Mobile Vision frame (on-device camera detection, not served here): one
// camera image, either a Bitmap or NV21/YV12 bytes whose first width*height bytes are the
// grey (luma) plane.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Frame {
    private Bitmap bitmap;
    private ByteBuffer data;
    private int width;
    private int height;
    private int format;
    private int rotation;
    private int id;
    private long timestampMillis;

    private Frame() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The luma plane of the image data, or null for a Bitmap frame. */
    public ByteBuffer getGrayscaleImageData() {
        return data;
    }

    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : width;
    }

    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : height;
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            frame.data = null;
            return this;
        }

        /** format is an android.graphics.ImageFormat (NV21 or YV12). */
        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            if (data == null || data.capacity() < width * height) {
                throw new IllegalArgumentException("image data smaller than width * height");
            }
            frame.data = data;
            frame.bitmap = null;
            frame.width = width;
            frame.height = height;
            frame.format = format;
            return this;
        }

        public Builder setRotation(int rotation) {
            frame.rotation = rotation;
            return this;
        }

        public Builder setId(int id) {
            frame.id = id;
            return this;
        }

        public Builder setTimestampMillis(long timestampMillis) {
            frame.timestampMillis = timestampMillis;
            return this;
        }

        public Frame build() {
            if (frame.bitmap == null && frame.data == null) {
                throw new IllegalStateException("no image data");
            }
            return frame;
        }
    }
}
