package dallavan.com.lidow.data;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileNotFoundException;

import dallavan.com.lidow.utils.TreeUriUtil;

/**
 * Files of the saved photos.
 */
public class FileUtil {

    /**
     * Deletes a saved photo. When the save folder is a tree chosen in Settings (its URI is kept
     * under "com.dallavan.keys.URI") and the file cannot be deleted directly, it is deleted
     * through that tree.
     */
    public static boolean delete(Context context, String path) {
        File file = new File(path);
        if (file.delete()) {
            return true;
        }
        String tree = PreferenceManager.getDefaultSharedPreferences(context).getString("com.dallavan.keys.URI", null);
        if (tree == null) {
            return false;
        }
        Uri treeUri = Uri.parse(tree);
        String treePath = TreeUriUtil.getFullPathFromTreeUri(treeUri);
        if (!file.getAbsolutePath().startsWith(treePath + File.separator)) {
            return false;
        }
        String treeId = DocumentsContract.getTreeDocumentId(treeUri);
        String documentId = treeId + (treeId.endsWith(":") ? "" : File.separator)
                + file.getAbsolutePath().substring(treePath.length() + 1);
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(),
                    DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Lets the media scanner add a newly saved file to the gallery.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
