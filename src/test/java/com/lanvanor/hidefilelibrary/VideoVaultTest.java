/*
 * Exercises the video vault through Robolectric. Each test resets storage and the database with
 * prepare() and adds .mp4 files to the gallery before calling hideAllFromFirstRun. That helper
 * goes from VideoActivity's notice to VideoAddActivity, selects every video, hides them and
 * resumes the vault so its list reloads. The tests check that only the first 1024 bytes are
 * scrambled, that playback uses an unscrambled copy removed on resume, that rows whose file
 * vanished are dropped, and that restore and edit-mode delete work. A last test launches
 * VideoFullScreenActivity on its own.
 */
package com.lanvanor.hidefilelibrary;

import static com.lanvanor.hidefilelibrary.VaultTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import cn.jzvd.JzvdStd;

/** Videos hidden from the gallery (moved, scrambled, recorded), listed, played, restored, deleted; the built-in player. */
@RunWith(RobolectricTestRunner.class)
public class VideoVaultTest {
    private VaultTestSupport.Gallery gallery;
    /**
     * Kept as a controller so tests can pause and resume the vault to make it reload.
     */
    private ActivityController<VideoActivity> vault;
    private ListView list;

    @Before
    public void setUp() {
        // Only resets; each test adds its own videos first, since hideAllFromFirstRun waits for
        // the add list to match gallery.videos.
        gallery = VaultTestSupport.prepare();
    }

    /** Opens the vault; its first-run notice leads to the add screen, where every gallery video is hidden. */
    private void hideAllFromFirstRun() throws Exception {
        vault = Robolectric.buildActivity(VideoActivity.class).setup();
        Dialog notice = ShadowDialog.getLatestDialog();
        // Confirming the notice starts VideoAddActivity, which is then built from that recorded
        // intent.
        notice.findViewById(R.id.dialog_ok).performClick();
        Intent add = shadowOf(vault.get()).getNextStartedActivity();
        VideoAddActivity adding = Robolectric.buildActivity(VideoAddActivity.class, add).setup().get();
        ListView addList = adding.findViewById(R.id.video_add_list);
        // The add list's adapter is set in the background, so it may still be null on the first
        // polls.
        await(() -> addList.getAdapter() != null && addList.getAdapter().getCount() == gallery.videos.size());
        adding.findViewById(R.id.title_op_select).performClick();
        // Idling lets select-all take effect before the hide action runs.
        shadowOf(Looper.getMainLooper()).idle();
        adding.findViewById(R.id.relative_add_op_hide).performClick();
        await(adding::isFinishing);
        // The add screen finishes with result code 1212 after hiding; the result is not delivered
        // back, so pause and resume make the vault reload.
        assertEquals(1212, shadowOf(adding).getResultCode());
        vault.pause().resume();
        list = vault.get().findViewById(R.id.video_list);
        await(() -> list.getAdapter().getCount() == gallery.videos.size());
        // Child views must exist before tests call getChildAt or performItemClick on the list.
        shadowOf(list).populateItems();
    }

    @Test
    public void hiddenVideoIsScrambledPlayedInTheClearAndScrambledAgainOnReturn() throws Exception {
        File original = gallery.add("movie.mp4", 3000);
        byte[] plain = Files.readAllBytes(original.toPath());
        hideAllFromFirstRun();
        assertFalse(original.exists());
        // filePathNew is where the hidden copy lives inside the vault.
        File hidden = new File(vault.get().videos.get(0).filePathNew);
        byte[] scrambled = Files.readAllBytes(hidden.toPath());
        assertFalse(Arrays.equals(plain, scrambled));
        // Bytes 1024 to 2999 are untouched, so only the first 1024 differ.
        assertArrayEquals(Arrays.copyOfRange(plain, 1024, 3000), Arrays.copyOfRange(scrambled, 1024, 3000));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent play = shadowOf(vault.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // The playable copy is written next to the hidden file under the original name, with the
        // original bytes.
        File shown = new File(hidden.getParent(), "movie.mp4");
        assertArrayEquals(plain, Files.readAllBytes(shown.toPath()));

        // Resuming removes the clear copy and leaves the hidden file byte-for-byte as it was.
        vault.pause().resume();
        assertFalse(shown.exists());
        assertArrayEquals(scrambled, Files.readAllBytes(hidden.toPath()));

        // The hidden file is removed behind the vault's back; after a resume the list is rebuilt,
        // shown by item 0 being a new object.
        assertTrue(hidden.delete());
        Object row = list.getAdapter().getItem(0);
        vault.pause().resume();
        await(() -> list.getAdapter().getItem(0) != row);
        assertFalse(hidden.exists());
    }

    @Test
    public void videoIsRestoredToTheGalleryAndTheRestDeletedInEditMode() throws Exception {
        // Three 2000-byte videos are hidden; only the first one's bytes are kept to check its
        // restore.
        File first = gallery.add("one.mp4", 2000);
        byte[] plain = Files.readAllBytes(first.toPath());
        gallery.add("two.mp4", 2000);
        gallery.add("three.mp4", 2000);
        hideAllFromFirstRun();
        // The vault's order is not fixed here, so the test finds one.mp4 among the three rows,
        // falling back to position 2.
        int position = vault.get().videos.get(0).fileNameFrom.equals("one.mp4") ? 0 : vault.get().videos.get(1).fileNameFrom.equals("one.mp4") ? 1 : 2;

        View row = list.getChildAt(position);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, 0);
        // The restore option puts the file back at its gallery path with the original bytes and
        // leaves two rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.relative_file_restore).performClick();
        await(() -> list.getAdapter().getCount() == 2);
        assertArrayEquals(plain, Files.readAllBytes(first.toPath()));

        // The two remaining vault paths are captured before the edit-mode delete removes their
        // rows.
        String[] hidden = {vault.get().videos.get(0).filePathNew, vault.get().videos.get(1).filePathNew};
        vault.get().findViewById(R.id.linearvideo_edit_home).performClick();
        vault.get().findViewById(R.id.title_op_select).performClick();
        // After entering edit mode and selecting all, idling lets the selection apply before
        // delete and its confirmation.
        shadowOf(Looper.getMainLooper()).idle();
        vault.get().findViewById(R.id.relative_edit_delect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delect_y).performClick();
        await(() -> list.getAdapter().getCount() == 0);
        assertFalse(new File(hidden[0]).exists() || new File(hidden[1]).exists());
    }

    @Test
    public void builtInPlayerPlaysTheGivenFileFullScreen() {
        // Built without setup: it only serves as the context the player is started from.
        VideoActivity host = Robolectric.buildActivity(VideoActivity.class).get();
        // launch records an intent carrying the path and title, which then builds the player.
        VideoFullScreenActivity.launch(host, "/sdcard/movie.mp4", "movie");
        Intent intent = shadowOf(host).getNextStartedActivity();
        VideoFullScreenActivity player = Robolectric.buildActivity(VideoFullScreenActivity.class, intent).setup().get();
        JzvdStd std = player.findViewById(R.id.fullscreen_video_std);
        // The player reads the path from the intent into the JzvdStd data source.
        assertNotNull(std.jzDataSource);
        assertEquals("/sdcard/movie.mp4", std.jzDataSource.getCurrentUrl());
        // The player's back button finishes the activity.
        std.backButton.performClick();
        assertTrue(player.isFinishing());
    }
}
