/*
 * Binds a grid of NovelInfo tiles whose fields carry link data: author is the label, title is the
 * URL used as the key for deletes, coverUrl names the icon and latestChapter gives the colour of
 * text tiles. The host changes edit mode only through setItems; in edit mode touching a tile
 * starts a drag through the ItemTouchHelper, and the delete badge opens a confirm dialog that
 * removes the entry from the BookmarkDao and the list. BrowserApplication.flagT links deletes to
 * setItems: once set, leaving edit mode rewrites the whole table from the list through
 * syncToDatabase. The DAO exists only if DatabaseHelper has an open database; without one, deletes
 * and syncs return early.
 */
package com.prilabex.mybrowser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.entity.MediaInfo;
import com.prilabex.mybrowser.entity.NovelInfo;
import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.db.DatabaseHelper;
import com.prilabex.mybrowser.utils.ImageLoadUtils;
import com.prilabex.mybrowser.utils.PrefUtils;
import com.prilabex.mybrowser.view.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Changed only through setItems, which also refreshes the grid so the badges follow it.
     */
    private boolean editMode=false;
    private List<NovelInfo> items;
    /**
     * Scratch copy reused by syncToDatabase so trimming it leaves the bound list untouched.
     */
    private List<NovelInfo> tempList =new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private ItemTouchHelper itemTouchHelper;
    private GridItemClickListener clickListener;
    private GridItemLongClickListener longClickListener;
    /**
     * Stays null when no database is open, and every write checks for that.
     */
    BookmarkDao dao;


    public GridViewAdapter(Context context,List<NovelInfo> items) {
    	this.context=context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        SQLiteDatabase database = DatabaseHelper.getInstance().getDatabase();
        if(database!=null)
            dao =new BookmarkDao(database, BrowserApplication.getInstance());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across moves.
        return position;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Leaving edit mode while BrowserApplication.flagT is set (an edit: a drag or a delete) writes
     * the current order to the database before the grid refreshes, and clears the mark.
     */
    public void setItems(List<NovelInfo> items,boolean editMode) {
        this.editMode = editMode;
        this.items = items;
        if(!editMode && BrowserApplication.flagT){
            syncToDatabase();
            BrowserApplication.flagT = false;
        }
        notifyDataSetChanged();
    }
    /**
     * Decodes a bundled drawable by name as RGB_565, two bytes per pixel; while
     * PrefUtils.isVersionChecked is false, inSampleSize 2 halves width and height, so a 200x200
     * drawable decodes to 100x100. A name with no drawable gives id 0, which decodeResource turns
     * into null rather than an exception, and that null sends onBindViewHolder on to its later
     * fallbacks.
     */
    private Bitmap loadBitmap(String mImage){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), getResourceId(mImage));
        options.inJustDecodeBounds = false;
        if(!PrefUtils.isVersionChecked(BrowserApplication.context))
            options.inSampleSize = 2;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), getResourceId(mImage),options);
        return bitmap;
    }

    /**
     * Returns 0 when no drawable of that name exists in the app's package.
     */
    private int getResourceId(String iconName){
        return context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
    }
    /**
     * Paints a 150x150 tile in the given colour with one white letter at size 81, centred at x 75
     * with its baseline at y 100. An unparsable colour throws inside the try, so the bitmap comes
     * back as created, without the fill or the letter.
     */
    private Bitmap createTextBitmap(String name, String color) {
        Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.RGB_565);
        try{
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.parseColor(color));
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            Rect rect = new Rect(0, 0, 150, 150);
            canvas.drawRect(rect, paint);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(150*0.54f);
            canvas.drawText(name, 150 / 2f, 150 / 1.5f, paint);
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }

    public void setItemTouchHelper(ItemTouchHelper helper) {
        itemTouchHelper = helper;
    }

    public void setClickListener(GridItemClickListener listener) {
        clickListener = listener;
    }

    public void setLongClickListener(GridItemLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GridViewHolder viewHolder=(GridViewHolder) holder;
        String name = items.get(position).getAuthor();

        // The four fixed labels of the private video and image tiles never show the delete badge;
        // they show the lock instead, even in edit mode.
        if (name.equals("私人视频") || name.equals("私密图片") ||
                name.equals("视频加密") || name.equals("图片加密")){
            viewHolder.deleteIcon.setVisibility(View.GONE);
            viewHolder.lockIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.deleteIcon.setVisibility(editMode?View.VISIBLE:View.GONE);
            viewHolder.lockIcon.setVisibility(View.GONE);
        }

        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time so the dialog acts on the tile now in that
                // cell.
                showDeleteDialog(holder.getLayoutPosition());
            }
        });
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(viewHolder.itemLayout, position);
            }
        });
        viewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int layoutPosition = holder.getLayoutPosition();
                longClickListener.onItemLongClick(viewHolder.itemLayout, layoutPosition);
                return true;
            }
        });
        viewHolder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside edit mode returning false lets the click and long-click listeners run;
                // in edit mode every touch is consumed, so ACTION_DOWN starts a drag and no click
                // fires.
                if (!editMode) return false;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        itemTouchHelper.startDrag(holder);
                    }

                return true;
            }
        });

        viewHolder.titleView.setText(items.get(position).getAuthor());
        // The icon is resolved in order: empty gives a text tile of the first letter, a URL is
        // tried first as a bundled drawable, then loaded from the network, and other names map to
        // fixed drawables.
        String iconName = items.get(position).getCoverUrl();
        if(iconName==null||iconName.equals("")){
            viewHolder.coverView.setImageBitmap(createTextBitmap(items.get(position).getAuthor().substring(0,1), items.get(position).getLatestChapter()));
            return;
        }

        if(iconName.equals("questiondiscussion")){
            ImageLoadUtils.setResourceImage(context,viewHolder.coverView,2131231554);
            return;
        }

        // local drawable name derived from the icon address
        String resName = iconName;
        if(iconName.startsWith("http")){//网络
            try {
                int start = iconName.lastIndexOf("/");
                resName = iconName.substring(start+1,iconName.length()-4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Bitmap bitmap = loadBitmap(resName);
        if(bitmap!=null){
            ImageLoadUtils.setBitmapImage(context,viewHolder.coverView,bitmap);
            return;
        }

        if(iconName.startsWith("http")){//网络
            ImageLoadUtils.loadImage(context,iconName,viewHolder.coverView);
            return;
        }

        // Names that are neither URLs nor bundled drawables match these fixed keys, and any other
        // name gets the download icon.
        if(iconName.equals("hideVideo")){
            ImageLoadUtils.setResourceImage(context,viewHolder.coverView,R.drawable.camera_video_twotone);
        }else if(iconName.equals("hideImage")){
            ImageLoadUtils.setResourceImage(context,viewHolder.coverView,R.drawable.attachment_twotone);
        }else if(iconName.equals("hideVideo2")){
            ImageLoadUtils.setResourceImage(context,viewHolder.coverView,R.drawable.camera_video_twotone_2);
        }else if(iconName.equals("hideImage2")){
            ImageLoadUtils.setResourceImage(context,viewHolder.coverView,R.drawable.attachment_twotone_2);
        }else{
            ImageLoadUtils.setResourceImage(context,viewHolder.coverView,R.drawable.download_twotone);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent; the RecyclerView attaches the view itself.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.item_grid_view,null,false);
        return new GridViewHolder(view);
    }

    class GridViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        ImageView coverView;
        ImageView deleteIcon;
        ImageView lockIcon;
        RelativeLayout itemLayout;
        public GridViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView=itemView.findViewById(R.id.tv_item_grid_title);
            deleteIcon=itemView.findViewById(R.id.img_delete);
            coverView=itemView.findViewById(R.id.img_item_grid_cover);
            lockIcon = itemView.findViewById(R.id.lock_icon);
            itemLayout = itemView.findViewById(R.id.rel_item_grid);
        }
    }

    /**
     * The position is fixed when the dialog opens and used again on confirm. Labels longer than
     * seven characters are cut to their first six, so a ten-character label shows six and a
     * seven-character one shows whole.
     */
    private void showDeleteDialog(final int position) {
        ConfirmDialog dialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (dao==null)
                    return;
                // Deleting this one title also records a flag in PrefUtils.
                if(items.get(position).getTitle().equals("https://gotobbs/")){
                    PrefUtils.setRecordDelProblem(BrowserApplication.context,true);
                }
                // The database row is removed first, by URL, then the list entry. The full refresh
                // rebinds every cell, so listeners that captured positions get the shifted ones.
                // A default tile has no row: the mark stores the grid when edit mode ends.
                dao.deleteByUrl(items.get(position).getTitle());
                BrowserApplication.flagT = true;
                items.remove(position);
                notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }
        }, R.style.Transparent);
        String name = items.get(position).getAuthor();
        if(name.length()>7)
            name = name.substring(0,6);
        dialog.setMessage("您确定要删除“"+name+"”吗?");
        dialog.setCancelText("取消");
        dialog.setConfirmText("确认");
        dialog.setCancelable(true);
        dialog.show();
        dialog.adjustWindow();
    }

    public interface GridItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface GridItemLongClickListener {
        void onItemLongClick(View v, int position);
    }

    /**
     * Replaces the stored grid: clearAll empties the table, then each entry except the last is
     * inserted in list order, so the stored order follows the grid order. It needs at least one
     * item, and any non-null status must be an integer string, since Integer.parseInt throws
     * otherwise.
     */
    public void syncToDatabase() {
        if (dao==null)
            return;
        tempList.clear();
        tempList.addAll(items);
        // the last entry is not stored
        tempList.remove(items.size()-1);
        dao.clearAll();
        for (int i = 0; i < tempList.size(); i++) {
            MediaInfo info = new MediaInfo();
            info.setUrl(tempList.get(i).getTitle());
            info.setPath(tempList.get(i).getAuthor());
            info.setName(tempList.get(i).getCoverUrl());  //icon
            info.setCover(tempList.get(i).getIntro());
            info.setDescription(tempList.get(i).getLatestChapter());
            String status = tempList.get(i).getStatus();
            if(status!=null)
                info.setHeight(Integer.parseInt(status));
            dao.insertMedia(info);
        }
    }
}
