/*
 * Non-cancelable prompt that builds its content in the constructor, so its views exist as soon as
 * it is created. It underlines a service-details link that opens a details page through
 * BrowserHost. The cancel and confirm buttons both go to one listener supplied by the caller,
 * which tells them apart by view id.
 */
package com.lanvanor.hidefilelibrary.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tormetra.publiccode.view.BrowserHost;
import com.tormetra.publiccode.view.BaseDialog;
import com.lanvanor.hidefilelibrary.R;

public class PrivateBrowserDialog extends BaseDialog {

    private TextView serviceDetailsView, cancelButton, confirmButton;

    private Context context;

    public PrivateBrowserDialog(Context context, View.OnClickListener onClickListener) {
        super(context, R.style.dialog);
        this.context = context;

        // Must be called before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_member_privatebrowser);
        bindViews(onClickListener);

        // Back-key cancellation is turned off, so the dialog closes only through the caller's
        // listener or a direct dismiss call.
        setCancelable(false);
    }

    private void bindViews(View.OnClickListener onClickListener) {

        serviceDetailsView = findViewById(R.id.service_details);

        // setFlags replaces the paint's whole flag set with only the underline flag.
        serviceDetailsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceDetailsView.setOnClickListener(view -> openServiceDetails(view));

        cancelButton = findViewById(R.id.bt_cancel);
        confirmButton = findViewById(R.id.bt_sure);

        // The caller's listener receives both buttons; it should check bt_cancel and bt_sure to
        // decide what to do.
        cancelButton.setOnClickListener(onClickListener);
        confirmButton.setOnClickListener(onClickListener);

    }

    private void openServiceDetails(View v) {
        BrowserHost.openDetails(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
