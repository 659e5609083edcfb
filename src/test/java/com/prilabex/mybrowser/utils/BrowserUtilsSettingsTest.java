/*
 * Robolectric test of the settings taken from the server that StandInServer.start brings up once
 * for the class. syncAppSettings fills the suggestion table and records its md5.
 * downloadAndUnzipUpdate stores a zoom script and update info, after which needsForceUpdate is
 * checked. Both calls finish in the background, so each is followed by StartApp.await on a value
 * it writes.
 */
package com.prilabex.mybrowser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.prilabex.mybrowser.StartApp;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.prilabex.mybrowser.db.DatabaseHelper;
import com.prilabex.mybrowser.db.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import appkit.lib.core.config.UpdateInfo;
import standin.StandInServer;

/** The suggested sites and the settings pack (zoom script, update info) come from the settings server. */
@RunWith(RobolectricTestRunner.class)
public class BrowserUtilsSettingsTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void suggestionsAndTheSettingsPackAreFetchedAndKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // DatabaseHelper must be initialised before getInstance, which the suggestion query below
        // relies on.
        DatabaseHelper.init(new UserManager(context));

        BrowserUtils.syncAppSettings(context);
        // A non-empty suggestion md5 marks the sync as done; the suggestion table must then hold
        // six rows.
        StartApp.await(() -> !PrefUtils.getSugMd5(context).isEmpty());
        try (Cursor cursor = DatabaseHelper.getInstance().getDatabase().rawQuery("select title from suggestion", null)) {
            assertEquals(6, cursor.getCount());
        }

        BrowserUtils.downloadAndUnzipUpdate(context);
        // updatetime in the config preferences stays 0 until the settings pack has been stored.
        // Only after that are the zoom script and server version read.
        StartApp.await(() -> context.getSharedPreferences("config", Context.MODE_PRIVATE).getLong("updatetime", 0) > 0);
        assertTrue(SettingsHelper.getInstance(context).getZoomScript().contains("{zoomsize}"));
        assertEquals("1.1", UpdateInfo.getServerVersion(context));
        assertFalse(BrowserUtils.needsForceUpdate(context));
        // A forced update to the running version ("1.0"), written in three parts, is none.
        context.getSharedPreferences("update_info", Context.MODE_PRIVATE).edit().putInt("forceupdate", 1).putString("serverversion", "1.0.0").apply();
        assertFalse(BrowserUtils.needsForceUpdate(context));
    }
}
