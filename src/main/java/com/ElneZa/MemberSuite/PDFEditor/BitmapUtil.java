/*
 * Pixel helpers for bitmaps: one crops a bitmap to the bounding box of its non-zero pixels, the
 * other copies a GL surface's frame buffer into an ARGB_8888 Bitmap. The two share no state and
 * can be called in any order. The GL one needs the given GL10 to be usable on the calling thread.
 */
package com.ElneZa.MemberSuite.PDFEditor;

import android.graphics.Bitmap;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class BitmapUtil {
    /**
     * Removes transparent surroundings of a {@link Bitmap}
     *
     * @param srcBmp {@link Bitmap} The bitmap to remove the surrounding transparency from
     * @return {@link Bitmap} The cropped resulting bitmap
     */
    public static Bitmap removeTransparency(Bitmap srcBmp) {

        int imgHeight = srcBmp.getHeight();
        int imgWidth = srcBmp.getWidth();

        // These defaults are the full image, so a bitmap with no non-zero pixel comes back at its
        // original size.
        int smallX = 0;
        int largeX = imgWidth;
        int smallY = 0;
        int largeY = imgHeight;

        int[] rawImage = new int[srcBmp.getWidth() * srcBmp.getHeight()];
        srcBmp.getPixels(rawImage, 0, srcBmp.getWidth(), 0, 0,
                srcBmp.getWidth(), srcBmp.getHeight());

        // Walks columns left to right; the first column holding content gives the left edge.
        search:
        for (int i = 0; i < srcBmp.getWidth(); i++) {
            for (int j = 0; j < srcBmp.getHeight(); j++) {
                int index = i + (j * srcBmp.getWidth());
                // Content means any packed int other than 0, so a fully transparent pixel with
                // colour bits, such as 0x00FF0000, still counts.
                if (rawImage[index] != 0) {
                    smallX = i;

                    break search;
                }
            }
        }

        // Walks rows from the top, starting at smallX because the columns to its left are known to
        // be empty.
        search:
        for (int j = 0; j < srcBmp.getHeight(); j++) {
            for (int i = smallX; i < srcBmp.getWidth(); i++) {
                int index = i + (j * srcBmp.getWidth());
                if (rawImage[index] != 0) {
                    smallY = j;
                    break search;
                }
            }
        }

        // Right and bottom edges are stored one past the last content pixel, so they are exclusive
        // bounds.
        search:
        for (int i = srcBmp.getWidth() - 1; i >= smallX; i--) {
            for (int j = srcBmp.getHeight() - 1; j >= smallY; j--) {
                int index = i + (j * srcBmp.getWidth());
                if (rawImage[index] != 0) {
                    largeX = i + 1;
                    break search;
                }
            }
        }



        search:
        for (int j = srcBmp.getHeight() - 1; j >= smallY; j--) {
            for (int i = srcBmp.getWidth() - 1; i >= smallX; i--) {
                int index = i + (j * srcBmp.getWidth());
                if (rawImage[index] != 0) {
                    largeY = j + 1;
                    break search;
                }
            }
        }
        // For a 10x10 bitmap whose only content is at x=3, y=4, the bounds are 3..4 and 4..5,
        // giving a 1x1 crop.
        return Bitmap.createBitmap(srcBmp, smallX, smallY, largeX - smallX,
                largeY - smallY);
    }
    /**
     * Throws OutOfMemoryError if the two full-size int arrays cannot be allocated, and returns
     * null on a GLException.
     */
    static Bitmap createBitmapFromGLSurface(GLSurfaceView sv, GL10 gl)
            throws OutOfMemoryError {
        int bitmapBuffer[] = new int[sv.getWidth() * sv.getHeight()];
        int bitmapSource[] = new int[sv.getWidth() * sv.getHeight()];
        IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
        intBuffer.position(0);

        try {
            // glReadPixels fills the buffer row by row starting from the bottom of the surface.
            gl.glReadPixels(0, 0, sv.getWidth(), sv.getHeight(), GL10.GL_RGBA,
                    GL10.GL_UNSIGNED_BYTE, intBuffer);
            int offset1, offset2;
            for (int i = 0; i < sv.getHeight(); i++) {
                offset1 = i * sv.getWidth();
                // Row i is written to row height-1-i, because GL rows start at the bottom while
                // Bitmap rows start at the top.
                offset2 = (sv.getHeight() - i - 1) * sv.getWidth();
                for (int j = 0; j < sv.getWidth(); j++) {
                    int texturePixel = bitmapBuffer[offset1 + j];
                    // Swaps the lowest byte with the third byte and keeps alpha and green, so
                    // 0x11223344 becomes 0x11443322.
                    int blue = (texturePixel >> 16) & 0xff;
                    int red = (texturePixel << 16) & 0x00ff0000;
                    int pixel = (texturePixel & 0xff00ff00) | red | blue;
                    bitmapSource[offset2 + j] = pixel;
                }
            }
        } catch (GLException glException) {
            return null;
        }
        return Bitmap.createBitmap(bitmapSource, sv.getWidth(), sv.getHeight(),
                Bitmap.Config.ARGB_8888);
    }
}
