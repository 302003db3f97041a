/*
 * Shows one photo with pinch-zoom and pan. When the view is built, it reads the "photo_path" extra
 * from the hosting activity's intent and loads that image synchronously through the shared
 * ImageLoader. It then attaches a PhotoViewAttacher to the ImageView. Without the extra, a toast
 * reports an invalid photo and the image stays empty.
 */
package com.drabelix.kioknote.addpost;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabelix.kioknote.R;
import com.drabelix.kioknote.util.AppUtils;

public class ImageViewerFragment extends Fragment {
    private uk.co.senab.photoview.PhotoViewAttacher attacher;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_viewer, container, false);
        ImageView photo = (ImageView) view.findViewById(R.id.image);
        // The shared-element transition name lets a transition started under the same name animate
        // into this image.
        ViewCompat.setTransitionName(photo, "photo_path");
        String photo_path = getActivity().getIntent().getStringExtra("photo_path");
        if(photo_path != null) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            // loadImageSync blocks the calling thread, here the UI thread, until the bitmap is
            // decoded.
            photo.setImageBitmap(imageLoader.loadImageSync(photo_path));
            attacher = new uk.co.senab.photoview.PhotoViewAttacher(photo);
            // update makes the attacher re-read the bitmap that was just set, so zoom bounds match
            // the loaded image.
            attacher.update();
        } else {
            AppUtils.showToast(getActivity(), getString(R.string.toast_invalid_photo));
        }
        return view;
    }
}
