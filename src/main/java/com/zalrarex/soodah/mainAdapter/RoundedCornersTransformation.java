/*
 * Identifies each instance to Glide's caches by radius and margin: equals and hashCode serve
 * in-memory lookups and updateDiskCacheKey the disk cache, while the bitmap produced depends only
 * on the source and the radius.
 */
package com.zalrarex.soodah.mainAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of the loaded bitmap by radius pixels, drawn by
 * MainRecommendAdapter.getRoundedCornerBitmap. Every caller passes a margin of 0, so the margin
 * only takes part in the cache key.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Leads both cache keys; it must stay unique to this class, or another transformation's cached
     * bitmaps could match.
     */
    private static final String ID = "com.zalrarex.soodah.mainAdapter.RoundedCornersTransformation";
    private final int radius;
    private final int margin;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return MainRecommendAdapter.getRoundedCornerBitmap(toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation
                && ((RoundedCornersTransformation) o).radius == radius
                && ((RoundedCornersTransformation) o).margin == margin;
    }

    @Override
    public int hashCode() {
        // Equal instances share radius and margin, so they hash alike; radius 8 with margin 0
        // gives ID.hashCode() + 8000.
        return ID.hashCode() + radius * 1000 + margin;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // Eight bytes holding two big-endian ints, radius then margin: radius 8 and margin 0 add
        // 00 00 00 08 00 00 00 00.
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(margin).array());
    }
}
