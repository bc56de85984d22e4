/*
 * A map page for choosing an address. initData reads poiCode and the JS callback id, wires the
 * buttons and the list, and sizes the map. Each resume makes the page the map's location source,
 * starts a one-shot location request and listens for camera stops. A location fix moves the camera
 * there at zoom 17 and draws a marker. Each camera stop searches for POIs around the new center;
 * the results fill the list, and the first one with an address becomes selectedAddress. Tapping a
 * list item, or getting a pick back from SearchFragment under request code 99, sends the address
 * to JS and pops the page.
 */
package com.telladex.map.fragment;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.PoiItem;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.xg.navigation.NativeNavigationEmitter;
import com.xg.navigation.NavigationApplication;
import com.telladex.map.adapter.SearchAddressAdapter;

import poi.PoiAddress;
import poi.PoiSearchCallback;
import res.R;
import util.GeoSearcher;
import com.xg.utils.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: PoiAddress 地址选择页面
 */
public class ShowAddressFragment extends BaseFragment implements AMapLocationListener, LocationSource, PoiSearchCallback {
    /**
     * POI type code from the JS params, used in nearby searches and passed on to SearchFragment.
     */
    private String poiCode;
    private MapView mapView;
    //地图控制器
    private AMap aMap;
    private ImageView backView;
    private ImageView centerIcon;
    private RecyclerView addressList;
    /**
     * Id echoed back to JS as callBackID; it stays null without params and is empty when
     * addressInfoBlock is missing.
     */
    private String callBackId;
    /**
     * Holds the first nearby result or the address returned by search; it is handed to
     * SearchFragment as "mapback".
     */
    private PoiAddress selectedAddress;
    /**
     * Holds the last location fix or the center of the last finished camera move.
     */
    private LatLng centerLatLng;
    private SearchAddressAdapter adapter;
    private LinearLayout emptyLayout;
    private ImageView zoomInView;
    private ImageView zoomOutView;
    //是否定位中
    private boolean locating = false;
    /**
     * Set by the map through activate and cleared by deactivate; the location fix is forwarded to
     * it so the map draws its my-location dot.
     */
    private LocationSource.OnLocationChangedListener locationCallback = null;
    // The last location client started, destroyed when the next one starts or the page goes.
    private AMapLocationClient locationClient;
    // The marker of the last location fix, replaced by the next one.
    private Marker centerMarker;
    /**
     * Read once at construction; initData reads it again before any event is sent.
     */
    ReactApplicationContext reactContext = NavigationApplication.instance.getReactContext();
    /**
     * Start zoom; each new location fix resets it, and both buttons step from the map's zoom.
     */
    private float zoomLevel = 17;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_adress;
    }

    @Override
    protected void initViews() {
        mapView = findView(R.id.map);
        backView = findView(R.id.iv_back);
        centerIcon = findView(R.id.iv_center);
        addressList = findView(R.id.rl_item);
        emptyLayout = findView(R.id.empty);
        zoomInView = findView(R.id.iv_add);
        zoomOutView = findView(R.id.iv_minus);
    }

    @Override
    protected void onMapCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // Both values come from the nested "params" bundle.
        Bundle paramsBundle = getArguments() == null ? null : getArguments().getBundle("params");
        reactContext = NavigationApplication.instance.getReactContext();
        if (paramsBundle != null) {
            Bundle addressInfoBundle = paramsBundle.getBundle("addressInfoBlock");
            poiCode = paramsBundle.getString("poiCode");
            callBackId = addressInfoBundle == null ? "" : addressInfoBundle.getString("callBackID");
        }
        // The empty layout stays until a nearby search returns at least one item.
        emptyLayout.setVisibility(View.VISIBLE);
        addressList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SearchAddressAdapter(new ArrayList<PoiItem>(), getActivity());
        addressList.setAdapter(adapter);
        adapter.setClickListener(
                new SearchAddressAdapter.AddressClickListener() {
                    @Override
                    public void onItemClick(int position, boolean isSelected) {
                        PoiItem bean = adapter.getItem(position);
                        if (bean != null) {
                            sendAddressEvent(new PoiAddress(bean));
                        }
                    }
                });
        backView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closePage();
                    }
                });
        // setupMap and setLocationStyle, called from onResume, dereference aMap, so it has to be
        // obtained here.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        centerIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startLocation();
                    }
                });
        zoomInView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //放大
                        if (aMap != null) {
                            // The step is taken from the map's current zoom, not from the stored
                            // field, so pinch zooming is honoured; for example 17 becomes 18,
                            // capped at the map's maximum.
                            zoomLevel = aMap.getCameraPosition().zoom + 1;
                            zoomLevel = Math.min(zoomLevel, aMap.getMaxZoomLevel());
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
                        }
                    }
                });
        zoomOutView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //缩小
                        if (aMap != null) {
                            // The same works downward: 17 becomes 16, floored at the map's
                            // minimum.
                            zoomLevel = aMap.getCameraPosition().zoom - 1;
                            zoomLevel = Math.max(zoomLevel, aMap.getMinZoomLevel());
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
                        }
                    }
                });
        findView(R.id.choose).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These keys are what SearchFragment's isNative branch reads; its pick
                        // comes back through onFragmentResult with code 99.
                        Bundle bundle = new Bundle();
                        bundle.putString("poiCode", poiCode);
                        bundle.putSerializable("mapback", selectedAddress);
                        bundle.putBoolean("isNative", true);
                        SearchFragment fragment = new SearchFragment();
                        fragment.setArguments(bundle);
                        startForResult(fragment, 99);
                    }
                });
        ViewGroup.LayoutParams params = mapView.getLayoutParams();
        // Fixes a 375:290 width-to-height ratio with integer math; for example a 1080 px wide
        // screen gives 313200 / 375 = 835 px.
        params.height = (DeviceUtil.getScreenWidth(context) * 290) / 375;
        mapView.setLayoutParams(params);
    }

    /**
     * Runs on every resume, so each resume re-registers the listeners and asks for a new fix.
     */
    private void setupMap() {
        UiSettings settings = aMap.getUiSettings();
        // The page becomes the location source before my-location is enabled, so the map hands it
        // the callback through activate.
        aMap.setLocationSource(this);
        settings.setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        settings.setZoomControlsEnabled(false);
        startLocation();
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Every finished camera move, including the one after a location fix, starts a
                // nearby search at the new center.
                double lng = cameraPosition.target.longitude;
                double lat = cameraPosition.target.latitude;
                centerLatLng = new LatLng(lat, lng);
                searchNearby(centerLatLng);
            }
        });
    }

    /**
     * 设置当前地图的定位样式
     */
    private void setLocationStyle() {
        // Shows the location with a custom icon and makes the accuracy circle invisible.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.showMyLocation(true);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.current_position);
        myLocationStyle.myLocationIcon(bitmapDescriptor);//设置自定义定位蓝点
        myLocationStyle.strokeColor(Color.TRANSPARENT);//设置精度圈的边框颜色、填充色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    //*********************start 开始定位 *******************************//
    private void startLocation() {
        // Ignored while a request is still pending; the flag is cleared only in onLocationChanged.
        if (locating)
            return;
        locating = true;
        if (locationClient != null) {
            // Only one client is kept: the previous one is destroyed before a new one starts.
            locationClient.onDestroy();
        }
        AMapLocationClient client = null;
        AMapLocationClientOption option = null;
        client = new AMapLocationClient(context);
        client.setLocationListener(this);

        option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        option.setOnceLocation(false);
        option.setWifiActiveScan(true);
        option.setMockEnable(false);
        // This later call overrides the false above, so each client returns a single fix.
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.startLocation();
        // Stored so the next start or onDestroy can destroy it.
        locationClient = client;
    }


    /**
     * Replaces any earlier marker with one placed at the screen pixel that latLng projects to.
     */
    private void showCenterMarker(LatLng latLng) {
        Point point = aMap.getProjection().toScreenLocation(latLng);
        if (centerMarker != null) {
            centerMarker.remove();
        }
        Marker marker = aMap.addMarker(
                new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.harvest_address)));
        marker.setPositionByPixels(point.x, point.y);
        // Z-index 1 draws it above markers that keep the default z-index.
        marker.setZIndex(1.0f);
        centerMarker = marker;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // The MapView is resumed before the map is configured and a location request starts.
        setupMap();
        setLocationStyle();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the last location client started.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Any callback ends the pending request, whether or not it succeeded, so startLocation can run
     * again.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
//当前定位完成
        locating = false;
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {

//定位成功回调信息，设置相关消息
                aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                aMapLocation.getLatitude();//获取纬度
                aMapLocation.getLongitude();//获取经度
                aMapLocation.getAccuracy();//获取精度信息
                aMapLocation.getCity();
                aMapLocation.getAddress();


                centerLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // Resets the zoom to 17, then centers on the fix; this camera move triggers a
                // nearby search there.
                zoomLevel = 17;
                aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
                aMap.moveCamera(CameraUpdateFactory.newLatLng(centerLatLng));
                // The map may have deactivated the location source; then no dot is drawn.
                if (locationCallback != null) {
                    locationCallback.onLocationChanged(aMapLocation);
                }
                // The marker is drawn at the fix.
                showCenterMarker(centerLatLng);
            } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION ||
                    aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP) {
                Toast.makeText(context, "没有设置没有权限弹窗", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void activate(LocationSource.OnLocationChangedListener callback) {
        locationCallback = callback;
    }

    @Override
    public void deactivate() {
        locationCallback = null;
    }

    /**
     * Results arrive through onPoiSearched.
     */
    private void searchNearby(LatLng latLng) {
        new GeoSearcher().searchAround(context, poiCode, latLng, this);
    }

    /**
     * Unlike SearchFragment's event, this one also carries the longitude and latitude; the page
     * pops after sending.
     */
    public void sendAddressEvent(PoiAddress address) {
        WritableMap params = Arguments.createMap();
        // With no address an empty map is sent.
        if (address != null) {
            WritableMap addressParams = Arguments.createMap();
            addressParams.putString("province", address.getProvince());
            addressParams.putString("city", address.getCity());
            addressParams.putString("district", address.getDistrict());
            addressParams.putString("adcode", address.getAdcode());
            addressParams.putString("detailAddress", address.getDetailAddress());
            addressParams.putString("street", address.getStreet());
            addressParams.putDouble("longitude", address.getLongitude());
            addressParams.putDouble("latitude", address.getLatitude());
            params.putMap("params", addressParams);
            if (!TextUtils.isEmpty(callBackId)) {
                params.putString("callBackID", callBackId);
            }
        }
        NativeNavigationEmitter.sendEvent(reactContext, params);
        closePage();
    }

    private void closePage() {
        pop();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The result code is ignored. A pick is forwarded to JS at once, so choosing in search
        // closes this page too.
        if (requestCode == 99 && data != null) {
            selectedAddress = (PoiAddress) data.getSerializable("mapback");
            sendAddressEvent(selectedAddress);
        }
    }

    @Override
    public void onPoiSearched(List<PoiItem> poiItemList) {
        if (poiItemList != null && !poiItemList.isEmpty()) {
            addressList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // The adapter is guarded in case results arrive when it has not been set.
            if (adapter != null) {
                adapter.setItems(poiItemList);
            }
            // The first nearby result becomes the default selection, if its address is non-empty.
            PoiItem item = poiItemList.get(0);
            if (item != null && !TextUtils.isEmpty(item.getSnippet())) {
                this.selectedAddress = new PoiAddress(item);
            }
        } else {
            addressList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
