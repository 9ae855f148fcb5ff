/*
 * Caches the views of a property row that, next to the common listing texts, has a popup menu
 * icon, a check-status text, a tenancy agreement area and two button groups. One group holds the
 * book, view-contract and contact-owner buttons, and the other holds the accept-contract button.
 * All lookups run once in the constructor, so binding a recycled row only sets values on these
 * package-private fields.
 */
package com.evvozo.a8rent.Adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvozo.a8rent.R;

class ItemViewHolderViewed extends RecyclerView.ViewHolder{
    TextView price, title,description, bdrm, bathrm, cheques, rating,status, txtTenancyAgr;
    TextView txtCheckStatus;
    Button mBook, mViewContract,mContactOwner,btnAcceptContract;
    ImageView mImageView;
    View llayout;
    LinearLayout rentActionBtns, rentAcceptBtns,LTagr;
    ImageView mPopupMenuBtn;

    public ItemViewHolderViewed(View v) {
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
        // Fields from here on are extra to the plain item holder; the two LinearLayout groups hold
        // the separate sets of buttons found below.
        mPopupMenuBtn = v.findViewById(R.id.popupTBut);
        rentActionBtns = v.findViewById(R.id.rentActionBtns);
        rentAcceptBtns= v.findViewById(R.id.rentAcceptBtns);
        LTagr = v.findViewById(R.id.LTAgr);
        txtCheckStatus = v.findViewById(R.id.txtCheckStatus);
        mBook= v.findViewById(R.id.btnBook);
        mViewContract = v.findViewById(R.id.btnViewContract);
        mContactOwner = v.findViewById(R.id.btnContactOwner);
        btnAcceptContract = v.findViewById(R.id.btnAcceptContract);
        txtTenancyAgr =v.findViewById(R.id.txtTenancyAgr);
    }
}
