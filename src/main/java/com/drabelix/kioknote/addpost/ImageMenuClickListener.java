/*
 * Acts on the choice made in the add-image bottom sheet of the post editor. It can open the
 * gallery selector with request code 0, or launch the camera into a new file under the app's
 * pictures directory with request code 1. It can also insert a tag for the latest photo into the
 * post text. All access to the fragment goes through the owning ImageButtonClickListener.
 */
package com.drabelix.kioknote.addpost;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.activity.GallerySelectorActivity;
import com.drabelix.kioknote.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

class ImageMenuClickListener implements DialogInterface.OnClickListener {
    final ImageButtonClickListener imageButtonClickListener;

    ImageMenuClickListener(ImageButtonClickListener imageButtonClickListener) {
        this.imageButtonClickListener = imageButtonClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cases are menu resource ids, not list positions; any other id does nothing.
        switch (which) {
            case R.id.add_image:
                Intent intent = new Intent(imageButtonClickListener.fragment.getActivity(),
                    GallerySelectorActivity.class);
                imageButtonClickListener.fragment.startActivityForResult(intent, 0);
                imageButtonClickListener.fragment.getActivity().overridePendingTransition(R.anim.push_up, R.anim.no_change);
                break;
            case R.id.open_camera:
                try {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The prefix is JPEG_ followed by the current local date and time and an
                    // underscore. createTempFile adds random digits to it, so two shots in the
                    // same second still get distinct files.
                    String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss")
                        .format(new Date()) + "_";
                    File storageDir = imageButtonClickListener.fragment.getActivity()
                        .getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    // The file is created empty now so the camera has a target to write into;
                    // despite the JPEG prefix, its name ends in .png.
                    File image = File.createTempFile(
                        imageFileName,  /* prefix */
                        ".png",         /* suffix */
                        storageDir      /* directory */
                    );

                    //save the path of the image
                    imageButtonClickListener.fragment.capturedImagePath = image.getAbsolutePath();
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
                    // Request code 1 keeps camera results apart from the gallery selector's
                    // request code 0.
                    imageButtonClickListener.fragment.startActivityForResult(cameraIntent, 1);
                } catch (IOException e) {
                    // If the file cannot be created, the camera is not started and
                    // capturedImagePath keeps its earlier value.
                    e.printStackTrace();
                }
                break;
            case R.id.insert_image_tag:
                // The tag points at the last photo: with three photos it inserts "[img:2]". With
                // no photos, a toast reports the error and nothing is inserted.
                if (imageButtonClickListener.fragment.photoPaths.size() > 0) {
                    imageButtonClickListener.fragment.insertText("[img:" +
                        (imageButtonClickListener.fragment.photoPaths.size() - 1) + "]");
                } else {
                    AppUtils.showToast(imageButtonClickListener.fragment.getActivity(), 
                        imageButtonClickListener.fragment.getString(R.string.toast_error_insert_image_tag));
                }
                break;
        }
    }
}
