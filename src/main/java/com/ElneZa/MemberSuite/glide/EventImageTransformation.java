package com.ElneZa.MemberSuite.glide;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation for event banner images: scales the bitmap to the width of the view that
 * holds the image, keeping its aspect ratio. While that view has no width yet the bitmap is kept.
 */
public class EventImageTransformation extends BitmapTransformation {

    private static final String ID = "com.ElneZa.MemberSuite.glide.EventImageTransformation";
    private final View parent;

    public EventImageTransformation(View parent) {
        this.parent = parent;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = parent != null ? parent.getWidth() : 0;
        if (width <= 0 || toTransform.getWidth() == width || toTransform.getWidth() == 0)
            return toTransform;
        int height = Math.max(1, Math.round(toTransform.getHeight() * (width / (float) toTransform.getWidth())));
        return Bitmap.createScaledBitmap(toTransform, width, height, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EventImageTransformation && ((EventImageTransformation) o).parent == parent;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + (parent == null ? 0 : parent.hashCode());
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        int width = parent != null ? parent.getWidth() : 0;
        messageDigest.update((ID + width).getBytes(Charset.forName("UTF-8")));
    }
}
