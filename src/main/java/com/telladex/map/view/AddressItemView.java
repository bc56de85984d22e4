/*
 * Builds its two TextViews in code and is meant to be rebound: each setData replaces the position
 * and both texts. The one click listener set in the constructor reads the latest position and
 * selected state at tap time.
 */
package com.telladex.map.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.telladex.map.adapter.SearchAddressAdapter;

/**
 * One row of the POI lists: the POI's name over its address; a tap reports the row's position.
 */
public class AddressItemView extends LinearLayout {
    private final TextView nameView;
    private final TextView addressView;
    private SearchAddressAdapter.AddressClickListener listener;
    private int position;

    public AddressItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        nameView = new TextView(context);
        addressView = new TextView(context);
        addView(nameView);
        addView(addressView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the view's selected state together with the position. This class
                    // never changes that state itself.
                    listener.onItemClick(position, isSelected());
                }
            }
        });
    }

    public void setClickListener(SearchAddressAdapter.AddressClickListener listener) {
        this.listener = listener;
    }

    public void setData(PositionedItem<PoiItem> data) {
        // This stored position is what a tap reports; until setData runs, a tap reports 0.
        position = data.position;
        nameView.setText(data.item.getTitle());
        addressView.setText(data.item.getSnippet());
    }
}
