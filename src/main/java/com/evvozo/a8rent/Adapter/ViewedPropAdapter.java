/*
 * Lists the units a tenant has viewed in a RecyclerView that grows page by page. Null entries are
 * spinner rows, and a scroll listener asks the ILoadMore callback for more near the end until
 * setLoaded clears the flag. Each unit row shows its image and details. Four private rules turn
 * the rejected, booked, contract-sent, prepared and signed flags into which parts of the row are
 * visible. Row buttons book through the hosting ViewedProp screen, open the contract link, start a
 * chat with the owner, accept a contract, or remove the unit; the last two run tasks with the
 * token given at construction.
 */
package com.evvozo.a8rent.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvozo.a8rent.HelperClasses.RemoveFromViewedTask;
import com.evvozo.a8rent.HelperClasses.TenantAcceptContractTask;
import com.evvozo.a8rent.Interface.ILoadMore;
import com.evvozo.a8rent.Interface.ReturnStringInterface;
import com.evvozo.a8rent.Model.ListedPropItem;
import com.evvozo.a8rent.R;
import com.evvozo.a8rent.SignInTypeActivity;
import com.evvozo.a8rent.ViewedProp;
import com.evvozo.a8rent.ui.activity.SplashActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ViewedPropAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    List<ListedPropItem> items;
    Activity activity;
    ILoadMore loadMore;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context context;
    boolean isLoading;
    int visibleThreshold = 5;
    int lastVisibleItem, totalItemCount;
    /**
     * Passed as-is to the accept and remove tasks.
     */
    private String JWT_TOKEN = "";
    /**
     * Overwritten on each bind with that row's unit ID, so it holds the most recently bound unit,
     * not a tapped one.
     */
    String glob_pid = "";

    /**
     * Keeps the caller's list reference; units removed through the popup menu are removed from
     * that same list.
     */
    public ViewedPropAdapter(RecyclerView recyclerView, Activity activity, List<ListedPropItem> items, Context cnt, String token) {
        this.activity = activity;
        this.items = items;
        this.context = cnt;
        this.JWT_TOKEN = token;

        // Requires a LinearLayoutManager already set on the RecyclerView.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Example: 12 rows with row 7 last visible gives 12 <= 12, so a load is asked for;
                // the flag then blocks repeats, even with no callback set, until setLoaded.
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
            View view = LayoutInflater.from(activity).inflate(R.layout.item_layout_viewed_prop, parent, false);
            return new ItemViewHolderViewed(view);
        }else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolderViewed(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemViewHolderViewed) {
            // Only non-null entries reach here, since null ones get the loading holder.
            ListedPropItem item = items.get(position);
            // Captured per bind, so each click listener below acts on the unit this row showed
            // when it was bound.
            String aqbid = item.getOwner_qbid();
            String contract_file = item.getContract_url();
            String pid = item.getUnitID();

            glob_pid = item.getUnitID();
            ItemViewHolderViewed itemViewHolder = (ItemViewHolderViewed) holder;
            Picasso.get().load(item.getImageLink()).error(R.drawable.elogo_sm).centerCrop().fit().into(itemViewHolder.mImageView);
            itemViewHolder.price.setText(item.getPrice());
            itemViewHolder.bathrm.setText(item.getBathNumber());
            itemViewHolder.bdrm.setText(item.getBdrmNumber());
            itemViewHolder.title.setText(item.getTitle());
            itemViewHolder.description.setText(item.getOwenrsDescr());
            itemViewHolder.cheques.setText(item.getCheques());
            itemViewHolder.rating.setText(item.getRating());

            // The rejected, booked, sent, prepared and signed getters are unboxed in the rules
            // below, so none may return null. LTagr and txtCheckStatus follow the same rule.
            itemViewHolder.LTagr.setVisibility(this.isHideCheckAndText(item.getIsRejected(), item.isUnitBooked(), item.isContractSent()) ? View.GONE : View.VISIBLE);
            itemViewHolder.rentActionBtns.setVisibility(this.isHideActionButtons(item.getIsRejected(), item.isUnitBooked(), item.isContractSent()) ? View.GONE : View.VISIBLE);
            // The accept-area rules use the prepared and signed flags in place of the sent flag.
            itemViewHolder.rentAcceptBtns.setVisibility(this.isHideLastButtons(item.getIsRejected(), item.isUnitBooked(), item.IsContractPreapred(), item.IsContractSigned()) ? View.GONE : View.VISIBLE);
            itemViewHolder.btnAcceptContract.setVisibility(this.isHideBtnAccept(item.getIsRejected(), item.isUnitBooked(), item.IsContractPreapred(), item.IsContractSigned()) ? View.GONE : View.VISIBLE);
            itemViewHolder.txtCheckStatus.setVisibility(this.isHideCheckAndText(item.getIsRejected(), item.isUnitBooked(), item.isContractSent()) ? View.GONE : View.VISIBLE);

            itemViewHolder.txtTenancyAgr.setText(item.getListedUnitTxt());
            // A recycled row may come with buttons that an earlier unit's tap disabled.
            itemViewHolder.mBook.setEnabled(true);
            itemViewHolder.btnAcceptContract.setEnabled(true);

            itemViewHolder.mBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Button theButton = (Button) view;
                    // Booking is handled by the hosting ViewedProp screen, which receives the unit
                    // and owner IDs for its date picker.
                    if(context instanceof ViewedProp){
                        // Disabled only when the context is a ViewedProp. The next bind enables
                        // the button again.
                        theButton.setEnabled(false);
                        ((ViewedProp) context).satrtDatepickerPopup(item.getUnitID(), item.getOwnerID());
                    }else{
                        System.out.println("not instance of ");
                    }
                }
            });
            itemViewHolder.mViewContract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the contract address with whatever app handles the view action for it.
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(contract_file));
                    context.startActivity(intent);
                }
            });

            itemViewHolder.mContactOwner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chatWithOwner(view, aqbid );
                }
            });

            itemViewHolder.btnAcceptContract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Button theButton = (Button) view;
                    // Disabled before the request to stop repeat taps, and enabled again when the
                    // result is not SUCCESS.
                    theButton.setEnabled(false);
                    // Uses the unit ID captured at bind. The result must not be null, since equals
                    // is called on it, and only the exact string SUCCESS counts. On success the
                    // button stays disabled until the row is bound again.
                    new TenantAcceptContractTask(pid, JWT_TOKEN, new ReturnStringInterface() {
                        @Override
                        public void GetResult(String result) {
                            if(result.equals("SUCCESS")){
                                // The success update happens only when the context is a
                                // ViewedProp.
                                if(context instanceof ViewedProp){
                                    ((ViewedProp) context).onBooked();
                                }
                            }else{
                                System.out.println("Result is not successful");
                                theButton.setEnabled(true);
                                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).execute();

                }
            });

            itemViewHolder.mPopupMenuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu(view, pid, item);
                }
            });

        }else if (holder instanceof  LoadingViewHolderViewed){
            LoadingViewHolderViewed loadingViewHolder = (LoadingViewHolderViewed) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }

    }

    /**
     * Call once the requested rows are in the list, so the next scroll near the end can ask again.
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

    /**
     * A non-empty owner ID opens SplashActivity with that ID; an empty one opens
     * SignInTypeActivity instead. The ID must not be null.
     */
    private void chatWithOwner(View view, String aqbid) {
        if(!aqbid.equals("")){
            Intent intent = new Intent();
            intent.putExtra("aqbid", aqbid);
            intent.setClass(context, SplashActivity.class);
            context.startActivity(intent);
        }else {
            Intent intent = new Intent();
            intent.setClass(context, SignInTypeActivity.class);
            context.startActivity(intent);
        }
    }

    private void showPopupMenu(View view, String pid, ListedPropItem item) {
        // The menu is anchored to the tapped button and filled from tenant_menu.
        PopupMenu dropDownMenu = new PopupMenu(context, view);
        MenuInflater menuInflater = dropDownMenu.getMenuInflater();
        menuInflater.inflate(R.menu.tenant_menu, dropDownMenu.getMenu());
        dropDownMenu.show();

        dropDownMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.item_remove_viewed:
                        // The remove request uses the unit ID captured at bind and the stored
                        // token; the list changes only when the result is exactly SUCCESS.
                        new RemoveFromViewedTask(pid, JWT_TOKEN, new ReturnStringInterface() {
                            @Override
                            public void GetResult(String result) {
                                // Removes the chosen unit wherever it now is, then redraws the
                                // whole list.
                                if(result.equals("SUCCESS")){
                                    //delete the selected one & refresh
                                    items.remove(item);
                                    // Every visible row is rebound, so each row's listeners are
                                    // rebuilt with its current unit.
                                    notifyDataSetChanged();
                                }else{
                                    System.out.println("Result is not successful");
                                }
                            }
                        }).execute();
                        // True marks the remove choice as handled; any other menu ID falls through
                        // to false.
                        return true;
                }
                return false;
            }
        });

        dropDownMenu.show();
    }

    /**
     * Hides the action buttons when the unit is booked or rejected; the sent flag is not read.
     * Example: not booked and not rejected shows them.
     */
    private Boolean isHideActionButtons(Boolean isRejected, Boolean isBooked, Boolean isSent){
        if(isBooked){
            return true;
        }else {
            if(isRejected){
                return true;
            }
        }
        return false;
    }

    /**
     * Booked units hide this only once the contract is sent; unbooked units show it only when
     * rejected. Example: not booked and not rejected hides it, while booked and not sent shows it.
     */
    private Boolean isHideCheckAndText(Boolean isRejected, Boolean isBooked, Boolean isSent){
        if(isBooked){
            if(isSent){
                return true;
            }
            return false;
        }else {
            if(isRejected){
                return false;
            }
        }
        return true;
    }

    /**
     * Unbooked units always hide these buttons. Booked units show them when the contract is
     * prepared or signed, since "prepared and not signed, or signed" reduces to that, and hide
     * them when neither holds.
     */
    private Boolean isHideLastButtons(Boolean isRejected, Boolean isBooked, Boolean isPrepared, Boolean isSigned){
        if(isBooked){
            if(isPrepared && !isSigned){
                return false;
            }else {
                if(isSigned){
                    return false;
                }
                else {
                    return true;
                }
            }
        }else {
            if(isRejected){
                return true;
            }else {
                return true;
            }
        }

    }

    /**
     * Shows the accept button in one case only: booked, prepared and not yet signed. Example:
     * booked, prepared and signed hides it.
     */
    private Boolean isHideBtnAccept(Boolean isRejected, Boolean isBooked, Boolean isPrepared, Boolean isSigned){
        if(isBooked){
            if(isPrepared && !isSigned){
                return false;
            }else {
                return true;
            }
        }else {
            if(isRejected){
                return true;
            }else {
                return true;
            }
        }

    }

}
