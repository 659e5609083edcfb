/*
 * Extends PopupWindow so that the overridden show, dismiss and dismiss-listener calls pass
 * straight through but catch any Exception and print its stack trace. A failed show or dismiss
 * therefore returns normally, and a caller can learn of the failure only by checking the window's
 * state afterwards.
 */
package com.tormetra.publiccode.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class SafePopupWindow extends PopupWindow{
	public SafePopupWindow(Context context) {
		super(context);
	}

	public SafePopupWindow(View contentView) {
		super(contentView);
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void showAtLocation(View arg1, int arg2, int arg3, int arg4) {
		try {
			super.showAtLocation(arg1, arg2, arg3, arg4);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	@Override
	public void showAsDropDown(View anchor) {
		try {
			super.showAsDropDown(anchor);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	@Override
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		try {
			super.setOnDismissListener(onDismissListener);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	
}
