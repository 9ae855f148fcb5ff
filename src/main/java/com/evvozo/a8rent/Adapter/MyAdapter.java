/*
 * Feeds a RecyclerView with listing rows and grows it page by page. A null entry in the items list
 * is drawn as a spinner row, and any other entry as a listing card with its image, price, rooms,
 * title, description, cheques and rating. A scroll listener added in the constructor asks the
 * ILoadMore callback for more rows once the end is near. It then stays quiet until setLoaded
 * clears the loading flag. Tapping a card opens ListingActivity with that item.
 */
package com.evvozo.a8rent.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvozo.a8rent.Interface.ILoadMore;
import com.evvozo.a8rent.ListingActivity;
import com.evvozo.a8rent.Model.Item;
import com.evvozo.a8rent.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * The constructor keeps the caller's list reference, so changes the caller makes to it show
     * here after a notify call; null entries mark spinner rows.
     */
    List<Item> items;
    Activity activity;
    ILoadMore loadMore;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context context;
    /**
     * True from the moment a load is asked for until setLoaded is called; while it is true,
     * scrolling asks for nothing.
     */
    boolean isLoading;
    /**
     * How many rows from the end a load is asked for.
     */
    int visibleThreshold = 5;
    int lastVisibleItem, totalItemCount;

    public MyAdapter(RecyclerView recyclerView, Activity activity, List<Item> items, Context cnt) {
        this.activity = activity;
        this.items = items;
        this.context = cnt;

        // The RecyclerView must already have a LinearLayoutManager set; any other manager fails
        // this cast, and having none leaves a null that fails on the first scroll.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Example: with 20 rows and row 15 the last one visible, 20 <= 15 + 5, so a load
                // is asked for; with row 14 last visible it is not. The flag is raised even with
                // no callback set, so nothing more is asked until setLoaded.
                if(!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold){
                    //Load More
                    if(loadMore != null){
                        loadMore.onLoadMore();
                    }
                    // The flag is set after the callback returns, so a setLoaded call made from
                    // inside onLoadMore is overwritten; call setLoaded once the new rows are in.
                    isLoading = true;
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading placeholder.
        return items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public void setLoadMore(ILoadMore loadMore) {
        this.loadMore = loadMore;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_layout, parent, false);
            return new ItemViewHolder(view);
        }else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolderListed(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            Item item = items.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The item's name is used as the image address; a failed load shows the small logo,
            // and the image is cropped to fill the view.
            Picasso.get().load(item.getName()).error(R.drawable.elogo_sm).centerCrop().fit().into(itemViewHolder.mImageView);
            itemViewHolder.price.setText(item.getPriceWithText());
            itemViewHolder.bathrm.setText(item.getBathNumber());
            itemViewHolder.bdrm.setText(item.getBdrmNumber());
            itemViewHolder.title.setText(item.getTitle());
            itemViewHolder.description.setText(item.getDescr());
            itemViewHolder.cheques.setText(item.getCheques());
            itemViewHolder.rating.setText(item.getRating());
            item.getAttachmentLink();
            itemViewHolder.llayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("Item", item);
                    intent.setClass(context, ListingActivity.class);
                    // Needed when context is not an Activity, since starting an activity from a
                    // non-Activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

        }else if (holder instanceof  LoadingViewHolderListed){
            LoadingViewHolderListed loadingViewHolder = (LoadingViewHolderListed) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }

    }

    /**
     * Call after the requested rows are in the list, so the next scroll near the end can ask
     * again.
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
        // Logs both positions on each attach and changes no state.
        Log.d("ContentValues", "onViewAttachedToWindow: getayoutPosition = " + holder.getLayoutPosition());
        Log.d("ContentValues", "onViewAttachedToWindow: getAdapterPosition = " + holder.getAdapterPosition());
    }
}
