/*
 * Shows contract-progress rows in a RecyclerView that grows page by page. A null entry becomes a
 * spinner row, and a scroll listener asks the ILoadMore callback for more near the end until
 * setLoaded clears the loading flag. Each contract row gets its names, request date and
 * percentage. It then gets three status dots that turn green, orange or red from the request,
 * contract-ready and signed dates together with the landlord and rejected flags. The text beside
 * each dot is set to match.
 */
package com.evvozo.a8rent.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvozo.a8rent.Interface.ILoadMore;
import com.evvozo.a8rent.Model.ContractItem;
import com.evvozo.a8rent.R;

import java.util.List;

public class MyContractsAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    List<ContractItem> items;
    Activity activity;
    ILoadMore loadMore;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context context;
    /**
     * Raised when a load is asked for and cleared only by setLoaded.
     */
    boolean isLoading;
    int visibleThreshold = 5;
    int lastVisibleItem, totalItemCount;

    public MyContractsAdapter(RecyclerView recyclerView, Activity activity, List<ContractItem> items, Context cnt) {
        this.activity = activity;
        this.items = items;
        this.context = cnt;

        // Requires a LinearLayoutManager already set on the RecyclerView.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Example: 30 rows with row 26 last visible gives 30 <= 31, so a load is asked
                // for; the flag then blocks repeats until setLoaded, even when no callback is set.
                if(!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold){
                    //Load More
                    if(loadMore != null){
                        loadMore.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are spinner placeholders.
        return items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public void setLoadMore(ILoadMore loadMore) {
        this.loadMore = loadMore;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_layout_my_contracts, parent, false);
            return new ItemViewHolderContracts(view);
        }else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolderContracts(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolderContracts) {
            ContractItem item = items.get(position);
            ItemViewHolderContracts itemViewHolder = (ItemViewHolderContracts) holder;

            itemViewHolder.txtUnitName.setText(item.getUnitName());
            itemViewHolder.totalProgressBar.setProgress(item.getContractPercentage());
            itemViewHolder.txtByWhom.setText(item.getByWhomPosted());
            itemViewHolder.txtOwnerName.setText(item.getOwnerName());
            itemViewHolder.txtTenantName.setText(item.getTenanName());
            // Provisional text: the request-date branch below replaces it whenever the request
            // date is empty.
            itemViewHolder.txtRequestSent.setText("Request sent on " + item.getRequestDate());
            // Replaced by the signed-date branch in every case but one: a tenant's rejected unit
            // with no signed date keeps this text.
            itemViewHolder.txtContractResult.setText(getCotractResultText(item));
            // Always replaced below, since each of the three contract-ready branches sets this
            // line.
            itemViewHolder.txtOwnerResultLine.setText(getOwnerResultText(item));
            itemViewHolder.txtPercentCompleted.setText(item.getPercentText() + " Completed..");

            // All three dots are reset to orange first so a recycled row never keeps colours from
            // the unit it showed before; the third dot has a case below that leaves it untouched.
            itemViewHolder.dot1.setImageDrawable(activity.getDrawable(R.drawable.orange_dot));
            itemViewHolder.dot2.setImageDrawable(activity.getDrawable(R.drawable.orange_dot));
            itemViewHolder.dot3.setImageDrawable(activity.getDrawable(R.drawable.orange_dot));
            // Each date getter must return non-null, since equals is called on it; an empty string
            // means that step has not happened.
            if(!item.getRequestDate().equals("")){
                itemViewHolder.dot1.setImageDrawable(activity.getDrawable(R.drawable.green_dot));
            }else{
                // A tenant's rejected unit counts as a sent request even with no request date.
                if(!item.getIsLandlord() && item.isUnitRejected()){
                    itemViewHolder.dot1.setImageDrawable(activity.getDrawable(R.drawable.green_dot));
                    itemViewHolder.txtRequestSent.setText("Request sent");
                }else {
                    itemViewHolder.dot1.setImageDrawable(activity.getDrawable(R.drawable.orange_dot));
                    itemViewHolder.txtRequestSent.setText("Request not sent yet");
                }
            }
            if(!item.getContract_ready_date().equals("")){
                itemViewHolder.dot2.setImageDrawable(activity.getDrawable(R.drawable.green_dot));
                itemViewHolder.txtOwnerResultLine.setText("Contract ready on " + item.getContract_ready_date());

            }else {
                // With no contract-ready date, a rejected unit gets a red dot and any other waits
                // in orange.
                if(item.isUnitRejected()){
                    itemViewHolder.dot2.setImageDrawable(activity.getDrawable(R.drawable.red_dot));
                    itemViewHolder.txtOwnerResultLine.setText("Rejected by owner");

                }else {
                    itemViewHolder.dot2.setImageDrawable(activity.getDrawable(R.drawable.orange_dot));
                    itemViewHolder.txtOwnerResultLine.setText("Waiting for owners approval");
                }
            }
            if(!item.getContractSignedDate().equals("")){
                itemViewHolder.dot3.setImageDrawable(activity.getDrawable(R.drawable.green_dot));
                itemViewHolder.txtContractResult.setText("Contract signed on " + item.getContractSignedDate());

            }else {
                // The test reduces to landlord or not rejected. Example: a tenant with a rejected
                // unit fails it, so dot3 stays orange from the reset and txtContractResult keeps
                // the text set above.
                if((!item.isUnitRejected() && !item.getIsLandlord()) || item.getIsLandlord()){
                    itemViewHolder.dot3.setImageDrawable(activity.getDrawable(R.drawable.orange_dot));
                    itemViewHolder.txtContractResult.setText("Contract not signed yet");
                }
            }

        }else if (holder instanceof  LoadingViewHolderContracts){
            LoadingViewHolderContracts loadingViewHolder = (LoadingViewHolderContracts) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }

    }

    private String getCotractResultText(ContractItem item) {
        return "";
    }

    private String getOwnerResultText(ContractItem item) {
        return "";
    }

    private  void changeDots(ImageView dot1, ImageView dot2, ImageView dot3){

    }

    /**
     * Clears the loading flag so the next scroll near the end can ask for more rows; call it after
     * the new rows are added.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Debug logging only.
        Log.d("ContentValues", "onViewAttachedToWindow: getayoutPosition = " + holder.getLayoutPosition());
        Log.d("ContentValues", "onViewAttachedToWindow: getAdapterPosition = " + holder.getAdapterPosition());
    }
}
