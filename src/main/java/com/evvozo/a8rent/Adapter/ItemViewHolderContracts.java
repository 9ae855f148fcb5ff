/*
 * Caches the views of one contract row: a unit name, the parties' names, result lines, dot images
 * and an overall progress bar with its percentage text. The lookups run once when the holder is
 * created, and the package-private fields are read directly by code in this package.
 */
package com.evvozo.a8rent.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvozo.a8rent.R;

/**
 * Holds the views of one contract row; every id must exist in the row layout. txtRequestSent binds
 * txtRequestDate.
 */
class ItemViewHolderContracts extends RecyclerView.ViewHolder{
    TextView txtUnitName, txtByWhom, txtOwnerName, txtTenantName, txtRequestSent
            , txtContractResult, txtOwnerResultLine, txtPercentCompleted;
    ImageView dot1, dot2,dot3;
    ProgressBar progressBar, totalProgressBar;
    public ItemViewHolderContracts(View v) {
        super(v);

        // Each lookup returns null when the id is not in the inflated layout, so a field whose id
        // is absent stays null.
        dot1 = v.findViewById(R.id.tDot1);
        dot2 = v.findViewById(R.id.dot2);
        dot3 = v.findViewById(R.id.dot3);
        txtUnitName = v.findViewById(R.id.txtUnitName);
        txtByWhom = v.findViewById(R.id.txtByWhom);
        txtOwnerName = v.findViewById(R.id.txtOName);
        txtTenantName = v.findViewById(R.id.txtTenantName);
        txtRequestSent = v.findViewById(R.id.txtRequestDate);
        txtContractResult = v.findViewById(R.id.txtContractResult);
        txtOwnerResultLine= v.findViewById(R.id.txtOwnerResult);
        totalProgressBar = v.findViewById(R.id.totalProgressB);
        txtPercentCompleted = v.findViewById(R.id.txtPercentCompl);
    }
}
