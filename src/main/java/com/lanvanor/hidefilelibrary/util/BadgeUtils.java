/*
 * Shows or hides a numeric badge on a TextView, choosing its text and background by the size of
 * the count. It also sets one or two TextViews to a selected or unselected color. Both helpers are
 * static and read their resources from the passed Context.
 */
package com.lanvanor.hidefilelibrary.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tormetra.publiccode.util.CommonUtils;
import com.lanvanor.hidefilelibrary.R;

public class BadgeUtils {
    /**
     * 设置角标样式，以及更新角标数字
     *
     * @param context    调用角标更新的上下文
     * @param count      角标数字
     * @param txtBadge   设置角标的控件
     */
    public static void setBadgeCount(Context context, int count, TextView txtBadge) {
        if (count > 0) {
            int dpY = CommonUtils.dpToPx(context, 1); //角标内边距（上下方向）
            int dpX = CommonUtils.dpToPx(context, 4); //角标内边距（左右方向）
            txtBadge.setVisibility(View.VISIBLE);
            txtBadge.setText(count + "");
            // Above 99 the number is replaced by "99+" and extra padding widens the badge, so 150
            // shows "99+".
            if (count > 99) {
                txtBadge.setPadding(dpX, dpY, dpX, dpY);
                txtBadge.setText("99+");
                txtBadge.setBackgroundResource(R.drawable.solid_9f42a8_round9);
            } else if (count > 9) {
                txtBadge.setBackgroundResource(R.drawable.solid_9f42a8_round9);
            } else {
                txtBadge.setBackgroundResource(R.drawable.solid_9f42a8_round);
            }
        } else {
            // Zero and negative counts hide the badge and leave its old text in place.
            txtBadge.setVisibility(View.GONE);
        }
    }

    /**
     * 设置控件的textcolor
     *
     * @param context    调用角标更新的上下文
     * @param type       1选中，其他为未选中
     * @param txtView    设置文本的控件
     */
    public static void setTextColor(Context context, int type, TextView txtView){
        setTextColors(context, type, txtView, null);
    }

    /**
     * Type 1 paints both views white and any other value paints them gray. A null view is skipped,
     * which lets setTextColor pass only one view.
     */
    public static void setTextColors(Context context, int type, TextView txtView1, TextView txtView2) {
        if (txtView1 != null)
            txtView1.setTextColor(context.getResources().getColor(type == 1 ? R.color.color_ffffff : R.color.color_666666));
        if (txtView2 != null)
        txtView2.setTextColor(context.getResources().getColor(type == 1 ? R.color.color_ffffff : R.color.color_666666));
    }


}
