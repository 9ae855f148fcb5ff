/*
 * Caches the views of a property row that, besides the common price, title, room, cheque and
 * rating texts, has a status label, a popup menu icon, a check-status text, a tenancy agreement
 * area, and a group holding approve, deny and view-tenant buttons. Every lookup runs once per
 * holder, and code in this package reads the package-private fields directly to fill and wire the
 * row on each bind.
 */
package com.evvozo.a8rent.Adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvozo.a8rent.R;

class ItemViewHolderListed extends RecyclerView.ViewHolder{
    TextView price, title,description, bdrm, bathrm, cheques, rating, status, txtCheckStatus, txtTenancyAgr;
    ImageView mImageView;
    ImageView mPopupMenuBtn;
    View llayout;
    LinearLayout mApproveBtns, LTagr;
    Button mAccept, mDeny, mViewTenant;
    public ItemViewHolderListed(View v) {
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
        // Fields from here on are extra to the plain item holder, and their ids must exist in this
        // row layout or the fields stay null.
        status = v.findViewById(R.id.lStatus);
        mPopupMenuBtn = v.findViewById(R.id.popupTBut);
        mApproveBtns = v.findViewById(R.id.approveBtns);
        LTagr = v.findViewById(R.id.LTAgr);
        txtCheckStatus = v.findViewById(R.id.txtCheckStatus);
        mAccept = v.findViewById(R.id.btnApprove);
        mDeny = v.findViewById(R.id.btnDeny);
        mViewTenant = v.findViewById(R.id.btnViewTenant);
        txtTenancyAgr = v.findViewById(R.id.txtTenancyAgr);


    }
}
