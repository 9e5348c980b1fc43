// Stands in for the cocos2d-android engine: a texture. Headless it uploads nothing and keeps
// only the image's size, zero when the image is missing or does not decode.
package org.cocos2d.opengl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class CCTexture2D {
    private static Bitmap.Config defaultAlphaPixelFormat = Bitmap.Config.ARGB_8888;
    private final int width, height;

    /** Reads the size from the stream, which may be null. */
    public CCTexture2D(InputStream in) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With only bounds decoded, this format changes no pixels, unlike cocos2d, where it sets
        // the format of later textures.
        options.inPreferredConfig = defaultAlphaPixelFormat;
        if (in != null) {
            BitmapFactory.decodeStream(in, null, options);
        }
        width = Math.max(0, options.outWidth);
        height = Math.max(0, options.outHeight);
    }

    public static void setDefaultAlphaPixelFormat(Bitmap.Config format) {
        defaultAlphaPixelFormat = format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The GL texture name: none, as nothing is uploaded. */
    public int name() {
        return 0;
    }
}
