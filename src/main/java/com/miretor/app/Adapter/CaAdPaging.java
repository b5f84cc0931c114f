/*
 * Base adapter for paged lists: subclasses give a row layout and bind, and null entries in the
 * shared list show as news_loading rows. A scroll listener asks the OnLoadMoreListener for the
 * next page when the last visible row comes within VisibleThershold of the end. It then sets
 * isLoading so it does not ask again. The caller ends each load with setLoading(false) when a page
 * arrives, or with loadFailed when none did; failed then lets the next real scroll re-arm loading.
 */
package com.miretor.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.app.R;

import java.util.List;

/**
 * The paging of CaAdTikets shared by the list adapters: a null item is the loading row, and
 * scrolling near the end calls the listener once until setLoading(false).
 */
public abstract class CaAdPaging<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set true after every trigger, even with no listener, so without a later setLoading(false)
     * load-more fires at most once.
     */
    boolean isLoading = false;
    // set when a load brought no page; the user's next scroll lets load-more run again
    private boolean failed = false;
    /**
     * Distance from the end that starts a load: with 20 items and last visible position 16, 20 <=
     * 16 + 4 triggers; at position 15 it does not.
     */
    private int VisibleThershold = 4;
    private final int layout;
    List<T> list;
    Context context;

    public CaAdPaging(List<T> list, Context context, RecyclerView recyclerView, int layout) {
        this.list = list;
        this.context = context;
        this.layout = layout;
        // Without a RecyclerView no scroll listener is added and paging never starts.
        if (recyclerView == null) return;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The dy check skips the zero-movement call RecyclerView makes on layout, so only
                // an actual scroll clears a failure.
                if (failed && dy != 0) {
                    failed = false;
                    isLoading = false;
                }
                // The manager must be a LinearLayoutManager or a subclass such as
                // GridLayoutManager; any other manager throws ClassCastException here.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading && manager.getItemCount() <= manager.findLastVisibleItemPosition() + VisibleThershold) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    abstract void bind(View view, T item, int position);

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 1 is an item row with the subclass layout, and 2 is a null loading row with
        // news_loading.
        return list.get(position) != null ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading rows bind nothing.
        if (list.get(position) != null) {
            bind(holder.itemView, list.get(position), position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 1 ? layout : R.layout.news_loading, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        failed = false;
    }

    /** Ends a load that brought no page: drops the loading row at index, if it is there; the user's next scroll may load again. */
    public void loadFailed(int index) {
        // Index 0 is never removed, and a non-null entry at the index is left alone, so a stale
        // index changes no data.
        if (index > 0 && index < list.size() && list.get(index) == null) {
            list.remove(index);
            notifyItemRemoved(index);
        }
        // isLoading stays true so the listener stays quiet until the next scroll with movement
        // clears both flags.
        isLoading = true;
        failed = true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
