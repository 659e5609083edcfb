/*
 * Drives the photo vault through Robolectric against the gallery and empty database that
 * VaultTestSupport.prepare sets up before each test. setUp opens EncyPhotoPackageActivity and
 * waits for its album list to fill. The album test works through the add, long-click and confirm
 * dialogs, and name() fills in whichever naming dialog was shown last. The photo test adds two
 * generated PNGs to the gallery and opens the first album's PhotoActivity from the intent the
 * album list started. It then hides both pictures, restores one and deletes the other, checking
 * the files on disk at each step; background work is polled with await.
 */
package com.lanvanor.hidefilelibrary;

import static com.lanvanor.hidefilelibrary.VaultTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Albums created, renamed, deleted; gallery photos hidden into an album, shown from the scrambled file, restored, deleted. */
@RunWith(RobolectricTestRunner.class)
public class PhotoVaultTest {
    /**
     * Gallery returned by prepare(); picture() adds files and MediaStore rows to it.
     */
    private VaultTestSupport.Gallery gallery;
    private EncyPhotoPackageActivity albums;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        gallery = VaultTestSupport.prepare();
        albums = Robolectric.buildActivity(EncyPhotoPackageActivity.class).setup().get();
        list = albums.findViewById(R.id.package_list);
        // The album list loads in the background, so setUp waits until it holds at least one album
        // before any test reads it.
        await(() -> list.getAdapter().getCount() > 0);
    }

    /**
     * Fills and confirms the most recent dialog, so it must run right after the click that opens a
     * naming dialog.
     */
    private void name(String name) throws Exception {
        // Idling the main looper first lets a pending dialog show, so getLatestDialog does not
        // return an older one.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_name_package_et)).setText(name);
        dialog.findViewById(R.id.dialog_name_package_ok).performClick();
    }

    private String albumName(int position) {
        // populateItems creates the ListView's child views, without which getChildAt returns
        // nothing; position must fall within the adapter's items.
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(position).findViewById(R.id.group_title)).getText().toString();
    }

    @Test
    public void albumIsCreatedRenamedAndDeleted() throws Exception {
        // The new album is expected at index before, that is, appended after every existing album.
        int before = list.getAdapter().getCount();
        // Album zero is listed under this display name rather than the name it was stored with.
        assertEquals("默认文件夹", albumName(0));
        albums.findViewById(R.id.package_add).performClick();
        name("trip");
        await(() -> list.getAdapter().getCount() == before + 1);

        shadowOf(list).populateItems();
        // A long click opens the album options dialog; the change-name option in turn opens a
        // naming dialog for name() to fill.
        list.getChildAt(before).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.relative_change_name).performClick();
        name("holiday");
        // albumName repopulates the children on each poll, so the renamed title is picked up once
        // the list reloads.
        await(() -> albumName(before).equals("holiday"));

        list.getChildAt(before).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.relative_image_delect).performClick();
        // The delete option only asks for confirmation, and this second click confirms it; the
        // count then drops back to before.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_iamge_delect_y).performClick();
        await(() -> list.getAdapter().getCount() == before);
    }

    @Test
    public void photoIsHiddenShownFromTheScrambledFileRestoredAndDeleted() throws Exception {
        // Both files are written from identical blank 300 by 200 images, so plain matches either
        // file, whichever one the grid lists first or restores.
        File one = picture("one.png");
        File two = picture("two.png");
        byte[] plain = Files.readAllBytes(one.toPath());
        shadowOf(list).populateItems();
        // Clicking the first album only records a started intent; building PhotoActivity from that
        // intent hands it the album's extras.
        list.getChildAt(0).performClick();
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, shadowOf(albums).getNextStartedActivity()).setup().get();
        GridView grid = photos.findViewById(R.id.photo_grid);

        photos.findViewById(R.id.photo_add).performClick();
        // The add button opens an alert dialog listing the gallery's images; clicking items 0 and
        // 1 selects both before the positive button hides them.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = picker.getListView();
        shadowOf(items).populateItems();
        items.performItemClick(items.getChildAt(0), 0, 0);
        items.performItemClick(items.getChildAt(1), 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> grid.getAdapter().getCount() == 2);
        // Hiding moves the pictures, so neither original is left in the gallery folder.
        assertFalse(one.exists() || two.exists());
        // Grid items are the paths of the hidden files.
        String hidden = (String) grid.getAdapter().getItem(0);
        assertFalse(Arrays.equals(plain, Files.readAllBytes(new File(hidden).toPath())));

        // A null convertView makes the adapter build a new thumbnail, which loads asynchronously,
        // hence the wait for a BitmapDrawable.
        ImageView thumb = (ImageView) grid.getAdapter().getView(0, null, grid);
        await(() -> thumb.getDrawable() instanceof BitmapDrawable);
        // 150 is half the 300-pixel source width, so the thumbnail was decoded from the scrambled
        // file and scaled down.
        assertEquals(150, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

        // The listener is called directly with a null view for position 0; the option clicked next
        // moves that photo out of the vault.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.relative_image_details).performClick();
        await(() -> grid.getAdapter().getCount() == 1);
        // Which original comes back depends on the grid's order, so either file is accepted.
        File restored = one.exists() ? one : two;
        assertArrayEquals(plain, Files.readAllBytes(restored.toPath()));

        // The remaining hidden path is recorded before deletion so its removal from disk can be
        // checked.
        String other = (String) grid.getAdapter().getItem(0);
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.relative_image_delect).performClick();
        // The delete option asks for confirmation, and this click confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delect_y).performClick();
        await(() -> grid.getAdapter().getCount() == 0);
        // Neither hidden file may remain, and at most one original may exist: the restored one,
        // since deleting does not restore.
        assertFalse(new File(hidden).exists() || new File(other).exists() || (one.exists() && two.exists()));
    }

    /**
     * gallery.add writes a 1-byte file and its row; ImageIO then overwrites the content with a
     * real PNG, while the row's _size stays "1".
     */
    private File picture(String name) throws Exception {
        File file = gallery.add(name, 1);
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
