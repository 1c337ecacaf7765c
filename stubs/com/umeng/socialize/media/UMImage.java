// Stand-in for Umeng share's UMImage (com.umeng.socialize, not served): an image to share, by URL or resource; nothing is shared here, so it is not kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public enum CompressStyle {
        SCALE, QUALITY
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
