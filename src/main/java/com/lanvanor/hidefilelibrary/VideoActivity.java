/*
 * Lists the hidden videos stored in the database and lets the user play, restore or delete them.
 * Each onResume reads every video through VideoDao and posts message 1 or 2 to the handler, which
 * refills the adapter and sets the empty view and toolbar. Tapping a video saves a playback
 * record, runs the file through XorFileCipher, renames it to its original name and opens a viewer;
 * the next onResume uses that record to undo the rename. Edit mode swaps the list listeners and
 * toolbars, and restore and delete jobs call videoOperator off the main thread, reporting back
 * through handler codes 6, 7, 8 and 11. The videos list is shared state: list positions index into
 * it.
 */
package com.lanvanor.hidefilelibrary;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetra.publiccode.view.BaseDialog;
import com.lanvanor.hidefilelibrary.account.ExpireTimeReader;
import com.lanvanor.hidefilelibrary.adapter.EncyVideoAdapter;
import com.lanvanor.hidefilelibrary.database.DatabaseManager;
import com.lanvanor.hidefilelibrary.database.VideoDao;
import com.lanvanor.hidefilelibrary.entity.Video;
import com.lanvanor.hidefilelibrary.purchase.VipManager;
import com.lanvanor.hidefilelibrary.task.BaseDbTask;
import com.lanvanor.hidefilelibrary.task.FileDeleteTask;
import com.lanvanor.hidefilelibrary.util.BadgeUtils;
import com.lanvanor.hidefilelibrary.util.CustomDialog;
import com.lanvanor.hidefilelibrary.util.FileUtils;
import com.lanvanor.hidefilelibrary.util.IntentUtils;
import com.lanvanor.hidefilelibrary.util.Logger;
import com.lanvanor.hidefilelibrary.util.UserPrefs;
import com.lanvanor.hidefilelibrary.util.VideoUtils;
import com.lanvanor.hidefilelibrary.util.ViewUtils;
import com.lanvanor.hidefilelibrary.util.XorFileCipher;
import com.lanvanor.hidefilelibrary.util.XorFileScrambler;
import com.lanvanor.hidefilelibrary.util.ClickThrottle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频Activity
 */
public class VideoActivity extends RootActivity {
	static final String TAG = VideoActivity.class.getSimpleName();

	/**
	 * Set to true once a viewer has been launched from a tap and reset at the start of every
	 * onResume; only onStop reads it, and only to log.
	 */
	private boolean isPlaying = false;
	private LinearLayout addLayout;
	private LinearLayout editLayout;
	private TextView noDataText;
	private TextView recoveryText;
	private TextView deleteText;
	private LinearLayout noDataLayout;
	private ImageView addIcon;
	private ImageView editIcon;
	private ImageView selectIcon;
	private EncyVideoAdapter adapter;
	private LinearLayout editModeLayout;
	ProgressDialog progressDialog;

	private ImageView restoreIcon;
	private LinearLayout restoreLayout;
	private LinearLayout titleLayout;

	private RelativeLayout deleteLayout;

	private LinearLayout cancelLayout;

	private ImageView deleteIcon;

	private TextView restoreContentText;

	private LinearLayout loginLayout;
	private TextView loginTipsText;
	private ObjectAnimator tipsAnimator;

	/**
	 * Replaced by the database callback on every load, so list positions and the all-selected
	 * check always refer to the latest loaded list.
	 */
	List<Video> videos = new ArrayList<Video>();
	/**
	 * Holds the adapter's current selection; it is refreshed on message 4 and before a bulk
	 * restore, and it is the list the bulk delete receives.
	 */
	private List<Video> selectedVideos = new ArrayList<Video>();

	private HiddenVideoManager videoOperator;
	private ProgressDialog recoveryProgressDialog;

	CustomDialog optionDialog;

	/**
	 * Cleared once the add screen has been opened from the first-visit dialog, after a restore, or
	 * when an empty list is first shown.
	 */
	boolean showAddGuide = true;

	/**
	 * Kept so the most recent single-file delete started from message 8 stays referenced while its
	 * thread runs.
	 */
	private FileDeleteTask fileDeleteTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoOperator = new HiddenVideoManager(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(
				R.string.common_loading));

		recoveryProgressDialog = new ProgressDialog(this);
		recoveryProgressDialog.setMessage(getResources().getString(
				R.string.common_recovery_ing));
		recoveryProgressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		recoveryProgressDialog.setCancelable(false);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tipsAnimator != null) {
			tipsAnimator.cancel();
			tipsAnimator = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && editMode) {
			exitEditMode();
			return true;
		} else {
			Logger.debug(TAG, "按下返回键");
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The loading dialog is dismissed only when the first-visit flag no longer reports a first
		// visit.
		if (!UserPrefs.isFirstVideo(VideoActivity.this)) {
			dismissDialog(VideoActivity.this, progressDialog);
		}
	}

	/**
	 * 首次进入时显示添加提示，否则重新加密上次播放的视频并加载列表
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// Any viewer launched from a tap has returned by now, so the playing flag is reset before
		// the list is reloaded.
		isPlaying = false;
		// On the first visit the flag is written at once, so the guide dialog appears only one
		// time; nothing is loaded until the user leaves the add screen and this method runs again.
		if (UserPrefs.isFirstVideo(VideoActivity.this)) {
			UserPrefs.setFirstVideo(VideoActivity.this);
			final BaseDialog dialog = new BaseDialog(VideoActivity.this,
					R.style.dialog);
			dialog.setCancelable(false);
			dialog.show();
			Window window = dialog.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setContentView(R.layout.dialog_browsersecret);
			TextView dialogHead = (TextView) window
					.findViewById(R.id.dialog_title);
			dialogHead.setText(getResources().getString(
					R.string.video_add_notice_content));
			TextView dialogOk = window.findViewById(R.id.dialog_ok);
			dialogOk.setText(getResources().getString(
					R.string.video_add_notice_start));
			dialogOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					showAddGuide = false;
					Logger.debug(TAG, "直接进入video添加界面");
					Intent intent = new Intent(
							VideoActivity.this,
							VideoAddActivity.class);
					// Request code 1212 is matched in onActivityResult, together with result code
					// 1212.
					startActivityForResult(intent, 1212);
				}
			});
		} else {
			// Must run before loadVideos so the file renamed for playback is back under its stored
			// name when the list is read.
			reencryptPendingVideo();
			loadVideos();
		}
	}

	/**
	 * 重新加密上次播放时还原的视频
	 */
	private void reencryptPendingVideo() {
		Video video = VideoUtils.getLastPlayedVideo(this);
		// With no saved playback record, one of these fields is null and nothing is touched.
		if (video.filePathNew == null || video.fileNameFrom == null) {
			return;
		}
		Logger.debug(TAG, "重新加密视频");
		String parentPath = FileUtils.getParentPath(video.filePathNew);
		// Built the same way as in itemClickListener, so this is the path that listener renamed
		// the file to.
		String fileFullPath = parentPath + video.fileNameFrom;
		XorFileScrambler.decryptFileByPath(fileFullPath);
		// Renames the file from its original name back to the name stored in filePathNew.
		FileUtils.renameFile(parentPath, video.fileNameFrom,
				FileUtils.getFileName(video.filePathNew));
		// The record is cleared so a later onResume does not process the same file again.
		VideoUtils.clearPlaybackRecord(this, video);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (isPlaying) {
			Logger.info(TAG, "是否正在播放：" + isPlaying);
		}
	}

	/**
	 * 读取数据库文件
	 */
	public void loadVideos() {
		DatabaseTask task = new DatabaseTask() {

			@Override
			public void process(final SQLiteDatabase database) {
				// The field is replaced before the message is posted, so the handler reads the new
				// list; message 1 means at least one video, 2 means none.
				videos = new VideoDao(database).getAll();
				if (videos.size() > 0) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		};
		DatabaseManager.getInstance(this).executeAsync(task, false);
	}

	/**
	 * 处理加载、选择、删除和恢复的消息
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Logger.info(VideoActivity.TAG, "scan_ok");
				// The adapter was built around the first list object, so every reload must pass
				// the new list in through setData.
				adapter.setData(videos);
				Logger.info(VideoActivity.TAG, "data notify");
				noDataLayout.setVisibility(View.GONE);
				deleteIcon
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.trash_can_d));
				deleteText.setTextColor(getResources().getColor(
						R.color.color_999999));
				restoreIcon.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.restore_d));
				// Loading with data resets the restore button to disabled with a zero badge before
				// leaving edit mode.
				updateRestoreState(0);
				exitEditMode();
				dismissDialog(VideoActivity.this, progressDialog);
				break;
			case 2:
				Logger.info(VideoActivity.TAG, "no pic");
				adapter.setData(videos);

				noDataLayout.setVisibility(View.VISIBLE);

				exitEditMode();
				editIcon.setBackgroundResource(R.drawable.top_edit_icon_enable);
				deleteIcon
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.trash_can_d));
				updateDeleteState(0);
				restoreIcon.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.restore_d));
				updateRestoreState(0);
				dismissDialog(VideoActivity.this, progressDialog);
				if (showAddGuide) {
					Logger.debug(TAG, "直接进入video添加界面");
					showAddGuide = false;
				}

				break;
			case 3:
				dismissDialog(VideoActivity.this, progressDialog);
				break;
			case 4:
				// Message 4 reports a change in selection; the selection is read back from the
				// adapter rather than counted here.
				selectedVideos = adapter.getSelectVideos();
				if (selectedVideos.size() > 0) {

					deleteText.setClickable(true);
					deleteIcon.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.trash_can));
					updateDeleteState(1);
					restoreIcon.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.restore));
					updateRestoreState(1);
					ViewUtils.setTextWithCount(recoveryText,
							getResources().getString(R.string.common_recovery),
							0);
					BadgeUtils.setBadgeCount(VideoActivity.this,
							selectedVideos.size(), restoreContentText);
					// Compares counts only: with 3 videos and 3 selected the header shows the
					// checked icon and allSelected becomes true, while 2 of 3 keeps it unchecked,
					// so the next header tap selects all.
					if (selectedVideos.size() == videos.size()) {
						selectIcon
								.setImageResource(R.drawable.photo_item_select_h);
						allSelected = true;
					} else {
						selectIcon
								.setImageResource(R.drawable.photo_item_select);
						allSelected = false;
					}
				} else {
					selectIcon.setImageResource(R.drawable.photo_item_select);
					allSelected = false;
					ViewUtils.setTextWithCount(recoveryText,
							getResources().getString(R.string.common_recovery),
							0);
					deleteIcon
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.trash_can_d));
					updateDeleteState(0);
					restoreIcon.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.restore_d));
					updateRestoreState(0);
					deleteText.setClickable(false);
				}
				break;
			// Message 6 ends a single or bulk restore: both dialogs are closed, the bar is reset
			// to zero for the next run, and the list is reloaded.
			case 6:
				dismissDialog(VideoActivity.this, progressDialog);
				recoveryProgressDialog.setProgress(0);
				dismissDialog(VideoActivity.this, recoveryProgressDialog);
				showAddGuide = false;
				loadVideos();
				break;
			// Message 7 ends a bulk delete and reloads the list.
			case 7:
				dismissDialog(VideoActivity.this, progressDialog);
				loadVideos();
				break;
			case 8:
				Logger.debug(VideoActivity.TAG, "删除");
				// The path comes from DeleteConfirmListener under the key videoDeletePath; the
				// delete runs on a new thread with this handler passed in.
				String deletePath = msg.getData().getString("videoDeletePath");
				progressDialog.setMessage(getResources().getString(
						R.string.common_delete_ing));
				progressDialog.show();

				fileDeleteTask = new FileDeleteTask(VideoActivity.this,
						videoOperator, handler, deletePath);

				new Thread(fileDeleteTask).start();

				break;

			case 11:
				// Moves the restore bar; arg1 is a count measured against the maximum set from the
				// selection size, so arg1 2 with 4 selected shows 2 of 4.
				recoveryProgressDialog.setProgress(msg.arg1);
				break;
			default:
				break;
			}
		}
	};

	private ListView videoList;

	/**
	 * 初始化界面
	 */
	@SuppressLint("CutPasteId")
	private void initView() {
		Logger.debug(TAG, "video");

		setTitleText(getResources().getString(
				R.string.video_title));
		// The title back button mirrors onKeyDown: it leaves edit mode first and finishes only
		// when not editing.
		setOnBackClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editMode) {
					exitEditMode();
				} else {
					finish();
				}
			}
		});

		selectIcon = this.findViewById(R.id.title_op_select);
		selectIcon.setOnClickListener(clickListener);
		titleLayout = findViewById(R.id.title_video_title);
		titleLayout.setVisibility(View.VISIBLE);
		editModeLayout = findViewById(R.id.linear_edit_home);

		deleteIcon = this.findViewById(R.id.image_op_delete);
		deleteLayout = (RelativeLayout) this
				.findViewById(R.id.relative_edit_delect);
		deleteLayout.setOnClickListener(clickListener);
		deleteText = this.findViewById(R.id.tv_edit_delete);
		cancelLayout = (LinearLayout) this
				.findViewById(R.id.linear_edit_cancle);
		cancelLayout.setOnClickListener(clickListener);

		recoveryText = this.findViewById(R.id.tv_recovery);
		restoreLayout = (LinearLayout) this
				.findViewById(R.id.linear_edit_restore);
		restoreLayout.setOnClickListener(clickListener);
		restoreIcon = this.findViewById(R.id.iamge_edit_recovery);
		restoreContentText = (TextView) this
				.findViewById(R.id.tv_edit_restore_content);

		addLayout = (LinearLayout) this
				.findViewById(R.id.linear_video_add_home);
		addLayout.setOnClickListener(clickListener);

		loginLayout = this.findViewById(R.id.login_btn);
		loginTipsText = this.findViewById(R.id.login_tips);
		// The login tip and its shake animation appear only when ExpireTimeReader has no bound
		// phone.
		if (TextUtils.isEmpty(new ExpireTimeReader(this).getBindPhone())) {
			loginTipsText.setVisibility(View.VISIBLE);
			startTipsAnimation();
		}
		loginLayout.setOnClickListener(clickListener);

		addIcon = findViewById(R.id.title_video_add);
		editLayout = (LinearLayout) this
				.findViewById(R.id.linearvideo_edit_home);
		editLayout.setOnClickListener(clickListener);
		editIcon = this.findViewById(R.id.title_video_edit);
		noDataLayout = this.findViewById(R.id.linear_no_data);
		noDataText = this.findViewById(R.id.video_no_data);
		videoList = this.findViewById(R.id.video_list);
		// Passing the handler gives the adapter a way to post messages such as 4 back to this
		// activity.
		adapter = new EncyVideoAdapter(this, videos, handler);
		videoList.setAdapter(adapter);
	}

	/**
	 * 1 enables the delete button with white text; any other value disables it with grey text.
	 */
	private void updateDeleteState(int result) {
		deleteLayout.setClickable(result == 1 ? true : false);
		deleteText
				.setTextColor(result == 1 ? getResources().getColor(
						R.color.color_ffffff) : getResources().getColor(
						R.color.color_666666));
	}

	/**
	 * Same rule as updateDeleteState; when disabling with 0 it also resets the badge count to
	 * zero.
	 */
	private void updateRestoreState(int result) {
		restoreLayout.setClickable(result == 1 ? true : false);
		recoveryText
				.setTextColor(result == 1 ? getResources().getColor(
						R.color.color_ffffff) : getResources().getColor(
						R.color.color_666666));
		if (result == 0) {
			BadgeUtils.setBadgeCount(VideoActivity.this, 0, restoreContentText);
		}
	}

	/**
	 * Read by the back key and the title back button to decide between leaving edit mode and
	 * finishing.
	 */
	boolean editMode = false;

	/**
	 * Shakes the tip sideways from 0 to 15 to -15 to 0 over 2000 ms; a repeat count of 5 gives 6
	 * runs, about 12 seconds. It is cancelled on the login click or in onDestroy.
	 */
	private void startTipsAnimation() {
		tipsAnimator = ObjectAnimator.ofFloat(loginTipsText,
				"translationX", 0, 15, -15, 0);
		tipsAnimator.setInterpolator(new DecelerateInterpolator());
		tipsAnimator.setDuration(2000);
		tipsAnimator.setRepeatCount(5);
		tipsAnimator.start();
	}

	/**
	 * 进入视频到编辑模式
	 */
	public void enterEditMode() {
		Logger.debug(TAG, "进入编辑模式");
		addLayout.setVisibility(View.GONE);
		loginLayout.setVisibility(View.GONE);
		editMode = true;
		editIcon.setBackgroundResource(R.drawable.top_edit_icon_enable);
		titleLayout.setVisibility(View.GONE);
		editModeLayout.setVisibility(View.VISIBLE);
		setTitleText(getResources().getString(
				R.string.video_edit_title));

		showEditTitleBar();
		deleteText.setClickable(false);
		selectIcon.setImageResource(R.drawable.photo_item_select);

		ViewUtils.setTextWithCount(recoveryText,
				getResources().getString(R.string.common_recovery), 0);

		BadgeUtils.setBadgeCount(this, 0, restoreContentText);
		// In edit mode a tap toggles selection instead of playing, and long press is removed so
		// the options dialog cannot open.
		videoList.setOnItemClickListener(editItemClickListener);
		videoList.setOnItemLongClickListener(null);
		adapter.setEdit(true);
		// Clearing here means each edit session starts with nothing selected.
		adapter.clearSelect();
		adapter.notifyDataSetChanged();

	}

	AdapterView.OnItemClickListener editItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			EncyVideoAdapter.ViewHolder holder = (EncyVideoAdapter.ViewHolder) view
					.getTag();
			// Selection state lives in the adapter's view holders; message 4 later reads it back
			// through getSelectVideos.
			holder.selector.toggle();
		}
	};

	/**
	 * 退出视频编辑状态
	 */
	public void exitEditMode() {
		Logger.debug(TAG, "退出编辑模式");
		addLayout.setVisibility(View.VISIBLE);
		loginLayout.setVisibility(View.VISIBLE);
		editMode = false;
		editIcon.setBackgroundResource(R.drawable.top_edit_icon);
		showNormalTitleBar();
		selectIcon.setImageResource(R.drawable.photo_item_select);
		titleLayout.setVisibility(View.VISIBLE);
		editModeLayout.setVisibility(View.GONE);
		setTitleText(getResources().getString(
				R.string.video_title));

		ViewUtils.setTextWithCount(recoveryText,
				getResources().getString(R.string.common_recovery), 0);

		BadgeUtils.setBadgeCount(this, 0, restoreContentText);
		// Restores the play and long-press listeners that enterEditMode replaced.
		videoList.setOnItemClickListener(itemClickListener);
		videoList.setOnItemLongClickListener(longClickListener);
		adapter.setEdit(false);
		adapter.clearSelect();
		adapter.notifyDataSetChanged();

	}

	private boolean allSelected = false;

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.title_op_select) {
				// Toggles between selecting every loaded video and clearing the selection, keeping
				// allSelected in step with the header icon.
				if (!allSelected) {
					selectIcon.setImageResource(R.drawable.photo_item_select_h);
					adapter.setAllSetlect(videos);
					adapter.notifyDataSetChanged();
					allSelected = true;
				} else {
					selectIcon.setImageResource(R.drawable.photo_item_select);
					adapter.setAllUnselect();
					adapter.notifyDataSetChanged();
					allSelected = false;
				}
			} else if (viewId == R.id.linear_video_add_home) {
				Logger.debug(TAG, "添加视频");
				// Scans the camera directory before the add screen opens, using the same request
				// code as the first-visit dialog.
				VideoUtils
						.scanVideoDirectory(VideoActivity.this, StoragePaths.cameraDir);
				Intent intent = new Intent(VideoActivity.this, VideoAddActivity.class);
				startActivityForResult(intent, 1212);
			} else if (viewId == R.id.linearvideo_edit_home) {
				Logger.info(TAG, "编辑视频--进入编辑模式");
				enterEditMode();
			} else if (viewId == R.id.linear_edit_cancle) {
				Logger.info(TAG, "退出编辑模式");
				exitEditMode();
			} else if (viewId == R.id.relative_edit_delect) {
				Logger.info(TAG, "删除视频");
				CustomDialog.Builder builder = new CustomDialog.Builder(
						VideoActivity.this);
				builder.setType(3);
				builder.setClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						progressDialog.setMessage(getResources().getString(
								R.string.common_delete_ing));
						progressDialog.show();

						// Deletes the list captured by the latest message 4; the task ends by
						// posting 7 to reload.
						new DeleteVideosTask(VideoActivity.this, selectedVideos)
								.start();
					}
				});
				optionDialog = builder.create();
				optionDialog.show();
			} else if (viewId == R.id.linear_edit_restore) {
				// The bar maximum is the number of selected videos, so progress from message 11 is
				// measured against it.
				recoveryProgressDialog.show();
				selectedVideos.clear();
				selectedVideos = adapter.getSelectVideos();
				recoveryProgressDialog.setMax(selectedVideos.size());
				// Runs as a Thread that is also its own DatabaseTask, so the database work runs on
				// that new thread.
				new RestoreVideosThread(selectedVideos).start();
			} else if (viewId == R.id.login_btn) {
				loginTipsText.setVisibility(View.GONE);
				if (tipsAnimator != null) {
					tipsAnimator.cancel();
					tipsAnimator = null;
				}
				VipManager.getInstance().showTipDialog(VideoActivity.this);
			}
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Repeated taps on the list are dropped so one video is not prepared twice.
			if(ClickThrottle.isRepeatClick(R.id.video_list)) {
				return;
			}
			Video video = videos.get(position);
			// Without an original name or a stored file name the file cannot be renamed back
			// later, so nothing is changed.
			if (video.fileNameFrom == null
					|| FileUtils.getFileName(video.filePathNew) == null) {
				return;
			}

			XorFileCipher.decryptFileWithLog(video.filePathNew);
			// The playback record is saved before the rename, so the next onResume can find the
			// renamed file and reverse it.
			VideoUtils.savePlaybackRecord(VideoActivity.this, video);
			String parentPath = FileUtils.getParentPath(video.filePathNew);
			FileUtils.renameFile(parentPath,
					FileUtils.getFileName(video.filePathNew), video.fileNameFrom);

			// The path now names the file under its original name, which is what the viewer intent
			// receives.
			String fileFullPath = parentPath + video.fileNameFrom;
			File uri = new File(fileFullPath);
			try {
				Intent myIntent = new Intent(Intent.ACTION_VIEW);
				// Asks through an extra for landscape display; a viewer that does not read the
				// extra ignores it.
				myIntent.putExtra("android.intent.extra.screenOrientation",
						ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				startActivity(IntentUtils.buildViewIntent(VideoActivity.this,
						myIntent, "video/*", uri, false));
			} catch (Exception e) {
				e.printStackTrace();
				// fall back to the built-in player
				VideoFullScreenActivity.launch(VideoActivity.this, 
						uri.getAbsolutePath(), video.fileNameFrom);
			}
			// Set only after a viewer has been started, whether external or the built-in fallback.
			isPlaying = true;
		}
	};
	AdapterView.OnItemLongClickListener longClickListener = new ItemLongClickListener(
			this);

	/**
	 * Stores the dialog it opens so FileOptionsClickListener can dismiss it when an option is
	 * chosen.
	 */
	class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
		final VideoActivity activity;
		CustomDialog optionDialog;

		ItemLongClickListener(VideoActivity activity) {
			this.activity = activity;
		}

		@SuppressLint("NewApi")
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {

			String details = getResources().getString(
					R.string.common_file_info);
			String recovery = getResources().getString(
					R.string.common_recovery);
			String detele = getResources().getString(
					R.string.common_delete);
			String cansle = getResources().getString(
					R.string.common_cancle);

			CustomDialog.Builder builder = new CustomDialog.Builder(activity);
			// The position is kept so the chosen option acts on the video that was long-pressed.
			builder.setClickListener(new FileOptionsClickListener(this,
					position));
			builder.setType(1);
			optionDialog = builder.create();
			optionDialog.show();
			return true;
		}
	}

	class FileOptionsClickListener implements OnClickListener {
		final ItemLongClickListener listener;
		final int position;

		FileOptionsClickListener(ItemLongClickListener listener, int position) {
			this.listener = listener;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The options dialog closes first for every choice; the cancel branch only dismisses
			// it again.
			listener.optionDialog.dismiss();
			int viewId = v.getId();
			if (viewId == R.id.relative_file_details) {

				Video video = videos.get(position);
				CustomDialog.Builder builder = new CustomDialog.Builder(
						listener.activity);
				builder.setType(2);
				builder.setVideo(video);
				CustomDialog dialog = builder.create();
				dialog.show();

			} else if (viewId == R.id.relative_file_restore) {
				Logger.debug(TAG, "还原：" + videos.get(position).toString());

				listener.activity.progressDialog
						.setMessage(listener.activity.getResources().getString(
								R.string.common_recovery_ing));
				listener.activity.progressDialog.show();
				// Restores the one pressed video on a database task, which ends by posting 6 to
				// reset dialogs and reload.
				new RestoreVideoTask(listener.activity, videos.get(position))
						.start();

			} else if (viewId == R.id.relative_file_delect) {

				showDeleteDialog();

			} else if (viewId == R.id.relative_file_cancle) {
				listener.optionDialog.dismiss();
			}

		}

		private void showDeleteDialog() {
			CustomDialog.Builder builder2 = new CustomDialog.Builder(
					listener.activity);
			builder2.setType(3);

			builder2.setClickListener(new DeleteConfirmListener(this));
			// Stored on the activity so DeleteConfirmListener can dismiss this confirmation
			// dialog.
			listener.activity.optionDialog = builder2.create();
			listener.activity.optionDialog.show();
		}
	}

	class DeleteConfirmListener implements OnClickListener {
		final FileOptionsClickListener fileOptions;

		DeleteConfirmListener(FileOptionsClickListener fileOptions) {
			this.fileOptions = fileOptions;
		}

		@Override
		public void onClick(View v) {
			fileOptions.listener.activity.optionDialog.dismiss();

			// The delete is not run here: it is posted as message 8 so the handler shows progress
			// and starts FileDeleteTask on its own thread.
			Message msg = fileOptions.listener.activity.handler
					.obtainMessage();
			msg.what = 8;
			Bundle data = new Bundle();
			data.putString(
					"videoDeletePath",
					fileOptions.listener.activity.videos.get(
							fileOptions.position).filePathNew);

			msg.setData(data);

			fileOptions.listener.activity.handler.sendMessage(msg);
		}
	}

	/*
	 * 恢复视频线程
	 */
	class RestoreVideosThread extends Thread implements DatabaseTask {
		private List<Video> videos;

		public RestoreVideosThread(final List<Video> videos) {
			this.videos = videos;
		}

		public void run() {
			// The worker thread gets a Looper before the task runs, and execute then runs the task
			// on this same thread.
			Looper.prepare();
			DatabaseManager.getInstance(VideoActivity.this).execute(this, true);
		}

		public void process(SQLiteDatabase database) {
			// The handler is passed in so the restore can report back to this activity; message 6
			// follows once restoreVideos returns.
			videoOperator.restoreVideos(handler, videos, new VideoDao(database));
			handler.sendEmptyMessage(6);

		}
	}

	/***
	 * 恢复视频线程
	 */
	class RestoreVideoTask extends BaseDbTask {
		private Video video;

		public RestoreVideoTask(Context context, Video video) {
			// The true flag matches the one passed to DatabaseManager.execute by
			// RestoreVideosThread.
			super(true, context);
			this.video = video;
		}

		@Override
		public void process(SQLiteDatabase database) {
			videoOperator.restoreVideo(video, new VideoDao(database));
			handler.sendEmptyMessage(6);
		}
	}

	class DeleteVideosTask extends BaseDbTask {
		private List<Video> videos;

		public DeleteVideosTask(Context context, List<Video> videos) {
			super(true, context);
			this.videos = videos;
		}

		@Override
		public void process(SQLiteDatabase database) {
			videoOperator.deleteVideos(videos, new VideoDao(database));
			// Message 7 closes the loading dialog and reloads the list, which also leaves edit
			// mode through message 1 or 2.
			handler.sendEmptyMessage(7);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_video;
	}

	@Override
	protected void onActivityResult(int requestcode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestcode, resultCode, intent);
		// Acts only when both the request code and the result code are 1212.
		if (requestcode == 1212 && resultCode == 1212) {
			ViewUtils.noOp(VideoActivity.this);
		}

	}
}
