/*
 * Shows a just-saved image from the path in the "save_img_file_path" extra and offers share,
 * delete, exit, home and gallery actions. onCreate reads the path before setupPhoto builds
 * savedFile from it, and share, delete and the gallery viewer all act on that file. Share and
 * delete go through actionClickListener, while exit, home and gallery use the activity's own
 * onClick.
 */
package dallavan.com.lidow.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import dallavan.com.lidow.MainActivity;
import dallavan.com.lidow.data.FileUtil;
import dallavan.com.lidow.utils.DisplayOptions;
import dallavan.com.lidow.util.Logger;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.picture.photoeditor.lidow.R;

import java.io.File;

public class SaveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code whose result is resolved to a file path in onActivityResult and opened in a
     * viewer.
     */
    public static final int REQUEST_OPEN_IMAGE = 1234;

    private Toolbar toolbar;

    private ImageView savedImage;

    private LinearLayoutCompat shareButton, deleteButton;

    /**
     * Built from savedFilePath in setupPhoto. Share and the viewer use its file Uri, while delete
     * uses the raw path string.
     */
    private File savedFile;
    private String savedFilePath = null;

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ib_share:
                    // The single file Uri is wrapped in a list for DisplayOptions.share.
                    DisplayOptions.share(SaveActivity.this,
                            DisplayOptions.toUriList(Uri.fromFile(savedFile)),
                            true);
                    break;
                case R.id.ib_del:
                    // Deletion happens only after confirmation. The MediaStore entry is removed
                    // first, then the file, and the activity finishes since the shown image is
                    // gone.
                    showDialog(getString(R.string.Confirm),
                            getString(R.string.dialog_message), (dialog, which) -> {
                                DisplayOptions.deleteFromMediaStore(getContentResolver(), savedFilePath);
                                FileUtil.delete(SaveActivity.this, savedFilePath);
                                Toast.makeText(SaveActivity.this, getString(R.string.delete_photo_success), Toast.LENGTH_SHORT)
                                        .show();
                                finish();
                            }, getString(R.string.yes), (dialog, which) -> {
                                dialog.dismiss();
                            }, getString(R.string.no));
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is added, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // bindViews runs first because setupPhoto uses savedImage and the two action buttons that
        // it finds.
        bindViews();
        // The path must be read before setupPhoto, which builds savedFile from it.
        savedFilePath = getIntent().getExtras().getString("save_img_file_path");
        setupPhoto();
    }

    private void bindViews() {
        savedImage = (ImageView) findViewById(R.id.iv_photo_save);
        shareButton = (LinearLayoutCompat) findViewById(R.id.ib_share);
        deleteButton = (LinearLayoutCompat) findViewById(R.id.ib_del);
        findViewById(R.id.btn_save_exit).setOnClickListener(this);
        findViewById(R.id.btn_save_home).setOnClickListener(this);
        findViewById(R.id.btn_save_gallry).setOnClickListener(this);
    }

    private void setupPhoto() {


        if (getIntent() != null) {
            savedFile = new File(savedFilePath);
            Logger.log("nguuuuu " + savedFile.getPath() + "\n " + Uri.fromFile(savedFile).toString());
            // Universal Image Loader loads local files from a file URI, so the path is prefixed
            // with the file scheme before display.
            ImageLoader.getInstance().displayImage("file:///" + savedFile.getPath(), savedImage);
        }

        Logger.log("mIvSavedPhoto", "mIvSavedPhoto  " + savedImage.getWidth() + "  " + savedImage.getHeight());

        shareButton.setOnClickListener(actionClickListener);
        deleteButton.setOnClickListener(actionClickListener);
    }

    private void openWithViewer() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(savedFile), "image/*");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_OPEN_IMAGE) {
            if (resultCode == RESULT_OK) {
                // Get image path from uri
                Uri imageUri = data.getData();
                String path = null;
                String[] imgData = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(imageUri, imgData, null, null, null);
                if (cursor != null) {
                    int index = cursor.getColumnIndex(imgData[0]);
                    cursor.moveToFirst();
                    path = cursor.getString(index);
                    cursor.close();
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Logger.log("onBackPressed SaveAc");
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_exit:
                finish();
                break;
            case R.id.btn_save_home:
                // Home restarts MainActivity in a cleared task, so back from there does not return
                // to this screen.
                Intent intent = new Intent(SaveActivity.
                        this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_save_gallry:
                openWithViewer();
                break;
            default:
                break;
        }
    }
}
