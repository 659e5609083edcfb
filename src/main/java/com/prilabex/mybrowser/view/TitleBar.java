/*
 * Builds the browser's top bar as a RelativeLayout that inflates its own layout and moves among a
 * website title with reload and stop buttons, a URL input and a search layer, with the active one
 * held in currentMode. The constructor inflates the views, creates three listener objects and
 * binds them. Typed text then flows through the key, click and text listeners into loadTypedText,
 * searchFor or loadUrl, and each of these ends in the current Tab's loadUrl. The controller
 * supplies the current tab and shows or hides bookmark, history and custom views and keyboard
 * focus. Outside callers drive the loading display through startLoading, setProgress,
 * syncLoadingState and hideProgress.
 */
package com.prilabex.mybrowser.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.ZxingCaptureActivity;
import com.prilabex.mybrowser.core.controller.BrowserController;
import com.prilabex.mybrowser.core.controller.BrowserController2;
import com.prilabex.mybrowser.core.controller.Tab;
import com.prilabex.mybrowser.entity.TitleEnum;
import com.prilabex.mybrowser.utils.BrowserUtils;
import com.prilabex.mybrowser.utils.KeyboardUtils;
import com.prilabex.mybrowser.config.ServerConfig;
import com.tormetra.publiccode.noveltranscode.ReaderModeFlags;

import com.prilabex.mybrowser.R;

public class TitleBar extends RelativeLayout{

    private Context context;
    private BrowserController controller;
    private View searchLayer, websiteLayer, inputContainer;
    private FrameLayout container;
    private RelativeLayout searchContainer, urlContainer;
    public EditText urlInput;
    private EditText titleInput, searchInput;
    private TextView searchSubmit, searchHint, actionButton;
    public TextView searchAction;
    private LinearLayout clearButton;
    /**
     * extraIcon and iconView both get the same fixed image resource in initViews and applyTheme.
     */
    private ImageView reloadButton, stopButton, iconView, extraIcon;
    private UrlFocusListener focusListener;
    private ClickListener clickListener;
    private UrlKeyListener keyListener;
    // Set when Enter loads the typed URL, so the following click on the input is ignored once
    private boolean skipFocusOnce = false;
    /**
     * Set true by showKeyboard and false by hideSearchBar; nothing shown here reads it.
     */
    private boolean keyboardShown;
    private PageProgressView progressView;
    /**
     * Starts as null, so the first switchMode call for any mode passes its "already in this mode"
     * guard.
     */
    private TitleEnum currentMode;

    public TitleBar(Context context, BrowserController controller) {
        super(context, null);
        this.context = context;
        this.controller = controller;
        initView();
    }

    private void loadTypedText(String urlText) {
        String trimmed = urlText.toLowerCase();
        String url = urlText;
        if (!trimmed.startsWith("http") && !trimmed.startsWith("file:///")) {
            url = "http://" + urlText;
        }
        if (trimmed.endsWith("baidu.com") || trimmed.endsWith("baidu.com/")) {
            url = ServerConfig.getInstance().getBaiduUrl(context);
        }
        loadUrl(url);
        refreshTab();
    }

    /**
     * With a non-empty selection, the selected range is replaced and the caret moves to the end of
     * the text. Otherwise the text is inserted at cursor. A negative cursor, or one at or past the
     * end, appends instead, so a cursor of 5 in a 5-character text appends.
     */
    private void insertText(int cursor, Editable urlEditable, String text) {
        int textStart = urlInput.getSelectionStart();
        int textEnd = urlInput.getSelectionEnd();
        if (textStart != textEnd) {
            urlEditable.replace(textStart, textEnd, text, 0, text.length());
            Editable spanEditable = urlInput.getText();
            if (spanEditable instanceof Spannable) {
                Spannable spannable = spanEditable;
                Selection.setSelection(spannable, spanEditable.length());
                return;
            }
            return;
        }
        if (cursor < 0 || cursor >= urlEditable.length()) {
            urlEditable.append(text);
        } else {
            urlEditable.insert(cursor, text);
        }
    }

    /**
     * Returns false while websiteLayer is still null, before bindTitleViews has run.
     */
    private boolean isWebsiteShown() {
        return null != websiteLayer && View.VISIBLE == websiteLayer.getVisibility();
    }

    /**
     * Empty search text asks the controller to show its custom view with no target instead of
     * searching. Either way the search bar is hidden afterwards. Exceptions are printed and not
     * rethrown.
     */
    private void submitSearch() {
        try {
            String search = searchInput.getText().toString();
            if (TextUtils.isEmpty(search)) {
                controller.showCustomView(null);
            } else {
                searchFor(search);
            }
            hideSearchBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void searchFor(String url) {
        titleInput.setText(ServerConfig.getInstance().getSearchEngineUrl(context) + Uri.encode(url));
        loadUrl(titleInput.getText().toString());
    }

    private void showKeyboard() {
        KeyboardUtils.showKeyboard(context, this.searchLayer, true);
        this.keyboardShown = true;
    }

    /**
     * Exactly one of stop and reload is visible at a time: stop while loading, reload otherwise.
     */
    private void setLoading(boolean  showStopIcon) {
        if (showStopIcon) {
            this.stopButton.setVisibility(View.VISIBLE);
            this.reloadButton.setVisibility(View.GONE);
        } else {
            this.stopButton.setVisibility(View.GONE);
            this.reloadButton.setVisibility(View.VISIBLE);
        }
    }

    private void refreshTab() {
        controller.showBookmarks();
        controller.removeHistoryView();
    }

    private void initView() {
        // Inflates into this view itself, so the findViewById calls that follow resolve against
        // the inflated children.
        LayoutInflater.from(context).inflate(2131558988, TitleBar.this);
        progressView = findViewById(R.id.progress);
        initViews();
        container = findViewById(R.id.title_browser);
    }

    private void bindInputViews() {
        this.inputContainer = findViewById(R.id.tb_layer);
        this.urlInput = findViewById(R.id.url);
        this.urlContainer = findViewById(R.id.url_container);
        this.clearButton = findViewById(R.id.clear);
        this.iconView = findViewById(R.id.icon_search);
        this.actionButton = findViewById(R.id.action_button);
        urlContainer.setOnClickListener(this.clickListener);
        clearButton.setOnClickListener(this.clickListener);
        actionButton.setOnClickListener(this.clickListener);
        this.urlInput.setOnClickListener(this.clickListener);
        this.urlInput.setOnKeyListener(this.keyListener);
        this.urlInput.addTextChangedListener(new TextWatcher() {

            // The label chosen for actionButton depends on the text. Non-empty text that differs
            // from the current tab's URL gets one of two labels, depending on
            // BrowserUtils.isValidUrl. Text that is empty or equal to the tab URL gets a third.
            // The clear button appears for differing text but is hidden only when the text is
            // empty, so text equal to the tab URL leaves it as it was.
            public void afterTextChanged(Editable s) {
                String currentUrl = controller.getCurrentTab().getUrl();
                String url = s.toString();
                if (url.length() > 0 && !url.equals(currentUrl)) {
                    if (BrowserUtils.isValidUrl(url)) {
                        actionButton.setText(2131821102);
                    } else {
                        actionButton.setText(2131821103);
                    }
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    actionButton.setText(2131821101);
                    if (url.length() == 0) {
                        clearButton.setVisibility(View.GONE);
                    }
                }
                // Reports the typed text to the controller only when the tab has a URL and the
                // text differs from it. This avoids a null currentUrl in equals and skips echoes
                // of the tab's own URL.
                if (controller.getCurrentTab().getUrl() != null && !currentUrl.equals(url)) {
                    controller.onUrlTyped(url);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });
    }

    private void initViews() {
        // The listeners must exist before the bind methods run, because those methods register
        // these fields directly. Binding first would attach null listeners.
        clickListener = new ClickListener();
        focusListener = new UrlFocusListener();
        keyListener = new UrlKeyListener();
        bindInputViews();
        bindTitleViews();
        bindSearchViews();
        extraIcon.setImageResource(2131231548);
        iconView.setImageResource(2131231548);
    }

    private void bindSearchViews() {
        this.searchLayer = findViewById(R.id.search_layer);
        this.searchInput = findViewById(R.id.searchUrl);
        this.searchSubmit = findViewById(R.id.searchSubmit);
        this.searchHint = findViewById(R.id.search_hint);
        this.searchSubmit.setOnClickListener(this.clickListener);
        this.searchHint.setOnClickListener(this.clickListener);
        this.searchInput.setOnKeyListener(this.keyListener);
        searchInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            // The hint and the submit button swap visibility, so exactly one shows: the hint for
            // empty text, submit once anything is typed.
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    TitleBar.this.searchHint.setVisibility(View.GONE);
                    TitleBar.this.searchSubmit.setVisibility(View.VISIBLE);
                } else {
                    TitleBar.this.searchHint.setVisibility(View.VISIBLE);
                    TitleBar.this.searchSubmit.setVisibility(View.GONE);
                }
            }
        });
    }

    private void bindTitleViews() {
        searchContainer = findViewById(R.id.search_container);
        websiteLayer = findViewById(R.id.title_layer);
        titleInput = findViewById(R.id.url2);
        titleInput.setOnFocusChangeListener(focusListener);
        reloadButton = findViewById(R.id.reload);
        stopButton = findViewById(R.id.stop);
        extraIcon = findViewById(R.id.icon);
        reloadButton.setOnClickListener(clickListener);
        searchAction = findViewById(R.id.search_action);
        searchAction.setOnClickListener(this.clickListener);
        stopButton.setOnClickListener(clickListener);
    }

    private void loadFromInput() {
        loadTypedText(urlInput.getText().toString());
    }

    public void loadUrl(String url) {
        final Tab tab = this.controller.getCurrentTab();
        try {
            if (url.trim().length() == 0) {
                url = tab.getUrl();
            } else if (!url.toLowerCase().startsWith("http") && !url.toLowerCase().startsWith("file:///")) {
                url = "http://" + url;
            }
            tab.loadUrl(url, null);
        } catch (Exception e) {}
    }

    /**
     * Dispatches on the clicked view's id. Every branch returns, so at most one action runs per
     * click.
     */
    class ClickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.stop:
                    try {
                        // The reload icon comes back before stopLoading is called. If the tab or
                        // web view lookup throws, the icon stays switched and the exception is
                        // printed.
                        TitleBar.this.setLoading(false);
                        TitleBar.this.controller.getCurrentTab().getWebView().stopLoading();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case R.id.search_hint:
                    TitleBar.this.hideSearchBar();
                    TitleBar.this.controller.showCustomView(TitleBar.this.searchInput);
                    return;
                case R.id.search_action:
                    // 搜索事件
                    BrowserUtils.logGameEvent(TitleBar.this.context, "clicksearch");
                    TitleBar.this.showKeyboard();
                    TitleBar.this.searchInput.setText("");
                    // The search field is made focusable in both touch and non-touch modes before
                    // focus is requested, then the controller is asked to give it keyboard focus.
                    TitleBar.this.searchInput.setFocusable(true);
                    TitleBar.this.searchInput.setFocusableInTouchMode(true);
                    TitleBar.this.searchInput.requestFocus();
                    TitleBar.this.controller.requestKeyboardFocus(searchInput);
                    return;
                case R.id.searchSubmit:
                    TitleBar.this.submitSearch();
                    return;
                case R.id.url:
                    // Consumes the flag set by the Enter handler, so only the first click after an
                    // Enter-triggered load is ignored.
                    if (TitleBar.this.skipFocusOnce) {
                        TitleBar.this.skipFocusOnce = false;
                        return;
                    }else {
                        TitleBar.this.controller.requestKeyboardFocus(urlInput);
                    }
                    return;
                case R.id.clear:
                    TitleBar.this.urlInput.setText("");
                    // The text watcher also hides the button for empty text; hiding it here keeps
                    // the result the same whatever order the two run in.
                    TitleBar.this.clearButton.setVisibility(View.GONE);
                    return;
                case R.id.reload:
                    // Reload clicks do nothing while ReaderModeFlags.active is set. Otherwise the
                    // bar enters its loading state, the controller starts its new-tab flow, and
                    // the tab reloads, in that order.
                    if (ReaderModeFlags.active){
                        return;
                    }
                    TitleBar.this.startLoading();
                    TitleBar.this.controller.startNewTabFlow();
                    TitleBar.this.controller.getCurrentTab().reload();
                    return;
                case R.id.url2:
                    // 点击输入框时
                    TitleBar.this.setMode(TitleEnum.INPUTURL);
                    return;
                case R.id.action_button:
                    // 点击 取消/前往/搜索 按钮时
                    urlInput.postDelayed(() -> handleActionClick(), 200);
                    return;
                case R.id.tvHzb58:
                    TitleBar.this.controller.dismissMoreMenuIfShown();
                    Intent intent = new Intent();
                    intent.setClass(context, ZxingCaptureActivity.class);
                    ((BrowserActivity)context).startActivityForResult(intent, 0);
                    return;
                default:
                    return;
            }
        }

        /**
         * Branches on the button's current label text. The first escaped literal turns off tab
         * mode, refreshes and shows the custom view for urlInput. The second loads the typed text
         * as a URL. Any other label searches the typed text.
         */
        private void handleActionClick() {
            if (actionButton.getText().toString().equals("\u53d6\u6d88")) {
                TitleBar.this.controller.setTabMode(false);
                refreshTab();
                controller.showCustomView(urlInput);
            } else if (TitleBar.this.actionButton.getText().toString().equals("\u524d\u5f80")) {
                TitleBar.this.controller.removeHistoryView();
                loadFromInput();
            } else {
                searchFor(urlInput.getText().toString());
                refreshTab();
            }
        }
    }

    class UrlFocusListener implements View.OnFocusChangeListener {
        /**
         * Any focus change on the title field marks BrowserApplication.urlBarUsed, even when focus
         * is lost, but only gaining focus switches to URL input mode.
         */
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.url2:
                    BrowserApplication.urlBarUsed = true;
                    if (hasFocus) {
                        TitleBar.this.setMode(TitleEnum.INPUTURL);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    class UrlKeyListener implements View.OnKeyListener {

        /**
         * Always returns false, so the EditText still handles every key itself. Back and Delete
         * return at once. Enter acts only on ACTION_DOWN, so the matching ACTION_UP does not
         * repeat the submit.
         */
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_DEL:
                    return false;
                case KeyEvent.KEYCODE_ENTER:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (v.getId()) {
                            case R.id.searchUrl:
                                TitleBar.this.submitSearch();
                                break;

                            case R.id.url:
                                try {
                                    String url = urlInput.getText().toString();
                                    // Empty input leaves input mode without loading anything.
                                    // Valid URLs set skipFocusOnce before loading, so the click
                                    // that may follow is ignored. All other text is searched.
                                    if (url.length() == 0) {
                                        TitleBar.this.controller.showCustomView(null);
                                        TitleBar.this.controller.setTabMode(false);
                                        TitleBar.this.refreshTab();
                                    } else if (BrowserUtils.isValidUrl(url)) {
                                        TitleBar.this.skipFocusOnce = true;
                                        loadFromInput();
                                    } else {
                                        searchFor(url);
                                        refreshTab();
                                    }
                                    break;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                        }
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Switches to website mode only for a non-null, active tab whose title layer is not already
     * visible.
     */
    public void updateForTab(Tab tab) {
        if (tab != null) {
            if (tab.isActive()) {
                if (!isWebsiteShown()) {
                    setMode(TitleEnum.WEBSITE);
                }
            }
        }
    }

    /**
     * Copies the loading flag of the active tab's browser tab onto the stop and reload buttons,
     * and ignores inactive tabs or tabs without a browser tab.
     */
    public void syncLoadingState(Tab tab) {
        if (tab != null && tab.isActive() && tab.getBrowserTab() != null) {
            setLoading(tab.getBrowserTab().loading);
        }
    }

    public void resetProgress() {
        progressView.reset();
    }

    public void hideProgress() {
        setLoading(false);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Shows the stop icon, switches to website mode and starts the progress view at 2 rather than
     * 0, so some progress is visible at once.
     */
    public void startLoading() {
        setLoading(true);
        showWebsiteMode();
        progressView.setVisibility(View.VISIBLE);
        progressView.setProgress(2);
    }

    public void showWebsiteMode() {
        setMode(TitleEnum.WEBSITE);
    }

    public void setMode(TitleEnum mode) {
        switchMode(mode, 0);
    }

    /**
     * Each case returns early when currentMode already matches, so calls that repeat the current
     * mode do nothing. HOME records INPUTURL as the mode, so a later INPUTURL request is skipped.
     * For INPUTURL, keyboard focus is requested immediately only when delay is 0, but showSearch
     * always receives the delay. Any exception is printed and the mode may stay partly applied.
     */
    public void switchMode(TitleEnum mode, int delay){
        try {
            switch (mode) {
                case HOME:
                    if (currentMode == TitleEnum.INPUTURL) {
                        return;
                    }
                    currentMode = TitleEnum.INPUTURL;
                    inputContainer.setVisibility(View.VISIBLE);
                    hideSearchBar();
                    urlInput.requestFocus();
                    // HOME always starts from an empty field with the clear button hidden, unlike
                    // INPUTURL, which fills the field.
                    urlInput.setText("");
                    clearButton.setVisibility(View.GONE);
                    controller.requestKeyboardFocus(urlInput);
                    ((BrowserController2) controller).showSearch();
                    break;
                case SEARCH:
                    if (currentMode == TitleEnum.SEARCH) {
                        return;
                    }
                    currentMode = TitleEnum.SEARCH;
                    searchLayer.setVisibility(View.VISIBLE);
                    break;
                case INPUTURL:
                    if (currentMode == TitleEnum.INPUTURL) {
                        return;
                    }
                    currentMode = TitleEnum.INPUTURL;
                    inputContainer.setVisibility(View.VISIBLE);
                    hideSearchBar();
                    urlInput.requestFocus();

                    clearButton.setVisibility(View.VISIBLE);
                    String url = controller.getCurrentTab().getUrl();
                    // A non-empty result from BrowserUtils.rewriteNewsUrl replaces the tab URL
                    // shown. The whole text is then selected, so typing replaces it.
                    String s = BrowserUtils.rewriteNewsUrl(context, url);
                    if (!TextUtils.isEmpty(s)) {
                        url=s;
                    }
                    urlInput.setText(url);
                    urlInput.selectAll();

                    if (0 == delay){
                        controller.requestKeyboardFocus(urlInput);
                    }
                    ((BrowserController2) controller).showSearch(delay);
                    break;
                case WEBSITE:
                    if (currentMode == TitleEnum.WEBSITE) {
                        return;
                    }
                    currentMode = TitleEnum.WEBSITE;
                    websiteLayer.setVisibility(View.VISIBLE);
                    // hideSearchBar runs before the input container is hidden; it only acts while
                    // the search layer is visible.
                    hideSearchBar();
                    inputContainer.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Re-applies the current theme's backgrounds and text colors to the bar's views
    public void applyTheme(){
        Resources r = getResources();
        TypedValue color = new TypedValue();
        TypedValue drawable = new TypedValue();
        TypedValue textColor = new TypedValue();
        TypedValue textColorH = new TypedValue();
        TypedValue searchHistory = new TypedValue();
        TypedValue rightClick = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Each attribute is resolved with resolveRefs true, so resourceId holds the final
        // resource. Backgrounds use the drawable attribute and texts use the textColor attribute.
        theme.resolveAttribute(R.attr.attr_7f040218, color, true);
        theme.resolveAttribute(R.attr.attr_7f040290, drawable, true);
        theme.resolveAttribute(R.attr.attr_7f04046e, textColor, true);
        theme.resolveAttribute(R.attr.attr_7f040365, textColorH, true);
        theme.resolveAttribute(R.attr.attr_7f04021d, searchHistory, true);
        theme.resolveAttribute(R.attr.attr_7f04005d, rightClick, true);
        searchAction.setBackgroundResource(drawable.resourceId);
        searchHint.setBackgroundResource(drawable.resourceId);
        searchSubmit.setBackgroundResource(drawable.resourceId);
        actionButton.setBackgroundResource(drawable.resourceId);
        searchInput.setTextColor(r.getColor(textColor.resourceId));
        urlInput.setTextColor(r.getColor(textColor.resourceId));
        titleInput.setTextColor(r.getColor(textColor.resourceId));
        searchHint.setTextColor(r.getColor(textColor.resourceId));
        searchSubmit.setTextColor(r.getColor(textColor.resourceId));
        actionButton.setTextColor(r.getColor(textColor.resourceId));
        searchAction.setTextColor(r.getColor(textColor.resourceId));
        searchInput.setBackgroundResource(drawable.resourceId);
        urlContainer.setBackgroundResource(drawable.resourceId);
        searchContainer.setBackgroundResource(drawable.resourceId);
        extraIcon.setBackgroundResource(2131231548);
        iconView.setBackgroundResource(2131231548);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each measure pass also resets the controller's header top margin to 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.controller.setHeaderTopMargin(0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Inserts at the URL field's selection start; insertText replaces the selected range when one
     * exists.
     */
    public void insertAtCursor(String charSequence) {
        insertText(this.urlInput.getSelectionStart(), this.urlInput.getEditableText(), charSequence);
    }

    public void clearInputFocus() {
        // Does nothing until both input fields are bound. After clearing focus, the controller
        // shows its custom view for the search field.
        if (null != urlInput && null != searchInput) {
            urlInput.clearFocus();
            searchInput.clearFocus();
            controller.showCustomView(searchInput);
        }
    }

    public void handleSearchOrVisit(String from, String str) {
        // The first literal searches str and the second loads it as typed text after removing the
        // history view. Any other value of from, including null, does nothing.
        if ("搜索".equals(from)) {
            searchFor(str);
            refreshTab();
        } else if ("访问".equals(from)) {
            controller.removeHistoryView();
            loadTypedText(str);
        }
    }

    public void hideSearchBar() {
        try {
            // Acts only when KeyboardUtils.hideBlocked is false and the search layer is visible.
            // It then hides the keyboard and moves focus to the current tab's web view. A missing
            // tab or web view throws, and the exception is printed.
            if (!KeyboardUtils.hideBlocked && searchLayer.getVisibility() == View.VISIBLE) {
                KeyboardUtils.hideKeyboard(context, searchLayer, true);
                keyboardShown = false;
                controller.getCurrentTab().getWebView().requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setProgress(int progress) {
        progressView.setProgress(progress);
    }

    public void setUrlTitle(String title) {
        try {
            // A null or empty title leaves the previous title text in place.
            if (!TextUtils.isEmpty(title)) {
                titleInput.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
