package dallavan.com.lidow.utils;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * File-system path of a folder picked with ACTION_OPEN_DOCUMENT_TREE.
 */
public class TreeUriUtil {

    /**
     * A tree document id is "<volume>:<path in the volume>"; the primary volume is the external
     * storage directory, any other volume is mounted as /storage/<volume>.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getFullPathFromTreeUri(Uri treeUri) {
        String[] split = DocumentsContract.getTreeDocumentId(treeUri).split(":", 2);
        String volumePath = "primary".equalsIgnoreCase(split[0])
                ? Environment.getExternalStorageDirectory().getPath()
                : "/storage/" + split[0];
        String documentPath = split.length > 1 ? split[1] : "";
        if (documentPath.endsWith(File.separator)) {
            documentPath = documentPath.substring(0, documentPath.length() - 1);
        }
        return documentPath.isEmpty() ? volumePath : volumePath + File.separator + documentPath;
    }
}
