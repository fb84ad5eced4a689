package dallavan.com.lidow.data;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Files of the saved photos.
 */
public class FileUtil {

    /**
     * Deletes a saved photo.
     */
    public static boolean delete(Context context, String path) {
        return new File(path).delete();
    }

    /**
     * Lets the media scanner add a newly saved file to the gallery.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
