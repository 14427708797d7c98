// Stand-in for uCrop's UCropActivity (see UCrop): with no crop frame to drag, it crops the source
// image centred to the asked aspect ratio, scales it to at most the asked size, writes it as JPEG
// to the output uri and returns RESULT_OK with that uri.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    private static final String TAG = "UCropActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        int maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        try {
            Bitmap bitmap = crop(decode(source, maxWidth, maxHeight),
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0),
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), maxWidth, maxHeight);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("cannot write " + output);
                }
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "crop failed", e);
            // On failure this stub returns RESULT_CANCELED with no error extra, unlike uCrop,
            // which returns UCrop.RESULT_ERROR with the Throwable readable through UCrop.getError.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Decodes the image upright, sampled down while it stays at least the largest size asked.
     */
    private Bitmap decode(Uri source, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        while (maxWidth > 0 && maxHeight > 0 && options.outWidth / (sample * 2) >= maxWidth
                && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        int rotation;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            rotation = new ExifInterface(in).getRotationDegrees();
        }
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    private static Bitmap crop(Bitmap bitmap, float ratioX, float ratioY, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (ratioX > 0 && ratioY > 0) {
            if (width * ratioY > height * ratioX) {
                cropWidth = Math.max(1, Math.round(height * ratioX / ratioY));
            } else {
                cropHeight = Math.max(1, Math.round(width * ratioY / ratioX));
            }
        }
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0) {
            scale = Math.min(1f, Math.min((float) maxWidth / cropWidth, (float) maxHeight / cropHeight));
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight, matrix, true);
    }
}
