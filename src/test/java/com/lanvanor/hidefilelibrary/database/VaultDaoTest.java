/*
 * Tests the vault's DAOs on the real SQLite database from DatabaseHelper. open() empties both
 * tables and sqlite_sequence before each test, so the first album added gets id 1. The video test
 * checks listing order and removal by vault path. The album test checks image counts, the top
 * image path, and that album 1 can be neither renamed nor deleted.
 */
package com.lanvanor.hidefilelibrary.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.lanvanor.hidefilelibrary.AppInitializer;
import com.lanvanor.hidefilelibrary.entity.Image;
import com.lanvanor.hidefilelibrary.entity.ImageBean;
import com.lanvanor.hidefilelibrary.entity.Video;
import com.lanvanor.hidefilelibrary.entity.VideoSys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The vault's rows in privatebrowserspace.db: hidden videos, hidden images and their albums. */
@RunWith(RobolectricTestRunner.class)
public class VaultDaoTest {
    /**
     * Writable handle shared by every DAO in a test; reopened and cleared before each test.
     */
    private SQLiteDatabase db;

    @Before
    public void open() {
        Application app = RuntimeEnvironment.getApplication();
        // The app is initialised before DatabaseHelper opens the database.
        AppInitializer.init(app);
        db = new DatabaseHelper(app).getWritableDatabase();
        db.delete("imagevideo", null, null);
        db.delete("package", null, null);
        // Resetting sqlite_sequence makes AUTOINCREMENT ids restart, so "default" below becomes
        // album 1.
        db.delete("sqlite_sequence", null, null);
    }

    @Test
    public void videoRowsAreListedNewestFirstAndDeletedByPath() {
        VideoDao dao = new VideoDao(db);
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            // Both rows carry the same date string, so b.mp4 coming first rests on its being
            // inserted later.
            VideoSys video = new VideoSys(0, "/DCIM/" + name, name, "/vault/" + name + ".bin", "1700000000", "61000", "mp4", null);
            video.size = "2048";
            dao.insert(video);
        }
        List<Video> all = dao.getAll();
        assertEquals("b.mp4", all.get(0).fileNameFrom);
        assertEquals("61000", all.get(0).duration);
        // Rows are matched by their vault path, not their gallery path.
        dao.deleteByPath("/vault/b.mp4.bin");
        assertEquals(1, dao.getAll().size());
        assertEquals("/DCIM/a.mp4", dao.getAll().get(0).filePathFrom);
    }

    @Test
    public void albumsCountTheirImagesAndAlbumOneStays() {
        PackageDao packages = new PackageDao(db);
        // After the reset, "default" gets id 1 and "trip" the next id.
        packages.addPackage("default");
        packages.addPackage("trip");
        int trip = packages.findByName("trip").getId();
        ImageDao images = new ImageDao(db);
        Image image = new Image(0, "/DCIM/p.jpg", "p.jpg", "/vault/p.bin", "1700000000000", "10 x 20", "jpg");
        // The image is filed in "trip", so the count and top image below are taken from it.
        image.packageId = trip;
        image.size = "99";
        images.insert(image);

        List<ImageBean> list = packages.getPackageList(RuntimeEnvironment.getApplication());
        // Album 1 is listed under a display name from app resources, not the name it was stored
        // with.
        assertEquals("默认文件夹", list.get(0).getFolderName());
        assertEquals(0, list.get(0).getImageCounts());
        assertEquals(1, list.get(1).getImageCounts());
        // The top image path is the image's vault path.
        assertEquals("/vault/p.bin", list.get(1).getTopImagePath());
        assertEquals("/DCIM/p.jpg", images.findByPath("/vault/p.bin").filePathFrom);

        assertFalse(packages.rename(1, "x"));
        // Album 1 is protected: both calls return false and leave it unchanged.
        assertFalse(packages.deletePackage(1));
        assertTrue(packages.rename(trip, "holiday"));
        // After the rename, the old name finds no album.
        assertNull(packages.findByName("trip"));
        assertTrue(images.deleteByPackage(trip));
        // Once its images are deleted, the album reports no images.
        assertFalse(images.existsInPackage(trip));
    }
}
