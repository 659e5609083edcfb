/*
 * Shows the bookmarks of one folder in a RecyclerView and switches every row between a browse mode
 * and an edit mode chosen by the public editMode flag. In browse mode row taps and long presses go
 * to the caller's listeners with the holder's current layout position; in edit mode those are
 * ignored and the checkbox, row container, edit icon and drag handle take over. Checking writes
 * isCheck straight into the UrlEntity objects of the list passed in, and getCheckedItems later
 * scans that same list, so the list is the state both sides share. The drag handle calls the
 * ItemTouchHelper given through setItemTouchHelper, which must be set before any handle is
 * touched.
 */
package com.prilabex.mybrowser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.util.CommonUtils;
import com.tormetra.publiccode.util.ImageLoader;
import com.prilabex.mybrowser.AddFavoriteActivity;
import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.utils.BrowserUtils;

import java.util.ArrayList;
import java.util.List;

import com.prilabex.mybrowser.R;

public class FolderDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read on every bind and again inside the click handlers, so flipping it blocks clicks at
     * once, but icons, checkboxes and margins change only after the rows are bound again.
     */
    public boolean editMode=false;
    private ArrayList<UrlEntity> urlList;
    private Context context;
    private ItemTouchHelper itemTouchHelper;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private BookmarkDao dao;
    /**
     * This and folderName are only forwarded as extras to the edit screen opened from a row's edit
     * icon.
     */
    private long parentFileId;
    private String folderName;
    private SharedPreferences preferences;

    public FolderDetailAdapter(Context context, ArrayList<UrlEntity> urlList, BookmarkDao dao, long parentFileId, String folderName) {
        this.context = context;
        this.urlList = urlList;
        this.dao = dao;
        this.parentFileId = parentFileId;
        this.folderName = folderName;
        preferences =context.getSharedPreferences("LableisChanged",Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        if(urlList!=null&&urlList.size()>0){
            return urlList.size();
        }
        return 0;
    }

    /**
     * Returns the live list rather than a copy, so a reorder made by the caller changes what later
     * binds show.
     */
    public ArrayList<UrlEntity> getUrlList(){
        return urlList;
    }

    /**
     * Does not notify the RecyclerView; the caller must refresh the rows itself after swapping the
     * list.
     */
    public void setUrlList(ArrayList<UrlEntity> list){
        this.urlList = list;
    }

    public void setItemTouchHelper(ItemTouchHelper helper) {
        itemTouchHelper = helper;
    }

    public void setClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * Builds a new list of the entities whose isCheck is set, in their current list order; it is
     * empty when nothing is checked.
     */
    public List<UrlEntity> getCheckedItems(){
        ArrayList<UrlEntity> list = new ArrayList<>();
        for (int i = 0; i < urlList.size(); i++) {
            if(urlList.get(i).isCheck()){
                list.add(urlList.get(i));
            }
        }
        return list;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder viewHolder=(FolderViewHolder) holder;
        // Edit mode shows the checkbox and the edit icon in place of the normal icon and swaps the
        // handle's image, and browse mode reverses all four.
        if(editMode){
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.normalIcon.setVisibility(View.GONE);
            viewHolder.editIcon.setVisibility(View.VISIBLE);
            viewHolder.dragHandle.setImageResource(R.drawable.icon_drag_handle);
        } else{
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.normalIcon.setVisibility(View.VISIBLE);
            viewHolder.editIcon.setVisibility(View.GONE);
            viewHolder.dragHandle.setImageResource(R.drawable.search_img_copy);
        }
        UrlEntity entity= urlList.get(position);
        // Reset from the entity on every bind because a recycled holder still shows the tick of
        // the row it showed last.
        viewHolder.checkBox.setChecked(entity.isCheck);
        // Both listeners read holder.getLayoutPosition() at tap time instead of the bound
        // position, so the index stays right after items move without a rebind.
        if(clickListener!=null){
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!editMode){
                        int layoutPosition = holder.getLayoutPosition();
                        clickListener.onItemClick(viewHolder.itemLayout, layoutPosition);
                    }
                }
            });
        }
        if(longClickListener!=null){
            viewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(!editMode){
                        int layoutPosition = holder.getLayoutPosition();
                        longClickListener.onItemLongClick(viewHolder.itemLayout, layoutPosition);
                    }
                    // Returns true even in edit mode, so a long press there is consumed and does
                    // nothing.
                    return true;
                }
            });
        }
        // Only the entity's flag is flipped here; the CheckBox updates its own tick when clicked.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(entity.isCheck){
                    entity.isCheck=false;
                }else{
                    entity.isCheck=true;
                }
            }
        });

        viewHolder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entity is looked up again by current position, then sent with the extras the
                // edit screen reads: collecttype 1 plus the folder's id and name.
                UrlEntity entity = urlList.get(holder.getLayoutPosition());
                Intent intent = new Intent(context, AddFavoriteActivity.class);
                intent.putExtra("UrlEntity",entity);
                intent.putExtra("collecttype", 1);
                intent.putExtra("parentfileid",parentFileId);
                intent.putExtra("createfoldername",folderName);
                CommonUtils.startActivitySafely(context,intent);
            }
        });
        // A tap on the row body toggles the flag and the box together so the two never disagree.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(entity.isCheck){
                    entity.isCheck=false;
                    viewHolder.checkBox.setChecked(false);
                }else{
                    entity.isCheck=true;
                    viewHolder.checkBox.setChecked(true);
                }
            }
        });
        // ACTION_DOWN starts the drag at once, and returning true consumes every event on the
        // handle.
        viewHolder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    itemTouchHelper.startDrag(holder);
                }
                return true;
            }
        });
        // Disabling the handle in browse mode also silences its touch listener, because Android
        // passes touches to an OnTouchListener only while the view is enabled; disabling
        // itemLayout in edit mode does the same for row clicks.
        if(editMode){
            viewHolder.checkBox.setClickable(true);
            viewHolder.container.setClickable(true);
            viewHolder.dragHandle.setClickable(false);
            viewHolder.dragHandle.setEnabled(true);
            viewHolder.itemLayout.setEnabled(false);
        } else{
            viewHolder.checkBox.setClickable(false);
            viewHolder.container.setClickable(false);
            viewHolder.dragHandle.setEnabled(false);
            viewHolder.dragHandle.setClickable(false);
            viewHolder.itemLayout.setEnabled(true);
        }

        if(BrowserApplication.nightMode){
            viewHolder.itemLayout.setBackgroundResource(R.drawable.listview_item_bg);
            viewHolder.titleView.setTextColor(Color.parseColor("#999999"));
        }else{
            viewHolder.itemLayout.setBackgroundResource(R.drawable.searchistory_item_bg_day);
            viewHolder.titleView.setTextColor(Color.parseColor("#333333"));
        }
        // Made visible on every bind so no recycled row stays hidden.
        viewHolder.rowView.setVisibility(View.VISIBLE);

        // With a title the row shows title and rewritten URL; without one the placeholder shows
        // the rewritten URL and the other two texts are cleared so recycled text does not linger.
        if(!TextUtils.isEmpty(entity.getTitle())){
            viewHolder.titleView.setText(entity.getTitle());
            viewHolder.urlView.setText(BrowserUtils.rewriteNewsUrl(context,entity.getUrl()));
            viewHolder.placeholderView.setText("");
        }else{
            viewHolder.placeholderView.setText(BrowserUtils.rewriteNewsUrl(context,entity.getUrl()));
            viewHolder.placeholderView.setTextColor(0xFF5C5C5C);
            viewHolder.titleView.setText("");
            viewHolder.urlView.setText("");
        }
        // The icon is looked up in the app's private app_icons directory under the URL's host, so
        // a host h gives the file h.png.
        String imgPath = "/data/data/" + context.getPackageName() + "/app_icons/" + BrowserUtils.extractHost(entity.getUrl()) + ".png";
        ImageLoader.loadImage(context,imgPath,viewHolder.iconView);
        // All four margins are set on every bind because recycled holders keep the last values;
        // edit mode widens the right margin from 15dp to 35dp.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.container.getLayoutParams();
        params.topMargin = BrowserUtils.dpToPx(8);
        params.bottomMargin = BrowserUtils.dpToPx(8);
        params.leftMargin = BrowserUtils.dpToPx(10);
        params.rightMargin = BrowserUtils.dpToPx(15);
        if(editMode){
            params.rightMargin = BrowserUtils.dpToPx(35);
        }
        viewHolder.container.setLayoutParams(params);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater=LayoutInflater.from(context);
        // Inflated without a parent; the RecyclerView attaches the view itself.
        @SuppressLint("InflateParams") View view=layoutInflater.inflate(R.layout.adapter_folderdetail_list_item,null,false);
        return new FolderViewHolder(view);
    }

    /**
     * Looks up the row's child views once per inflated row so binds skip findViewById.
     */
    class FolderViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout itemLayout;
        CheckBox checkBox;
        View normalIcon;
        RelativeLayout container;
        View rowView;
        ImageView iconView;
        TextView titleView;
        TextView urlView;
        TextView hintView;
        TextView placeholderView;
        ImageView dragHandle;
        ImageView editIcon;
        public FolderViewHolder(View itemView) {
            super(itemView);
            itemLayout =itemView.findViewById(R.id.item_list_folderdetail_rl);
            checkBox=itemView.findViewById(R.id.item_folderdetail_cb);
            normalIcon=itemView.findViewById(R.id.item_fragment_nomarl_icon);
            dragHandle=itemView.findViewById(R.id.item_fragment_drag_handle);
            editIcon=itemView.findViewById(R.id.item_fragment_edit_icon);
            rowView=itemView.findViewById(R.id.item_lay);
            hintView=itemView.findViewById(R.id.item_hint);
            iconView=itemView.findViewById(R.id.item_icon);
            titleView=itemView.findViewById(R.id.item_title);
            urlView=itemView.findViewById(R.id.item_url);
            container=itemView.findViewById(R.id.item_fragment_listview_ll);
            placeholderView = itemView.findViewById(R.id.item_placeholder_icon);
        }
    }
    /**
     * The position passed is the holder's layout position at the moment of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int position);
    }
}
