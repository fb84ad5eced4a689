/*
 * Keeps a static list of the saved photos that My Studio shows, and builds the intents that leave
 * the app: sharing one or many images, viewing one in a gallery app, the store page, social links
 * and a feedback mail. loadImages clears and refills images from MainActivity.photoPath, so the
 * list is only as fresh as its last call. deleteFromMediaStore and addToGallery keep the media
 * store in step with photo files written or removed elsewhere. getDefault builds one image-loader
 * options object on first use and hands the same one to every later caller.
 */
package dallavan.com.lidow.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import dallavan.com.lidow.MainActivity;
import dallavan.com.lidow.model.ImageItem;

/**
 * The saved photos of My Studio, and sharing, deleting, gallery and social links.
 */
public class DisplayOptions {
    /**
     * Web store link without the package; shareApp, rateApp's fallback and both social links
     * append context.getPackageName() to it.
     */
    private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

    // the saved photos shown in My Studio, newest first
    public static final List<ImageItem> images = new ArrayList<>();

    /**
     * Null until the first getDefault call, then reused.
     */
    private static DisplayImageOptions defaultOptions;

    /**
     * Fills images with the photos LibraryFragment saved (lidow_*.png in MainActivity.photoPath).
     */
    public static void loadImages(ContentResolver contentResolver) {
        // Cleared before the folder is read, so a missing or unreadable folder leaves the list
        // empty rather than stale.
        images.clear();
        // listFiles gives null when the path is not a readable directory, which ends the load with
        // an empty list.
        File[] files = new File(MainActivity.photoPath).listFiles();
        if (files == null) {
            return;
        }
        // Newest modification time first; equal times fall back to descending name order, so
        // lidow_2.png comes before lidow_1.png and the order does not change between reloads.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // The arguments are swapped (f2 before f1) to get descending order; Long.compare
                // avoids squeezing a long difference into an int.
                int byDate = Long.compare(f2.lastModified(), f1.lastModified());
                return byDate != 0 ? byDate : f2.getName().compareTo(f1.getName());
            }
        });
        for (File file : files) {
            // Sorting runs before filtering, so folders and other files are sorted and then
            // skipped; only regular files named lidow_*.png are listed.
            if (file.isFile() && file.getName().startsWith("lidow_") && file.getName().endsWith(".png")) {
                images.add(new ImageItem(file.getAbsolutePath(), file.getName(), file.length()));
            }
        }
    }

    /**
     * Removes the photo at path from the media store (the file itself is deleted by FileUtil).
     */
    public static void deleteFromMediaStore(ContentResolver contentResolver, String path) {
        // Rows are matched on the DATA column, the file path; a path with no row deletes nothing.
        contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", new String[]{path});
    }

    /**
     * Adds a saved photo to the media store, so that the gallery shows it.
     */
    public static void addToGallery(ContentResolver contentResolver, Context context, String path) {
        // Only the name is taken from the File; the file does not have to exist for the row to be
        // inserted.
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        // Fixed to PNG, matching ImageSaver.save and the lidow_*.png names that loadImages lists.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The time of this call, not the file's modification time.
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATA, path);
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Wraps one Uri in the list form that share takes.
     */
    public static ArrayList<Uri> toUriList(Uri uri) {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(uri);
        return uris;
    }

    /**
     * Shares the images; with useChooser the user picks the app in a chooser.
     */
    public static void share(Context context, ArrayList<Uri> uris, boolean useChooser) {
        Intent intent;
        // One Uri goes as a single EXTRA_STREAM with ACTION_SEND; two or more, and also an empty
        // list, go as a list with ACTION_SEND_MULTIPLE.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("image/*");
        // Lets the receiving app read content Uris carried in the intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Without the chooser the system resolves the intent itself and may go straight to a
        // default app; a null chooser title leaves the system's own title.
        context.startActivity(useChooser ? Intent.createChooser(intent, null) : intent);
    }

    public static void shareImages(List<File> files, Context context) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        share(context, uris, true);
    }

    public static void openInGallery(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        context.startActivity(intent);
    }

    public static void shareApp(Context context, String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The shared text is the app name, a space, then the store link for this package.
        intent.putExtra(Intent.EXTRA_TEXT, appName + " " + PLAY_STORE_URL + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, appName));
    }

    /**
     * Opens the app's page in the Play Store app, or on the web when there is no store app.
     */
    public static void rateApp(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(PLAY_STORE_URL + context.getPackageName())));
        }
    }

    // posts the app's store link on Facebook
    public static void openFacebook(Context context) {
        // The store link is encoded because it sits inside the u parameter; its own ? and = would
        // otherwise break the outer query.
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/sharer/sharer.php?u="
                        + Uri.encode(PLAY_STORE_URL + context.getPackageName()))));
    }

    // tweets the app's store link
    public static void openTwitter(Context context) {
        // Encoded for the same reason as in openFacebook, here as the url parameter.
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://twitter.com/intent/tweet?url="
                        + Uri.encode(PLAY_STORE_URL + context.getPackageName()))));
    }

    public static void sendFeedback(Context context, String appName, String email) {
        // ACTION_SENDTO with a mailto: Uri offers only mail apps; just the subject is filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        context.startActivity(intent);
    }

    /**
     * Display options of the thumbnail strips (UIL).
     */
    public static DisplayImageOptions getDefault() {
        // Memory and disk caching are both on, so repeated thumbnails are not decoded again.
        if (defaultOptions == null) {
            defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        return defaultOptions;
    }
}
