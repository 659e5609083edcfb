/*
 * Dialog that asks for a name, with an optional title and an optional original name to prefill.
 * title and originalName are copied into the views in initView, so set them before initView runs.
 * Confirm rejects an empty name, a name longer than 20 characters or one equal to the original,
 * showing a toast each time; otherwise it passes the name to the listener and closes. Cancel
 * notifies the listener and closes.
 */
package com.lanvanor.hidefilelibrary.dialog;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvanor.hidefilelibrary.R;

public class NamePackageDialog extends BaseDialog implements View.OnClickListener {

    private Button okButton, cancelButton;
    public EditText nameInput;

    private String originalName;
    private NamePackageListener listener;
    private String title;

    private boolean enabled = true;
    private int type = 0;
    private Activity activity;

    public NamePackageDialog(Activity activity) {
        super(activity, R.style.DialogTransparent2);
        this.activity = activity;
    }

    /**
     * Fills the screen and centers the content.
     */
    private void configureWindow() {
        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(params);
        mWindow.setGravity(Gravity.CENTER);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_name_package;
    }

    @Override
    protected void initView() {
        configureWindow();
        // titleView is declared further down; a null title leaves the view empty.
        titleView = findViewById(R.id.dialog_name_package_title);
        titleView.setText(title);

        cancelButton = findViewById(R.id.dialog_name_package_cancel);
        okButton = findViewById(R.id.dialog_name_package_ok);
        nameInput = findViewById(R.id.dialog_name_package_et);

        // Caps typed input at 20 characters, the same limit the confirm check enforces.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        if (originalName != null) {
            nameInput.setText(originalName);
            // Puts the cursor at the end of the prefilled name, so typing appends to it.
            nameInput.setSelection(originalName.length());
        }

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    @Override
    public void dismiss() {

        super.dismiss();
    }

    private TextView titleView;

    public void setType(int type) {

        this.type = type;
    }

    /**
     * @param originalName 原包名，可为空
     */
    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(NamePackageListener namePackageListener) {
        this.listener = namePackageListener;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // listener must be set before either button is tapped. Both branches call it without a
        // null check, and call it before dismiss.
        if (id == R.id.dialog_name_package_ok) {
            String name = nameInput.getText().toString();

            // Not trimmed: a name of spaces passes this check.
            if (name.equals("")) {
                Toast.makeText(activity, R.string.package_creat_null, Toast.LENGTH_SHORT).show();
                return;
            } else if (name.length() > 20) {
                Toast.makeText(activity, R.string.package_name_lang_notice, Toast.LENGTH_SHORT).show();
                return;
            } else if (name.equals(originalName)) {
                Toast.makeText(activity, R.string.package_name_not_change, Toast.LENGTH_SHORT).show();
                return;
            }

            listener.onConfirm(name);
            dismiss();
        } else if (id == R.id.dialog_name_package_cancel) {
            listener.onCancel();
            dismiss();
        }
    }


    @Override
    public void show() {
        super.show();
    }


    @Override
    protected AnimatorSet createShowAnimator() {
        return null;
    }

    @Override
    protected AnimatorSet createDismissAnimator() {
        return null;
    }

    public interface NamePackageListener {
        void onConfirm(String name);

        void onCancel();
    }
}
