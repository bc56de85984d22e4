/*
 * Hosts a bottom tab bar with one child fragment per tab. onCreate asks the subclass for the start
 * index, colours and tab map, then splits the map into two parallel lists in insertion order, so
 * position i means the same tab in TAB_BEANS, ITEM_DELEGATES and the bar's child i. onBindView,
 * which must run after onCreate, inflates one bar item per tab and loads all tab fragments into
 * the container, showing the start one. Clicks and setNewIndex recolour the titles, swap the
 * icons, and show the chosen fragment while hiding the current one.
 */
package com.xg.navigation.delegates.bottom;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentationMagician;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xg.navigation.R;
import com.xg.navigation.delegates.NavigationDelegate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;

public abstract class BaseBottomDelegate extends NavigationDelegate implements View.OnClickListener {

    /**
     * getItemDelegates returns this list as-is, so callers share it.
     */
    protected final ArrayList<BottomItemDelegate> ITEM_DELEGATES = new ArrayList<>();
    private final ArrayList<TabBean> TAB_BEANS = new ArrayList<>();
    /**
     * Keys are compared by identity, since TabBean does not override equals; the same instance
     * added twice keeps its first position with the last delegate.
     */
    private final LinkedHashMap<TabBean, BottomItemDelegate> ITEMS = new LinkedHashMap<>();
    @ColorInt
    public abstract int setClickedColor();

    @ColorInt
    public abstract int setUnClickColor();
    @ColorInt
    public abstract int setBarTintColor();
    public abstract int setIndexDelegate();
    public abstract LinkedHashMap<TabBean, BottomItemDelegate> setItems(ItemsBuilder builder);
    /**
     * Index of the visible tab. It starts at the subclass's start index and is updated after each
     * switch so the old fragment can be hidden.
     */
    private int mCurrentDelegate = 0;
    private int mIndexDelegate = 0;
    @ColorInt
    private int mClickedColor = Color.RED;
    @ColorInt
    private int mUnClickColor = Color.GRAY;

    private LinearLayoutCompat mBottomBar = null;

    public ArrayList<BottomItemDelegate> getItemDelegates() {
        return ITEM_DELEGATES;
    }

    @Override
    public Object setLayout() {
        return R.layout.delegate_bottom;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIndexDelegate = setIndexDelegate();
        mCurrentDelegate = mIndexDelegate;
        // A hook returning 0 keeps the default red or gray, so a fully transparent colour cannot
        // be chosen.
        if (setClickedColor() != 0) mClickedColor = setClickedColor();
        if (setUnClickColor() != 0) mUnClickColor = setUnClickColor();
        final ItemsBuilder bottomItemBuilder = ItemsBuilder.newBuilder();
        // Only the returned map is used; the builder's contents count only if the subclass returns
        // its getItems().
        final LinkedHashMap<TabBean, BottomItemDelegate> items = setItems(bottomItemBuilder);
        ITEMS.putAll(items);
        for (Map.Entry<TabBean, BottomItemDelegate> item : ITEMS.entrySet()) {
            final TabBean key = item.getKey();
            final BottomItemDelegate value = item.getValue();
            TAB_BEANS.add(key);
            ITEM_DELEGATES.add(value);
        }
    }


    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        mBottomBar = $(R.id.bottom_bar);
        mBottomBar.setBackgroundColor(setBarTintColor());

        int size = ITEMS.size();

        // Inflating with a parent attaches the new item to the bar, so it becomes child i provided
        // the bar starts empty.
        for (int i = 0; i < size; i++) {
            //生成设置一个ITEM
            LayoutInflater.from(getContext()).inflate(R.layout.bottom_item_icon_text_layout, mBottomBar);
            final RelativeLayout item = (RelativeLayout) mBottomBar.getChildAt(i);
            item.setTag(i);
            item.setOnClickListener(this);
            // Item layout: child 0 is an icon container holding the icon at index 0 and a badge
            // text at index 1; child 1 is the title.
            final AppCompatImageView itemIcon = (AppCompatImageView) ((ViewGroup) item.getChildAt(0)).getChildAt(0);
            final AppCompatTextView itemTitle = (AppCompatTextView) item.getChildAt(1);
            final TabBean bean = TAB_BEANS.get(i);
            final Drawable selectedIcon = bean.getSelectedIcon();
            Drawable unselectedIcon = bean.getUnselectedIcon();

            // A null icon leaves the layout's default drawable in place.
            if (unselectedIcon != null) {
                itemIcon.setImageDrawable(unselectedIcon);
            }
            itemTitle.setText(bean.getTitle());

            if (i == mIndexDelegate) {
                itemTitle.setTextColor(mClickedColor);
                if (selectedIcon != null) {
                    itemIcon.setImageDrawable(selectedIcon);
                }
            } else {
                itemTitle.setTextColor(mUnClickColor);
            }
        }
        // Fragmentation loads every tab fragment into the container and shows only the one at
        // mIndexDelegate, which must be a valid tab position.
        final ISupportFragment[] delegateArray = ITEM_DELEGATES.toArray(new ISupportFragment[size]);
        getSupportDelegate().loadMultipleRootFragment(R.id.bottom_bar_delegate_container, mIndexDelegate, delegateArray);
    }

    private void resetColor() {
        final int count = mBottomBar.getChildCount();
        for (int i = 0; i < count; i++) {
            final RelativeLayout item = (RelativeLayout) mBottomBar.getChildAt(i);
            final AppCompatTextView itemTitle = (AppCompatTextView) item.getChildAt(1);
            itemTitle.setTextColor(mUnClickColor);
        }
    }
    /**
     * Tabs without an unselected icon keep whatever drawable they have, which may still be the
     * selected one.
     */
    private void resetIcon(){
        final int count = mBottomBar.getChildCount();
        for (int i = 0; i < count; i++) {
            final RelativeLayout item = (RelativeLayout) mBottomBar.getChildAt(i);
            final ViewGroup itemIconContainer = (ViewGroup) item.getChildAt(0);
            final AppCompatImageView itemIcon = (AppCompatImageView) itemIconContainer.getChildAt(0);
            final TabBean bean = TAB_BEANS.get(i);
            Drawable unselectedIcon = bean.getUnselectedIcon();
            if (unselectedIcon != null) {
                itemIcon.setImageDrawable(unselectedIcon);
            }
        }
    }
     public BottomItemDelegate getCurrentChildDelegate() {
        return ITEM_DELEGATES.get(mCurrentDelegate);
    }
    /**
     * No range check here; newTabId must be a bar position, which setNewIndex checks and onClick
     * gets from the tag.
     */
    public void changeColor(int newTabId) {
        resetColor();
        final RelativeLayout item = (RelativeLayout) mBottomBar.getChildAt(newTabId);
        final AppCompatTextView itemTitle = (AppCompatTextView) item.getChildAt(1);
        itemTitle.setTextColor(mClickedColor);
    }
    public void changeIcon(int newTabId) {
        resetIcon();
        final TabBean bean = TAB_BEANS.get(newTabId);
        final RelativeLayout item = (RelativeLayout) mBottomBar.getChildAt(newTabId);
        final ViewGroup itemIconContainer = (ViewGroup) item.getChildAt(0);
        final AppCompatImageView itemIcon = (AppCompatImageView) itemIconContainer.getChildAt(0);
        final Drawable selectedIcon = bean.getSelectedIcon();
        if (selectedIcon != null) {
            itemIcon.setImageDrawable(selectedIcon);
        }
    }
    public void setNewIndex(int newIndex) {
        int delegateCount = ITEMS.size();
        // Out-of-range requests are ignored: with three tabs, 3 or -1 changes nothing.
        if (newIndex >= 0 && newIndex < delegateCount) {
            changeColor(newIndex);
            changeIcon(newIndex);
            // Shows the new fragment and hides the one at mCurrentDelegate, so the index must be
            // updated only after this call.
            getSupportDelegate().showHideFragment(ITEM_DELEGATES.get(newIndex), ITEM_DELEGATES.get(mCurrentDelegate));
            mCurrentDelegate = newIndex;
        }
    }
    /**
     * View lookups run on the calling thread; only the visibility and text changes are posted to
     * the UI thread.
     */
    public void setTabBarItemBadgeValue(int itemPosition, final String  badgeText) {
        final RelativeLayout item = (RelativeLayout) mBottomBar.getChildAt(itemPosition);
        final ViewGroup itemIconContainer = (ViewGroup) item.getChildAt(0);
        final TextView badgeView = (TextView) itemIconContainer.getChildAt(1);
        // Null, empty or "0" hides the badge; any other text, such as "5", is shown as-is.
        if (!TextUtils.isEmpty(badgeText) && !"0".equals(badgeText)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setText(badgeText);
                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    badgeView.setVisibility(View.GONE);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {

        // The tag is the tab position set in onBindView.
        final int tag = (int) v.getTag();
        changeColor(tag);
        changeIcon(tag);
        getSupportDelegate().showHideFragment(ITEM_DELEGATES.get(tag), ITEM_DELEGATES.get(mCurrentDelegate));
        mCurrentDelegate = tag;
    }

    /**
     * Uses Fragmentation's helper to list the active fragments of the child fragment manager.
     */
    public List<Fragment> getChildFragments() {
        return FragmentationMagician.getActiveFragments(getChildFragmentManager());
    }
}
