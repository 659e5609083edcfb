package com.prilabex.mybrowser.fragment;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of the browser's fragments: keeps the host as {@code context} and {@code activity} from the
 * moment the fragment is attached.
 */
public class StatisticFragment extends Fragment {

    protected Context context;
    protected Activity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        super.onAttach(context);
    }
}
