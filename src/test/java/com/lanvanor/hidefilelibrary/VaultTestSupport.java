/*
 * Builds the world the vault tests run in: a Gallery ContentProvider answers MediaStore queries
 * from in-memory rows that point at real files on the emulated external storage. prepare()
 * initialises the app, derives the storage root from StoragePaths.packageDir, registers the
 * Gallery under the "media" authority, marks storage mounted with free space and clears the
 * vault's tables. Tests call prepare() in setup, then add files through Gallery.add and start
 * activities. await hands polling to StartApp.await.
 */
package com.lanvanor.hidefilelibrary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.lanvanor.hidefilelibrary.database.DatabaseManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** What the vault's jobs meet on a phone: a gallery (MediaStore rows over real files), free space, an empty vault. */
public final class VaultTestSupport {
    /** The gallery: MediaStore rows (column -> value), videos and images apart. */
    public static class Gallery extends ContentProvider {
        /**
         * Each row maps a column name to its value; add() puts .mp4 files in videos and every
         * other file in images.
         */
        public final List<Map<String, Object>> videos = new ArrayList<>();
        public final List<Map<String, Object>> images = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Any URI whose path contains "video" gets the video rows, every other URI the image
            // rows; selection, args and sort are ignored, so all rows come back in insertion
            // order.
            List<Map<String, Object>> rows = uri.getPath().contains("video") ? videos : images;
            // With no projection the cursor offers only _id and _data.
            String[] columns = projection != null ? projection : new String[]{"_id", "_data"};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Map<String, Object> row : rows) {
                Object[] values = new Object[columns.length];
                // A column missing from a row's map is returned as null.
                for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        /**
         * The write methods change nothing, so whatever the vault does to MediaStore leaves these
         * rows as they were.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        /** A file of random bytes in the gallery's folder, with its row. */
        public File add(String name, int size) throws Exception {
            // The file goes under whatever external storage directory is current, so prepare()
            // must run before add().
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
            file.getParentFile().mkdirs();
            byte[] bytes = new byte[size];
            // Seeding with the name's hash gives the same bytes for the same name in every run.
            new Random(name.hashCode()).nextBytes(bytes);
            Files.write(file.toPath(), bytes);
            Map<String, Object> row = new HashMap<>();
            // Ids count up over both lists, e.g. the third file added gets _id 3; they stay unique
            // because rows are only ever added.
            row.put("_id", (long) (videos.size() + images.size() + 1));
            row.put("_data", file.getPath());
            row.put("_display_name", name);
            // The size is stored as a string, as are the fixed duration and date_modified values
            // below.
            row.put("_size", String.valueOf(size));
            row.put("duration", "61000");
            row.put("date_modified", "1700000000");
            (name.endsWith(".mp4") ? videos : images).add(row);
            return file;
        }
    }

    /**
     * Registers the gallery, mounts the storage with free space and empties the vault's database (as fresh: album ids from 1). The storage
     * root stays the one the vault's paths (StoragePaths) were first made from in this test JVM.
     */
    public static Gallery prepare() {
        // App initialisation comes first because StoragePaths.packageDir is read right after it.
        AppInitializer.init(RuntimeEnvironment.getApplication());
        String packageDir = StoragePaths.packageDir;
        // The root is packageDir minus the package name and two more characters, e.g.
        // "/root/com.ex/" (13 chars) with package "com.ex" (6) keeps the first 13 - 6 - 2 = 5
        // chars, "/root".
        ShadowEnvironment.setExternalStorageDirectory(new File(packageDir.substring(0,
                packageDir.length() - RuntimeEnvironment.getApplication().getPackageName().length() - 2)).toPath());
        Gallery gallery = new Gallery();
        ShadowContentResolver.registerProviderInternal("media", gallery);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Equal block counts for total, free and available space let the vault's free-space checks
        // pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).execute(db -> {
            db.delete("imagevideo", null, null);
            db.delete("package", null, null);
            // Clearing sqlite_sequence restarts the AUTOINCREMENT counters, so the next album
            // inserted gets id 1.
            db.delete("sqlite_sequence", null, null);
        }, true);
        return gallery;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        com.prilabex.mybrowser.StartApp.await(done);
    }
}
