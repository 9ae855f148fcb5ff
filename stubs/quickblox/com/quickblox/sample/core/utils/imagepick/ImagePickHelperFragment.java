/*
 * Part of the stand-in for QuickBlox sample-core's image picking, which can't be had here.
 * A headless fragment: it starts the system picker with the caller's request code, and in
 * onActivityResult copies the chosen content into a file in the cache dir and calls the
 * activity's OnImagePickedListener: onImagePicked(requestCode, file) on success,
 * onImagePickClosed(requestCode) when the picker is cancelled, onImagePickError(requestCode, e)
 * when the content can't be read. It then removes itself.
 */
package com.quickblox.sample.core.utils.imagepick;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePickHelperFragment extends Fragment {

    static final String TAG = "ImagePickHelperFragment";
    static final String ARG_REQUEST_CODE = "requestCode";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, getArguments().getInt(ARG_REQUEST_CODE));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        OnImagePickedListener listener = (OnImagePickedListener) requireActivity();
        getParentFragmentManager().beginTransaction().remove(this).commit();

        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onImagePickClosed(requestCode);
            return;
        }
        try {
            listener.onImagePicked(requestCode, copyToCache(data.getData()));
        } catch (IOException e) {
            listener.onImagePickError(requestCode, e);
        }
    }

    private File copyToCache(Uri uri) throws IOException {
        ContentResolver resolver = requireActivity().getContentResolver();
        String name = uri.getLastPathSegment();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        if (extension != null && !name.endsWith("." + extension)) {
            name = name + "." + extension;
        }
        File file = new File(requireActivity().getCacheDir(), name);
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }
}
