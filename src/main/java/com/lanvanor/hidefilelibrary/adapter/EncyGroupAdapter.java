/*
 * Backs a ListView of hidden-image folders, one ImageBean per row, with the folder name and an
 * image-count badge. In normal mode a tap does one of two things. A folder-picking adapter returns
 * the folder id to the calling Activity; otherwise the tap opens PhotoActivity. A long press opens
 * an action dialog whose choices go to the owner's Handler as message 5 (restore), 9 (rename) or
 * 1111 (delete, after a confirmation dialog). In edit mode each row shows a checkbox, and
 * mSelectMap records selection by position. Each change sends message 4 so the owner can react.
 * Select-all and unselect-all update the map and repaint the rows currently attached to the
 * ListView.
 */
package com.lanvanor.hidefilelibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetra.publiccode.util.CommonUtils;
import com.lanvanor.hidefilelibrary.PhotoActivity;
import com.lanvanor.hidefilelibrary.R;
import com.lanvanor.hidefilelibrary.entity.ImageBean;
import com.lanvanor.hidefilelibrary.thumbnail.ThumbnailDecoder;
import com.lanvanor.hidefilelibrary.util.ClickThrottle;
import com.lanvanor.hidefilelibrary.util.CustomDialog;
import com.lanvanor.hidefilelibrary.util.Logger;
import com.lanvanor.hidefilelibrary.util.ViewUtils;
import com.lanvanor.hidefilelibrary.view.MyCheckView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class EncyGroupAdapter extends BaseAdapter{
	private static final String TAG = EncyGroupAdapter.class.getSimpleName();
	public static final float PACKAGE_W_SCALE = 0.17166667f; // 图标相对屏幕宽度的尺寸比例
	public static final float PACKAGE_H_TO_W_SCALE = 0.9514563f;// 有数字时图标 高度/宽度尺寸比例
	public static final float PACKAGE_NULL_H_TO_W_SCALE =0.78640777f;// 文件夹内没有数字时的图标的比例
	/**
	 * The Handler message code sent whenever mSelectMap changes.
	 */
	private static final int PHOTO_SELECTED = 4;
    private Context context;
    private List<ImageBean> list;
	/**
	 * Selection keyed by adapter position. An unchecked row can keep an entry holding false, so
	 * readers test the value, not just the key.
	 */
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
	// 相册 是否编辑
	private boolean isEdit = false;
	/**
	 * Fixed at construction. When true, a tap returns the folder id as an Activity result and no
	 * long-press dialog is attached.
	 */
	private boolean isSelectAdapter =false;
	boolean flag = false;
	 protected LayoutInflater mInflater;
	 private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	private ListView listView;
	/**
	 * Both dialogs are kept in fields so their click listeners can dismiss them.
	 */
	private CustomDialog imageDelectDialog;
	private CustomDialog iamgeEditDialg;
	private Handler mHandler;
	/**
	 * Icon sizes in pixels. They stay 0 when the context passed in is not an Activity.
	 */
	private int packageW;
	private int packageH;
	private int packageHNull;
	public EncyGroupAdapter(Context context,List<ImageBean> list, ListView listView, Handler mHandler, boolean isSelectAdapter){
		super();
		this.context=context;
		this.list=list;
		this.listView=listView;
		this.mHandler=mHandler;
		this.isSelectAdapter=isSelectAdapter;
		mInflater=LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
		initOptions();
		intWAndH(this.context);
	}

	/**
	 * With a 1080 px wide screen: width 1080*0.17166667=185.4, giving 185. Height is
	 * 185.4*0.9514563=176.4, giving 176, and the empty-folder height is 185.4*0.78640777=145.8,
	 * giving 145. Both heights are taken from the untruncated float width.
	 */
	private void intWAndH(Context context){
		if(context!=null&& context instanceof Activity){
			float packageW=ViewUtils.getScreenWidth(((Activity) context))*PACKAGE_W_SCALE;
			this.packageW= (int) packageW;
			this.packageH= (int) (packageW*PACKAGE_H_TO_W_SCALE);
			this.packageHNull= (int) (packageW*PACKAGE_NULL_H_TO_W_SCALE);
		}
	}

	/**
	 * One placeholder drawable covers loading, empty URI and failure. RGB_565 and EXACTLY scaling
	 * apply to every image shown with these options. The two ThumbnailDecoder fields are static,
	 * so setting them here changes that decoder for every other caller too.
	 */
	private void initOptions(){
		DisplayImageOptions.Builder builder=new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.photo_load_failed).showImageForEmptyUri(R.drawable.photo_load_failed).showImageOnFail(R.drawable.photo_load_failed)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY);
	    options=builder.build();
		ThumbnailDecoder.useCustomDecoder = true;
		ThumbnailDecoder.mode = 0;
	}

	/**
	 * Caches one row's views and is stored as the row's tag, so recycled rows skip findViewById.
	 */
	public static class GroupViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView count;
		public MyCheckView checkBox;
		public  RelativeLayout packageLayout;
		public int position; // 用来解决CheckBox checkBox的标记的
		public ImageView divider;
		public int[] countPadding; // 布局中 count 的原始 padding
	}

	@Override
    public int getCount() {
        // A null list shows zero rows. getItem has no such guard.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }

	public void clearSelect() {
		mSelectMap.clear();
	}

	public void setEdit(boolean edit_) {
        isEdit = edit_;
    }

	/**
	 * Returns the positions whose value is true, in HashMap iteration order, which is not sorted.
	 */
	public List<Integer> getSelectItems() {
		List<Integer> selectItems = new ArrayList<Integer>();
		Set<Entry<Integer, Boolean>> entrys = mSelectMap.entrySet();
		Iterator<Map.Entry<Integer, Boolean>> iterator = entrys.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Boolean> entry = iterator.next();
			if(entry.getValue()){
				selectItems.add(entry.getKey());
			}
		}
		return selectItems;
	}
	/**
	 * Maps each selected position to the item at that index in the current list.
	 */
	public List<ImageBean>getSelectImages(){
		List<ImageBean> mSelectList = new ArrayList<ImageBean>();
		Set<Entry<Integer, Boolean>> entrys = mSelectMap.entrySet();
		Iterator<Map.Entry<Integer, Boolean>> iterator = entrys.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Boolean> entry = iterator.next();
			if(entry.getValue()){
				// 加入选中的ImageBean
				mSelectList.add(list.get(entry.getKey()));
			}
		}
		return mSelectList;
	}

	@Override
	public View getView(int position_, View convertView, ViewGroup viewGroup) {

		GroupViewHolder holder;
        int position = position_;
        ImageBean bean = list.get(position);
		String pathUrl=bean.getTopImagePath();
		if (null == convertView) {
			holder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.list_package_item, viewGroup, false);
			holder.icon = convertView.findViewById(R.id.group_package_icon);
			holder.title = convertView.findViewById(R.id.group_title);
			holder.count = convertView.findViewById(R.id.group_count);
			// Taken once per inflated view from the layout. Each later bind first restores this
			// padding, because a recycled view may still carry padding set for an earlier row.
			holder.countPadding = new int[]{holder.count.getPaddingLeft(), holder.count.getPaddingTop(), holder.count.getPaddingRight(), holder.count.getPaddingBottom()};
			holder.checkBox = convertView.findViewById(R.id.group_checkbox);
			holder.checkBox.setNomalRes(R.drawable.photo_item_select);
			holder.checkBox.setSelectRes(R.drawable.photo_item_select_h);
			holder.packageLayout = convertView.findViewById(R.id.group_package_ly);
			holder.divider=convertView.findViewById(R.id.group_package_divide);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		holder.position = position;

		holder.title.setText(bean.getFolderName());

		// 修改 count 背景和 padding
		int markWidth = CommonUtils.dpToPx(context, 2);
		int markWidth2 = CommonUtils.dpToPx(context, 4);

		int countNum = bean.getImageCounts();

		String countStr = countNum + "";
		holder.count.setPadding(holder.countPadding[0], holder.countPadding[1], holder.countPadding[2], holder.countPadding[3]);
		// Badge cases: 0 or less gets the grey background and original padding, and 1 to 9 gets
		// the round background. 10 to 99 gets round9 with 2 dp on each side, for example 42. Above
		// 99, for example 150, the text becomes 99+ with 4 dp horizontal padding and keeps the
		// round9 background set just above.
		if (countNum > 0) {
			// 超过9张
			if (countNum > 9) {
				holder.count.setBackgroundResource(R.drawable.solid_9f42a8_round9);
				holder.count.setPadding(markWidth, markWidth, markWidth, markWidth);
			} else {
				holder.count.setBackgroundResource(R.drawable.solid_9f42a8_round);
			}
			// 超过了99，
			// 显示99+
			if (countNum > 99) {
				holder.count.setPadding(markWidth2, markWidth, markWidth2, markWidth);
				countStr = "99" + "+";
			}
		} else {
			// 为0时的背景
			holder.count.setBackgroundResource(R.drawable.solid_474747_round18);
		}
		holder.count.setText(countStr);

		if (!isEdit) {
			holder.checkBox.setVisibility(View.GONE);
			// The checkbox is reset because a recycled view may come from an earlier edit-mode
			// bind.
			holder.checkBox.setCheckedBo(false);
			holder.packageLayout.setBackgroundResource(R.drawable.selector_photo_package_btn);
			// Listeners are set again on every bind, so a recycled view's listener always refers
			// to the row now shown.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The throttle is keyed by a fixed view id, so rapid taps on different rows
					// count as repeats of each other.
					if(ClickThrottle.isRepeatClick(R.id.group_package_ly)){
						return;
					}
					// 当页面是选择文件夹时。
					if(isSelectAdapter){
						Intent intent = new Intent();
						// Returns result code 1111 with the folder id. The context must be an
						// Activity for these casts.
						intent.putExtra("packageId", list.get(position).getId());
						((Activity) context).setResult(1111, intent);
						((Activity) context).finish();
					}else{
						// 当页面不是选择文件夹时。
							Intent intent = new Intent(context, PhotoActivity.class);
							intent.putExtra("PackageObject", (Serializable) list.get(position));
							context.startActivity(intent);

					}
				}
			});
            // 文件夹选择时不需要弹出对话框
			if(!isSelectAdapter){
				convertView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View view) {
					      //加密文件夹内没有图片 就不显示弹出
						if (bean.getId() == 1 && bean.getImageCounts() == 0) {
							return false;
						}

						showDialog(bean);

						return true;
					}
				});
			}

		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
			// Removing the long-press listener keeps a row recycled from normal mode from opening
			// the dialog while editing.
			convertView.setOnLongClickListener(null);
			// 设置自定义CheckView的监听器。
			holder.checkBox.setOnCheckChangeListener(new MyCheckView.OnCheckChangeListener() {
				@Override
				public void onCheckChanged(boolean isChecked) {
					Logger.debug(TAG, "ischecked:" + isChecked);
					// If the position already has an entry, the background follows the stored
					// value, which is the state being left. Otherwise it follows isChecked. Either
					// way the new state is stored next.
					if (mSelectMap.containsKey(position)) {
						if(mSelectMap.get(position)){
							holder.packageLayout.setBackgroundResource(R.drawable.selector_photo_package_btn);
						}else{
							holder.packageLayout.setBackgroundResource(R.color.color_313131);
						}
					} else {
						holder.packageLayout.setBackgroundResource(isChecked ? R.color.color_313131: R.drawable.selector_photo_package_btn);
					}

					mSelectMap.put(position, isChecked);
					mHandler.sendEmptyMessage(PHOTO_SELECTED);
				}
			});

            // 每个 convertView 都添加OnclickListener,设置点击的效果于CheckBox一致。
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A row tap sets the checkbox to the opposite of the stored selection, so
					// tapping the row and tapping the box toggle alike.
					if (mSelectMap.containsKey(position) && mSelectMap.get(position)) {
						holder.checkBox.setCheckedBo(false);
					} else {
						holder.checkBox.setCheckedBo(true);
					}

				}
			});

			// On bind, the checkbox and background are set from mSelectMap, so a recycled view
			// shows this position's state rather than the previous row's.
			if (mSelectMap.containsKey(position) && mSelectMap.get(position)) {
				Logger.debug(TAG, "设置为已选择");
				holder.checkBox.setCheckedBo(true);
				holder.packageLayout.setBackgroundResource(R.color.color_313131);

			} else {
				holder.checkBox.setCheckedBo(false);
				holder.packageLayout.setBackgroundResource(R.drawable.selector_photo_package_btn);
			}

				}

		return convertView;
	}
	/**
	 * 弹框
	 * @param imageVo
	 */
	private void showDialog(final ImageBean imageVo) {

		String btnExit = "";
		String btnDelete = "";
		String btnCancle = "";
		String btnDetail="";
		String btnChangName="";
		CustomDialog.Builder mBuilder = new CustomDialog.Builder(context);
		mBuilder.setType(4);
		if(imageVo.getId()==1){
			btnExit = context.getResources().getString(R.string.common_recovery);
			btnDelete = context.getResources().getString(R.string.common_delete);
			btnCancle = context.getResources().getString(R.string.common_cancle);
			mBuilder.setMode(1);
		}else{
			btnDetail =  context.getResources().getString(R.string.common_recovery);
			btnChangName= context.getResources().getString(R.string.common_change_name);
			btnExit = context.getResources().getString(R.string.common_delete);
			btnCancle = context.getResources().getString(R.string.common_cancle);
			mBuilder.setMode(2);
		}
		mBuilder.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i = v.getId();
				if (i == R.id.relative_image_details) {
					recovery(imageVo);
				} else if (i == R.id.relative_change_name) {
					changeName(imageVo);
				} else if (i == R.id.relative_image_delect) {
					delete(imageVo);
				} else {
				}
				// The field is assigned before show(), so it is set by the time a click arrives.
				iamgeEditDialg.dismiss();
			}
		});
		iamgeEditDialg = mBuilder.create();
		iamgeEditDialg.show();
	}

    /**
     * Restoring is left to the Handler owner. The adapter only sends message 5 with the folder id.
     */
    private void recovery(ImageBean imageVo) {
        Message msg = mHandler.obtainMessage();
        msg.what = 5;
        Bundle data2 = new Bundle();
		data2.putInt("packageId", imageVo.getId());
        msg.setData(data2);
        mHandler.sendMessage(msg);
    }

    /**
     * Message 9 carries the folder id and its current name.
     */
    private void changeName(ImageBean imageVo) {
        Message msg = mHandler.obtainMessage();
        msg.what = 9;
        Bundle data2 = new Bundle();
		data2.putInt("packageId", imageVo.getId());
		data2.putString("packageName",imageVo.getFolderName());
        msg.setData(data2);
        mHandler.sendMessage(msg);
    }


    /**
     * Opens a second, type 5 confirmation dialog. Only the yes button sends message 1111 with
     * DeleteId; any button dismisses the dialog.
     */
    private void delete(final ImageBean imageVo) {
        CustomDialog.Builder mBuilder = new CustomDialog.Builder(context);
        mBuilder.setType(5);
        mBuilder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	int i = v.getId();
				if (i == R.id.tv_iamge_delect_y) {
					Message msg = mHandler.obtainMessage();
					msg.what = 1111;
					Bundle data2 = new Bundle();
					data2.putInt("DeleteId", imageVo.getId());
					msg.setData(data2);
					mHandler.sendMessage(msg);
				} else {
				}
                imageDelectDialog.dismiss();
            }
        });
        imageDelectDialog = mBuilder.create();
        imageDelectDialog.show();
    }

	/**
	 * Marks positions 0 to size-1 as selected and sends message 4 once per item, so n items give n
	 * messages. getChildAt counts attached rows, so child i matches position i only when the first
	 * visible row is position 0. Rows not attached take their state from mSelectMap in getView.
	 */
	public void setAllSetlect(List<ImageBean> imageVoList) {
        for (int i = 0; i < imageVoList.size(); i++) {
			mSelectMap.put(i, true);
			mHandler.sendEmptyMessage(PHOTO_SELECTED);
			// The cast needs each row's root to be a LinearLayout. Only its direct children are
			// searched.
			LinearLayout itemLayout = ((LinearLayout) listView.getChildAt(i));
			if (itemLayout == null) {
				continue;
			}
			int count = itemLayout.getChildCount();
			// 遍历所有的子视图找到MyCheckView改变ischeck的标志。
			for (int j = 0; j < count; j++) {
				View cView = itemLayout.getChildAt(j);
				if (cView instanceof MyCheckView) {
					((MyCheckView) cView).setCheckedBo(true);
				}
                if(cView.getId() == R.id.group_package_ly){
                    cView.setBackgroundResource(R.color.color_313131);
                }

				// Swaps the folder icon to the highlighted drawable for selected rows.
				if (cView instanceof ImageView) {
					if(cView.getId() == R.id.group_package_icon){
						((ImageView)cView).setImageResource(R.drawable.package_icon_h);
					}
				}
			}
		}
	}

	/**
	 * Clears the whole map and sends message 4 once, then repaints the attached rows with the
	 * unselected background and the default icon selector.
	 */
	public void setAllUnselect(List<ImageBean> imageVoList) {
		mSelectMap.clear();
		mHandler.sendEmptyMessage(PHOTO_SELECTED);
		for (int i = 0; i < imageVoList.size(); i++) {
			LinearLayout itemLayout = ((LinearLayout) listView.getChildAt(i));
			if (itemLayout == null) {
				continue;
			}
			int count = itemLayout.getChildCount();
			for (int j = 0; j < count; j++) {
				View cView = itemLayout.getChildAt(j);
				if (cView instanceof MyCheckView) {
					((MyCheckView) cView).setCheckedBo(false);
				}
                if(cView.getId() == R.id.group_package_ly){
                    cView.setBackgroundResource(R.drawable.selector_photo_package_btn);
                }
                if(cView instanceof ImageView){
                    if(cView.getId() == R.id.group_package_icon){
						((ImageView)cView).setImageResource(R.drawable.selector_package_icon);
                    }
                }

			}
		}
	}

	/**
	 * Swaps the list only. It neither clears mSelectMap nor notifies observers.
	 */
	public void setData(List<ImageBean> list_) {
        list = list_;
    }
}
