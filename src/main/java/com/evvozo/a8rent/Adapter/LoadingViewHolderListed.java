/*
 * Holds the progress bar of the loading row that ListPropAdapter creates for null list entries and
 * sets to indeterminate when binding.
 */
package com.evvozo.a8rent.Adapter;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.evvozo.a8rent.R;

//ViewHolder for loading item
class LoadingViewHolderListed extends RecyclerView.ViewHolder{

    public ProgressBar progressBar;

    public LoadingViewHolderListed(View itemView){
        super(itemView);
        progressBar = itemView.findViewById(R.id.progressBar);
    }

}
