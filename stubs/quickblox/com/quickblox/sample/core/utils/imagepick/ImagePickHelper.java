/*
 * Stand-in for QuickBlox sample-core's ImagePickHelper, which can't be had here.
 * pickAnImage adds an ImagePickHelperFragment to the activity, which opens the system picker
 * (ACTION_GET_CONTENT, image/*) and hands the result to the activity's OnImagePickedListener.
 */
package com.quickblox.sample.core.utils.imagepick;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class ImagePickHelper {

    public void pickAnImage(FragmentActivity activity, int requestCode) {
        ImagePickHelperFragment fragment = new ImagePickHelperFragment();
        Bundle args = new Bundle();
        args.putInt(ImagePickHelperFragment.ARG_REQUEST_CODE, requestCode);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, ImagePickHelperFragment.TAG)
                .commitNow();
    }
}
