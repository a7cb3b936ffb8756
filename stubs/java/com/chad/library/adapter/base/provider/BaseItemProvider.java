/*
 * Stand-in for com.chad.library.adapter.base.provider.BaseItemProvider<T, V> of BaseRecyclerViewAdapterHelper 2.9.x
 * (JitPack only): binds the rows of one view type of a MultipleItemRvAdapter.
 */
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    public Context mContext;
    public List<T> mData;

    /** The view type this provider binds. */
    public abstract int viewType();

    /** The row layout of that view type. */
    public abstract int layout();

    public abstract void convert(V helper, T data, int position);
}
