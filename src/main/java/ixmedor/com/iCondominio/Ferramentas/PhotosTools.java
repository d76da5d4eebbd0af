/*
 * Keeps the Bitmap being prepared for upload in a holder tied to one Activity, and offers two
 * helpers about where a picture came from: the file path behind a Uri and the rotation its EXIF
 * data asks for. getPath uses the activity's content resolver. The bitmap is only stored and
 * returned; whoever decodes the picture sets it.
 */
package ixmedor.com.iCondominio.Ferramentas;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * Holds the picture being prepared for upload, and finds its file and how far it must turn.
 */
public class PhotosTools {

    private final Activity activity;
    private Bitmap bitmap;

    public PhotosTools(Activity activity) {
        this.activity = activity;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Degrees that turn the picture upright, read from the file's EXIF orientation; 0 when it has
     * none or the file can't be read.
     */
    public int neededRotation(File arquivo) {
        try {
            // A file without the tag reads as ORIENTATION_NORMAL and falls to the default of 0;
            // mirrored and transposed orientations also give 0, so only the three plain turns are
            // corrected.
            switch (new ExifInterface(arquivo.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * File path of a file: Uri, or of a content: Uri through its media DATA column; null when the
     * provider has none.
     */
    public String getPath(Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();

        String path = null;
        // Only the DATA column is requested, so it sits at index 0 below, and only the first row
        // is read.
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                path = cursor.getString(0);
            cursor.close();
        }
        return path;
    }
}
