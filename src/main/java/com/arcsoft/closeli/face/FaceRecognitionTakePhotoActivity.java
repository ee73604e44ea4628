/*
 * Starts the system camera app, which writes to a fixed file in the app cache directory. On return
 * it reports RESULT_OK with the file's absolute path only when the capture succeeded and the file
 * exists, and RESULT_CANCELED in every other case.
 */
package com.arcsoft.closeli.face;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.arcsoft.closeli.StoragePaths;

import java.io.File;

/**
 * Takes a face photo with the camera app and hands its file back as "imagepath".
 */
public class FaceRecognitionTakePhotoActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photo = new File(StoragePaths.getCacheDir(), "face_capture.jpg");
        // After recreation the capture is already under way, so only the file is set again for
        // onActivityResult to check; going on would open a second camera.
        if (savedInstanceState != null) {
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        // If no app can take the picture, the activity cancels at once.
        if (capture.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(capture, REQUEST_CAPTURE);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && photo.exists()) {
            setResult(RESULT_OK, new Intent().putExtra("imagepath", photo.getAbsolutePath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
