package com.prilabex.mybrowser;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's secondary screens: each names its layout, which is set as the content view
 * before the subclass's onCreate looks up its views.
 */
public abstract class RootActivity extends FragmentActivity {

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }
}
