package com.tormetra.publiccode.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.util.CommonUtils;

/**
 * Bottom-docked auto-read control. The listener hears about show, cancel, the exit button and
 * speed changes.
 */
public class AutoReadDialog extends BaseDialog {

    private AutoReadListener listener;
    private Context context;

    public interface AutoReadListener{
        void onCancel();

        void show();

        void dismiss();

        void onSpeedSelected(int speed);

    }


    public AutoReadDialog(Context context, AutoReadListener listener) {
        super(context, R.style.dialogTransparent);
        this.listener = listener;
        this.context = context;
    }

    /**
     * 初始化控件
     */
    private void setupViews()  {

        final FictionSeekBar seekAutoRead = findViewById(R.id.seek_auto_read);
        TextView tvAutoReadExit = findViewById(R.id.tv_auto_read_exit);
        seekAutoRead.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // On release, the thumb snaps to a stop and speed level 0 to 4 is reported. For
                // example, progress 40 snaps to 50 and reports 2.
                if (progress <= 12) {
                    seekBar.setProgress(0);
                    listener.onSpeedSelected(0);
                } else if (progress > 12 && progress <= 36) {
                    seekBar.setProgress(25);
                    listener.onSpeedSelected(1);
                } else if (progress > 36 && progress <= 60) {
                    seekBar.setProgress(50);
                    listener.onSpeedSelected(2);
                } else if (progress > 60 && progress <= 84) {
                    seekBar.setProgress(75);
                    listener.onSpeedSelected(3);
                } else if (progress > 84) {
                    seekBar.setProgress(100);
                    listener.onSpeedSelected(4);
                }
            }
        });

        // The exit button notifies the listener before dismissing.
        tvAutoReadExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.dismiss();
                }
                dismiss();
            }
        });
    }

    /**
     * super.cancel() runs first, then the listener is told.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * The layout must be set before setupViews looks up its views. Decor padding is zeroed so the
     * full-width window has no inset, and height is fixed at 170dp.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auto_read);
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = CommonUtils.dpToPx(context,170);

        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        setupViews();
    }

    @Override
    public void show() {
        super.show();
        if (listener != null) {
            listener.show();
        }
    }


}
