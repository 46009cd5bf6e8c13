package com.ElneZa.MemberSuite.utility;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops a picture to the centred square: CropImage.activity(uri).start(activity) runs
 * CropImageActivity, which writes the square to the cache folder and answers request 203 with
 * RESULT_OK and the new file, or with 204 and the error.
 */
public class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    private static final String EXTRA_SOURCE = "CROP_IMAGE_SOURCE";
    private static final String EXTRA_RESULT = "CROP_IMAGE_RESULT";
    private static final String EXTRA_ERROR = "CROP_IMAGE_ERROR";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return new ActivityResult(null, new Exception("No crop result"));
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT),
                (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static class ActivityBuilder {
        private final Uri source;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    /** Does the cropping without a screen of its own and returns at once. */
    public static class CropImageActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent result = new Intent();
            try {
                Uri source = getIntent().getParcelableExtra(EXTRA_SOURCE);
                Bitmap bitmap;
                try (InputStream in = getContentResolver().openInputStream(source)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                if (bitmap == null) {
                    throw new Exception("Not a picture: " + source);
                }
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                        (bitmap.getHeight() - side) / 2, side, side);
                File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    square.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                result.putExtra(EXTRA_RESULT, Uri.fromFile(file));
                setResult(RESULT_OK, result);
            } catch (Exception e) {
                result.putExtra(EXTRA_ERROR, e);
                setResult(CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
            }
            finish();
        }
    }
}
