/*
 * Lets the user pick a city, either from a fixed grid of hot cities or by typing a name that is
 * searched on the server, and returns the choice to the caller as "city" and "district" extras on
 * the launching intent. Typing drives afterTextChanged, which calls searchCity. The asynchronous
 * response is parsed into the shared searchResults list, and the handler switches between the
 * result list and the no-result label. Every selection path ends in finishWithCity, which rechecks
 * the network, stores the city in preferences and finishes. Location permission and
 * location-service checks run through EasyPermissions callbacks and a settings dialog.
 */
package com.prilabex.mybrowser;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormetra.publiccode.util.CommonUtils;
import com.tormetra.publiccode.util.PermissionUtils;
import com.tormetra.publiccode.view.OpenFileDialog;
import com.tormetra.publiccode.net.http.request.HttpRequestSender;
import com.prilabex.mybrowser.adapter.HotCityAdapter;
import com.prilabex.mybrowser.adapter.SearchCityAdapter;
import com.prilabex.mybrowser.utils.BrowserUtils;
import com.prilabex.mybrowser.utils.PrefUtils;
import com.prilabex.mybrowser.config.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import com.prilabex.mybrowser.R;
import org.json.JSONArray;

import pub.devrel.easypermissions.EasyPermissions;

public class ChoiceCityActivity extends RootActivity implements View.OnClickListener, TextWatcher, EasyPermissions.PermissionCallbacks {

    private EditText searchInput;
    private TextView cancelButton;
    private TextView locationText;

    private RelativeLayout locationContainer;
    private RelativeLayout locateLayout;
    private GridView hotCityGrid;
    private String[] hotCityNames;

    private RelativeLayout hotCityPanel;
    private RelativeLayout searchResultLayout;
    private RelativeLayout noResultLayout;
    private ListView searchResultList;
    private SearchCityAdapter searchAdapter;

    /**
     * The last picked city and district, both written just before finishWithCity so the extras it
     * puts on the result intent reflect the current pick. District is empty for hot-city picks and
     * for plain search entries.
     */
    private String selectedCity;
    private String selectedDistrict;
    private Context context;
    /**
     * What-codes handled by handler. MSG_SEARCH_EMPTY and MSG_SEARCH_RESULT are sent by
     * parseSearchResults after a search response.
     */
    private final int MSG_LOCATION_OK = 100;
    private final int MSG_LOCATING = 101;
    private final int MSG_SEARCH_EMPTY = 102;
    private final int MSG_SEARCH_RESULT = 103;



    /**
     * Mode 1 is search mode and any other value is normal mode; the click handler passes 2. Search
     * mode shows the cancel button, drops the right margin of the location container and hides the
     * hot-city panel. Normal mode reverses this, hides the keyboard and the result views, and
     * clears the input.
     */
    private void setSearchMode(int mode) {
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) this.locationContainer.getLayoutParams();
        if (mode == 1) {
            // 搜索模式
            if (this.cancelButton.getVisibility() == View.GONE) {
                this.cancelButton.setVisibility(View.VISIBLE);
            }
            params.setMargins(BrowserUtils.dpToPx(16), 0, 0, 0);
            // 隐藏定位和热点城市
            if (this.hotCityPanel.getVisibility() == View.VISIBLE) {
                this.hotCityPanel.setVisibility(View.GONE);
            }
        } else {
            // 常规模式
            this.cancelButton.setVisibility(View.GONE);
            params.setMargins(BrowserUtils.dpToPx(16), 0, BrowserUtils.dpToPx(16), 0);
            // 隐藏键盘
            CommonUtils.hideKeyboard(this);
            // 显示城市面板
            //显示热点城市
            this.hotCityPanel.setVisibility(View.VISIBLE);
            // 隐藏搜索结果
            this.searchResultLayout.setVisibility(View.GONE);
            this.noResultLayout.setVisibility(View.GONE);
            // Clearing the text fires afterTextChanged with an empty string, which only hides the
            // result views again, so no search request is sent.
            this.searchInput.setText("");
        }
    }


    /**
     * The handler is created while the activity is constructed, so it uses the main thread's
     * looper. Location and search UI changes go through it rather than being made directly in
     * network callbacks.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOCATION_OK:
                    String result = (String) msg.obj;
                    locationText.setText(result);
                    locateLayout.setEnabled(true);
                    break;
                case MSG_LOCATING:
                    // Shows a placeholder label first, then replaces it with a prompt to enable
                    // location when location services are off.
                    locationText.setText(getString(2131820627));
                    locateLayout.setEnabled(true);
                    if (!CommonUtils.isLocationEnabled(context)) {
                        locationText.setText("自动精准定位，点击去开启定位权限");
                    }
                    break;
                case MSG_SEARCH_EMPTY:
                    searchResultLayout.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                    break;
                case MSG_SEARCH_RESULT:
                    noResultLayout.setVisibility(View.GONE);
                    searchResultLayout.setVisibility(View.VISIBLE);
                    // The adapter is built once around the searchResults list itself. Later
                    // responses refill that same list in place, so notifyDataSetChanged is enough.
                    if (searchAdapter == null) {
                        searchAdapter = new SearchCityAdapter(ChoiceCityActivity.this, searchResults);
                        searchResultList.setAdapter(searchAdapter);
                    } else {
                        searchAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener hotCityClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Position indexes hotCityNames directly, the same array given to HotCityAdapter, so
            // grid order and array order match.
            selectedCity = hotCityNames[position];
            selectedDistrict = "";
            ChoiceCityActivity.this.finishWithCity(selectedCity, false);
        }
    };

    private AdapterView.OnItemClickListener searchClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            try {
                String clickValue = searchResults.get(position);
                // An entry with a comma is read as district,city: "A,B" gives district A and city
                // B. An entry such as "A," splits to a single element, so values[1] throws and the
                // catch leaves the screen open.
                if (clickValue.contains(",")) {
                    String[] values = clickValue.split(",");
                    selectedCity = values[1];
                    selectedDistrict = values[0];
                } else {
                    selectedCity = clickValue;
                    selectedDistrict = "";
                }
                // The full entry string, not the split city, is what finishWithCity stores in
                // preferences; the extras still carry the split fields.
                ChoiceCityActivity.this.finishWithCity(clickValue, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // region NETWORKING
    private void searchCity(String city) {
        try {
            city = URLEncoder.encode(city, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpRequestSender.requestAsync(this, ServerConfig.getInstance().getServerUrl()
                + "/AppSettings.ashx?type=41&key=" + city, response -> {
            parseSearchResults(response);
        });
    }

    /**
     * Shared by three users: parseSearchResults refills it, the search adapter displays it, and
     * searchClickListener reads the clicked entry by position.
     */
    private ArrayList<String> searchResults = new ArrayList<String>();

    /**
     * Expects a JSON array of strings. An empty array only shows the no-result label and leaves
     * the previous results in the list; a non-empty one replaces the list and shows it. Malformed
     * JSON or a non-string element is caught and printed, and no handler message is sent.
     */
    private void parseSearchResults(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray.length() == 0) {
                // 显示提示信息
                handler.sendEmptyMessage(MSG_SEARCH_EMPTY);
            } else {
                this.searchResults.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String result = (String) jsonArray.get(i);
                    this.searchResults.add(result);
                }
                handler.sendEmptyMessage(MSG_SEARCH_RESULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion

    private void initHotCities() {
        // Sixteen localized city names. The array order sets the grid order and the positions used
        // by hotCityClickListener.
        hotCityNames = new String[]{getString(2131820610), getString(2131821091),
                getString(2131820888), getString(2131821092),
                getString(2131820891), getString(2131820626),
                getString(2131820629), getString(2131821253),
                getString(2131821254), getString(2131820623),
                getString(2131820971), getString(2131820734),
                getString(2131821165), getString(2131821164),
                getString(2131820906), getString(2131821095)};
        HotCityAdapter adapter = new HotCityAdapter(this, hotCityNames);
        hotCityGrid.setAdapter(adapter);
    }

    /**
     * Binds the views and listeners. It must run before initHotCities, which needs hotCityGrid.
     * The location row starts hidden.
     */
    private void initViews() {
        findViewById(R.id.activity_search_back_button).setOnClickListener(this);

        searchInput = findViewById(R.id.activity_search_input);
        searchInput.setOnClickListener(this);
        searchInput.addTextChangedListener(this);

        cancelButton = findViewById(R.id.activity_search_cancel_button);
        cancelButton.setOnClickListener(this);

        locationContainer = findViewById(R.id.activity_search_loc_button);
        locationText = findViewById(R.id.activity_search_loc);

        locateLayout = findViewById(R.id.id_locate_layout);
        locateLayout.setVisibility(View.GONE);
        hotCityGrid = findViewById(R.id.id_gridview_city);
        hotCityGrid.setOnItemClickListener(hotCityClickListener);
        hotCityPanel = findViewById(R.id.id_hot_city_panel);
        searchResultLayout = findViewById(R.id.id_search_result_layout);
        noResultLayout = findViewById(R.id.id_activity_search_label_none);
        searchResultList = findViewById(R.id.activity_search_list_view);
        searchResultList.setOnItemClickListener(searchClickListener);

        ImageView imageView_loc_service_close = findViewById(R.id.image_loc_service_close);
        ImageView imageView_auth = findViewById(R.id.loc_service_auth);
        // Picks night or day variants of the background and icons from the global night-mode flag,
        // read once here.
        if (BrowserApplication.nightMode) {
            locationContainer.setBackgroundResource(2131230817);
            imageView_auth.setImageResource(2131231052);
            imageView_loc_service_close.setImageResource(2131231054);
        } else {
            locationContainer.setBackgroundResource(2131230816);
            imageView_auth.setImageResource(2131231051);
            imageView_loc_service_close.setImageResource(2131231053);
        }
    }

    /**
     * 显示定位服务未开启对话框
     */
    OpenFileDialog locationDialog;

    /**
     * Shows the location-services dialog and wires its confirm button to open the system location
     * settings. When no activity handles that action, the same intent is retried with the general
     * settings action.
     */
    private void showLocationSettingsDialog() {
        OpenFileDialog.Builder builder = new OpenFileDialog.Builder(this);
        builder.setListener(this);
        builder.setType(4);
        locationDialog = builder.create();
        locationDialog.show();
        TextView loc_service_sure = builder.getDialogView().findViewById(R.id.loc_service_sure);
        loc_service_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (locationDialog != null && locationDialog.isShowing()) {
                    locationDialog.dismiss();
                }
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    CommonUtils.startActivitySafely(context, intent);
                } catch (ActivityNotFoundException ex) {
                    intent.setAction(Settings.ACTION_SETTINGS);
                    try {
                        CommonUtils.startActivitySafely(context, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Checks run in order: network first, then on API 23+ the location permission unless an
     * earlier denial was recorded in preferences, then whether location services are on. Only when
     * all pass does it either finish with the existing pick, if selectedCity is non-empty, or show
     * the locating state and disable the row against repeated taps.
     */
    private void requestLocation() {
        if (BrowserUtils.isNetworkConnected(this) == null) {
            BrowserUtils.showToastDelayed(this, "选择失败，请检查网络", 2000L);
            return;
        }
        if (Build.VERSION.SDK_INT >= 23 && (BrowserUtils.hasStoragePermissionOrManager(this, PermissionUtils.LOCATION_PERMISSIONS) == false && !PrefUtils.isLocationPermission(context))) {
            // The explanatory dialog is shown alongside the system request and dismissed in
            // onRequestPermissionsResult. Both calls use the request code 5004.
            final Dialog dialog = PermissionUtils.createPermissionDialog(this, 5004);
            dialog.show();
            EasyPermissions.requestPermissions(this, "", 5004,
                    PermissionUtils.LOCATION_PERMISSIONS);
        } else {
            if (Build.VERSION.SDK_INT >= 23 && !CommonUtils.isLocationEnabled(this)) {
                showLocationSettingsDialog();
                return;
            }
            if (this.selectedCity != null && this.selectedDistrict != null
                    && this.selectedCity.equals("") == false) {
                // Passes an empty city string, so preferences get "" while the extras still carry
                // selectedCity and selectedDistrict.
                finishWithCity("", false);
            } else {
                locateLayout.setEnabled(false);
                locationText.setText("正在定位中……");
            }
        }
    }

    /**
     * 完成城市选择
     *
     * @param city     所选的城市
     * @param isCancel 是否取消
     */
    private void finishWithCity(String city, boolean isCancel) {
        // A cancel finishes without setResult, so the caller receives RESULT_CANCELED. A selection
        // needs a network connection; without one it shows a toast and keeps the screen open.
        if (isCancel) {
            finish();
        } else {
            if (BrowserUtils.isNetworkConnected(this) == null) {
                BrowserUtils.showToastDelayed(this, "选择失败，请检查网络", 2000L);
                return;
            }
            PrefUtils.setChosenCity(this, city);
            // Reuses the launching intent as the result data, so any extras it arrived with are
            // returned alongside city and district.
            Intent intent = getIntent();
            intent.putExtra("city", selectedCity);
            intent.putExtra("district", selectedDistrict);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // region ACTIVITY LIFE CYCLE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set first because the handler, dialog and permission callbacks read it.
        context = this;

        initViews();
        initHotCities();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dismisses the explanatory dialog shown by requestLocation, then lets EasyPermissions
        // dispatch to onPermissionsGranted or onPermissionsDenied.
        if (PermissionUtils.getPermissionDialog() != null) {
            PermissionUtils.getPermissionDialog().dismiss();
        }
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    // endregion

    // region EVENT HANDLER

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.activity_search_back_button:
                // Back leaves through the cancel path, so no result is set.
                finishWithCity(this.selectedCity, true);
                break;

            case R.id.id_locate_layout:
                requestLocation();
                break;
            case R.id.activity_search_input:
                // Tapping the input shows the cursor and enters search mode. Cancel hides the
                // cursor and returns to normal mode, which also clears the text.
                searchInput.setCursorVisible(true);
                setSearchMode(1);
                break;

            case R.id.activity_search_cancel_button:
                searchInput.setCursorVisible(false);
                setSearchMode(2);
                break;
            default:
                break;
        }
    }

    // endregion

    // region TEXTBOX HANDLER
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each non-empty edit sends a fresh search, so typing a four-letter name one letter at a
        // time issues four requests.
        String text = searchInput.getText().toString();
        if (text.isEmpty()) {
            this.noResultLayout.setVisibility(View.GONE);
            this.searchResultLayout.setVisibility(View.GONE);
        } else {
            if (BrowserUtils.isNetworkConnected(this) == null) {
                BrowserUtils.showToastDelayed(this, "搜索失败，请检查网络", 2000L);
                return;
            }
            searchCity(text);
        }
    }
    // endregion

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only the first granted permission is checked, against the first two entries of
        // PermissionUtils.LOCATION_PERMISSIONS.
        if (perms.get(0).equals(PermissionUtils.LOCATION_PERMISSIONS[0]) || perms.get(0).equals(PermissionUtils.LOCATION_PERMISSIONS[1])) {
            ChoiceCityActivity.this.locationText.setText("正在定位中……");
            ChoiceCityActivity.this.locateLayout.setEnabled(false);
        }
        if (!CommonUtils.isLocationEnabled(this)) {
            showLocationSettingsDialog();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        locationText.setText("自动精准定位，点击去开启定位权限");
        // Records the denial in preferences so requestLocation skips the permission request on
        // later taps.
        if (!PrefUtils.isLocationPermission(context)) {
            PrefUtils.setLocationPermission(context, true);
        }
    }

    @Override
    public int getLayoutId() {
        return 2131558433;
    }

    @Override
    public void onBackPressed() {
        // Uses the same cancel path as the back button.
        finishWithCity(this.selectedCity, true);
    }

    // region OVERRIDES

    @Override
    protected void onResume() {
        super.onResume();
    }
    // endregion

}
