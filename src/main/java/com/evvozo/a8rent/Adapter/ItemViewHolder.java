/*
 * Caches the views of one property row (price, title, description, bedroom, bathroom, cheque and
 * rating texts, an icon and a container) so each findViewById runs once per holder instead of on
 * every bind. The fields are package-private, so classes in this package set them directly; an id
 * missing from the inflated layout leaves its field null.
 */
package com.evvozo.a8rent.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvozo.a8rent.R;

class ItemViewHolder extends RecyclerView.ViewHolder{
    TextView price, title,description, bdrm, bathrm, cheques, rating;
    ImageView mImageView;
    View llayout;
    public ItemViewHolder(View v) {
        super(v);
        price = v.findViewById(R.id.txtPrice);
        title = v.findViewById(R.id.txtMainTitle);
        description = v.findViewById(R.id.txtDescr);
        bdrm = v.findViewById(R.id.txtBeds);
        bathrm = v.findViewById(R.id.txtBath);
        cheques = v.findViewById(R.id.txtCheques);
        rating = v.findViewById(R.id.txtRating);
        mImageView = v.findViewById(R.id.icon);
        llayout = v.findViewById(R.id.cview);
    }
}
