/*
 * Builds and drives the browser's bottom "more" menu: it looks up the menu's item views, makes
 * itself their click listener, and repaints icons, labels and badges from shared preferences and
 * global BrowserApplication flags. The constructor calls inflateLayout, which wires the views and
 * does a first paint. Each showWithAlpha call rereads the stored day/night mode and refreshes
 * navigation, theme and badge state. onClick dispatches on view id either to toggles (night, full
 * screen, no trace, no image, translation) that write preferences and repaint, or to controller
 * calls and activity launches, and in most cases then hides the menu. BrowserController handles
 * window, URL bar and navigation work; BrowserController3 supplies the current tab and tab-level
 * actions.
 */
package com.prilabex.mybrowser.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import de.hdodenhof.circleimageview.CircleImageView;
import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.CommonUtils;
import com.tormetra.publiccode.util.CustomDialog;
import com.lanvanor.hidefilelibrary.account.ExpireTimeReader;
import com.lanvanor.hidefilelibrary.util.UserPrefs;
import com.prilabex.mybrowser.BookmarkHistoryActivity;
import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.BrowserSettings;
import com.prilabex.mybrowser.DownloadManagerActivity;
import com.prilabex.mybrowser.FeedBackActivity;
import com.prilabex.mybrowser.PhotoActivity;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.SettingActivity;
import com.prilabex.mybrowser.UserCentreActivity;
import com.prilabex.mybrowser.core.controller.BrowserController;
import com.prilabex.mybrowser.core.controller.BrowserController3;
import com.prilabex.mybrowser.share.ShareDialog;
import com.prilabex.mybrowser.utils.BrowserUtils;
import com.prilabex.mybrowser.utils.FileOpenUtil;
import com.prilabex.mybrowser.utils.ListenerRegistry;
import com.prilabex.mybrowser.utils.PrefUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * contentView, context, expanded, hideMenu and the base showWithAlpha are inherited members.
 * Because the bar is the single click listener for every item, all item behaviour lives in
 * onClick's switch on view id.
 */
public class BottomMoreMenuBar extends BaseMoreMenuBar implements View.OnClickListener{
	
	/**
	 * Used for URL bar, full-screen window changes, navigation, badges and as the activity that
	 * receives startActivityForResult results.
	 */
	private BrowserController browserController;
	/**
	 * Used for the current tab, quitting, closing the current tab and switching desktop mode off.
	 */
	private BrowserController3 tabController;
	private Activity activity;
	private View forwardButton;
	private View tabButton;
	private View backButton;
	private View refreshButton;
	private View syncButton;
	private LinearLayout menuTopLayout;
    private LinearLayout menuSecondLayout;
    private LinearLayout bottomMenuLayout;
    private RelativeLayout translateLayout;
	/**
	 * Collects the item views wired in inflateLayout. Entries are appended on every inflateLayout
	 * call, and nothing in this class removes them.
	 */
	private List<View> clickableViews = new ArrayList<View>();
	/**
	 * No trace mode
	 */
	public static boolean noTraceOpen = false;
	/**
	 * browser mode
	 */
	private String browserMode;
	/**
	 * Assigned by refreshThemeState and showWithAlpha. inflateLayout ends with refreshThemeState,
	 * so prefs is non-null once construction finishes. toggleNightMode and the no-trace click
	 * write through it.
	 */
	private SharedPreferences prefs;
	private ImageView backIcon,forwardIcon;
	private CircleImageView avatarButton;
	private ImageView homeIcon;
	private ImageView downloadBadge;
	/**
	 * updateImageIconVisibility reaches this view without an instance through imageModeIconRef.
	 * Each inflateLayout overwrites that reference with the newest menu's view.
	 */
	private ImageView imageModeIcon;
	private static WeakReference<ImageView> imageModeIconRef;
	private ImageView shareIcon;
	private ImageView feedbackBadge;
	private ImageView webActionIcon;
	private ImageView translateIcon;
	private TextView topLabel;
	private TextView bottomLabel;
	private TextView fullScreenLabel;
	private TextView noImageLabel;
	private TextView noTraceLabel;
	private TextView nightModeLabel;
	private TextView fontLabel;
	private TextView translateLabel;
	private TextView shareLabel;
	private TextView reportLabel;
	private  CircleImageView avatar;
	private TextView loginText;
	private TextView settingsLabel;
	private  View dividerOne;
	private  View dividerTwo;
	private TextView[] topLabels=null;
	private TextView[] bottomLabels=null;
	/**
	 * True only while avatar shows a picture loaded from the user's icon URL. applyTheme checks it
	 * so that a theme change does not replace that picture with the default.
	 */
	private   boolean avatarLoaded = false;

	/**
	 * browserController and tabController must be set before inflateLayout, because
	 * refreshMenuState reaches refreshBadges, which calls browserController.setCurrentTabIndex.
	 */
	public  BottomMoreMenuBar(Activity context, BrowserController3 tabController,BrowserController controller) {
		super(context);
		this.activity = context;
		this.browserController=controller;
		this.tabController=tabController;
		inflateLayout();
        
	}
	/**
	 * Toggle icons for the night, full-screen, no-trace and no-image items. inflateLayout assigns
	 * them, and the refresh methods re-image them.
	 */
	private ImageView modeIcon,fullScreenIcon,noTraceIcon,noImageIcon;
	/**
	 * Holds the latest no-image dialog so that its own click listener can dismiss it. It is
	 * replaced each time the dialog is opened.
	 */
	private CustomDialog imageModeDialog;
	  /**
	   * Reads imageModeIconRef, which is assigned only in inflateLayout. Before any instance is
	   * built, or once that view is gone, it does nothing, and with several instances it updates
	   * the most recently inflated one.
	   */
	  public static void updateImageIconVisibility() {
		  // Reads the download-notice preference at call time through the application context, so
		  // it needs no instance.
		  boolean showNotice = PrefUtils.isShowDownloadNotice(BrowserApplication.context);
		  ImageView icon = imageModeIconRef != null ? imageModeIconRef.get() : null;
		  if (icon != null) {
			  icon.setVisibility(showNotice?View.VISIBLE: View.GONE);
		  }
	  }

	/**
	 * 切换夜间模式
	 */
	private void toggleNightMode() {
		// Only the two known values flip. browserMode is set only in showWithAlpha, so before the
		// first show it is null and neither branch runs, but the URL bar update, the theme refresh
		// and the listener below still fire with the old mode.
		if ("day".equals(browserMode)) {
			prefs.edit().putString("browser_model", "night").commit();
			browserMode = "night";
			BrowserApplication.nightMode = true;
		} else if ("night".equals(browserMode)) {
			prefs.edit().putString("browser_model", "day").commit();
			browserMode = "day";
			BrowserApplication.nightMode = false;
		}
		// The preference, field and global flag are updated first, so the URL bar,
		// refreshThemeState and the registered action listener all see the new mode.
		browserController.setUrlBar(browserMode);
		refreshThemeState();
		ListenerRegistry.getInstance().getActionListener().onAction();
	}

	/**
	 * 退出全屏模式
	 */
	private void exitFullScreen() {
		// hasSetting is cleared below, so the next click in applyFullScreenState enters full
		// screen again and refreshThemeState draws the normal icon.
		fullScreenIcon.setImageResource(R.drawable.broswer_fullscreen_normal);
		fullScreenLabel.setTextColor(this.getContext().getResources().getColor(R.color.global_font_color_normal));
		browserController.moveContentToTop(true);
		BrowserSettings.clearFullscreenFlags(browserController.activity);
		BrowserApplication.hasSetting = false;
		browserController.updateTitle();
		browserController.recreateView();
		BrowserApplication.pendingFullScreen = false;
		Toast.makeText(activity, "全屏模式已关闭", Toast.LENGTH_SHORT).show();
		PrefUtils.setFullScreen(activity, false);
		PrefUtils.setFullX(activity, -1);
		PrefUtils.setFullY(activity, -1);
	}
	/**
	 * 进入全屏模式
	 */
	private void enterFullScreen() {
		// Setting hasSetting makes the next click take the exit branch. pendingFullScreen is left
		// untouched here, while exitFullScreen clears it.
		browserController.moveContentToTop(false);
		BrowserSettings.applyFullscreenFlags(browserController.activity);
		browserController.hideFindBar();
		BrowserApplication.hasSetting = true;
		fullScreenIcon.setImageResource(R.drawable.broswer_fullscreen_press);
		fullScreenLabel.setTextColor(this.getContext().getResources().getColor(R.color.full_screen_press));
		Toast.makeText(activity, "全屏模式已开启", Toast.LENGTH_SHORT).show();
		PrefUtils.setFullScreen(activity, true);
	}
	
	 /**
     * 处理全屏模式
     */
	private void applyFullScreenState() {
		// When full screen is forced, the item only closes the menu, and updateFullScreenIcon
		// keeps it drawn as pressed.
		if (BrowserApplication.forceFullScreen)
		return;
		// There are three cases. If neither the window flag nor hasSetting is set, a web view
		// carrying the fullscreen tag only marks the state and icon as on, without window flags or
		// moving content; without the tag, full screen is entered fully; once the flag or
		// hasSetting is set, the click exits. Example: flag unset, hasSetting false, tag true
		// gives hasSetting true, so a second click reaches exitFullScreen.
		if (!BrowserSettings.isFullscreenFlagSet()&&!BrowserApplication.hasSetting&&tabController.getCurrentTab().getWebView().getFullscreenTag()) {
			BrowserApplication.hasSetting=true;
			fullScreenIcon.setImageResource(R.drawable.broswer_fullscreen_press);
			fullScreenLabel.setTextColor(this.getContext().getResources().getColor(R.color.full_screen_press));
			Toast.makeText(activity, "全屏模式已开启", Toast.LENGTH_SHORT).show();
			PrefUtils.setFullScreen(activity, true);
		}
		else if(!BrowserSettings.isFullscreenFlagSet()&&!BrowserApplication.hasSetting&&!tabController.getCurrentTab().getWebView().getFullscreenTag()) {
			enterFullScreen();
		}
		else{
			exitFullScreen();
		}
	}

	/**
	 * 无图模式
	 */
	private void updateNoImageState() {
		// Any stored value other than "-1" counts as an active image mode, so both "1" and "2"
		// from the dialog draw the pressed icon.
		String imageShowType = AppConfig.getImageShowType(context);
		if (!"-1".equals(imageShowType)) {
			noImageIcon.setImageResource(R.drawable.broswer_image_press);
			noImageLabel.setTextColor(this.getContext().getResources().getColor(R.color.full_screen_press));
		}else{
			noImageIcon.setImageResource(R.drawable.broswer_image_normal);
			noImageLabel.setTextColor(this.getContext().getResources().getColor(R.color.global_font_color_normal));
		}
	}

	/**
	 * 打开用户中心
	 */
	private void openUserCentre() {
		// The result goes to browserController's activity under request code 1070, not to this
		// view.
		Intent intent = new Intent(context, UserCentreActivity.class);
		intent.putExtra("from", 10);
		browserController.activity.startActivityForResult(intent, 1070);
	}
    /**
     * 刷新布局
     */
    public void inflateLayout() {
    	// Each call overwrites the static imageModeIconRef with this menu's view and appends the
    	// items again to clickableViews.
    	menuTopLayout = (LinearLayout) contentView
				.findViewById(R.id.menu_top_layout);
    	menuSecondLayout = (LinearLayout) contentView
    			.findViewById(R.id.menu_second_layout);
        bottomMenuLayout = contentView.findViewById(R.id.bottom_menu_layout);

    	modeIcon = contentView.findViewById(R.id.menu_item_night_icon);
    	fullScreenIcon = contentView.findViewById(R.id.menu_item_full_icon);
    	noTraceIcon = contentView.findViewById(R.id.menu_item_notrace_icon);
    	noImageIcon = contentView.findViewById(R.id.menu_item_noimg_icon);
    	translateIcon = contentView.findViewById(R.id.menu_item_translate_icon);
    	
        loginText=findViewById(R.id.user_name);
        loginText.setOnClickListener(this);
		tabButton = contentView.findViewById(R.id.menu_item_setting_tab);
		tabButton.setOnClickListener(this);
		View fullScreenItem = contentView.findViewById(R.id.menu_item_full_layout);
		fullScreenItem.setOnClickListener(this);
		clickableViews.add(fullScreenItem);
		View bookmarkItem = contentView.findViewById(R.id.menu_item_bookmark);
		bookmarkItem.setOnClickListener(this);
		clickableViews.add(bookmarkItem);

		refreshButton = contentView.findViewById(R.id.menu_item_refresh);
		refreshButton.setOnClickListener(this);
		clickableViews.add(refreshButton);
		avatar = contentView.findViewById(R.id.cv_top_avatar);
		avatarButton = contentView.findViewById(R.id.cv_top_avatar2);
		avatarButton.setOnClickListener(this);

		// Both branches set the same default picture and differ only in border color. The login
		// check below may replace the picture.
		if (BrowserApplication.nightMode) {
			avatar.setBorderColor(Color.parseColor("#1B1F24"));
			avatar.setImageResource(R.drawable.img_default_avatar);
		} else {
			avatar.setBorderColor(Color.parseColor("#FFFFFF"));
			avatar.setImageResource(R.drawable.img_default_avatar);
		}

		webActionIcon = contentView.findViewById(R.id.ll_zhuanfa);
		webActionIcon.setOnClickListener(this);
		feedbackBadge = contentView.findViewById(R.id.iv_person_badge);

		forwardButton = contentView.findViewById(R.id.menu_item_forward);
		forwardButton.setOnClickListener(this);
		clickableViews.add(forwardButton);

		View feedbackItem = contentView.findViewById(R.id.menu_add);
		feedbackItem.setOnClickListener(this);
		clickableViews.add(feedbackItem);

		View photoItem = contentView.findViewById(R.id.menu_item_save_image);
		photoItem.setOnClickListener(this);
		clickableViews.add(photoItem);

		View manageItem = contentView.findViewById(R.id.menu_item_download_manager);
		manageItem.setOnClickListener(this);
		clickableViews.add(manageItem);

		View settingItem = contentView.findViewById(R.id.menu_item_setting);
		settingItem.setOnClickListener(this);
		clickableViews.add(settingItem);

		View noTraceItem = contentView.findViewById(R.id.menu_item_notrace_browser);
		noTraceItem.setOnClickListener(this);
		clickableViews.add(noTraceItem);

		View noImgItem = contentView.findViewById(R.id.menu_item_noimg_layout);
		noImgItem.setOnClickListener(this);
		clickableViews.add(noImgItem);
		
		View modeItem = contentView.findViewById(R.id.menu_item_night_layout);
		modeItem.setOnClickListener(this);
		clickableViews.add(modeItem);

		backIcon = contentView.findViewById(R.id.menu_item_back);
		forwardIcon = contentView.findViewById(R.id.menu_item_forward_up_icon);

		backButton = contentView.findViewById(R.id.menu_back);
		backButton.setOnClickListener(this);
		clickableViews.add(backButton);

		syncButton = contentView.findViewById(R.id.menu_item_sync_layout);
		syncButton.setOnClickListener(this);
		clickableViews.add(syncButton);

		translateLayout = (RelativeLayout) contentView
				.findViewById(R.id.menu_item_translate_layout);
		translateLayout.setOnClickListener(this);
		clickableViews.add(translateLayout);
		
		

		homeIcon = contentView.findViewById(R.id.menu_item_home);
		topLabel = contentView.findViewById(R.id.bottom_menu_label);
		bottomLabel = contentView.findViewById(R.id.menu_second_two_first_search);
		downloadBadge = contentView.findViewById(R.id.iv_download_badge);
		imageModeIcon = contentView.findViewById(R.id.iv_download_badge_image);
		imageModeIconRef = new WeakReference<ImageView>(imageModeIcon);
       // A login type other than 0 clears the login text and loads the stored icon URL with Glide,
       // falling back to the default picture when the URL is null or empty. With type 0 the text
       // is left as inflated; refreshLoginState handles that case.
       if(PrefUtils.getUserLoginType(getContext())!=0) {
		loginText.setText("");
		   String iconUrl = PrefUtils.getUserIconUrl(getContext());
		   if (iconUrl != null && !iconUrl.isEmpty()) {
			   Glide.with(activity)
					   .load(iconUrl)
					   .into(avatar);
			   avatarLoaded = true;
		   }else {
			   avatar.setImageResource(R.drawable.img_default_avatar);
			   avatarLoaded = false;
		   }
	}

		shareIcon = contentView.findViewById(R.id.iv_menu_share_sidebar_icon);
    	fullScreenLabel = contentView.findViewById(R.id.menu_item_full_text);
    	noImageLabel = contentView.findViewById(R.id.menu_item_noimg_text);
    	noTraceLabel = contentView.findViewById(R.id.menu_item_notrace_text);
    	nightModeLabel = contentView.findViewById(R.id.menu_item_night_text);
    	fontLabel = contentView.findViewById(R.id.menu_item_font_text);
    	translateLabel = contentView.findViewById(R.id.menu_item_translate_text);
    	shareLabel = contentView.findViewById(R.id.menu_item_share_text);
    	reportLabel = contentView.findViewById(R.id.menu_add_text);
		settingsLabel =contentView.findViewById(R.id.menu_second_three_first_settings);
    	dividerOne =contentView.findViewById(R.id.menu_second_one_divider);
    	dividerTwo =contentView.findViewById(R.id.menu_second_two_divider);

		// 第一层
		topLabels = new TextView[] {fullScreenLabel, noImageLabel, noTraceLabel };
		//第三层
		bottomLabels = new TextView[] {fontLabel, translateLabel, shareLabel,reportLabel,topLabel,settingsLabel,bottomLabel};
		// refreshMenuState runs while browserMode is still null, so its night/day branch is
		// skipped and only the badges and the no-image item are painted. refreshThemeState then
		// loads prefs and noTraceOpen from storage.
		refreshMenuState();
		refreshThemeState();
    }
    /**
     * 刷新菜单
     */
    private void refreshMenuState() {
    	int textColor = BrowserApplication.nightMode ? this.activity.getResources().getColor(R.color.global_font_color_press_1) :
				activity.getResources().getColor(R.color.black);  // 获取对应主题的字体颜色
    	// refreshBadges calls browserController.setCurrentTabIndex, so the controller must already
    	// be assigned.
    	refreshBadges();
        String imageShowType = AppConfig.getImageShowType(context);
		// A mode string other than "night" or "day" leaves the night item untouched.
		if ("night".equals(browserMode)) {
			modeIcon.setImageResource(R.drawable.menu_item_night_off);
			nightModeLabel.setText("日间模式");
			nightModeLabel.setTextColor(this.getContext().getResources().getColor(R.color.full_screen_press));
		} else if ("day".equals(browserMode)) {
			modeIcon.setImageResource(R.drawable.app_mode_night);
			nightModeLabel.setText("夜间模式");
			nightModeLabel.setTextColor(this.getContext().getResources().getColor(R.color.global_font_color_normal));
		}
		if (!"-1".equals(imageShowType)) {
			noImageIcon.setImageResource(R.drawable.broswer_image_press);
			noImageLabel.setTextColor(this.getContext().getResources().getColor(R.color.full_screen_press));
		} else {
			noImageIcon.setImageResource(R.drawable.broswer_image_normal);
			noImageLabel.setTextColor(this.getContext().getResources().getColor(R.color.global_font_color_normal));
		}
    }
    
    @Override
    public void showWithAlpha(int gravity) {
    	// Preferences and mode are reread on every show, so changes made while the menu was hidden
    	// take effect.
    	prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	browserMode = prefs.getString("browser_model", "day");
    	// Only gravity 1 repaints the badges, night item and no-image item before the base class
    	// shows the bar. Other values skip that repaint.
    	if (gravity == 1) {
    		refreshMenuState();
		}
		super.showWithAlpha(gravity);
		// The navigation and theme refreshes run after the base show on every call, whatever the
		// gravity.
		updateNavigationState();
		refreshThemeState();
		// The share-sidebar icon is visible only while BrowserUtils reports that a forced update
		// is needed.
		boolean needUpdate = BrowserUtils.needsForceUpdate(context);
		shareIcon.setVisibility(needUpdate?View.VISIBLE: View.GONE);
	}
	public View getBottomMenuBar() {
		return contentView;
	}
	public void openBookmarkHistory(int index) {
		// The index travels in the "position" extra; onClick always passes 0. The cast below
		// requires context to be a BrowserActivity.
		Intent intent = new Intent();
		intent.putExtra("position", index);
		intent.setClass(context, BookmarkHistoryActivity.class);
		((BrowserActivity) context).startActivityForResult(intent, 0);
	}
	
	public void hideDownloadBadge() {
		// Clearing the stored image notice keeps refreshBadges from showing this badge again on
		// later shows.
		PrefUtils.setShowImgNotice(context, false);
		downloadBadge.setVisibility(View.GONE);
	}
	public void updateNavigationState() {
		// Runs only when a controller is set. backButton stays clickable and the home icon is
		// reset in both states. Without a visible web fragment, forward and refresh are made
		// unclickable and the action icon is hidden with INVISIBLE, which keeps its space. Any
		// exception is printed and can leave the items partly updated.
		try {
			if (browserController!=null) {
				backButton.setClickable(true);
				homeIcon.setImageResource(R.drawable.app_broswer_home);
				if (!browserController.isWebFragmentVisible()) {
					topLabel.setTextColor(getResources().getColor(R.color.global_font_color_read));
					bottomLabel.setTextColor(getResources().getColor(R.color.global_font_color_read));
					backIcon.setImageResource(R.drawable.app_webview_back_unable);
					forwardIcon.setImageResource(R.drawable.app_webview_forward_unable);
					forwardButton.setClickable(false);
					refreshButton.setClickable(false);
					webActionIcon.setVisibility(View.INVISIBLE);
				} else {
					topLabel.setTextColor(getResources().getColor(R.color.global_font_color_normal));
					bottomLabel.setTextColor(getResources().getColor(R.color.global_font_color_normal));
					backIcon.setImageResource(R.drawable.app_webview_back_show);
					forwardIcon.setImageResource(R.drawable.app_webview_forward_show);
					forwardButton.setClickable(true);
					refreshButton.setClickable(true);
					webActionIcon.setVisibility(View.VISIBLE);
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public boolean isMenuShowing() {
		return expanded;
	}

	/**
	 * Synchronized on this bar. Each badge reads its own source: downloadBadge follows
	 * isShowImgNotice, imageModeIcon follows isShowDownloadNotice, and feedbackBadge follows the
	 * global showFeedbackBadge flag. A null context returns before any badge or controller call.
	 */
	public synchronized void refreshBadges() {
		if (context == null) {
			return;
		}
		if (downloadBadge != null) {
			boolean showNotice = PrefUtils.isShowImgNotice(context);
			downloadBadge.setVisibility(showNotice?View.VISIBLE: View.GONE);
		}
		if (imageModeIcon != null) {
			boolean showNotice = PrefUtils.isShowDownloadNotice(context);
			imageModeIcon.setVisibility(showNotice?View.VISIBLE: View.GONE);
		}
		if (feedbackBadge != null) {
			feedbackBadge.setVisibility(!BrowserApplication.showFeedbackBadge?View.GONE: View.VISIBLE);
		}
		// Passes 1 to the controller on every refresh that gets past the context check.
		browserController.setCurrentTabIndex(1);
	}
	@Override
	public void onClick(View v) {
		// url stays empty when there is no current tab, so the feedback and settings screens then
		// receive "" in recentlyurl.
		String url="";
		switch (v.getId()) {
			case R.id.menu_item_night_layout:
				toggleNightMode();
				break;
			case R.id.menu_item_full_layout:
				applyFullScreenState();
				break;
			case R.id.menu_item_setting_tab:
				// When the exit-prompt preference is set, the controller asks first; otherwise the
				// tab controller quits at once.
				if(PrefUtils.isExitPromptShown(context)){
					browserController.showExitPrompt();
				}
				else{
					tabController.quitBrowser();
				}
				break;
			case R.id.menu_back:
				// This item opens the share dialog with the current tab's title, URL and a bitmap
				// captured from its web view. Any exception, such as from a missing tab, is
				// printed and the menu still closes.
				try {
					String title = tabController.getCurrentTab().getTitle();
					String url2 = tabController.getCurrentTab().getUrl();

					Bitmap bitmap =BrowserUtils.captureWebViewBitmap(activity,tabController.getCurrentTab().getWebView());

					ShareDialog.showShareDialogWithContent(activity,title,url2,bitmap,BrowserActivity.wxApi);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case R.id.menu_item_notrace_browser:
				// noTraceOpen flips and is saved under noCacheOpen. refreshThemeState then reads
				// that key back, so the saved value and the static field agree.
				if (noTraceOpen) {
					noTraceIcon.setImageResource(R.drawable.broswer_uncache_off);
					noTraceOpen = false;
					Toast.makeText(context, "无痕浏览已关闭", Toast.LENGTH_LONG).show();
					prefs.edit().putBoolean("noCacheOpen", noTraceOpen).commit();
				} else {
					noTraceIcon.setImageResource(R.drawable.app_webview_notrace);
					noTraceOpen = true;
					Toast.makeText(context, "无痕浏览已开启", Toast.LENGTH_LONG).show();
					prefs.edit().putBoolean("noCacheOpen", noTraceOpen).commit();
				}
				refreshThemeState();
				break;
			case R.id.cv_top_avatar2:
				openUserCentre();
				break;
			case R.id.menu_item_refresh:
				 // While a tab is closing the click is ignored. This early return also skips
				 // hideMenu, so the menu stays open.
				 if(BrowserApplication.tabClosing)
					 return;
				 tabController.closeCurrentTab();
				break;
			case R.id.user_name:
				openUserCentre();
				break;
			case R.id.menu_item_forward:
				// Forward acts only while the web fragment is visible, the same condition
				// updateNavigationState uses to enable the item.
				if (browserController.isWebFragmentVisible()) {
					browserController.goForward();
					}
				break;
			case R.id.menu_item_download_manager:
				// The download notice is cleared before the storage check, so it is gone even when
				// the screen does not open. The return below skips hideMenu.
				PrefUtils.setShowDownloadNotice(activity, false);
				if (!FileOpenUtil.isStorageAvailable()) {
					Toast.makeText(context,  context.getString(R.string.download_mount_point), Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.setClass(context, DownloadManagerActivity.class);
				CommonUtils.startActivitySafely(context, intent);
				break;
			case R.id.menu_item_save_image:
				// As with the download manager, the badge is cleared before the storage check, and
				// a failed check returns without hiding the menu.
				hideDownloadBadge();
				if (!FileOpenUtil.isStorageAvailable()) {
					Toast.makeText(context,  context.getString(R.string.download_mount_point), Toast.LENGTH_SHORT).show();
					return;
				}
				intent = new Intent();
				intent.setClass(context, PhotoActivity.class);
				CommonUtils.startActivitySafely(context, intent);
				break;
			case R.id.menu_add:
				if(tabController!=null&&tabController.getCurrentTab()!=null)
				{
					url = tabController.getCurrentTab().getUrl();
				}
				intent = new Intent(context, FeedBackActivity.class);
		  		intent.putExtra("recentlyurl", url);
		  		intent.putExtra("style", 1);
				// Both the badge view and the global flag are cleared, so later refreshBadges
				// calls keep the badge hidden.
				feedbackBadge.setVisibility(View.GONE);
		  		BrowserApplication.showFeedbackBadge=false;
				CommonUtils.startActivitySafely(context,intent);
				break;	
			case R.id.menu_item_translate_layout:
				// The preference flips first. The script runs only when translation is turned on;
				// turning it off only stores the flag. The item's icon follows the preference on
				// the next refreshThemeState.
				boolean isOpenTranslate=PrefUtils.isOpenTranslate(context);
				PrefUtils.setOpenTranslate(context,!isOpenTranslate);
				if(!isOpenTranslate){
					try {
						if(tabController.getCurrentTab().getWebView()!=null){
							tabController.getCurrentTab().getWebView().evaluateJs(CommonUtils.TRANSLATE_SCRIPT);
							BrowserUtils.showToastDelayed((Activity) context,"正在翻译页面...", 2000L);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				break;
			case R.id.ll_zhuanfa:
				BrowserWebView webView =tabController.getCurrentTab().getWebView();
				if(webView!=null){
					// Runs a script on the current page that calls its toApp bridge with the user
					// agent and page URL, only when the tab has a web view.
					webView.evaluateJs("toApp.uploadAdInfo(0, 0, navigator.userAgent, document.URL);");
				}
				break;
			case R.id.menu_item_setting:
				if(tabController!=null&&tabController.getCurrentTab()!=null)
				{
					url = tabController.getCurrentTab().getUrl();
				}
				intent = new Intent();
				intent.setClass(browserController.activity, SettingActivity.class);
		  		intent.putExtra("recentlyurl", url);
		  		BrowserController activityController =browserController;
				// Settings starts for result with request code 88 on the controller's activity,
				// not through context.
				activityController.activity.startActivityForResult(intent,88);

			break;
			case R.id.menu_item_sync_layout:
				// The reload goes through browserController, and desktop mode is then switched off
				// through tabController.
				browserController.getCurrentTab().reload();
				tabController.setDesktopMode(false);
				break;
			case R.id.menu_item_bookmark:
				openBookmarkHistory(0);
				break;
		  case R.id.menu_item_noimg_layout:

			  // With image mode off ("-1"), a dialog offers the choices; otherwise one click turns
			  // the mode off directly. The stored type changes only inside the dialog's listener,
			  // while updateNoImageState and hideMenu below run right after show is called.
			  if ("-1".equals(AppConfig.getImageShowType(context))) {
				  // 弹出无图模式弹窗
				  CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context);
				  builder.setDialogType(1);
				  builder.setNightMode(BrowserApplication.nightMode);
				  builder.setClickListener(new View.OnClickListener() {

							  @Override
							  public void onClick(View v) {
								  switch (v.getId()) {
									  case R.id.tv_bottom_image_no:
										  // sp 存储
										  AppConfig.setImageShowType(context, "2");
										  Toast.makeText(context, "已开启无图模式", Toast.LENGTH_SHORT).show();
										  break;
									  case R.id.tv_bottom_image_4g: // wifi 显示
										  // sp 存储
										  AppConfig.setImageShowType(context, "1");
										  Toast.makeText(context, "已开启智能无图，仅在WiFi下显示图片", Toast.LENGTH_SHORT).show();
										  break;
									  case R.id.tv_no_image_canle:
										  imageModeDialog.dismiss();
										  break;
									  default:
										  break;
								  }
								  // Every button, including unmatched ids, reaches this dismiss
								  // after its case.
								  imageModeDialog.dismiss();
							  }
						  });
				  imageModeDialog = builder.build();
				  imageModeDialog.show();
			  } else {
				  Toast.makeText(context, "已关闭无图模式", Toast.LENGTH_SHORT).show();
				  AppConfig.setImageShowType(context, "-1");
			  }
			  updateNoImageState();
			  break;
		  default:
			  break;
		  }
		// Reached by every case except the early returns for tab closing and unavailable storage.
		hideMenu();
	}

	public void refreshLoginState() {
		// Login type 0 means logged out here. When the device brand equals the fixed channel
		// string and no relogin is needed, the expiry text appears in black on white; otherwise
		// the login prompt is shown. Either way the avatar falls back to the default picture.
		// Other types repeat inflateLayout's avatar loading.
		if(PrefUtils.getUserLoginType(getContext())!=0) {
			String iconUrl = PrefUtils.getUserIconUrl(getContext());
			 loginText.setText("");
			if (iconUrl != null && !iconUrl.isEmpty()) {
				Glide.with(activity)
						.load(iconUrl)
						.into(avatar);
				avatarLoaded = true;
			}else {
				avatar.setImageResource(R.drawable.img_default_avatar);
				avatarLoaded = false;
			}
		}else {

			ExpireTimeReader expireTimeReader = new ExpireTimeReader(context);
			String vipValue = CommonUtils.getDeviceBrand(context);
			String vipChannel = "vivo";

			boolean isVivoNoLogin = vipValue.equals(vipChannel) && !UserPrefs.isNeedRelogin(context); // vivo渠道&是否登录
			if (isVivoNoLogin) {
				loginText.setBackgroundColor(Color.WHITE);
				loginText.setTextColor(Color.BLACK);
				loginText.setText(expireTimeReader.getExpireText());
			} else {
				loginText.setText("立即登录");
			}

			if (BrowserApplication.nightMode) {
				avatar.setImageResource(R.drawable.img_default_avatar);
			} else {
				avatar.setImageResource(R.drawable.img_default_avatar);
			}
			avatarLoaded=false;
		}
	}

	public void refreshThemeState() {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The shared static noTraceOpen is overwritten from storage on every call, so the saved
		// value wins over any in-memory change.
		noTraceOpen = prefs.getBoolean("noCacheOpen", false);
		if (noTraceOpen) {
			noTraceIcon.setImageResource(R.drawable.app_webview_notrace);
			noTraceLabel.setTextColor(this.getContext().getResources().getColor(R.color.full_screen_press));
		} else {
			noTraceIcon.setImageResource(R.drawable.broswer_uncache_off);
			noTraceLabel.setTextColor(this.getContext().getResources().getColor(R.color.global_font_color_normal));
		}
		// A set hasSetting always draws the pressed full-screen icon. Otherwise night mode draws
		// the normal icon, while day mode defers to updateFullScreenIcon, which draws pressed only
		// when full screen is forced. Example: day, hasSetting false, forceFullScreen true gives
		// pressed; night with the same flags gives normal.
		if (BrowserApplication.nightMode) {
			if (BrowserApplication.hasSetting) {
				fullScreenIcon.setImageResource(R.drawable.broswer_fullscreen_press);
				fullScreenLabel.setTextColor(this.getContext().getResources().getColor(R.color.full_screen_press));
			} else {
				fullScreenIcon.setImageResource(R.drawable.broswer_fullscreen_normal);
				fullScreenLabel.setTextColor(this.getContext().getResources().getColor(R.color.global_font_color_normal));
			}
	      	webActionIcon.setImageResource(R.drawable.bg_custom_refresh_day);
		} else {
			webActionIcon.setImageResource(R.drawable.bg_custom_refresh_night);
			if (BrowserApplication.hasSetting) {
				fullScreenIcon.setImageResource(R.drawable.broswer_fullscreen_press);
				fullScreenLabel.setTextColor(this.getContext().getResources().getColor(R.color.full_screen_press));
			} else {
				updateFullScreenIcon();
			}
		}
		boolean isTranslate=PrefUtils.isOpenTranslate(context);
		// Translation on selects prefence_translate_close, and off selects
		// prefence_translate_open.
		translateIcon.setImageResource(isTranslate ? R.drawable.prefence_translate_close : R.drawable.prefence_translate_open);
	}

	public  void updateFullScreenIcon() {
		// Depends only on forceFullScreen and ignores hasSetting, so calling it after
		// refreshThemeState can turn a pressed icon back to normal.
		if (BrowserApplication.forceFullScreen) {
			fullScreenIcon.setImageResource(R.drawable.broswer_fullscreen_press);
			fullScreenLabel.setTextColor(this.getContext().getResources().getColor(R.color.full_screen_press));
		} else {
			fullScreenIcon.setImageResource(R.drawable.broswer_fullscreen_normal);
			fullScreenLabel.setTextColor(this.getContext().getResources().getColor(R.color.global_font_color_normal));
		}
	}

	public void applyTheme(TypedValue value) {
		// A loaded avatar is kept; only the default picture, the border color and the action icon
		// follow the theme. The closing updateFullScreenIcon then repaints the full-screen item
		// from forceFullScreen alone.
		if (BrowserApplication.nightMode) {
			if (!avatarLoaded)
				avatar.setImageResource(R.drawable.img_default_avatar);
			avatar.setBorderColor(Color.parseColor("#1B1F24"));
			webActionIcon.setImageResource(R.drawable.bg_custom_refresh_day);
		} else {
			if(!avatarLoaded)
				avatar.setImageResource(R.drawable.img_default_avatar);
			avatar.setBorderColor(Color.parseColor("#FFFFFF"));
			webActionIcon.setImageResource(R.drawable.bg_custom_refresh_night);

		}
		updateFullScreenIcon();
	}

}
