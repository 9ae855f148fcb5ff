/*
 * Stand-in for QuickBlox sample-core's OnImagePickedListener, which can't be had here.
 * The activity that calls ImagePickHelper.pickAnImage implements it to get the picked file.
 */
package com.quickblox.sample.core.utils.imagepick;

import java.io.File;

public interface OnImagePickedListener {

    void onImagePicked(int requestCode, File file);

    void onImagePickError(int requestCode, Exception e);

    void onImagePickClosed(int requestCode);
}
