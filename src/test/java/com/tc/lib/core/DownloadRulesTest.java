package com.tc.lib.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.media.cache.VideoDownloader;
import com.media.cache.model.VideoTaskItem;
import com.media.cache.utils.UrlHashUtils;
import com.tc.lib.entity.DownloadEntity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import appkit.lib.core.config.DownloadConfig;
import appkit.lib.core.config.DownloadConfigManager;
import appkit.lib.core.db.DownloadDbHelper;
import appkit.lib.core.db.DownloadDbProvider;
import appkit.lib.core.db.DownloadTaskStore;
import standin.FilesHandler;
import standin.StandInServer;

/** The downloaders' rules: resume by Range, pause and resume states, m3u8 segments joined. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {
    private static final String FILES = "https://files.example";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Context context;
    private FileDownloader downloader;
    private DownloadTaskStore store;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DownloadDbProvider.init(new DownloadDbHelper(context));
        DownloadConfig.rootPath = folder.newFolder("downloads").getPath();
        DownloadConfigManager.getInstance().setPathProvider(null);
        downloader = FileDownloader.getInstance(context);
        downloader.reloadTasks();
        store = new DownloadTaskStore(DownloadDbProvider.getInstance(context).getDatabase(), context);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private DownloadEntity stored(String url) {
        for (DownloadEntity entity : store.queryDownloadsByState(0)) {
            if (entity.Url.equals(url)) return entity;
        }
        return null;
    }

    @Test
    public void partialFileResumesWithRange() throws Exception {
        String url = FILES + "/download/resume.bin?size=50000";
        File dir = new File(DownloadConfig.rootPath);
        // The part holds zeros where the server has other bytes: only a resume by Range keeps them.
        Files.write(new File(dir, "resume.bin.download").toPath(), new byte[20000]);
        DownloadEntity entity = new DownloadEntity(url);
        entity.FileName = "resume.bin";

        downloader.addTask(entity, context);
        await(() -> stored(url) != null && stored(url).state == DownloadEntity.FINISHED);

        byte[] expected = FilesHandler.bytes(50000, "resume.bin");
        Arrays.fill(expected, 0, 20000, (byte) 0);
        assertArrayEquals(expected, Files.readAllBytes(new File(dir, "resume.bin").toPath()));
        assertFalse(new File(dir, "resume.bin.download").exists());
        assertEquals(50000, stored(url).totalSize);
    }

    @Test
    public void pausedTaskStaysPausedUntilRestarted() throws Exception {
        DownloadEntity first = new DownloadEntity(FILES + "/download/first.bin?size=400000");
        first.FileName = "first.bin";
        String url = FILES + "/download/second.bin?size=3000";
        DownloadEntity second = new DownloadEntity(url);
        second.FileName = "second.bin";

        downloader.addTask(first, context);
        downloader.addTask(second, context);
        downloader.pauseTask(second, context);
        await(() -> new File(DownloadConfig.rootPath, "first.bin").exists());
        assertEquals(DownloadEntity.PAUSED, stored(url).state);
        assertFalse(new File(DownloadConfig.rootPath, "second.bin").exists());

        downloader.restartTask(second, context);
        await(() -> stored(url).state == DownloadEntity.FINISHED);
        assertArrayEquals(FilesHandler.bytes(3000, "second.bin"), Files.readAllBytes(new File(DownloadConfig.rootPath, "second.bin").toPath()));
    }

    @Test
    public void m3u8SegmentsAreJoinedInOrder() throws Exception {
        String url = FILES + "/video/clip.m3u8?segments=3";
        VideoDownloader videos = VideoDownloader.getInstance();
        videos.savePath = folder.newFolder("videos").getPath();
        VideoTaskItem item = new VideoTaskItem(url, 1);
        item.setFileName("a/clip");

        videos.startDownload(item);
        await(() -> item.getTaskState() == VideoTaskItem.SUCCESS);

        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (int i = 0; i < 3; i++) joined.write(FilesHandler.segmentBytes("clip", i));
        File dir = new File(videos.savePath, UrlHashUtils.hashOf(url));
        assertArrayEquals(joined.toByteArray(), Files.readAllBytes(new File(dir, "a-clip.mp4").toPath()));
        assertArrayEquals(new String[]{"a-clip.mp4"}, dir.list());
        assertEquals(100f, item.getPercent(), 0f);
    }
}
