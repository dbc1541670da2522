/*
 * Loads an image from the app's assets into a drawable, returning null instead of throwing.
 */
package com.talrelor.ad.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

/**
 * Description : 从 assets 读取图片
 */
public final class ImageAssets {

    /**
     * @return 名为 name 的 assets 图片；读取失败时为 null
     */
    public static BitmapDrawable loadDrawable(Context context, String name) {
        // try-with-resources closes the asset stream whether decoding succeeds or fails.
        try (InputStream in = context.getAssets().open(name)) {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            e.printStackTrace();
            // Null only when opening or reading throws; a file that cannot be decoded still yields
            // a drawable, one with no bitmap.
            return null;
        }
    }
}
