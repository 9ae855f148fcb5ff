/*
 * Feeds a RecyclerView of listed units, where a null entry in the item list renders as a loading
 * row and every other entry renders as a unit card. The constructor attaches a scroll listener
 * that calls the ILoadMore callback once the last visible position comes near the end, then sets
 * isLoading so it fires only once; the owner must call setLoaded after adding results to rearm it.
 * Each card binds images, text, status colors and three buttons. Accept opens
 * EditContractActivity, view opens a full-screen popup of tenant documents, and deny opens a
 * reason popup that runs RejectTenantTask with the stored token.
 */
package com.evvozo.a8rent.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvozo.a8rent.EditContractActivity;
import com.evvozo.a8rent.HelperClasses.ImagePreviewActivity;
import com.evvozo.a8rent.HelperClasses.RejectTenantTask;
import com.evvozo.a8rent.Interface.ILoadMore;
import com.evvozo.a8rent.Interface.ReturnStringInterface;
import com.evvozo.a8rent.ListedProp;
import com.evvozo.a8rent.Model.ListedPropItem;
import com.evvozo.a8rent.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListPropAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes; getItemViewType picks between them by checking whether the list entry is
     * null.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    //Flags
    boolean isLoading;
    ILoadMore loadMore;
    /**
     * How close to the end the last visible row may get before more data is requested. With 20
     * items and the last visible position at 15, 20 <= 15 + 5 holds, so loading starts.
     */
    int visibleThreshold = 5;
    /**
     * Written only by the scroll listener on each scroll event and read right after within it.
     */
    int lastVisibleItem, totalItemCount;

    /**
     * Held by reference, not copied, so the owner's additions, including a null placeholder entry,
     * reach getItemCount and binding once the adapter is notified.
     */
    List<ListedPropItem> items;
    private Context context;
    /**
     * Sent with every rejection request made from the deny popup.
     */
    private String JWT_TOKEN = "";
    Activity activity;

    public ListPropAdapter(RecyclerView recyclerView, Activity activity, List<ListedPropItem> items, Context context, String jwtTkn) {
        this.activity = activity;
        this.items = items;
        this.context = context;
        this.JWT_TOKEN = jwtTkn;

        // The RecyclerView must already have a LinearLayoutManager set before this adapter is
        // built; the cast and the later calls on it depend on that.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires only when no load is pending. The item count includes any null loading
                // entry already in the list.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)){
                    if (loadMore != null)
                        loadMore.onLoadMore();
                    // Set even when no callback is registered, so later scrolls stay quiet until
                    // setLoaded is called.
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row; any non-null entry is a normal item.
        return items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public void setLoadMore(ILoadMore loadMore) {
        this.loadMore = loadMore;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM){
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.item_layout_listed_prop, parent, false);
            return new ItemViewHolderListed(view);
        }
        else if (viewType == VIEW_TYPE_LOADING){
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolderListed(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolderListed){
            // Only non-null entries get an ItemViewHolderListed, so item is not null here.
            ListedPropItem item = items.get(position);

            // Copied into locals so the click listeners below keep this item's values from bind
            // time.
            String psp = item.getVIP();
            String idf = item.getIdf();
            String idb = item.getIdb();
            String std = item.getStd();

            String pid = item.getUnitID();
            String tid = item.getTenantID();

            ItemViewHolderListed itemHolder = (ItemViewHolderListed)holder;
            // The error drawable replaces the unit image if the link fails to load.
            Picasso.get().load(item.getImageLink())
                    .error(R.drawable.elogo_sm)
                    .centerCrop()
                    .fit()
                    .into(itemHolder.mImageView);
            itemHolder.price.setText(item.getPrice());
            itemHolder.bathrm.setText(item.getBathNumber());
            itemHolder.bdrm.setText(item.getBdrmNumber());
            itemHolder.title.setText(item.getTitle());
            itemHolder.description.setText(item.getOwenrsDescr());
            itemHolder.cheques.setText(item.getCheques());
            itemHolder.rating.setText(item.getRating());
            itemHolder.status.setText(item.getStatus());
            // Every card shares the same listener, so the popup menu does not depend on which item
            // was tapped.
            itemHolder.mPopupMenuBtn.setOnClickListener(viewClickListener);
            // Disable action buttons
            itemHolder.LTagr.setVisibility(isHideActionButtons(item.isUnitRented(), item.isUnitBooked(), item.isContractSent()) ? View.VISIBLE : (View.GONE));
            // LTagr and the approve/deny group are always opposite, driven by one rule. A booked
            // unit with no contract sent gives false, so the approve buttons show and LTagr hides.
            itemHolder.mApproveBtns.setVisibility(isHideActionButtons(item.isUnitRented(), item.isUnitBooked(), item.isContractSent()) ? (View.GONE) : View.VISIBLE);
            // Hidden when the unit is not rented and is either not booked or already has a
            // contract sent.
            itemHolder.txtCheckStatus.setVisibility(isHideCheckAndText(item.isUnitRented(), item.isUnitBooked(), item.isContractSent()) ? View.GONE : View.VISIBLE);
            itemHolder.txtTenancyAgr.setText(item.getListedUnitTxt());

            // Set denied-pending-approved colors
            switch (item.getStatus()) {
                // Matching is exact and case-sensitive; any other status leaves color and
                // background untouched. getStatus must not return null, since a switch on a null
                // String throws NullPointerException.
                case "pending":
                    // Set Pending color
                    itemHolder.status.setTextColor(context.getResources().getColor(R.color.pending_yellow));
                    itemHolder.status.setBackground(context.getResources().getDrawable(R.drawable.text_button_pending));
                    break;
                case "approved":
                    // Set Approved Color;
                    itemHolder.status.setTextColor(context.getResources().getColor(R.color.white));
                    itemHolder.status.setBackground(context.getResources().getDrawable(R.drawable.text_button_approved));
                    break;
                case "denied":
                    // Set Denied color
                    itemHolder.status.setTextColor(context.getResources().getColor(R.color.red8));
                    itemHolder.status.setBackground(context.getResources().getDrawable(R.drawable.text_button_denied));
                    break;
            }

            // Passes the tenant id as "tid" and the unit id as "pid" to the contract editor.
            itemHolder.mAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.putExtra("tid", item.getTenantID());
                    i.putExtra("pid", item.getUnitID());

                    i.setClass(context, EditContractActivity.class);
                    context.startActivity(i);
                }
            });
            itemHolder.mViewTenant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands over the document links and start date captured at bind time.
                    btnViewUnitClick(v, psp, idf, idb, std);
                }
            });
            itemHolder.mDeny.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the unit and tenant ids needed for the rejection request.
                    btnDenyTenantClick(v, pid, tid);
                }
            });
        }
        else if (holder instanceof LoadingViewHolderListed){
            LoadingViewHolderListed loadingViewHolderListed = (LoadingViewHolderListed)holder;
            // Loading rows only show a spinner and bind no data.
            loadingViewHolderListed.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Must be called by the owner after a load finishes; until then the scroll listener never
     * requests more.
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

        // Logs both positions each time a row is attached, for debugging.
        Log.d("ContentValues", "onViewAttachedToWindow: getayoutPosition = " + holder.getLayoutPosition());
        Log.d("ContentValues", "onViewAttachedToWindow: getAdapterPosition = " + holder.getAdapterPosition());
    }

    /**
     * One instance shared by every card's menu button.
     */
    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPopupMenu(v);
        }
    };

    /**
     * Inflates landlord_menu anchored to the tapped view. The click handler returns true only for
     * item_delete_from_listed, marking that click handled; every other item returns false.
     */
    private void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.landlord_menu, popup.getMenu());

        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean mReturn = false;
                switch (item.getItemId()) {
                    case R.id.item_delete_from_listed:
                        mReturn = true;
                        break;
                }
                return mReturn;
            }
        });

        popup.show();
    }

    /**
     * Builds a full-screen popup showing the tenant's passport, both ID images and the start date.
     * Tapping any image opens it in ImagePreviewActivity.
     */
    private void btnViewUnitClick(View v, String psp, String idf, String idb, String std) {
        // inflate the custom popup layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.popup_tenant_details, null);

        // find the views in the popup layout
        ImageView passportView = customView.findViewById(R.id.imgTPsp);
        ImageView idFrontView = customView.findViewById(R.id.imgIDF);
        ImageView idBackView = customView.findViewById(R.id.imgIDB);
        TextView sDate = customView.findViewById(R.id.txtStartDate);
        sDate.setText(std);

        // Unlike the card image, these loads have no error placeholder, so a failed link leaves
        // the view empty.
        Picasso.get().load(psp).into(passportView);
        Picasso.get().load(idf).into(idFrontView);
        Picasso.get().load(idb).into(idBackView);

        passportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each image sends its own link plus a fixed title to the preview screen.
                Intent i = new Intent(context, ImagePreviewActivity.class);
                i.putExtra("previewIMG", psp);
                i.putExtra("newTitle", "Tenant Passport");
                context.startActivity(i);
            }
        });

        idFrontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ImagePreviewActivity.class);
                i.putExtra("previewIMG", idf);
                i.putExtra("newTitle", "Emirates ID front");
                context.startActivity(i);
            }
        });
        idBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ImagePreviewActivity.class);
                i.putExtra("previewIMG", idb);
                i.putExtra("newTitle", "Emirates ID back");
                context.startActivity(i);
            }
        });

        // create the popup window
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT on both sides makes the popup cover the whole window.
        final PopupWindow popupWindow = new PopupWindow(customView, width, height);

        // Initialize views in popup window
        final ImageView closeButton = customView.findViewById(R.id.button_close);
        final Button approveButton = customView.findViewById(R.id.button_allok);

        // Set popup buttons on click listeners
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss the popup window
                popupWindow.dismiss();
            }
        });

        // The approve button here only closes the popup; it sends nothing.
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss the popup window
                popupWindow.dismiss();
            }
        });

        // show the popup window
        // which view we pass here is not important as long as it's an existing parent view
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 10, 10);
    }

    /**
     * Shows a full-screen popup that collects a reason. Confirming sends the rejection in the
     * background and closes the popup straight away, without waiting for the result.
     */
    private void btnDenyTenantClick(View v, String pid, String tid) {
        // inflate the custom popup layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.popup_deny_tenant, null);
        final EditText mReasonText = customView.findViewById(R.id.txtDenyReason);
        final TextView mCancelTxt = customView.findViewById(R.id.btnCancel);

        // create the popup window
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        final PopupWindow popupWindow = new PopupWindow(customView, width, height);
        final Button approveButton = customView.findViewById(R.id.button_allok);

        // set the onClick listeners
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so it may be empty if nothing was typed.
                String reason = mReasonText.getText().toString();

                // The callback compares the result exactly with "SUCCESS". On success it tells the
                // hosting ListedProp screen through onRejected, and only when the context is one;
                // on any other result it shows a toast.
                new RejectTenantTask(pid, tid, reason, JWT_TOKEN, new ReturnStringInterface() {
                    @Override
                    public void GetResult(String result) {
                        if (result.equals("SUCCESS")) {
                            if (context instanceof ListedProp) {
                                ((ListedProp) context).onRejected();
                            }
                        } else {
                            System.out.println("Result is not successful");
                            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).execute();
                // dismiss the popup window
                popupWindow.dismiss();
            }
        });

        mCancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // show the popup window
        // which view we pass here is not important as long as it's an existing parent view
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 10, 10);

        // set these to make the popup dismiss when clicking outside the popup
        popupWindow.setFocusable(true);
        // The focusable change is made after the window is shown, so update() is needed to apply
        // it. Focus also lets the reason field take keyboard input.
        popupWindow.update();
    }

    /**
     * Truth table: rented gives true; booked without a contract sent gives false; booked with a
     * contract sent gives true; neither rented nor booked gives true. The approve/deny buttons
     * therefore show only in the second case. Null flags throw when unboxed.
     */
    private Boolean isHideActionButtons(Boolean isRented, Boolean isBooked, Boolean isContractSent) {
        if (isRented)
            return true; // If Rented show View Contract Button
        if (isBooked) {  // Still Booked
            if (isBooked && !isContractSent)
                return false; // Show approve - deny buttons
            else
                return true;  // Show View Contract Button
        }

        return true; // Do 'isBooked' = false
    }

    /**
     * Rented gives false; booked without a contract sent gives false; every other case gives true,
     * hiding txtCheckStatus.
     */
    private Boolean isHideCheckAndText(Boolean isRented, Boolean isBooked, Boolean isContractSent) {
        if (isRented)
            return false; // No need for s8202-checkbox btn
        if (isBooked) {    // Still Booked
            if (isBooked && !isContractSent)
                return false; // No need for s8202-checkbox btn
            else
                return true; // Show listed txt btn
        }

        return true; // Do 'isBooked' = false
    }

}
