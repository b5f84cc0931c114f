/*
 * Feeds a list of Ticket objects into a RecyclerView, drawing each non-null entry as a ticket row
 * and each null entry as a loading row. The constructor hooks a scroll listener onto the given
 * RecyclerView. The listener calls the registered OnLoadMoreListener once the last visible row
 * comes within four rows of the end. It then sets isLoading, so no further request fires until the
 * owner calls setLoading(false). Tapping a ticket row, or its button, starts activity_show_tiket
 * with the ticket's id and open state.
 */
package com.miretor.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.app.Acts.activity_show_tiket;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.Other.PersianNumberUtils;
import com.miretor.app.R;

import model.Ticket;

import java.util.List;

public class CaAdTikets extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set to true as soon as a load is requested and cleared only through setLoading(false); while
     * it is true the scroll listener makes no further requests.
     */
    boolean isLoading = false;
    /**
     * Number of rows before the end at which loading starts. Example: with 20 items, last visible
     * position 16 gives 20 <= 16 + 4 and triggers a load, while position 15 gives 20 <= 19 and
     * does not.
     */
    private int VisibleThershold = 4;
    List<Ticket> newsList;
    Context context;
    PersianNumberUtils formatter;

    public CaAdTikets(List<Ticket> newsList, Context context, RecyclerView recyclerView) {
        this.newsList = newsList;
        this.context = context;
        // The RecyclerView must already have a LinearLayoutManager set when this runs; the cast is
        // done once here and every scroll event queries this same manager.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int tottalt = linearLayoutManager.getItemCount();
                int lastVisable = linearLayoutManager.findLastVisibleItemPosition();
                Log.i("dddd", "totla : " + tottalt + "  lastVisibal : " + lastVisable);
                // With an empty list findLastVisibleItemPosition returns -1
                // (RecyclerView.NO_POSITION), so 0 <= 3 holds and a scroll event still requests a
                // load.
                if (!isLoading && tottalt <= (lastVisable + VisibleThershold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // The flag is set whether or not a listener is registered, so a listener added
                    // after this point gets no call until setLoading(false) resets the flag.
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading row; 1 and 2 are the only view types
        // onCreateViewHolder inflates.
        if (newsList.get(position) != null) {
            return 1;
        } else {
            return 2;
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsViewHolder) {
            formatter = new PersianNumberUtils();
            NewsViewHolder newsHolder = (NewsViewHolder) holder;
            // The ticket is captured as final, so both click listeners open the ticket bound at
            // this moment; a later rebind of this holder replaces both listeners.
            final Ticket ticket = newsList.get(position);
            formatter = new PersianNumberUtils();
            newsHolder.ItemListTikets_TxtTiketTitle.setText(PersianNumberUtils.toPersianDigits(ticket.getTitle()));

            newsHolder.ItemListTikets_TxtStateOpen.setText(ticket.getStateText());

            // The button and the whole row launch the same screen with identical extras, so a
            // change to one listener needs the same change in the other.
            newsHolder.ItemListTikets_LinBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, activity_show_tiket.class);
                    // The keys "id" and "stateopen" must match the names the target activity reads
                    // its extras under.
                    intent.putExtra("id", ticket.getId());
                    intent.putExtra("stateopen", ticket.getStateOpen());
                    context.startActivity(intent);
                }
            });
            AppUtils.setTouchColor(context, newsHolder.ItemListTikets_LinBtnView, context.getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
            newsHolder.ItemListTikets_MainRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, activity_show_tiket.class);
                    intent.putExtra("id", ticket.getId());
                    intent.putExtra("stateopen", ticket.getStateOpen());
                    context.startActivity(intent);
                }
            });

        } else if (holder instanceof NewsLoadingViewHolder) {
            // The loading row has no data to bind and is shown exactly as inflated.
            NewsLoadingViewHolder loadingViewHolder = (NewsLoadingViewHolder) holder;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_tikets, parent, false);
            return new NewsViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_loading, parent, false);
            return new NewsLoadingViewHolder(view);
        }
        return null;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        public TextView ItemListTikets_TxtTiketTitle;
        public TextView ItemListTikets_TxtStateOpen;
        public RelativeLayout ItemListTikets_MainRel;
        public LinearLayout ItemListTikets_LinBtnView;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            ItemListTikets_TxtTiketTitle = itemView.findViewById(R.id.ItemListTikets_TxtTiketTitle);
            ItemListTikets_TxtStateOpen = itemView.findViewById(R.id.ItemListTikets_TxtStateOpen);
            ItemListTikets_MainRel = itemView.findViewById(R.id.ItemListTikets_MainRel);
            ItemListTikets_LinBtnView = itemView.findViewById(R.id.ItemListTikets_LinBtnView);
        }
    }

    public class NewsLoadingViewHolder extends RecyclerView.ViewHolder {

        public NewsLoadingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
