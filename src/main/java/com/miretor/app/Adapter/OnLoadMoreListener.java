/*
 * A callback type with one no-argument method, onLoadMore, for callers to implement.
 */
package com.miretor.app.Adapter;

public interface OnLoadMoreListener {
    void onLoadMore();
}
