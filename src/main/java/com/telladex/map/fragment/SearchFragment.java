/*
 * A keyword search page for picking an address. It opens in one of two ways: from the map page
 * (isNative, with that page's address and poiCode), or from JS with a params bundle. Each
 * non-blank edit of the input starts a GeoSearcher keyword search, and the results come back
 * through onPoiSearched, which fills the adapter or shows the empty layout. Picking a result or
 * the current-address card does one of two things: on the native path it returns a fragment
 * result, and otherwise it emits an event to JS. In both cases it then hides the keyboard and pops
 * the page.
 */
package com.telladex.map.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.xg.navigation.NativeNavigationEmitter;
import com.xg.navigation.NavigationApplication;
import com.xg.navigation.delegates.NavigationDelegate;
import com.telladex.map.adapter.SearchAddressAdapter;

import poi.PoiAddress;
import poi.PoiSearchCallback;
import res.R;
import util.GeoSearcher;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends NavigationDelegate implements PoiSearchCallback {

    /**
     * Card that shows the address handed in by the map page and lets the user pick it again.
     */
    private LinearLayout selectedLayout;
    private EditText searchInput;
    private ImageView clearView;
    private RecyclerView addressList;
    private LinearLayout emptyLayout;
    private SearchAddressAdapter adapter;
    private ImageView backView;
    /**
     * Address from the map page, read only on the native path; its city narrows keyword searches
     * and the card shows it.
     */
    private PoiAddress mapAddress;
    /**
     * True only when the arguments carry isNative; it decides whether onAddressSelected returns a
     * fragment result or sends a JS event.
     */
    private boolean isNative;
    /**
     * POI type code forwarded to every keyword search; it stays null when the arguments do not
     * supply it.
     */
    private String poiCode;

    @Override
    public Object setLayout() {
        return R.layout.activity_address_search;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Views must be bound before initListeners, because the listeners and the adapter setup
        // dereference them.
        bindViews(rootView);
        initListeners();
        showKeyboard(getActivity(), searchInput);
    }

    private void bindViews(View rootView) {
        backView = rootView.findViewById(R.id.iv_back);
        searchInput = rootView.findViewById(R.id.content);
        selectedLayout = rootView.findViewById(R.id.group);
        clearView = rootView.findViewById(R.id.img);
        emptyLayout = rootView.findViewById(R.id.empty);
        addressList = rootView.findViewById(R.id.addressList);
        // Results, the empty state and the clear button all stay hidden until the first search or
        // the first typed text.
        emptyLayout.setVisibility(View.GONE);
        addressList.setVisibility(View.GONE);
        clearView.setVisibility(View.GONE);

    }

    private void initListeners() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A page opened from JS has no "isNative": false.
            isNative = bundle.getBoolean("isNative");
            if (isNative) {
                mapAddress = (PoiAddress) bundle.getSerializable("mapback");
                poiCode = bundle.getString("poiCode");
                showSelectedAddress();
            } else {
                // On the JS path, poiCode is taken from the outer arguments, and only when a
                // params bundle is present.
                Bundle paramsBundle = bundle == null ? null : bundle.getBundle("params");
                if (paramsBundle != null) {
                    poiCode = bundle.getString("poiCode");
                }
            }
        }
        addressList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with an empty list; onPoiSearched later swaps in the search results.
        adapter = new SearchAddressAdapter(new ArrayList<PoiItem>(), getActivity());
        clearView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing brings the card back (when an address exists) and drops the old
                        // results so the page looks as it did on opening.
                        showSelectedAddress();
                        //清空搜索结果显示
                        addressList.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        searchInput.setText("");
                        clearView.setVisibility(View.GONE);
                        adapter.setItems(new ArrayList<PoiItem>());
                    }
                });
        backView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeSearch();
                    }
                });
        addressList.setAdapter(adapter);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text made only of whitespace counts as empty: it hides the clear button and
                // starts no search.
                if (searchInput == null || searchInput.getText() == null ||
                        TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    clearView.setVisibility(View.GONE);
                } else {
                    clearView.setVisibility(View.VISIBLE);
                    // A new search runs on every non-blank change, not once when typing ends.
                    searchAddress();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        adapter.setClickListener(
                new SearchAddressAdapter.AddressClickListener() {
                    @Override
                    public void onItemClick(int position, boolean isSelected) {
                        PoiItem bean = adapter.getItem(position);
                        onAddressSelected(new PoiAddress(bean));
                    }
                });
    }


    private void searchAddress() {
        if (searchInput != null) {
            Editable editable = searchInput.getText();
            if (editable != null) {
                String text = editable.toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    String city;
                    // Without a map address the city is an empty string, so the search is not
                    // limited to a city.
                    city = mapAddress == null ? "" : mapAddress.getCity();
                    // Passing this as the callback sends the results to onPoiSearched below.
                    new GeoSearcher().searchByKeyword(_mActivity, text, poiCode, city, this);
                }
            }
        }
    }

    /**
     * Gives the input focus and asks for the soft keyboard; it does nothing once the activity is
     * gone or finishing.
     */
    private void showKeyboard(final Activity curActivity, final EditText editText) {
        // 首先判断Activity是否存在
        if (curActivity == null || curActivity.isFinishing()) {
            return;
        }
        // 获取EditText焦点
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Focus has to be requested before the toggle, or the keyboard has no input to attach to.
        editText.requestFocus();
        InputMethodManager im = (InputMethodManager) curActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Fills and shows the card from mapAddress; with no address (the JS path) the card is left as
     * the layout set it.
     */
    private void showSelectedAddress() {
        if (selectedLayout != null && mapAddress != null) {
            selectedLayout.setVisibility(View.VISIBLE);
            final TextView addressName;
            TextView addressDesc;
            TextView addressTag;
            addressName = selectedLayout.findViewById(R.id.tv_name);
            addressDesc = selectedLayout.findViewById(R.id.tv_address);
            addressTag = selectedLayout.findViewById(R.id.tv_show_tag);
            addressName.setText(mapAddress.getName());
            addressDesc.setText(mapAddress.getStreet());
            addressTag.setVisibility(View.VISIBLE);
            selectedLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Picking the card returns the map page's own address unchanged.
                            onAddressSelected(mapAddress);
                        }
                    });

        }
    }

    /**
     * Hides the card; onPoiSearched calls this on every result, so the card stays hidden until the
     * clear button brings it back.
     */
    private void hideSelectedAddress() {
        selectedLayout.setVisibility(View.GONE);
    }

    /**
     * Delivers the chosen address to whoever opened the page, then closes it.
     */
    public void onAddressSelected(PoiAddress address) {
        if (isNative) {
            Bundle bundle = new Bundle();
            LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
            // The location and the full address go back under result code 99 for the map page's
            // onFragmentResult.
            bundle.putParcelable("location", latLng);
            bundle.putSerializable("mapback", address);
            // 99 must match the request code ShowAddressFragment passes to startForResult and
            // checks in onFragmentResult.
            setFragmentResult(99, bundle);
        } else {
            // On the JS path nothing is emitted when the arguments lack a params bundle, but the
            // page still closes.
            Bundle bundle = getArguments() == null ? null : getArguments().getBundle("params");
            if (bundle != null) {
                Bundle selectParams = bundle.getBundle("selectCallback");
                // A missing selectCallback bundle gives an empty id, and an empty id is left out
                // of the event.
                String callBackId = selectParams == null ? "" : selectParams.getString("callBackID");
                WritableMap params = Arguments.createMap();
                // With a null address the event is an empty map, with neither params nor
                // callBackID.
                if (address != null) {
                    WritableMap addressParams = Arguments.createMap();
                    addressParams.putString("province", address.getProvince());
                    addressParams.putString("city", address.getCity());
                    addressParams.putString("district", address.getDistrict());
                    addressParams.putString("adcode", address.getAdcode());
                    addressParams.putString("detailAddress", address.getDetailAddress());
                    addressParams.putString("street", address.getStreet());
                    params.putMap("params", addressParams);
                    if (!TextUtils.isEmpty(callBackId)) {
                        params.putString("callBackID", callBackId);
                    }
                }
                NativeNavigationEmitter.sendEvent(NavigationApplication.instance.getReactContext(), params);
            }
        }
        closeSearch();
    }

    /**
     * Hides the keyboard through the input's window token before popping; when the activity is
     * finishing only the pop runs.
     */
    private void closeSearch() {
        if (_mActivity != null && !_mActivity.isFinishing()) {
            InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        }
        pop();
    }

    /**
     * Hides the card on every result, then shows the list for a non-empty result or the empty
     * layout for a null or empty one.
     */
    @Override
    public void onPoiSearched(List<PoiItem> poiItemList) {
        hideSelectedAddress();
        if (poiItemList != null && !poiItemList.isEmpty()) {
            // Only a non-empty result replaces the adapter items; an empty result leaves the old
            // items in place behind the hidden list.
            adapter.setItems(poiItemList);
            addressList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            addressList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
