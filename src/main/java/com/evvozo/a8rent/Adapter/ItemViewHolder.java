package com.evvozo.a8rent.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvozo.a8rent.R;

/**
 * Caches the views of one listing row so binding avoids repeated findViewById calls. Each id must
 * exist in the inflated layout, otherwise its field stays null.
 */
class ItemViewHolder extends RecyclerView.ViewHolder{
    TextView price, title,description, bdrm, bathrm, cheques, rating;
    ImageView mImageView;
    View llayout;
    public ItemViewHolder(View v) {
        super(v);
        price = (TextView) v.findViewById(R.id.txtPrice);
        title = (TextView) v.findViewById(R.id.txtMainTitle);
        description = (TextView) v.findViewById(R.id.txtDescr);
        bdrm = (TextView) v.findViewById(R.id.txtBeds);
        bathrm = (TextView) v.findViewById(R.id.txtBath);
        cheques = (TextView) v.findViewById(R.id.txtCheques);
        rating = (TextView) v.findViewById(R.id.txtRating);
        mImageView = (ImageView) v.findViewById(R.id.icon);
        llayout = (View) v.findViewById(R.id.cview);
    }
}
