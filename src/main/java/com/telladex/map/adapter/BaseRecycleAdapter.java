/*
 * A generic RecyclerView adapter: each row's view comes from viewFactory for the row's view type,
 * and each item is wrapped with its position in a PositionedItem before MyHolder binds it. The
 * same item listener is attached on every bind.
 */
package com.telladex.map.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.telladex.map.view.ItemViewFactory;
import com.telladex.map.view.MyHolder;
import com.telladex.map.view.PositionedItem;

import java.util.List;

public class BaseRecycleAdapter<T> extends RecyclerView.Adapter {
    protected List<T> items;

    ItemViewFactory viewFactory;
    ItemClickListener listener;

    public interface ItemClickListener<T> {
        void onItemClick(PositionedItem<T> positionedItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast only holds for holders made by createHolder, so any override of
        // onCreateViewHolder must still return a MyHolder.
        bindHolder((MyHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MyHolder createHolder(ViewGroup parent, int viewType) {
        return new MyHolder(viewFactory.create(parent.getContext(), viewType));
    }


    public void bindHolder(MyHolder holder, int position) {
        holder.bind(getItem(position));
        // The listener is set again on every bind, so a listener changed after rows exist reaches
        // each row the next time it is rebound.
        holder.setListener(listener);
    }

    @Override
    public int getItemCount() {
        // Requires items to be non-null.
        return items.size();
    }

    /**
     * A new wrapper is built on every call, pairing the element with the adapter position it was
     * requested for.
     */
    public PositionedItem<T> getItem(int position) {
        return new PositionedItem<>(items.get(position), position);
    }
}
