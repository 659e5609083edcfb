/*
 * Tests three screens reached from the browser's menu, built directly or by following the intent
 * the browser starts. The user centre is signed in by calling the TextCallback held in
 * ListenerRegistry with sign-in JSON. The set-default screen is checked against how the package
 * manager resolves browsable web intents. The settings screen changes the font size and clears the
 * cache. Its result goes back to the browser, which must apply both to the current tab and to tabs
 * after a restart.
 */
package com.prilabex.mybrowser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.prilabex.mybrowser.core.controller.Controller;
import com.prilabex.mybrowser.utils.ListenerRegistry;
import com.prilabex.mybrowser.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre, the set-default screen and the settings screen, as the more menu opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Test
    public void weChatSignInShowsTheUserAndAnswers1070() {
        // Started with from = 10; before sign-in the name shows the not-signed-in text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCentreActivity.class).putExtra("from", 10);
        UserCentreActivity activity = Robolectric.buildActivity(UserCentreActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.user_name);
        assertEquals("未登录", name.getText().toString());
        // WXEntryActivity hands the user info of a finished WeChat sign-in to the registry's TextCallback.
        ListenerRegistry.getInstance().getTextListener().onText("{\"openid\":\"o1\",\"nickname\":\"小明\",\"headimgurl\":\"\"}");
        assertEquals("小明", name.getText().toString());
        // After the callback, the stored login type is 1, the logout row shows, and finishing
        // answers result code 1070.
        assertEquals(1, PrefUtils.getUserLoginType(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_logout).getVisibility());
        activity.finish();
        assertEquals(1070, shadowOf(activity).getResultCode());
    }

    @Test
    public void setDefaultTellsWhetherThisBrowserOpensWebAddresses() {
        // The manifest makes BrowserActivity the handler of web addresses.
        ActivityController<SetDefaultActivity> controller = Robolectric.buildActivity(SetDefaultActivity.class).setup();
        SetDefaultActivity activity = controller.get();
        TextView state = activity.findViewById(R.id.set_default_state);
        // While only this app handles web addresses, the screen reports itself as the default
        // browser.
        assertEquals("已设为默认浏览器", state.getText().toString());

        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "org.example.otherbrowser";
        other.activityInfo.name = "org.example.otherbrowser.Main";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://")).addCategory(Intent.CATEGORY_BROWSABLE);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, other);
        activity.findViewById(R.id.set_default_go).performClick();
        assertEquals(android.provider.Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The label is read again after a pause and resume cycle, and must no longer report the
        // default.
        controller.pause().resume();
        assertEquals(false, state.getText().toString().startsWith("已设为"));
    }

    @Test
    public void settingsAnswerTheBrowserWithFontSizeAndClearedCache() throws Exception {
        BrowserActivity browser = StartApp.launch();
        browser.findViewById(R.id.menu_item_setting).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(browser).getNextStartedActivityForResult();
        // The settings key starts SettingActivity for a result with request code 88.
        assertEquals(88, opened.requestCode);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, opened.intent).setup().get();

        settings.findViewById(R.id.setting_font).performClick();
        // Item 3 of the font dialog shows 超大, and later gives the tab a text zoom of 150.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("超大", ((TextView) settings.findViewById(R.id.setting_font_value)).getText().toString());

        // A file is placed in the app cache directory so that the clear key's effect can be seen;
        // the clear screen deletes it before it finishes and its result goes back to settings.
        File cached = new File(browser.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.setting_clear).performClick();
        ShadowActivity.IntentForResult clear = shadowOf(settings).getNextStartedActivityForResult();
        ClearCacheActivity clearCache = Robolectric.buildActivity(ClearCacheActivity.class, clear.intent).setup().get();
        clearCache.findViewById(R.id.clear_bt).performClick();
        assertFalse(cached.exists());
        clearCache.finish();
        shadowOf(settings).receiveResult(clear.intent, shadowOf(clearCache).getResultCode(), null);

        settings.finish();
        // Finishing settings answers 99999; passing that to the browser applies font and cache to
        // the page of the registry's navigation listener, which is the Controller.
        assertEquals(99999, shadowOf(settings).getResultCode());
        shadowOf(browser).receiveResult(opened.intent, 99999, shadowOf(settings).getResultIntent());
        WebView page = ((Controller) ListenerRegistry.getInstance().getNavListener()).getCurrentTab().getWebView();
        assertEquals(150, page.getSettings().getTextZoom());
        assertTrue(shadowOf(page).wasClearCacheCalled());
        Controller restarted = StartApp.field(StartApp.launch(), "mController");
        assertEquals(150, restarted.getCurrentTab().getWebView().getSettings().getTextZoom()); // the tabs after a restart too
    }
}
