/*
 * Backs a draggable grid of saved entries held as NovelInfo items, drawing each tile's name, icon
 * and delete button and persisting the list through BookmarkDao. Two broadcast receivers
 * registered in the constructor act on the shared items list: one moves an entry between two
 * positions, the other builds a home-screen shortcut for one entry, and Unregi releases both.
 * DragGridView drives reordering through reorderItems and setHideItem, and UpdataDatebase rewrites
 * the table in the current order. The NovelInfo fields are reused: title holds the URL, author the
 * display name, latestChapter a color string and coverUrl the icon source.
 */
package com.prilabex.mybrowser.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.entity.MediaInfo;
import com.prilabex.mybrowser.entity.NovelInfo;
import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.db.DatabaseHelper;
import com.prilabex.mybrowser.utils.DaoHolder;
import com.prilabex.mybrowser.utils.FileUtils;
import com.prilabex.mybrowser.utils.ImageLoadUtils;
import com.prilabex.mybrowser.utils.PrefUtils;
import com.prilabex.mybrowser.view.dialog.ConfirmDialog;
import com.prilabex.mybrowser.view.myGridview.DragGridView;
import com.prilabex.mybrowser.view.myGridview.DragListener;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class DragAdapter extends BaseAdapter implements DragListener {


    private DragGridView gridview;
    private List<NovelInfo> items;

    private Context context;

    /**
     * Index of the tile drawn invisible while it is being dragged; -1 means every tile is shown.
     */
    private int mHidePosition = -1;
    /**
     * Stays null when the shared database is not open; each use below sits behind a null check or
     * inside a try block.
     */
    BookmarkDao browserDao;

    private static class ItemViewHolder {
        ImageView icon;
        ImageView deleteButton;
        TextView titleView;

        ItemViewHolder(ImageView icon, TextView titleView, ImageView deleteButton) {
            this.icon = icon;
            this.deleteButton = deleteButton;
            this.titleView = titleView;
        }

        /**
         * Looks the three views up once so getView can fetch them from the row's tag on reuse.
         */
        public static ItemViewHolder fromView(View view) {
            ImageView icon = view.findViewById(R.id.icon_iv);
            ImageView deleteButton = view.findViewById(R.id.iv_delete_row_icon);
            TextView titleView = view.findViewById(R.id.title_tv);
            return new ItemViewHolder(icon, titleView, deleteButton);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Moves the entry at extra "first" to index "final" by inserting a copy and then
            // removing the original; both extras default to 0, and a move from 0 to 0 leaves the
            // list unchanged.
            final int from_position = intent.getIntExtra("first", 0);
            int to_position = intent.getIntExtra("final", 0);
            if (!isValidPosition(from_position) || !isValidPosition(to_position)) {
                return;
            }
            // Moving up, the insert shifts the original one place right, hence from + 1: [A,B,C,D]
            // with first 3 and final 1 becomes [A,D,B,C,D], then [A,D,B,C]. Moving down, the copy
            // goes after the target and the original keeps its index: first 1, final 3 gives
            // [A,B,C,D,B], then [A,C,D,B].
            if (from_position > to_position) {
                items.add(to_position, items.get(from_position));
                items.remove(from_position + 1);
            } else {
                items.add(to_position + 1, items.get(from_position));
                items.remove(from_position);
            }
        }
    };

    private BroadcastReceiver receiverK = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int longclick_position = intent.getIntExtra("final", 0);
            if (!isValidPosition(longclick_position)) {
                return;
            }
            // The shortcut is labelled with the entry's display name (author) and opens its stored
            // URL (title).
            Bitmap myBitmap = getBitmap(longclick_position);
            Uri url = Uri.parse(items.get(longclick_position).getTitle());
            addShortcut(items.get(longclick_position).getAuthor(), url, myBitmap);
            Toast.makeText(context, "向桌面发送快捷方式成功", Toast.LENGTH_SHORT).show();
        }
    };

    private boolean isValidPosition(int position) {
        return items != null && position >= 0 && position < items.size();
    }

    public DragAdapter(Context context, List<NovelInfo> items, DragGridView gridview) {
        this.items = items;
        this.gridview = gridview;
        this.context = context;
        IntentFilter filterReceiver = new IntentFilter();
        filterReceiver.addAction("com.miao");
        // Highest priority, so this receiver runs first when the action is sent as an ordered
        // broadcast.
        filterReceiver.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(receiver, filterReceiver);
        IntentFilter filterReceiverK = new IntentFilter();
        filterReceiverK.addAction("com.miao.kuaijiefangshi");
        filterReceiverK.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(receiverK, filterReceiverK);
        // The DAO is created only when DatabaseHelper already holds an open database.
        final SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        if (db != null) {
            browserDao = new BookmarkDao(db, BrowserApplication.getInstance());//创建操作数据库的对象
        }
    }

    private void addShortcut(String name, Uri url, Bitmap bitmap) {
        // The launcher reads the name, icon and target intent from the extras; the target is an
        // explicitly named browser activity that is launched with the entry's URL as its data.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式的标题
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // 快捷方式的图标
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        shortcut.putExtra("duplicate", false); // 不允许重复创建
        Intent it = new Intent();
        it.setClassName("com.tormetra.wbrowser", "com.tormetra.wbrowser.BrowserActivity");
        it.setAction("android.intent.action.VIEW");
        it.addCategory("android.intent.category.LAUNCHER");
        it.setData(url);
        // 点击快捷方式的操作
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, it);
        // 发送广播
        context.sendBroadcast(shortcut);
    }

    private Bitmap decodeBitmapFromPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the bounds and the second decodes pixels. When
        // PrefUtils.isVersionChecked returns false, inSampleSize 2 halves both sides, so a 200x200
        // PNG decodes to 100x100; RGB_565 uses 2 bytes per pixel and no alpha.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        if (!PrefUtils.isVersionChecked(BrowserApplication.context)) {
            options.inSampleSize = 2;
        }
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }

    private Bitmap decodeBitmapFromResource(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // getResource gives 0 when no drawable has this name, and getView relies on a null result
        // here to fall through to the file and network lookup.
        BitmapFactory.decodeResource(BrowserApplication.context.getResources(), getResource(path));
        options.inJustDecodeBounds = false;
        if (!PrefUtils.isVersionChecked(BrowserApplication.context)) {
            options.inSampleSize = 2;
        }
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(BrowserApplication.context.getResources(), getResource(path), options);

    }

    /**
     * Decodes the bytes FileUtils reads for coverUrl first; when coverUrl is null or reading
     * throws, it falls back to a letter tile, which needs a non-empty author for substring(0, 1).
     */
    private Bitmap getBitmap(int position) {
        try {
            if(items.get(position).getCoverUrl()!=null){
                byte[] bytes = FileUtils.toByteArray(items.get(position).getCoverUrl());
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getThumb(items.get(position).getAuthor().substring(0, 1), items.get(position).getLatestChapter());
    }


    /**
     * Resolves a drawable name such as "news" to its id in this package, or 0 when none matches.
     */
    private int getResource(String imageName) {
        return BrowserApplication.context.getResources().getIdentifier(imageName, "drawable", BrowserApplication.context.getPackageName());
    }

    /**
     * 生成TextDrawable
     *
     * @param tile       描绘的文字
     * @param textColor  背景颜色
     */
    private Bitmap getThumb(String tile, String textColor) {
        // Draws a 150x150 tile filled with the parsed color and the letter in white: text size is
        // 0.54 * 150 = 81 px, centered at x 75 with its baseline at y 100. If parseColor rejects
        // the string, the exception is printed and the bitmap is returned as drawn so far.
        Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.RGB_565);
        try {
            Canvas mCanvas = new Canvas(bitmap);//初始化画布绘制的图像到icon上
            Paint mPaint = new Paint();
            mPaint.setColor(Color.parseColor(textColor));//设置背景颜色
            mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);//抗锯齿
            Rect mBounds = new Rect(0, 0, 150, 150);//背景区域，宽150高150
            mCanvas.drawRect(mBounds, mPaint);//先画背景
            mPaint.setColor(Color.WHITE);//设置画笔颜色，白色
            mPaint.setTextAlign(Paint.Align.CENTER);//设置居中
            mPaint.setTextSize((float) (0.54 * 150));     //字体大小为图片尺寸150的0.54倍
            mCanvas.drawText(tile, 150 / 2f, 150 * 2 / 3f, mPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void showDeleteDialog(final int position) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    try {
                        // Deletes the stored row keyed by the URL, then asks the grid to remove
                        // the tile at this position.
                        browserDao.deleteByUrl(items.get(position).getTitle());
                        gridview.removeItem(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                }
            }, R.style.bottom_dialog);
            String title = items.get(position).getAuthor();
            // Names longer than seven characters are cut to their first six, so an 8-character
            // name shows 6 characters while a 7-character name shows in full.
            if (title.length() > 7) {
                title = title.substring(0, 6);
            }
            dialog.setMessage("您确定要删除“" + title + "”吗?");
            dialog.setCancelText("取消");
            dialog.setConfirmText("确认");
            dialog.setCancelable(true);
            dialog.show();
            dialog.adjustWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call once when the owner is finished with the adapter; Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is no longer registered, so a second call
     * fails.
     */
    public void Unregi() {
        context.unregisterReceiver(receiver);
        context.unregisterReceiver(receiverK);
    }

    public void UpdataDatebase() {
        if (browserDao == null) return;
        // Clears the table and reinserts every item in list order, so the stored order matches the
        // grid after dragging. Mapping: title to url, author to path, coverUrl to name, intro to
        // cover, latestChapter to description. A non-null status must be a decimal integer, or
        // parseInt throws NumberFormatException out of this method.
        browserDao.clearAll();
        for (int i = 0; i < items.size(); i++) {
            MediaInfo info = new MediaInfo();
            info.setUrl(items.get(i).getTitle());
            info.setPath(items.get(i).getAuthor());
            info.setName(items.get(i).getCoverUrl());
            info.setCover(items.get(i).getIntro());
            info.setDescription(items.get(i).getLatestChapter());
            String sort = items.get(i).getStatus();
            if (sort != null) {
                info.setHeight(Integer.parseInt(sort));
            }
            browserDao.insertMedia(info);
        }
    }

    /**
     * Removes both the stored row and the list entry, shows every tile again and redraws.
     */
    public void deletInfo(int i) {
        if (browserDao == null) return;
        browserDao.deleteByUrl(items.get(i).getTitle());
        items.remove(i);
        mHidePosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever it moves.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ItemViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_filter_grid_item_view, parent, false);
            viewHolder = ItemViewHolder.fromView(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) view.getTag();
        }
        // The text color is chosen from BrowserApplication.nightMode on every bind, so a mode
        // switch shows on the next redraw.
        viewHolder.titleView.setText(items.get(position).getAuthor());
        if (BrowserApplication.nightMode) {
            viewHolder.titleView.setTextColor(Color.parseColor("#999999"));
        } else {
            viewHolder.titleView.setTextColor(Color.parseColor("#767676"));
        }
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(position);
            }
        });
        String imageURL = items.get(position).getCoverUrl();
        if (imageURL != null && !imageURL.equals("")) {
            String value;
            if (imageURL.startsWith("http")) {
                value = imageURL.substring(imageURL.lastIndexOf("/") + 1, imageURL.length() - 4);
            } else {
                value = imageURL;
            }
            // Lookup order: a bundled drawable with this key, then <files dir>/<key>.png, then a
            // network load that also saves the image under that name, so a later bind finds the
            // file.
            if (decodeBitmapFromResource(value) != null) {
                viewHolder.icon.setImageBitmap(decodeBitmapFromResource(value));
            } else {
                String name = BrowserApplication.context.getFilesDir() + File.separator + value + ".png";
                if (new File(name).exists()) {
                    viewHolder.icon.setImageBitmap(decodeBitmapFromPath(name));
                } else {
                    ImageLoadUtils.loadImage(BrowserApplication.context, imageURL, viewHolder.icon);
                    DaoHolder.saveImage(BrowserApplication.context, imageURL, value + ".png");
                }
            }
        } else {
            // With no cover URL the tile is a letter thumbnail made from the first character of
            // the name on the latestChapter color.
            viewHolder.icon.setImageBitmap(getThumb(items.get(position).getAuthor().substring(0, 1), items.get(position).getLatestChapter()));
        }
        // Keeps the dragged entry's slot empty while DragGridView drags it.
        if (position == mHidePosition) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Bubbles the item from oldPosition to newPosition through adjacent swaps, so each item in
        // between shifts by one: [A,B,C] moving 0 to 2 gives [B,A,C], then [B,C,A]. The final set
        // writes the moved item at newPosition.
        NovelInfo temp = items.get(oldPosition);
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        items.set(newPosition, temp);
    }

    @Override
    public void setHideItem(int hidePosition) {
        mHidePosition = hidePosition;
        notifyDataSetChanged();
    }
}
