/*
 * Keeps the photo files of one listing unit in add order and shows each one as a preview row. add
 * appends a file, reports the count and starts an upload. The upload callback then either stores
 * the server's file name for that photo or takes the photo out again. getView reads that stored
 * name to choose between a spinner and a remove control. The remove control's delete callback
 * takes the photo out only when the server answers "SUCCESS". The files list and the uploadedNames
 * map are shared by all of these callbacks, and every removal goes through remove.
 */
package com.evvozo.a8rent.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvozo.a8rent.HelperClasses.DeleteImgFromServerTask;
import com.evvozo.a8rent.HelperClasses.UploadImgToServerTask;
import com.evvozo.a8rent.Interface.ImgToServerInteface;
import com.evvozo.a8rent.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Previews of the listing photos. Each added photo is uploaded at once; a photo shows a spinner
 * until the server names it, then a remove control that deletes it on the server by that name.
 * The listener hears the new count after every add and remove.
 */
public class ListingAttachmentPreviewAdapter extends BaseAdapter {

    public interface OnAttachmentCountChangedListener {
        void onAttachmentCountChanged(int newCount);
    }

    private Context context;
    private OnAttachmentCountChangedListener mListener;
    private String bldgname;
    private String unitNumber;
    private String JWT_TOKEN;
    /**
     * Row order and count come from this list. File compares by path, so adding the same path
     * twice gives two rows that share one uploadedNames entry.
     */
    private List<File> files = new ArrayList<>();
    // File name the upload returned for each photo. A photo without one is still uploading.
    private Map<File, String> uploadedNames = new HashMap<>();

    public ListingAttachmentPreviewAdapter(Context context, OnAttachmentCountChangedListener mListener, String bldgname, String unitNumber, String JWT_TOKEN) {
        this.context = context;
        this.mListener = mListener;
        this.bldgname = bldgname;
        this.unitNumber = unitNumber;
        this.JWT_TOKEN = JWT_TOKEN;
    }

    public void add(final File file) {
        files.add(file);
        notifyDataSetChanged();
        // The listener already counts the new photo while it is still uploading: with two photos
        // uploaded and one just added, it hears 3 before the upload answers.
        mListener.onAttachmentCountChanged(files.size());

        // The building name, unit number and token given to the constructor are sent with every
        // upload and every delete from this adapter.
        new UploadImgToServerTask(file, bldgname, unitNumber, JWT_TOKEN, new ImgToServerInteface() {
            @Override
            public void UploadResult(String result) {
                // "" means the upload failed, so the photo is dropped from the strip.
                if (result.equals("")) {
                    Toast.makeText(context, "Error uploading, try later", Toast.LENGTH_SHORT).show();
                    remove(file);
                } else {
                    // Storing the name and redrawing swaps this row's spinner for the remove
                    // control.
                    uploadedNames.put(file, result);
                    notifyDataSetChanged();
                }
            }
        }).execute();
    }

    /**
     * Shared end of a failed upload and a successful delete. List.remove drops the first entry
     * equal to file, and the listener then hears the reduced count.
     */
    private void remove(File file) {
        files.remove(file);
        uploadedNames.remove(file);
        notifyDataSetChanged();
        mListener.onAttachmentCountChanged(files.size());
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final File file = files.get(position);
        // Null while the upload is still running; it decides both visibilities set below.
        final String filename = uploadedNames.get(file);

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attachment_preview, parent, false);
        ImageView imageView = view.findViewById(R.id.attachment_preview_image);
        ProgressBar progressBar = view.findViewById(R.id.attachment_preview_progress);
        TextView removeButton = view.findViewById(R.id.attachment_preview_remove);

        // fit() scales the image to the ImageView's measured size, and centerCrop() fills that
        // size and crops what overflows.
        Picasso.get().load(file).fit().centerCrop().into(imageView);
        progressBar.setVisibility(filename == null ? View.VISIBLE : View.GONE);
        removeButton.setVisibility(filename == null ? View.GONE : View.VISIBLE);

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the server answers, so one tap sends one delete.
                v.setEnabled(false);
                // filename was read when this row was built, and the remove control is only
                // visible when it was non-null, so the delete always names an uploaded file.
                new DeleteImgFromServerTask(filename, bldgname, unitNumber, JWT_TOKEN, new ImgToServerInteface() {
                    @Override
                    public void UploadResult(String result) {
                        if (result.equals("SUCCESS")) {
                            remove(file);
                        } else {
                            Toast.makeText(context, "Error deleting, try later", Toast.LENGTH_SHORT).show();
                            // Redrawing rebuilds the row with a fresh, enabled remove control, so
                            // the user can try the delete again.
                            notifyDataSetChanged();
                        }
                    }
                }).execute();
            }
        });
        return view;
    }
}
