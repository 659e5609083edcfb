/*
 * Builds full-screen, bottom-gravity dialogs for file and reader prompts, choosing one of eight
 * layouts by the integer type set on Builder before create(). Type 1 asks whether to open a file,
 * then starts the text reader or hands the file to an external intent chosen by its suffix, and
 * type 2 opens an archive browser. Types 3, 6 and 8 report button choices through DialogCallback,
 * type 5 collects an error report and sends it as a request, and types 4 and 7 show a prompt or a
 * deleting animation. Builder fields used inside click listeners are read at click time, while
 * type and nightMode are read only in create().
 */
package com.tormetra.publiccode.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StyleRes;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.net.http.request.HttpRequestSender;
import com.tormetra.publiccode.file.open.FileIntentFactory;
import com.tormetra.publiccode.filemanger.ui.activity.ZipRarFileActivity;
import com.tormetra.publiccode.util.CommonUtils;
import com.tormetra.publiccode.util.ConfigUtils;
import com.tormetra.publiccode.txtredbook.ui.HwTxtPlayActivity;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class OpenFileDialog extends BaseDialog{
    protected OpenFileDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Returns true as soon as fileName ends with any entry, and false for an empty array; the test
     * is case-sensitive and fileName must not be null, since endsWith is called on it.
     */
    private static boolean endsWithAny(String fileName, String[] endings) {
        for (String ending : endings) {
            if (fileName.endsWith(ending)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Looks the array up by name at run time instead of through R; getIdentifier returns 0 when
     * the app package has no array of that name.
     */
    public static int getArrayResourceId(Context context, String arrayName) {
        Resources resources = context.getResources();
        return resources.getIdentifier(arrayName, "array", context.getPackageName());
    }

    /**
     * Type 3 confirm and type 6 cancel both arrive as onCancel; type 6 confirm and type 8 confirm
     * arrive as onConfirm.
     */
    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    public static class Builder {
        private View dialogView;
        private Context context;
        private int type;
        /**
         * Recomputed in create() for type 1 and read again when the open button is clicked to
         * choose between the reader and an external intent.
         */
        private boolean isTextFile = true;
        private boolean nightMode = false;
        private String filePath;
        private String fileName;
        /**
         * Starts empty so the type 5 report always has a non-null value to URL-encode when setUrl
         * was never called.
         */
        private String url = "";
        private DialogCallback callback;
        private View.OnClickListener listener;
        /**
         * Used by type 8 confirm: the callback, if set, runs before the dialog is dismissed.
         */
        private void onConfirmClick(OpenFileDialog dialog, View view){
            if(callback!=null){
                callback.onConfirm();
            }
            dialog.dismiss();
        }

        private void onNegativeClick(OpenFileDialog dialog, View view){
            if(callback!=null){
                callback.onCancel();
            }
            dialog.dismiss();
        }
        /**
         * Used by type 6 confirm: after the callback, SYSTEM_UI_FLAG_HIDE_NAVIGATION is set on
         * this dialog's own decor view, and only then is the dialog dismissed.
         */
        private void onSystemUiConfirmClick(OpenFileDialog dialog, View view){
            if(callback!=null){
                callback.onConfirm();
            }
            Window window = dialog.getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            dialog.dismiss();
        }

        public Builder(Context context ) {
            this.context = context;
        }

        @SuppressLint("SetTextI18n")
        public OpenFileDialog create() {
            final OpenFileDialog openFileDialog = new OpenFileDialog(context, R.style.Money_DialogBaseTheme);
            // The generic layout is inflated first so a type outside 1 to 8 still has a content
            // view; each matching branch replaces it.
            dialogView = View.inflate(context, R.layout.public_userdialog_home, null);
            int width = CommonUtils.getScreenWidth(context);
            int height = CommonUtils.getScreenHeight(context);
            if(type==1){
                dialogView = View.inflate(context, R.layout.ask_isopen_book, null);
                TextView ask_open_book_cancel = dialogView.findViewById(R.id.ask_open_book_cancel);
                ImageView fixed_txt_icon = dialogView.findViewById(R.id.fixed_txt_icon);
                TextView ask_open_book_ok = dialogView.findViewById(R.id.ask_open_book_ok);
                TextView fiction_name = dialogView.findViewById(R.id.fiction_name);

                // Night mode gives the open button a flat colour background; otherwise it takes a
                // drawable resource.
                if(nightMode){
                    ask_open_book_ok.setBackgroundColor(Color.parseColor("#3347A2E0"));
                }else {
                    ask_open_book_ok.setBackgroundResource(R.drawable.ask_open_book_ok_bg);
                }
                //文件结尾分类
                String[] fileEndingText = context.getResources().getStringArray(getArrayResourceId(context, "fileEndingText"));


                // The text suffix list decides the button label, the icon and which click path
                // runs; if "fileEndingText" held ".txt", a file named "book.txt" would get the
                // text icon and open in HwTxtPlayActivity.
                if(endsWithAny(fileName, fileEndingText)){
                    isTextFile = true;
                    ask_open_book_ok.setText("打开阅读");
                    fixed_txt_icon.setImageResource(R.drawable.txt);
                }else{
                    isTextFile = false;
                    ask_open_book_ok.setText("打开文件");
                    fixed_txt_icon.setImageResource(R.drawable.icon_folder);
                }


                fiction_name.setText(""+fileName);
                ask_open_book_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before any launch, so it closes whether or not a
                        // reader or intent starts.
                        openFileDialog.dismiss();
                        if(isTextFile){
                            // The reader starts only when filePath is non-empty and the file
                            // exists; otherwise a toast reports the file as missing and nothing is
                            // launched.
                            if(TextUtils.isEmpty(filePath)||!(new File(filePath).exists())){
                                Toast.makeText(context,"文件不存在",Toast.LENGTH_SHORT).show();
                            }else {
                                HwTxtPlayActivity.start(context, filePath);
                            }
                        }else {
                            // The suffix lists are tested in a fixed order and the first list that
                            // matches picks the intent, so a name matching both the image and
                            // video lists opens as an image; a name matching none gets the generic
                            // intent, and every intent is started through
                            // CommonUtils.startActivitySafely.
                            File txt = new File(filePath);
                            String[] fileEndingImage = context.getResources().getStringArray(R.array.fileEndingImage);
                            String[] fileEndingWebText = context.getResources().getStringArray(R.array.fileEndingWebText);
                            String[] fileEndingPackage = context.getResources().getStringArray(R.array.fileEndingPackage);
                            String[] fileEndingAudio = context.getResources().getStringArray(R.array.fileEndingAudio);
                            String[] fileEndingVideo = context.getResources().getStringArray(R.array.fileEndingVideo);
                            String[] fileEndingPdf = context.getResources().getStringArray(R.array.fileEndingPdf);
                            String[] fileEndingWord = context.getResources().getStringArray(R.array.fileEndingWord);
                            String[] fileEndingExcel = context.getResources().getStringArray(R.array.fileEndingExcel);
                            String[] fileEndingPPT = context.getResources().getStringArray(R.array.fileEndingPPT);
                            if (endsWithAny(fileName, fileEndingImage)) {
                                Intent image = FileIntentFactory.getImageFileIntent(context, txt);
                                CommonUtils.startActivitySafely(context, image);
                            } else if (endsWithAny(fileName, fileEndingWebText)) {
                                Intent webText = FileIntentFactory.getHtmlFileIntent(txt);
                                CommonUtils.startActivitySafely(context, webText);
                            } else if (endsWithAny(fileName, fileEndingPackage)) {
                                Intent apk = FileIntentFactory.getApkFileIntent(context,txt);
                                CommonUtils.startActivitySafely(context, apk);
                            } else if (endsWithAny(fileName, fileEndingAudio)) {
                                Intent audio = FileIntentFactory.getAudioFileIntent(context,txt);
                                CommonUtils.startActivitySafely(context, audio);
                            } else if (endsWithAny(fileName, fileEndingVideo)) {
                                Intent video = FileIntentFactory.getVideoFileIntent(context,txt);
                                CommonUtils.startActivitySafely(context, video);
                            } else if (endsWithAny(fileName, fileEndingPdf)) {
                                Intent pdf = FileIntentFactory.getPdfFileIntent(context,txt);
                                CommonUtils.startActivitySafely(context, pdf);
                            } else if (endsWithAny(fileName, fileEndingWord)) {
                                Intent word = FileIntentFactory.getWordFileIntent(context,txt);
                                CommonUtils.startActivitySafely(context, word);
                            } else if (endsWithAny(fileName, fileEndingExcel)) {
                                Intent excel = FileIntentFactory.getExcelFileIntent(context,txt);
                                CommonUtils.startActivitySafely(context, excel);
                            } else if (endsWithAny(fileName, fileEndingPPT)) {
                                Intent ppt = FileIntentFactory.getPptFileIntent(context,txt);
                                CommonUtils.startActivitySafely(context, ppt);
                            } else {
                                Intent text1 = FileIntentFactory.getGenericFileIntent(txt);
                                CommonUtils.startActivitySafely(context, text1);
                            }
                        }

                    }
                });

                ask_open_book_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openFileDialog.dismiss();
                    }
                });
            }else if(type == 2){
                // Archive prompt: confirm passes path and name to ZipRarFileActivity as the extras
                // "zipRarFilePath" and "zipRarFileName", both read from the builder at click time.
                dialogView = View.inflate(context, R.layout.ask_isopen_zip_or_rar_book, null);
                TextView ask_open_book_cancel = dialogView.findViewById(R.id.ask_open_book_cancel);
                TextView ask_open_book_ok = dialogView.findViewById(R.id.ask_open_book_ok);
                TextView fiction_name = dialogView.findViewById(R.id.fiction_name);
                fiction_name.setText(""+fileName);
                ask_open_book_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openFileDialog.dismiss();
                        Intent intent = new Intent(context, ZipRarFileActivity.class);
                        intent.putExtra("zipRarFilePath",filePath);
                        intent.putExtra("zipRarFileName",fileName);
                        CommonUtils.startActivitySafely(context, intent);
                    }
                });

                ask_open_book_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openFileDialog.dismiss();
                    }
                });
            }else if(type==3){
                dialogView = View.inflate(context, R.layout.resource_faile_tip, null);
                RelativeLayout tips_background = dialogView.findViewById(R.id.tips_background);
                TextView fixed_tip_no_resource = dialogView.findViewById(R.id.fixed_tip_no_resource);
                // Text colour and background follow nightMode as it stood when create() ran.
                fixed_tip_no_resource.setTextColor(context.getResources().getColor(nightMode?R.color.tv_night:R.color.tv_title_color));
                tips_background.setBackgroundResource(nightMode?R.drawable.resource_no_tips_night:R.drawable.resource_no_tips);
                TextView sure_no_resource = dialogView.findViewById(R.id.sure_no_resource);
                // The only button reports onCancel, not onConfirm, before dismissing.
                sure_no_resource.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(callback!=null){
                            callback.onCancel();
                        }
                        openFileDialog.dismiss();
                    }
                });

            }else if(type ==4){
                dialogView = View.inflate(context, R.layout.check_loc_service_dialog, null);
                TextView loc_service_no = dialogView.findViewById(R.id.loc_service_no);
                TextView loc_service_sure = dialogView.findViewById(R.id.loc_service_sure);
                TextView loc_service_tv = dialogView.findViewById(R.id.loc_service_tv);

                // Only the no button gets a listener here; it dismisses without calling back.
                loc_service_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openFileDialog.dismiss();
                    }
                });
            }else if(type == 5){
                dialogView = View.inflate(context, R.layout.novel_showerror_uploadpager, null);
                // The order of errorList fixes the report codes: messy code is 1, contents lost 2,
                // page turning 3 and other 4.
                List<CheckBox> errorList = new ArrayList<>();
                CheckBox novel_error_messy_code = dialogView.findViewById(R.id.novel_error_messy_code);
                CheckBox novel_error_contents_lost = dialogView.findViewById(R.id.novel_error_contents_lost);
                CheckBox novel_error_page_turning = dialogView.findViewById(R.id.novel_error_page_turning);
                CheckBox novel_error_other = dialogView.findViewById(R.id.novel_error_other);
                EditText novel_erroe_other_message = dialogView.findViewById(R.id.novel_erroe_other_message);
                TextView cancel_upload = dialogView.findViewById(R.id.cancel_upload);
                TextView goto_uploaderror = dialogView.findViewById(R.id.goto_uploaderror);

                errorList.add(novel_error_messy_code);
                errorList.add(novel_error_contents_lost);
                errorList.add(novel_error_page_turning);
                errorList.add(novel_error_other);


                // Each label toggles its matching checkbox, so tapping the text acts like tapping
                // the box.
                dialogView.findViewById(R.id.novel_messycode_text).setOnClickListener(view1 -> {
                    novel_error_messy_code.setChecked(!novel_error_messy_code.isChecked());
                });
                dialogView.findViewById(R.id.novel_nocontexts_text).setOnClickListener(view1 -> {
                    novel_error_contents_lost.setChecked(!novel_error_contents_lost.isChecked());
                });
                dialogView.findViewById(R.id.novel_nopage_text).setOnClickListener(view1 -> {
                    novel_error_page_turning.setChecked(!novel_error_page_turning.isChecked());
                });
                dialogView.findViewById(R.id.novel_other_message_text).setOnClickListener(view1 -> {
                    novel_error_other.setChecked(!novel_error_other.isChecked());
                });
                goto_uploaderror.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each checked box appends its one-based index and a comma; with the first
                        // and third boxes checked, errortype becomes "1,3,", and the trailing
                        // comma is sent as is.
                        String errortype = "";
                        for (int i = 0; i < errorList.size(); i++) {
                            CheckBox errorbox = errorList.get(i);
                            if (errorbox.isChecked()) {
                                errortype = errortype + (i + 1) + ",";
                            }
                        }
                        String errorMessage = novel_erroe_other_message.getText().toString().trim();
                        // Nothing is sent when no box is checked, or when "other" is checked with
                        // a message that is empty after trimming; both cases only show a toast and
                        // leave the dialog open.
                        if (errortype.equals("")) {
                            Toast.makeText(context, "请选择上报错误类型", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (novel_error_other.isChecked()) {
                            if (novel_erroe_other_message.getText().toString().trim().equals("")) {
                                Toast.makeText(context, "请填写其他错误类型原因", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        try {
                            // url and errorMessage are URL-encoded as UTF-8, while errortype is
                            // appended raw since it holds only digits and commas; the success
                            // toast, reset and dismiss follow only if encoding and sendRequest
                            // return without throwing, otherwise the stack trace is printed and
                            // the dialog stays open with its choices.
                            HttpRequestSender.sendRequest(context, ConfigUtils.getApiUrl(context, "novel_error") + "&url=" + URLEncoder.encode(url, "utf-8") + "&errortype=" + errortype + "&errorMessage=" + URLEncoder.encode(errorMessage, "utf-8"));
                            Toast.makeText(context, "上报成功", Toast.LENGTH_SHORT).show();
                            novel_error_messy_code.setChecked(false);
                            novel_error_contents_lost.setChecked(false);
                            novel_error_page_turning.setChecked(false);
                            novel_error_other.setChecked(false);
                            novel_erroe_other_message.setText("");
                            openFileDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                cancel_upload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel clears the same controls a successful send clears and dismisses
                        // without sending anything.
                        novel_error_messy_code.setChecked(false);
                        novel_error_contents_lost.setChecked(false);
                        novel_error_page_turning.setChecked(false);
                        novel_error_other.setChecked(false);
                        novel_erroe_other_message.setText("");
                        openFileDialog.dismiss();
                    }
                });
            }else if(type==6){
                dialogView = View.inflate(context, R.layout.advice_open_suspend_permission_dialog, null);
                TextView cancel = dialogView.findViewById(R.id.loc_service_no);
                TextView sure = dialogView.findViewById(R.id.loc_service_sure);
                // Both buttons go through the shared helpers, so the callback always runs before
                // the dialog is dismissed.
                cancel.setOnClickListener((view ) -> {onNegativeClick(openFileDialog, view);});
                sure.setOnClickListener((view ) -> {onSystemUiConfirmClick(openFileDialog,view);});
            }  else if(type == 7){
                dialogView = View.inflate(context, R.layout.file_del_animation, null);
                LoadingView loadView = dialogView.findViewById(R.id.loadView);
                // No control in this layout is wired to close the dialog; the loading view gets an
                // 80 delay and a deleting caption, and closing is left to whoever holds the
                // returned dialog.
                loadView.setDelay(80);
                loadView.setLoadingText("删除中...");
            }else if(type==8){
                dialogView = View.inflate(context, R.layout.tip_close_videoplayer_dialog, null);
                TextView cancel_close = dialogView.findViewById(R.id.cancel_close);
                TextView ensure_close = dialogView.findViewById(R.id.ensure_close);
                // Cancel closes without a callback; ensure runs onConfirm first through
                // onConfirmClick.
                cancel_close.setOnClickListener((view ) -> {openFileDialog.dismiss();});
                ensure_close.setOnClickListener((view ) -> {onConfirmClick(openFileDialog, view);});

            }

            Window dialogWindow = openFileDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Window attributes and the content view both take the full screen width and height,
            // with the window anchored at the bottom.
            lp.width = CommonUtils.getScreenWidth(context);
            lp.height = CommonUtils.getScreenHeight(context);

            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);
            openFileDialog.setContentView(dialogView, new ViewGroup.LayoutParams(width, height));
            return openFileDialog;
        }

        /**
         * The callback is read at click time, so it can still be set after create().
         */
        public void setCallback(DialogCallback callback) {
            this.callback = callback;
        }

        /**
         * Returns the view from the most recent create(), or null before create() has run.
         */
        public View getDialogView(){
            return this.dialogView;
        }

        /**
         * Read only in create(), so it must be set before that call.
         */
        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Read only inside the type 1 and type 2 click handlers, at click time.
         */
        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        /**
         * Read in create() for type 1's suffix test and title and again in click handlers, so
         * changing it after create() changes what gets opened but not the label or icon already
         * shown.
         */
        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        /**
         * Read only in create(); later changes do not restyle a built dialog.
         */
        public void setNightMode(boolean nightMode) {
            this.nightMode = nightMode;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }
    }
}
