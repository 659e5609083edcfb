/*
 * Manages downloaded-video files and two player dialogs: one confirms a video download, the other
 * previews and saves a screenshot of the playing video. The file lookups build paths as the
 * downloader's save path, then a folder named by the URL hash, then a file name, and they return
 * null when nothing exists there. The download dialog posts a DownloadEvent either straight away
 * or after a rewarded ad succeeds. The capture dialog stores a frame in captureBitmap, and its
 * save handlers copy that frame before writing on a background thread. Dismissing the dialog
 * recycles the frame, so any save that starts later finds no bitmap to write.
 */
package com.prilabex.mybrowser.webViewVideo

import ad.reward.video.helper.RewardVideoAdHelper
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import cn.jzvd.Jzvd
import com.tormetra.publiccode.util.Analytics
import com.tormetra.publiccode.util.AppConfig
import com.tormetra.publiccode.view.BaseDialog
import com.media.cache.VideoDownloader
import com.media.cache.model.VideoTaskItem
import com.media.cache.utils.UrlHashUtils
import com.prilabex.mybrowser.R
import com.prilabex.mybrowser.event.DownloadEvent
import com.prilabex.mybrowser.event.GalleryRefresher
import com.prilabex.mybrowser.utils.BrowserUtils
import com.prilabex.mybrowser.utils.DaoHolder
import com.prilabex.mybrowser.utils.FileOpenUtil
import com.prilabex.mybrowser.utils.PrefUtils
import com.prilabex.mybrowser.utils.StoragePaths
import com.prilabex.mybrowser.utils.mediascan.MediaScanHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.UUID
import kotlin.concurrent.thread

/**
 * Dialogs and the captured frame are held in singleton fields, so only one download dialog and one
 * capture dialog are tracked at a time; opening another replaces the reference that the listeners
 * dismiss.
 */
object DownloadVideoUtil {

    /**
     * 获取本地文件
     */
    @JvmStatic
    fun getLocalVideoFile(videoDownloadEntity: VideoTaskItem): File? {
        var localFile: File? = null
        // Each video gets its own folder named by the hash of its URL, so the same URL always
        // resolves to the same directory under the save path.
        var uri = UrlHashUtils.hashOf(videoDownloadEntity.url)

        //保存路径为空时先初始化
        if (VideoDownloader.getInstance().savePath == null || VideoDownloader.getInstance().savePath.isEmpty()) {
            // When the save path is null or empty, DaoHolder.initialize(null) runs before the path
            // is read again on the next line.
            DaoHolder.initialize(null)
        }

        var outFileDir = File(VideoDownloader.getInstance().savePath, uri)
        // Slashes in the title become dashes so the title cannot add subdirectories, e.g. title
        // "a/b" gives file "a-b.mp4".
        var outFileName = videoDownloadEntity.fileName.replace("/", "-") + ".mp4"
        localFile = File(outFileDir, outFileName)
        // A null return means the file has not been downloaded, not that an error occurred.
        if (!localFile.exists()) {
            localFile = null
        }
        return localFile
    }

    /**
     * 获取播放文件
     */
    @JvmStatic
    fun getLocalPlayFile(videoDownloadEntity: VideoTaskItem): File? {
        var localFile: File? = null
        var uri = UrlHashUtils.hashOf(videoDownloadEntity.url)

        //保存路径为空时先初始化
        if (VideoDownloader.getInstance().savePath == null || VideoDownloader.getInstance().savePath.isEmpty()) {
            DaoHolder.initialize(null)
        }

        var outFileDir = File(VideoDownloader.getInstance().savePath, uri)
        // The play file is named "1" unless the URL points at an HLS playlist, in which case the
        // local playlist file is used instead.
        var outFileName = "1"
        val url = videoDownloadEntity.url.lowercase(Locale.getDefault())
        val name = url.split("\\?".toRegex()).toTypedArray()
        if (name[0].endsWith(".m3u8")) {
            outFileName = "localPlayList.m3u8"
        }
        localFile = File(outFileDir, outFileName)
        if (!localFile.exists()) {
            localFile = null
        }
        return localFile
    }

    /**
     * 构建下载任务
     */
    @JvmStatic
    fun createVideoTaskItem(
        videoUrl: String,
        title: String
    ): VideoTaskItem {
        // The title becomes fileName, which getLocalVideoFile later turns into the "<title>.mp4"
        // name.
        return VideoTaskItem(videoUrl, 1).apply {
            fileName = title
        }
    }

    // 用于缓存当前视频截图的变量
    private var captureBitmap: Bitmap? = null

    /**
     * Returns false for a null bitmap or on any Exception, and rethrows other Throwables after
     * closing the stream; the stream is closed on every path.
     */
    fun saveBitmap(b: Bitmap?, picName: File?): Boolean {
        if (b == null) return false
        var outputStream: FileOutputStream? = null
        try {
            outputStream = FileOutputStream(picName)
            b.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            outputStream.flush()
            // A failure to close is only logged, and the method still reports success.
            try { outputStream.close() } catch (e1: IOException) { e1.printStackTrace() }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            try { outputStream?.close() } catch (e1: IOException) { e1.printStackTrace() }
            return false
        } catch (t: Throwable) {
            try { outputStream?.close() } catch (e1: IOException) { e1.printStackTrace() }
            throw t
        }
    }

    //弹出下载窗口
    private var downDialog: BaseDialog? = null

    @JvmStatic
    fun showDownloadDialog(
        activity: Activity?,
        videoUrl: String,
        title: String,
        layoutType: Int,
        onOrientation: Int
    ) {
        // Nothing is shown when the activity is gone, storage is unavailable, or the network check
        // returns null.
        if (activity == null || activity.isFinishing) return

        if (!FileOpenUtil.isStorageAvailable()) {
            Toast.makeText(activity, activity.getString(R.string.can_not_saved),
                Toast.LENGTH_SHORT).show()
            return
        }

        val netState = BrowserUtils.isNetworkConnected(activity)
        if (netState == null) {
            Toast.makeText(activity, "无网络,联网后重试", Toast.LENGTH_SHORT).show()
            return
        }
        // A null result already returned above as "no network"; any other value is used as the
        // Wi-Fi flag that picks the layout and the buttons.
        val isWifi = netState

        val dialog = BaseDialog(activity, R.style.MyDialogStyle)
        downDialog = dialog
        dialog.setCancelable(false)
        dialog.show()

        val window = dialog.window ?: return
        val wm = activity.windowManager
        val display = wm.defaultDisplay
        val lp = window.attributes

        // A layoutType of 1 gives a centred dialog 360dp wide; any other value spans the full
        // display width and sits at the bottom.
        if (layoutType == 1) {
            lp.width = BrowserUtils.dpToPx(360)
            window.setGravity(Gravity.CENTER)
        } else {
            lp.width = (display.width * 1.0).toInt()
            window.setGravity(Gravity.BOTTOM)
        }

        // The non-Wi-Fi dialog is taller (214dp against 178dp) to fit the warning row that is
        // shown only in that case.
        if (isWifi) {
            lp.height = BrowserUtils.dpToPx(178)
        } else {
            lp.height = BrowserUtils.dpToPx(214)
        }

        window.setBackgroundDrawable(null)
        window.attributes = lp
        // The content view is set after the window attributes, and the views below can only be
        // found once this layout is in place.
        window.setContentView(R.layout.download_sure)
        window.setWindowAnimations(R.style.mystyle)

        val tvTitle = window.findViewById<TextView>(R.id.tv_title)
        val tv_filename = window.findViewById<TextView>(R.id.tv_filename)
        val rl_notify = window.findViewById<RelativeLayout>(R.id.rl_notify)
        val bt_cancal = window.findViewById<TextView>(R.id.bt_cancal)
        val bt_sure = window.findViewById<Button>(R.id.bt_sure)
        val tv_cancal = window.findViewById<TextView>(R.id.tv_cancal)
        val rl_size = window.findViewById<RelativeLayout>(R.id.rl_size)
        val tv_notify = window.findViewById<TextView>(R.id.tv_notify)

        tvTitle.text = "缓存提示"
        bt_sure.text = "确认缓存"
        rl_size.visibility = View.GONE

        tv_cancal.setOnClickListener(CancelDownloadClickListener)

        val videoDownloadEntity = createVideoTaskItem(videoUrl, title)
        // The player's fullscreen orientation travels with the task so the downloaded video can be
        // played in the same orientation.
        videoDownloadEntity.fullScreenOrientation = onOrientation
        tv_filename.text = title

        if (isWifi) {
            rl_notify.visibility = View.GONE
            tv_cancal.visibility = View.GONE
            bt_cancal.text = "取消"
        } else {
            rl_notify.visibility = View.VISIBLE
            tv_cancal.visibility = View.VISIBLE
            tv_notify.text = "当前为非WIFI网络，确认缓存吗？"
            bt_cancal.text = "等待WIFI时缓存"
        }

        // On Wi-Fi this button only dismisses the dialog; off Wi-Fi it dismisses the dialog and
        // posts "ClickWaitWifiDownload" so the download is deferred.
        bt_cancal.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                downDialog!!.dismiss()
                if (!isWifi) {
                    DownloadEvent.post(
                        "ClickWaitWifiDownload", videoDownloadEntity
                    )
                }
            }
        })

        bt_sure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                Analytics.logEvent(activity, "video_click", "download")
                // When consumeDailyVideoQuota returns true, the download is gated behind a
                // rewarded ad of type 6 and the dialog stays open until the ad succeeds; otherwise
                // the dialog closes and the download is posted at once.
                if (AppConfig.consumeDailyVideoQuota(activity)) {
                    showRewardVideoAd(activity, 6, videoDownloadEntity, null)
                } else {
                    downDialog!!.cancel()
                    DownloadEvent.post("ClickDownload", videoDownloadEntity)
                }
            }
        })
    }

    /**
     * In onSuccess, type 6 finishes the download confirmation and type 8 saves the captured frame
     * to DCIM/Camera; any other type does nothing.
     */
    private fun showRewardVideoAd(
        activity: Activity,
        shareType: Int,
        videoDownloadEntity: VideoTaskItem?,
        tvSaveImage: TextView?
    ) {
        RewardVideoAdHelper.loadRewardVideoAd(
            activity, activity, shareType,
            object : RewardVideoAdHelper.RewardVideoAdCallback() {
                override fun onSuccess() {
                    if (shareType == 6) {
                        // 1. 关闭下载确认弹窗
                        downDialog?.cancel()

                        // 2. 发送下载事件
                        DownloadEvent.post("ClickDownload", videoDownloadEntity)

                    } else if (shareType == 8) {
                        tvSaveImage?.text = "保存成功"
                        tvSaveImage?.setBackgroundResource(R.drawable.bg_capture_saved)
                        tvSaveImage?.isClickable = false
                        // The copy is taken on the calling thread because the dismiss listener may
                        // recycle captureBitmap while the save thread runs; it is null if the
                        // frame is missing or already recycled, and saveBitmap then writes
                        // nothing.
                        val bitmapCopy = captureBitmap?.takeIf { !it.isRecycled }?.let { it.copy(it.config, false) }
                        thread {
                            // The camera folder is created first if it is missing, so the
                            // FileOutputStream can open the new file.
                            val saveFolder = StoragePaths.externalStorageDir + "DCIM/Camera"
                            if (!File(saveFolder).exists()) File(saveFolder).mkdirs()
                            val file = StoragePaths.externalStorageDir + "DCIM/Camera/" + UUID.randomUUID().toString() + ".jpg"
                            val saveFile = File(file)
                            saveBitmap(bitmapCopy, saveFile)
                            // The thread recycles only its own copy, which leaves captureBitmap to
                            // the dismiss listener.
                            bitmapCopy?.recycle()
                            MediaScanHelper.scanFile(activity, file)
                        }
                    }
                }
            }
        )
    }

    // 关闭下载确认弹窗
    private object CancelDownloadClickListener : View.OnClickListener {
        override fun onClick(p0: View?) {
            downDialog!!.dismiss()
        }
    }

    // 缓存截图Dialog
    @JvmStatic
    fun showScreenCaptureDialog(
        activity: Activity?,
        start_layout_bottom: RelativeLayout,
        autoDownload: Int,
        myJzvdStd: MyJzvdStd
    ) {
        // The frame is grabbed at the end of this method, after all listeners are attached and
        // after any automatic click.
        if (activity == null || activity.isFinishing) return

        val dialog = BaseDialog(activity, R.style.AlertDialogTheme)
        captureDialog = dialog
        dialog.show()
        val window = dialog.window ?: return
        // 宽高铺满屏幕
        val wm = activity.windowManager
        // The width and height are set to the full display size so the dialog covers the screen.
        val display = wm!!.defaultDisplay
        var lp = window.attributes
        lp.width = (display.width * 1.0).toInt()
        lp.height = (display.height * 1.0).toInt()
        window.attributes = lp
        window.setContentView(R.layout.capture_view)
        // Tapping the backdrop closes the dialog, while the content gets a listener that does
        // nothing so taps on it are consumed without closing.
        window.findViewById<RelativeLayout>(R.id.rl_view).setOnClickListener(CaptureDialogCloseListener)
        window.findViewById<RelativeLayout>(R.id.rl_content).setOnClickListener(NoOpClickListener)

        val imageView = window.findViewById<ImageView>(R.id.iv_icon)
        // When the full-screen orientation is portrait (1) the preview is 220x386dp, otherwise 386x220dp.
        if (Jzvd.FULLSCREEN_ORIENTATION == 1) {
            imageView.layoutParams.height = BrowserUtils.dpToPx(386)
            imageView.layoutParams.width = BrowserUtils.dpToPx(220)
        } else {
            imageView.layoutParams.height = BrowserUtils.dpToPx(220)
            imageView.layoutParams.width = BrowserUtils.dpToPx(386)
        }
        val tv_down = window.findViewById<TextView>(R.id.tv_down)
        val tv_bottom = window.findViewById<TextView>(R.id.tv_bottom)
        val bt_close = window.findViewById<ImageView>(R.id.bt_close)

        val close = View.OnClickListener {
            captureDialog!!.dismiss()
        }
        bt_close.setOnClickListener(close)

        // This path saves without an ad into the image folder, sets the image-notice preference,
        // and refreshes the gallery on the UI thread.
        tv_down.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!FileOpenUtil.isStorageAvailable()) {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.can_not_saved),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                tv_down.text = "已存入图片管理"
                tv_down.setBackgroundResource(R.drawable.bg_capture_saved)
                tv_down.isClickable = false
                val bitmapCopy = captureBitmap?.takeIf { !it.isRecycled }?.let { it.copy(it.config, false) }
                thread {
                    val picname = StoragePaths.imageSaveDir + UUID.randomUUID().toString() + ".jpg"
                    val saveFile = File(picname)
                    saveBitmap(bitmapCopy, saveFile)
                    bitmapCopy?.recycle()
                    MediaScanHelper.scanFile(activity, picname)
                    PrefUtils.setShowImgNotice(activity, true)
                    activity.runOnUiThread(RefreshGalleryRunnable)
                }
            }
        })

        tv_bottom.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!FileOpenUtil.isStorageAvailable()) {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.can_not_saved),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // Unlike tv_down, this button saves only after a rewarded ad of type 8 succeeds,
                // and it passes itself in so the callback can mark it as saved.
                showRewardVideoAd(activity, 8, null, tv_bottom)
            }
        })

        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(p0: DialogInterface?) {
                // When autoDownload was 4, start_layout_bottom is clicked a second time on close,
                // having been clicked once when the dialog opened.
                if (startClickPending) start_layout_bottom.performClick()
                if (captureBitmap != null) {
                    captureBitmap!!.recycle()
                    captureBitmap = null
                }
            }
        })

        // The flag is reset on every show so a previous dialog's auto click does not carry over.
        startClickPending = false
        if (autoDownload == 4) {
            startClickPending = true
            start_layout_bottom.performClick()
        }

        val videoView = myJzvdStd.textureView
        // TextureView.getBitmap() copies the frame currently rendered by the player.
        captureBitmap = videoView.bitmap

        if (!captureBitmap!!.isRecycled) {
            imageView.setImageBitmap(captureBitmap)
        }
    }

    /**
     * Read by the close listeners to dismiss the capture dialog that is currently open.
     */
    private var captureDialog: BaseDialog? = null
    /**
     * True only for a dialog opened with autoDownload 4, and read in the dismiss listener.
     */
    private var startClickPending:Boolean =false

    private object CaptureDialogCloseListener : View.OnClickListener {
        override fun onClick(view: View) {
            captureDialog!!.dismiss()
        }
    }

    /**
     * Used to consume clicks on the dialog content.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View) {}
    }

    /**
     * Posted through runOnUiThread from the save thread so that GalleryRefresher.refresh runs on
     * the main thread.
     */
    private object RefreshGalleryRunnable : Runnable {
        override fun run() {
            GalleryRefresher.refresh()
        }
    }
}
