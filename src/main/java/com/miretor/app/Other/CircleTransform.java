/*
 * Serves Picasso as a Transformation that turns each loaded picture into a circle as wide as its
 * shortest side, cached under the key "circle". loadConfig is a separate static entry that copies
 * server settings into AppConfig, called with each fr_sekans answer.
 */
package com.miretor.app.Other;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

import org.json.JSONObject;

/** Crops a picture to a circle; loadConfig takes the server's settings that an answer carries. */
public class CircleTransform implements Transformation {
    public static String urlSuffix = "";

    @Override
    public Bitmap transform(Bitmap source) {
        // Example: a 200x300 picture gives size 200 and a crop starting at (0, 50), the centred
        // square.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // createBitmap can return the source itself when the crop covers it all; the source is
        // recycled only when a new bitmap replaced it, as Picasso expects of a transformation.
        if (squared != source) source.recycle();
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The clamped shader paints the square's pixels into a circle of radius size/2 on a fresh
        // transparent bitmap, so the corners stay clear.
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        squared.recycle();
        return result;
    }

    @Override
    public String key() {
        // A fixed key keeps Picasso's cache entries for circles apart from other forms of the same
        // picture.
        return "circle";
    }

    /** Takes the keys of the splash's login answer that are present; never throws. */
    public static void loadConfig(JSONObject o) {
        try {
            // optString with the current value as fallback leaves each field unchanged when its
            // key is absent.
            AppConfig.rewardedVideoEnabled = o.optString("tapcell_enable_video", AppConfig.rewardedVideoEnabled);
            AppConfig.tapsellKey = o.optString("tapcell_main_key", AppConfig.tapsellKey);
            AppConfig.rewardedZoneId = o.optString("tapcell_video_key", AppConfig.rewardedZoneId);
            AppConfig.tapcellAnyBannerKey = o.optString("tapcell_any_banner_key", AppConfig.tapcellAnyBannerKey);
            AppConfig.adShowLimit = o.optString("tapcell_count_show_video", AppConfig.adShowLimit);
            AppConfig.tapcellEnableAnyBanner = o.optString("tapcell_enable_any_banner", AppConfig.tapcellEnableAnyBanner);
            AppConfig.channelId = o.optString("channel_id", AppConfig.channelId);
            AppConfig.supportId = o.optString("support_id", AppConfig.supportId);
            AppConfig.q1 = o.optString("q1", AppConfig.q1);
            AppConfig.q2 = o.optString("q2", AppConfig.q2);
            AppConfig.iirn = o.optString("iirn", AppConfig.iirn);
            AppConfig.txSize = o.optString("tx_size", AppConfig.txSize);
            // ch_vp can only turn chVp on; an answer without "T" leaves it as it was.
            if ("T".equals(o.optString("ch_vp"))) AppConfig.chVp = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
