/*
 * Builds a focusable popup menu from one layout. Its entries are shown or hidden depending on
 * whether a link or an image was pressed, and the title shows the link, or the page address when
 * there is none. Each click closes the popup, then either calls the listener or does the work
 * here, as with copying the link and reading a QR code. The view passed to showAtLocation is kept;
 * the QR entry draws it into a bitmap and decodes that with the ZXing QR reader. The listener must
 * be set before an entry that uses it is clicked.
 */
package com.prilabex.mybrowser.view.popup;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.prilabex.mybrowser.R;

/**
 * Long-press menu for a link or an image on a page. Link entries show only with a link, image
 * entries only with an image. The QR entry reads a QR code from what the page shows.
 */
public class ActionPopup extends PopupWindow implements View.OnClickListener {

    public interface ActionPopupListener {
        void onOpenInTab();

        void onSaveImage();

        void onQrCode(String content);

        void onOpenBackgroundTab();

        void onShareImage();
    }

    private final Activity activity;
    private final String link;
    private final TextView titleView;
    /**
     * Not set by the constructor; every entry except copy calls it, and the QR entry does so only
     * when a code is decoded.
     */
    private ActionPopupListener listener;
    /**
     * Set only by showAtLocation. If the popup is shown another way it stays null, and the QR
     * entry then reports that no code was found.
     */
    private View anchor;

    /**
     * elevation is in dp; width and height are layout sizes (-2 wraps the content). type is the
     * page's hit-test type of the pressed element.
     */
    public ActionPopup(Activity activity, int elevation, int width, int height, boolean hasImage, int type, String link, String pageUrl) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_action, null), width, height, true);
        this.activity = activity;
        this.link = link;
        // A transparent background together with setOutsideTouchable lets a touch outside the
        // popup close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // Converts dp to pixels: an elevation of 8 on a screen with density 2 gives 16 px.
        setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, elevation, activity.getResources().getDisplayMetrics()));
        View root = getContentView();
        titleView = root.findViewById(R.id.tv_popup_title);
        titleView.setText(link != null ? link : pageUrl);
        // A null link hides all three link entries; hasImage alone decides the two image entries.
        int linkVisibility = link != null ? View.VISIBLE : View.GONE;
        int imageVisibility = hasImage ? View.VISIBLE : View.GONE;
        setItem(root, R.id.tv_popup_open, linkVisibility);
        setItem(root, R.id.tv_popup_background, linkVisibility);
        setItem(root, R.id.tv_popup_copy, linkVisibility);
        setItem(root, R.id.tv_popup_save_image, imageVisibility);
        setItem(root, R.id.tv_popup_qr, imageVisibility);
        // The mark-ad entry is shown for every kind of press.
        setItem(root, R.id.tv_popup_mark_ad, View.VISIBLE);
    }

    private void setItem(View root, int id, int visibility) {
        View item = root.findViewById(id);
        item.setVisibility(visibility);
        // Every entry shares this class's onClick, which tells them apart by id.
        item.setOnClickListener(this);
    }

    public void setListener(ActionPopupListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Kept so that readQrCode can capture what this view shows.
        anchor = parent;
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        if (id == R.id.tv_popup_open) {
            listener.onOpenInTab();
        } else if (id == R.id.tv_popup_background) {
            listener.onOpenBackgroundTab();
        } else if (id == R.id.tv_popup_copy) {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the link given to the constructor; this entry is visible only when that link
            // is non-null.
            cm.setPrimaryClip(ClipData.newPlainText("url", link));
            Toast.makeText(activity, "已复制链接", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.tv_popup_save_image) {
            listener.onSaveImage();
        } else if (id == R.id.tv_popup_qr) {
            String content = readQrCode();
            if (content == null) {
                Toast.makeText(activity, "未识别到二维码", Toast.LENGTH_SHORT).show();
            } else {
                listener.onQrCode(content);
            }
        } else if (id == R.id.tv_popup_mark_ad) {
            listener.onShareImage();
        }
    }

    /** Decodes a QR code in the view the menu was opened over, or returns null. */
    private String readQrCode() {
        // A view that has not been laid out has zero size, and createBitmap cannot make a bitmap
        // with zero width or height.
        if (anchor == null || anchor.getWidth() == 0 || anchor.getHeight() == 0) {
            return null;
        }
        int w = anchor.getWidth(), h = anchor.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Draws what the view shows right now, so only a code visible in it can be found.
        anchor.draw(new Canvas(bitmap));
        int[] pixels = new int[w * h];
        // Reads the pixels row by row with a stride of w, the packed layout RGBLuminanceSource
        // takes.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
