/* Stand-in for Google Mobile Ads' com.google.android.gms.ads.MediaContent: the main media of a
 * native ad, shown by a MediaView (the stand-in's plain ads have no image). */
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

/**
 * The SDK's MediaContent also reports aspect ratio, duration and video; this stub gives only the
 * main image.
 */
public interface MediaContent {

    Drawable getMainImage();
}
