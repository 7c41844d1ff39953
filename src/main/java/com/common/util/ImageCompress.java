/*
 * Decodes the image at a URI into a full-size Bitmap and closes the stream afterward; no scaling
 * is applied, and BitmapFactory returns null for data it cannot decode.
 */
package com.common.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class ImageCompress {

    public static Bitmap getBitmapFormUri(Activity ac, Uri uri) throws IOException {
        try (InputStream input = ac.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(input);
        }
    }
}
