/*
 * Lets the user pick which of four kinds of browsing data to clear, and then clears them. The
 * selections live in the string array checkState, one "1" or "0" per option. checkOption flips and
 * paints each entry, and the entries also decide whether the clear button is live. On create, the
 * saved selection is read from preferences and painted; on pause, it is written back as a
 * comma-joined string. Pressing the clear button runs one helper per checked option and shows a
 * single toast for the whole run, while a separate toggle flips the exit prompt preference.
 */
package com.prilabex.mybrowser;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebStorage;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.db.DatabaseHelper;
import com.prilabex.mybrowser.utils.CacheUtils;
import com.prilabex.mybrowser.utils.ListenerRegistry;
import com.prilabex.mybrowser.utils.PrefUtils;

import com.prilabex.mybrowser.R;

public class ClearCacheActivity extends RootActivity implements View.OnClickListener{

    /**
     * The order is cache, history, local data and form data, and it matches optionCbArr and the
     * indexes used in onClick. These defaults are used as they are when no valid saved selection
     * exists.
     */
    private String[] checkState = new String[]{"1", "1", "0", "0"};
    private ImageView cache_act_cache_cb;
    private ImageView cache_act_history_cb;
    private ImageView cache_act_cookie_cb;
    private ImageView cache_act_data_cb;
    private ImageView optionCbArr[];

    private RelativeLayout del_btn;
    private TextView del_text;

    private ImageView exitPromptToggle;

    private void initViews(){
        findViewById(R.id.backLay).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_title_tv)).setText("清除浏览数据");

        RelativeLayout cache_act_cache_rl = findViewById(R.id.cache_rl);
        RelativeLayout cache_act_history_rl = findViewById(R.id.history_rl);
        RelativeLayout cache_act_cookie_rl = findViewById(R.id.cookie_rl);
        RelativeLayout cache_act_data_rl = findViewById(R.id.data_rl);
        cache_act_cache_cb = findViewById(R.id.cache_cb);
        cache_act_history_cb = findViewById(R.id.history_cb);
        cache_act_cookie_cb = findViewById(R.id.cookie_cb);
        cache_act_data_cb = findViewById(R.id.data_cb);
        del_btn = findViewById(R.id.clear_bt);
        del_text = findViewById(R.id.clear_tv);

        // Uses the same order as checkState, so initCheckState can pair each image with its index.
        optionCbArr = new ImageView[]{cache_act_cache_cb,cache_act_history_cb,cache_act_cookie_cb,cache_act_data_cb};

        cache_act_cache_rl.setOnClickListener(this);
        cache_act_history_rl.setOnClickListener(this);
        cache_act_cookie_rl.setOnClickListener(this);
        cache_act_data_rl.setOnClickListener(this);

        // The DAO is only created when the shared database is open; otherwise clearHistory does
        // nothing.
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        if (db != null) {
            browserDao = new BookmarkDao(db, this);
        }

        exitPromptToggle = findViewById(R.id.str_tb);
        exitPromptToggle.setOnClickListener(this);
    }

    /**
     * str works as a mode. With "1", the current state is kept and only painted: "1" stays "1" and
     * "0" stays "0". With "0", the state is toggled: a checked option ("1") does not equal "0", so
     * it becomes "0" and gets the dark image.
     */
    private void checkOption(ImageView optionCb,int index,String str){
        if(str.equals(checkState[index])){
            optionCb.setBackgroundResource(R.drawable.clear_checkbox_img);
            checkState[index] = "1";
        }else{
            optionCb.setBackgroundResource(R.drawable.clear_checkbox_dark_img);
            checkState[index] = "0";
        }

        // The button is refreshed on every click, but during the "1" painting pass only once, at
        // the last index, after all four states are painted.
        if("0".equals(str) || ("1".equals(str) && index==checkState.length-1)){
            // the clear button is enabled while at least one option is checked
            boolean openBtn = false;
            boolean closeBtn = false;
            // openBtn turns true at the first "1". closeBtn only turns true when the loop reaches
            // the last index without having found one, as with {"0","0","0","0"}.
            for(int i=0;i<checkState.length;i++){
                if("1".equals(checkState[i])){
                    openBtn = true;
                    break;
                }
                if("0".equals(checkState[i]) && i == checkState.length-1){
                    closeBtn = true;
                }
            }

            if(openBtn){
                del_text.setTextColor(Color.parseColor("#ff5050"));
                if (BrowserApplication.nightMode) {
                    del_btn.setBackgroundResource(R.drawable.clear_btn_night_bg);
                } else {
                    del_btn.setBackgroundResource(R.drawable.clear_btn_bg);
                }

                // The click listener exists only while the button is live; the disabled branch
                // removes it again.
                del_btn.setOnClickListener(this);
            }else if(closeBtn){
                del_text.setTextColor(Color.parseColor("#7d6b6b"));
                del_btn.setBackgroundColor(Color.parseColor("#e8e8e8"));
                del_btn.setOnClickListener(null);
            }

        }


    }

    private boolean clearFailed;

    /**
     * Each helper catches its own exceptions and records the failure, so the success toast appears
     * only if no step failed.
     * Index 2 runs clearLocalData and index 3 runs clearFormData.
     */
    private void clickDel(){
        // Reset on each run so that a failure from an earlier press does not turn this toast into
        // the failure message.
        clearFailed = false;

        if ("1".equals(checkState[0])) {
            clearWebData();

        }
        if ("1".equals(checkState[1])) {
            clearHistory();
        }
        if ("1".equals(checkState[2])) {
            clearLocalData();
        }
        if("1".equals(checkState[3])){
            clearFormData();
        }
        Toast.makeText(this, clearFailed ? "清除失败" : "清除成功", Toast.LENGTH_LONG).show();
    }

    private void clearFormData() {
        try {
            PrefUtils.clearDomainLoginInfo(ClearCacheActivity.this);
        } catch (Exception ex) {
            clearFailed = true;
            ex.printStackTrace();
        }
    }

    private void clearWebData(){
        try {
            // The steps run in order inside one try, so if one throws, the later ones in this
            // block are skipped and the run is reported as failed.
            WebStorage.getInstance().deleteAllData();
            ListenerRegistry.getInstance().getNavListener().clearAllCache();
            CacheUtils.clearCache(ClearCacheActivity.this);
        }catch (Exception ex){
            clearFailed = true;
            ex.printStackTrace();
        }
    }

    private void clearLocalData(){
        try{
            ListenerRegistry.getInstance().getNavListener().clearCookies();
        }catch (Exception ex){
            clearFailed = true;
            ex.printStackTrace();
        }
    }

    private BookmarkDao browserDao;
    private void clearHistory(){
        // History rows are those of type 1. Without a DAO nothing is deleted, and the toast still
        // reports success.
        if(browserDao!=null){
            browserDao.deleteByType(1);
        }
    }

    private void getCheckState(){
        // The local variable shadows the field; only the final split writes the field.
        String checkState = PrefUtils.getClearCacheType(this);
        if(!checkState.isEmpty()){
            // A valid saved value is exactly seven characters: four flags and three commas. For
            // example, "1,0,0,1" splits into {"1","0","0","1"}. Any other non-empty value is
            // wiped, and the defaults stay.
            if(checkState.length()!=7){
                PrefUtils.setClearCacheType(this,"");
            }else{
                this.checkState = checkState.split(",");
            }
        }
    }

    private void initCheckState(){
        for(int i=0;i<checkState.length;i++){
            // Passing "1" paints each option without changing it, and the call for the last index
            // also sets up the clear button.
            checkOption(optionCbArr[i],i,"1");
        }
        // The exit prompt toggle is painted from its own preference, not from checkState.
        boolean key = PrefUtils.isExitPromptShown(this);
        setToggleImage(exitPromptToggle, key);
    }

    private void loadSettings(){
        getCheckState();
        initCheckState();
    }

    private void putCheckState(){
        String state = "";
        for(int i=0;i<checkState.length;i++){
            if("0".equals(checkState[i])){
                state+="0,";
            }else{
                state+="1,";
            }
        }
        // Dropping the trailing comma gives seven characters for four options, the length
        // getCheckState accepts. Any value other than "0" is stored as "1".
        state = state.substring(0,state.length()-1);
        PrefUtils.setClearCacheType(this,state);
    }
    private void saveSettings(){
        putCheckState();
    }


    private void setToggleImage(ImageView view, boolean key) {
        if (view != null) {
            view.setImageResource(key ? R.drawable.check : R.drawable.uncheck);
        }
    }
    private void toggleExitPrompt(){
        // The image is painted from a fresh read after the write rather than from !key.
        boolean key = PrefUtils.isExitPromptShown(this);
        PrefUtils.setExitPromptShown(this, !key);
        setToggleImage(exitPromptToggle, PrefUtils.isExitPromptShown(this));
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.backLay:
                finish();
                break;
            case R.id.cache_rl:
                checkOption(cache_act_cache_cb,0,"0");
                break;
            case R.id.history_rl:
                checkOption(cache_act_history_cb,1,"0");
                break;
            case R.id.cookie_rl:
                checkOption(cache_act_cookie_cb,2,"0");
                break;
            case R.id.data_rl:
                checkOption(cache_act_data_cb,3,"0");
                break;
            case R.id.clear_bt:
                clickDel();
                break;
            case R.id.str_tb:
                toggleExitPrompt();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up before loadSettings, which paints them through optionCbArr,
        // del_btn and exitPromptToggle.
        initViews();
        loadSettings();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps the selection even when the screen is left without pressing
        // clear.
        saveSettings();
    }

    @Override
    public int getLayoutId() {
        return R.layout.clear_cache_layout;
    }
}
