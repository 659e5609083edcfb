/*
 * Builds full-screen dialogs from one of ten layouts chosen by a type number, and wires their
 * buttons either to a caller-supplied click listener or to the dialog's own dismiss. Callers
 * configure a Builder with setType and the optional image, video, mode and listener setters, then
 * call create. Create inflates the layout, fills in any detail text and sets the layout as
 * content. The dialog overrides show and dismiss so they act only when the state changes and the
 * Activity is not finishing, and any exception they raise is caught and printed.
 */
package com.lanvanor.hidefilelibrary.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvanor.hidefilelibrary.R;
import com.lanvanor.hidefilelibrary.entity.Image;
import com.lanvanor.hidefilelibrary.entity.Video;
import com.lanvanor.hidefilelibrary.account.ExpireTimeReader;

public class CustomDialog extends Dialog{
    /**
     * Kept so that show and dismiss can check whether the owning Activity is finishing.
     */
    private Context context;
    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
        // The window is set up in the constructor, before any content is set, so every dialog made
        // by the Builder starts full-screen.
        initWindow();

    }
    //初始化窗口属性：去掉 padding，铺满全屏并居中显示
    private void initWindow() {
        //获取 dialog 的窗口
        Window window = getWindow();
        //把这个 dialog 的 padding 设置成 0
        window.getDecorView().setPadding(0,0,0,0);
        //获取这个 window 上的属性，设置他的 width 为 MATCH_PARENT
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //设置这个属性在屏幕正中间显示
        layoutParams.gravity = Gravity.CENTER;
        // Both dimensions match the parent, so the inflated layout covers the whole screen; this
        // lets a layout such as the one for type 10 catch taps on its margin to close.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The modified attributes take effect only once they are written back to the window.
        window.setAttributes(layoutParams);
    }
    @Override
    public void dismiss() {
        try {
            // Dismissing is skipped when the dialog is not showing or the Activity is finishing.
            // Any exception from these checks is caught and printed.
            if (this.isShowing() && this.context != null && !((Activity)context).isFinishing()) {
                super.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void show() {
        try {
            // Works like dismiss: a second show while the dialog is visible, or a show on a
            // finishing Activity, does nothing.
            if (!this.isShowing() && this.context != null && !((Activity)context).isFinishing()) {
                super.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Holds the settings that create reads. setType returns the Builder for chaining, but the
     * other setters return nothing and must be called as separate statements before create.
     */
    static public class Builder{
        private Context context;
        private View.OnClickListener clickListener;//监听点击事件
        private View view;//内容布局

        private Image image;
        private Video video;

        /**
         * Selects the layout in create; only the values 1 to 10 are handled.
         */
        private int type;
        /**
         * Read only by type 4, where 1 hides the rename row.
         */
        private int mode;//模式

        public Builder(Context context) {
            this.context = context;
        }

        public CustomDialog create(){
            // The style and full-screen window are applied before the type is examined, so every
            // type shares them.
            CustomDialog dialog = new CustomDialog(context,R.style.MyDialogStylehide);
            switch (type){
                case 1:
                    view = View.inflate(context, R.layout.file_edit_view,null);

                    RelativeLayout relative_file_details = view.findViewById(R.id.relative_file_details);//详情
                    RelativeLayout relative_file_restore = view.findViewById(R.id.relative_file_restore);//恢复
                    RelativeLayout relative_file_delect = view.findViewById(R.id.relative_file_delect);//删除
                    RelativeLayout relative_file_cancle = view.findViewById(R.id.relative_file_cancle);//取消

                    // All four rows of type 1 share one listener, which must tell them apart by
                    // view id. None of the rows dismisses the dialog here.
                    relative_file_details.setOnClickListener(clickListener);
                    relative_file_restore.setOnClickListener(clickListener);
                    relative_file_delect.setOnClickListener(clickListener);
                    relative_file_cancle.setOnClickListener(clickListener);
                    break;
                case 2: {
                    view = View.inflate(context, R.layout.file_description_view,null);

                    TextView tv_file_name = view.findViewById(R.id.tv_file_name);//文件名
                    TextView tv_file_size = view.findViewById(R.id.tv_file_size);//文件容量
                    TextView tv_file_size2 = view.findViewById(R.id.tv_file_size2);//时长
                    TextView tv_file_time = view.findViewById(R.id.tv_file_time);//添加时间
                    TextView tv_close_file_dialog = view.findViewById(R.id.tv_close_file_dialog);//关闭对话框

                    // Without a video the four labels keep the layout's text. Otherwise each field
                    // goes through the FileUtils or VideoUtils formatting helpers before it is
                    // shown.
                    if (video != null) {
                        tv_file_name.setText(video.fileNameFrom);
                        tv_file_size.setText(FileUtils.formatMegabytesFromString(video.size));
                        tv_file_size2.setText(VideoUtils.formatDurationFromString(video.duration));
                        tv_file_time.setText(FileUtils.formatTimestamp(video.time));
                    }
                    tv_close_file_dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The anonymous listener captures the local dialog, which is why the
                            // dialog is created before the switch.
                            dialog.dismiss();
                        }
                    });
                    break;
                }
                case 3:
                    view = View.inflate(context, R.layout.file_delect_view,null);

                    TextView tv_delect_y = view.findViewById(R.id.tv_delect_y);
                    TextView tv_delect_n = view.findViewById(R.id.tv_delect_n);

                    tv_delect_y.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //自定义的逻辑
                            clickListener.onClick(v);
                            // The caller's listener runs before the dialog closes, while the No
                            // button only closes it.
                            dialog.dismiss();
                        }
                    });
                    tv_delect_n.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    break;
                case 4:
                    view = View.inflate(context, R.layout.image_edit_view,null);

                    RelativeLayout relative_image_details = view.findViewById(R.id.relative_image_details);//详情
                    RelativeLayout relative_change_name = view.findViewById(R.id.relative_change_name);//重命名
                    RelativeLayout relative_image_delect = view.findViewById(R.id.relative_image_delect);//删除
                    RelativeLayout relative_image_cancle = view.findViewById(R.id.relative_image_cancle);//取消

                    relative_image_details.setOnClickListener(clickListener);
                    relative_change_name.setOnClickListener(clickListener);
                    relative_image_delect.setOnClickListener(clickListener);
                    relative_image_cancle.setOnClickListener(clickListener);

                    // Mode 1 removes the rename row, leaving details, delete and cancel.
                    if(mode == 1){
                        relative_change_name.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    view = View.inflate(context, R.layout.image_delect_prompt,null);

                    TextView tv_iamge_delect_y = view.findViewById(R.id.tv_iamge_delect_y);//确认删除
                    TextView tv_iamge_delect_n = view.findViewById(R.id.tv_iamge_delect_n);//取消删除

                    // Types 5, 6 and 7 pass both buttons straight to the caller's listener and
                    // never dismiss the dialog themselves, so closing it is left to the caller,
                    // which holds the dialog that create returns.
                    tv_iamge_delect_y.setOnClickListener(clickListener);
                    tv_iamge_delect_n.setOnClickListener(clickListener);

                    break;
                case 6:
                    view = View.inflate(context, R.layout.image_delect_view,null);

                    TextView tv_delete_image_y= view.findViewById(R.id.tv_delete_image_y);//确认删除
                    TextView tv_delete_image_n= view.findViewById(R.id.tv_delete_image_n);//取消删除

                    tv_delete_image_y.setOnClickListener(clickListener);
                    tv_delete_image_n.setOnClickListener(clickListener);
                    break;
                case 7:
                    view = View.inflate(context, R.layout.image_setting_header_view,null);

                    TextView tv_setting_header_bind= view.findViewById(R.id.tv_setting_header_bind);//绑定或更换
                    TextView tv_setting_header_close= view.findViewById(R.id.tv_setting_header_close);//取消

                    tv_setting_header_bind.setOnClickListener(clickListener);
                    tv_setting_header_close.setOnClickListener(clickListener);
                    break;
                case 8:
                    view = View.inflate(context, R.layout.photo_delect_view,null);

                    TextView tv_delect_y1 = view.findViewById(R.id.tv_delect_y);
                    TextView tv_delect_n1 = view.findViewById(R.id.tv_delect_n);

                    tv_delect_y1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the same order as type 3: confirm calls the listener and then
                            // closes the dialog, on a different layout.
                            clickListener.onClick(v);
                            dialog.dismiss();
                        }
                    });
                    tv_delect_n1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    break;
                case 9: {
                    view = View.inflate(context, R.layout.image_description_view,null);

                    TextView tv_file_name = view.findViewById(R.id.tv_file_name);//文件名
                    TextView tv_file_size = view.findViewById(R.id.tv_file_size);//文件容量
                    TextView tv_file_size2 = view.findViewById(R.id.tv_file_size2);//分辨率
                    TextView tv_file_time = view.findViewById(R.id.tv_file_time);//添加时间
                    TextView tv_close_file_dialog = view.findViewById(R.id.tv_close_file_dialog);//关闭对话框

                    // Follows the same null rule as type 2, except that the resolution string is
                    // shown as it is, with no formatting.
                    if (image != null) {
                        tv_file_name.setText(image.fileNameFrom);
                        tv_file_size.setText(FileUtils.formatMegabytesFromString(image.size));
                        tv_file_size2.setText(image.resolution);
                        tv_file_time.setText(FileUtils.formatTimestamp(image.time));
                    }

                    tv_close_file_dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    break;
                }
                case 10:
                    view = View.inflate(context, R.layout.login_user_layout,null);

                    RelativeLayout relative_bind_phone= view.findViewById(R.id.relative_bind_phone);//绑定手机栏
                    TextView tv_member_state= view.findViewById(R.id.memner_state);//会员状态
                    TextView tv_member_bindphone= view.findViewById(R.id.memner_bindphone);//绑定手机状态
                    ImageView bind_icon = view.findViewById(R.id.bind_icon);
                    // A new reader is built on each create and supplies both the membership expiry
                    // text and the bound phone number.
                    ExpireTimeReader expireTimeReader = new ExpireTimeReader(context);
                    tv_member_state.setText(expireTimeReader.getExpireText());
                    //点击边缘关闭
                    view.findViewById(R.id.margin_bg).setOnClickListener(v -> {
                        dialog.dismiss();
                    });

                    relative_bind_phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Here the dialog closes before the listener runs, the opposite order
                            // to types 3 and 8.
                            dialog.dismiss();
                            clickListener.onClick(v);
                        }
                    });

                    // An empty or missing phone number shows the bind prompt with an arrow icon. A
                    // stored number is shown under "已绑定" and the row stops responding.
                    if(!TextUtils.isEmpty(expireTimeReader.getBindPhone())){
                        tv_member_bindphone.setText("已绑定\n"+expireTimeReader.getBindPhone());
                        tv_member_bindphone.setTextColor(context.getResources().getColor(R.color.color_A9A9A9));
                        bind_icon.setVisibility(View.GONE);
                        // This call must come after setOnClickListener, which makes the view
                        // clickable again; once clickable is false, taps no longer reach the row's
                        // listener.
                        relative_bind_phone.setClickable(false);
                    }else {
                        tv_member_bindphone.setText("去绑定");
                        tv_member_bindphone.setTextColor(context.getResources().getColor(R.color.color_9F42A8));
                        bind_icon.setVisibility(View.VISIBLE);
                        relative_bind_phone.setClickable(true);
                    }

                    break;
            }

            // A type outside 1 to 10 on a new Builder leaves view null, so the dialog is returned
            // with no content set.
            if (view != null) {
                dialog.setContentView(view);
            }

            return dialog;
        }

        /**
         * Returns this so that setType can start a chain, for example new
         * Builder(ctx).setType(3).create().
         */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Read only by type 9 to fill its detail labels.
         */
        public void setImage(Image image) {
            this.image = image;
        }

        public void setMode(int i) {
            this.mode=i;
        }

        /**
         * Read only by type 2 to fill its detail labels.
         */
        public void setVideo(Video video) {
            this.video = video;
        }

        /**
         * Types 1, 4, 5, 6 and 7 attach this listener to views during create, while types 3, 8 and
         * 10 read it only when their button is tapped.
         */
        public void setClickListener(View.OnClickListener listener) {
            this.clickListener=listener;
        }
    }
}
