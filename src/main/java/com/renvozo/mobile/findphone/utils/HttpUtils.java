package com.renvozo.mobile.findphone.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class HttpUtils {

    /** Decodes the image in the stream and closes it; null when it holds no image. */
    public static Bitmap convertStreamToBitmap(InputStream is) throws IOException {
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            is.close();
        }
    }
}
