/*
 * Shows a list of PoiItem search results, one AddressItemView per row, and passes row taps to an
 * AddressClickListener. The list can be null, in which case the adapter reports no rows. A new
 * list swapped in through setItems triggers a full refresh.
 */
package com.telladex.map.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.services.core.PoiItem;
import com.telladex.map.view.AddressItemView;
import com.telladex.map.view.PositionedItem;

import java.util.List;

public class SearchAddressAdapter extends RecyclerView.Adapter {

    public interface AddressClickListener {
        void onItemClick(int index, boolean isSelect);
    }

    private List<PoiItem> items;
    private AddressClickListener clickListener;
    private Context context;

    public SearchAddressAdapter(List<PoiItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Replaces the list reference rather than copying it, then redraws every row.
     */
    public void setItems(List<PoiItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setClickListener(AddressClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
     // A null list counts as zero rows, so RecyclerView never asks to bind a position in that
     // state.
     return items==null?0:items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AddressViewHolder) holder, position);
    }


    public AddressViewHolder createHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every row uses the same AddressItemView built from the stored
        // context rather than the parent's.
        return new AddressViewHolder(new AddressItemView(context));
    }


    public void bindHolder(AddressViewHolder holder, int position) {
        // Guards against binding while the list is null; otherwise position must be within the
        // list.
        if(items!=null)
        holder.bind(items.get(position),position);
    }


    public PoiItem getItem(int position) {
        // Returns null only when there is no list; an out-of-range position on a present list
        // throws IndexOutOfBoundsException.
        return items==null?null:items.get(position);
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {
        AddressItemView addressView;

        public AddressViewHolder(View view) {
            super(view);
            this.addressView = (AddressItemView)view;
        }

        /**
         * The listener is read from the adapter at bind time, so setClickListener affects rows as
         * they are rebound. The item is given to the view together with its index.
         */
        public void bind(PoiItem item,int index) {
            addressView.setClickListener(clickListener);
            addressView.setData(new PositionedItem<>(item, index));
        }
    }


}
