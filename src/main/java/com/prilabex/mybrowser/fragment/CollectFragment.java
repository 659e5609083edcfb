/*
 * Simple page that inflates a fixed layout and shows the position number passed in its arguments.
 */
package com.prilabex.mybrowser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prilabex.mybrowser.R;

public class CollectFragment extends Fragment {

    private TextView textView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.collect_fragment_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        textView = view.findViewById(R.id.mTextView);
        // Reads the int stored under "position"; a Bundle returns 0 when that key is absent.
        textView.setText("这是第" + getArguments().getInt("position") + "个Fragment");
    }
}
