package dallavan.com.lidow.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Paths of picked and cropped photos, and saving a picture as PNG.
 */
public class ImageSaver {

    /**
     * File path of uCrop's output: the file Uri the crop was started with (EditFragment).
     */
    public static String getFilePath(Context context, Uri uri) {
        return uri.getPath();
    }

    /**
     * File path of a picked photo: the path of a file:// Uri; for a content:// Uri the _data
     * column of the provider, or, when it gives none, a copy of the stream in the cache folder.
     */
    public static String getRealPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(projection[0]);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // a provider without a _data column
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        File file = new File(context.getCacheDir(), "picked_image");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Writes the bitmap as PNG to path; true when it was written.
     */
    public static boolean save(Bitmap bitmap, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
