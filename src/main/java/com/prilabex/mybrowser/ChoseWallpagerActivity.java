/*
 * Shows a horizontal, page-snapping preview of the wallpapers carried in the intent's serialized
 * WallPagerEntity and lets the user store the one in view. onCreate reads the entity, then
 * initViews binds the views and picks the starting tab, and only then does setupPreview build the
 * list, which needs both. A scroll listener keeps currentIndex on the snapped item. The set button
 * combines currentIndex with currentTab and lightTheme, writes the result to the matching
 * wallpaper preference, announces it on EventBus and finishes.
 */
package com.prilabex.mybrowser;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prilabex.mybrowser.R;
import com.tormetra.publiccode.util.CommonUtils;
import com.prilabex.mybrowser.adapter.PreviewPhotoAdapter;
import com.prilabex.mybrowser.entity.WallPagerEntity;
import com.prilabex.mybrowser.share.ControllerMessenger;
import com.prilabex.mybrowser.event.EventMessage;
import com.prilabex.mybrowser.utils.FileOpenUtil;
import com.prilabex.mybrowser.utils.PrefUtils;

import org.greenrobot.eventbus.EventBus;

public class ChoseWallpagerActivity extends RootActivity implements View.OnClickListener {

    /**
     * Read from the "wallPagerEntity" extra. setupPreview and the set button dereference it and
     * its wallpaper info without a null check.
     */
    private WallPagerEntity wallpaperEntity;
    private ImageView closeButton;
    private ImageView setButton;
    private RecyclerView photoRecycler;
    private RelativeLayout tabFirstLayout;
    private RelativeLayout tabSecondLayout;
    private RelativeLayout tabThirdLayout;
    private TextView tabFirstText;
    private View tabFirstIndicator;
    private TextView tabSecondText;
    private View tabSecondIndicator;
    private TextView tabThirdText;
    private View tabThirdIndicator;
    ControllerMessenger wallpaperManager;
    private RelativeLayout themeToggleLayout;
    private RelativeLayout applyLayout;
    private RelativeLayout downloadLayout;
    private ImageView previewImage;
    private ImageView themeImage;
    private ImageView downloadImage;
    private TextView applyLabel;
    private TextView themeLabel;
    /**
     * Adapter position of the wallpaper in view. It is seeded from the entity's index and updated
     * when scrolling stops.
     */
    private int currentIndex = 0;
    private PreviewPhotoAdapter previewAdapter;
    /**
     * Selects the preference the set button writes: 0 goes to setDayWallpaperUrl, 1 to
     * setNightWallpaperUrl and 2 to setNoDifferenceWallpaperUrl.
     */
    private int currentTab = 0;
    /**
     * Icon-style flag, true at start. It is passed to the adapter and prefixed to the stored
     * wallpaper value.
     */
    private boolean lightTheme = true;

    /**
     * Called before the adapter is attached, when nothing is laid out and both visible positions
     * are RecyclerView.NO_POSITION (-1). Any index of 0 or more then reaches the last branch:
     * index 3 gives first = last = -1 and scrollToPosition(3), which applies at the next layout.
     */
    private static void scrollToIndex(LinearLayoutManager linearlayoutmanager, RecyclerView view, int index) {

        int first = linearlayoutmanager.findFirstVisibleItemPosition();
        int last = linearlayoutmanager.findLastVisibleItemPosition();

        if (index <= first) {
            view.scrollToPosition(index);
        } else if (index <= last) {
            // For an index already on screen, finds its child by counting from the first visible
            // item and scrolls by that child's top offset.
            int i = index - first;
            int top = view.getChildAt(i).getTop();
            view.scrollBy(0, top);
        } else {
            view.scrollToPosition(index);
        }
    }

    private void setupPreview() {
        wallpaperManager =ControllerMessenger.getInstance();
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        photoRecycler.setLayoutManager(manager);
        // PagerSnapHelper settles the list on one item per fling. Its snap view is what the scroll
        // listener reads back as currentIndex.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(photoRecycler);
        photoRecycler.addItemDecoration(new SpacesItemDecoration(CommonUtils.dpToPx(this, 15)));
        previewAdapter = new PreviewPhotoAdapter(this, wallpaperEntity.getWallpaper_info().getList());
        currentIndex = wallpaperEntity.getWallpaper_info().getIndex();
        scrollToIndex(manager, photoRecycler, wallpaperEntity.getWallpaper_info().getIndex());
        photoRecycler.setAdapter(previewAdapter);
        photoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Updates only once scrolling has stopped. If no snap view is found, the lookup
                // throws and the exception is ignored, so currentIndex keeps its previous value.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView != null && recyclerView.getChildCount() > 0) {
                    try {
                        currentIndex = ((RecyclerView.LayoutParams) snapHelper.findSnapView(recyclerView.getLayoutManager()).getLayoutParams()).getViewAdapterPosition();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    private void initViews() {
        closeButton = findViewById(R.id.iv_close);
        setButton = findViewById(R.id.tv_set);
        photoRecycler = findViewById(R.id.recycler);
        tabFirstLayout = findViewById(R.id.rl_tab_first);
        tabSecondLayout = findViewById(R.id.rl_tab_second);
        tabThirdLayout = findViewById(R.id.rl_tab_third);
        tabFirstText = findViewById(R.id.tv_tab_first);
        tabFirstIndicator = findViewById(R.id.v_tab_first);
        tabSecondText = findViewById(R.id.tv_tab_second);
        tabSecondIndicator = findViewById(R.id.v_tab_second);
        tabThirdText = findViewById(R.id.tv_tab_third);
        tabThirdIndicator = findViewById(R.id.v_tab_third);
        // Starts on tab 1 in night mode and tab 0 otherwise. switchTab needs the tab views bound
        // just above.
        switchTab(BrowserApplication.nightMode ? 1 : 0);

        applyLayout = findViewById(R.id.rl_apply);
        downloadLayout = findViewById(R.id.rl_download);
        themeToggleLayout = findViewById(R.id.rl_theme);
        themeImage = findViewById(R.id.iv_theme);
        previewImage = findViewById(R.id.iv_apply);
        downloadImage = findViewById(R.id.iv_download);
        applyLabel = findViewById(R.id.tv_apply);
        themeLabel = findViewById(R.id.tv_theme);

        closeButton.setOnClickListener(this);
        setButton.setOnClickListener(this);
        tabFirstLayout.setOnClickListener(this);
        tabSecondLayout.setOnClickListener(this);
        tabThirdLayout.setOnClickListener(this);
        applyLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        themeToggleLayout.setOnClickListener(this);

        // Each icon takes its night or day drawable from the global night-mode flag, read once
        // here.
        closeButton.setImageResource(BrowserApplication.nightMode ? 2131231462 : 2131231237);
        setButton.setImageResource(BrowserApplication.nightMode ? 2131232135 : 2131232134);
        themeImage.setImageResource(BrowserApplication.nightMode ? 2131231001 : 2131231002);
        previewImage.setImageResource(BrowserApplication.nightMode ? 2131231636 : 2131231635);
        downloadImage.setImageResource(BrowserApplication.nightMode ? 2131231638 : 2131231637);
    }

    /**
     * Highlights the chosen tab's text and indicator and grays the other two. A value outside 0 to
     * 2 only updates currentTab.
     */
    private void switchTab(int tab) {
        currentTab = tab;
        if (tab == 0) {
            tabFirstText.setTextColor(BrowserApplication.nightMode ? getResources().getColor(R.color.white) : getResources().getColor(2131099898));
            tabSecondText.setTextColor(getResources().getColor(R.color.gray_colos));
            tabThirdText.setTextColor(getResources().getColor(R.color.gray_colos));
            tabFirstIndicator.setVisibility(View.VISIBLE);
            tabSecondIndicator.setVisibility(View.INVISIBLE);
            tabThirdIndicator.setVisibility(View.INVISIBLE);
            tabFirstIndicator.setBackgroundColor(BrowserApplication.nightMode ? getResources().getColor(R.color.white) : getResources().getColor(2131099898));
        } else if (tab == 1) {
            tabFirstText.setTextColor(getResources().getColor(R.color.gray_colos));
            tabSecondText.setTextColor(BrowserApplication.nightMode ? getResources().getColor(R.color.white) : getResources().getColor(2131099898));
            tabThirdText.setTextColor(getResources().getColor(R.color.gray_colos));
            tabFirstIndicator.setVisibility(View.INVISIBLE);
            tabSecondIndicator.setVisibility(View.VISIBLE);
            tabThirdIndicator.setVisibility(View.INVISIBLE);
            tabSecondIndicator.setBackgroundColor(BrowserApplication.nightMode ? getResources().getColor(R.color.white) : getResources().getColor(2131099898));
        } else if (tab == 2) {
            tabFirstText.setTextColor(getResources().getColor(R.color.gray_colos));
            tabSecondText.setTextColor(getResources().getColor(R.color.gray_colos));
            tabThirdText.setTextColor(BrowserApplication.nightMode ? getResources().getColor(R.color.white) : getResources().getColor(2131099898));
            tabFirstIndicator.setVisibility(View.INVISIBLE);
            tabSecondIndicator.setVisibility(View.INVISIBLE);
            tabThirdIndicator.setVisibility(View.VISIBLE);
            tabThirdIndicator.setBackgroundColor(BrowserApplication.nightMode ? getResources().getColor(R.color.white) : getResources().getColor(2131099898));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_set:
                // Uses the snapped position, so the stored wallpaper is the one in view when the
                // button is pressed.
                String imgUrl = wallpaperEntity.getWallpaper_info().getList().get(currentIndex).getUrl();
                if (currentTab == 0) {
                    // The stored value joins lightTheme, ",viax" and the URL: lightTheme true with
                    // URL u gives "true,viaxu".
                    PrefUtils.setDayWallpaperUrl(this, lightTheme + ",viax" + imgUrl);
                } else if (currentTab == 1) {
                    PrefUtils.setNightWallpaperUrl(this, lightTheme + ",viax" + imgUrl);
                } else if (currentTab == 2) {
                    PrefUtils.setNoDifferenceWallpaperUrl(this, lightTheme + ",viax" + imgUrl);
                }

                // The same string is posted as an onSetUpWallPagerCode event so subscribers can
                // react to the new wallpaper.
                EventBus.getDefault().post(EventMessage.create("onSetUpWallPagerCode", lightTheme + ",viax" + imgUrl));
                Toast.makeText(this, "设置成功", Toast.LENGTH_LONG).show();
                finish();
                break;
            case R.id.rl_tab_first:
                switchTab(0);
                break;
            case R.id.rl_tab_second:
                switchTab(1);
                break;
            case R.id.rl_tab_third:
                switchTab(2);
                break;
            case R.id.rl_theme:
                // Flips the icon style, pushes it to the adapter and relabels the toggle. The set
                // button stores the flag as it stands when pressed.
                lightTheme = !lightTheme;
                previewAdapter.setTheme(lightTheme);
                themeLabel.setText(lightTheme ? "浅色图标" : "深色图标");

                break;
            case R.id.rl_download://下载
                // Stops with a toast when storage is unavailable.
                if (!FileOpenUtil.isStorageAvailable()) {
                    Toast.makeText(this, getString(2131820982), Toast.LENGTH_SHORT).show();
                    return;
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before setupPreview, which dereferences it.
        wallpaperEntity = (WallPagerEntity) getIntent().getSerializableExtra("wallPagerEntity");
        initViews();
        setupPreview();
    }

    @Override
    public int getLayoutId() {
        return 2131558434;
    }

    /**
     * Gives every item equal left and right insets, so two neighbours are separated by twice the
     * spacing. With the 15 dp from setupPreview the gap is 30 dp, and the outer items sit 15 dp in
     * from the list edges.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }

}
