package com.prilabex.mybrowser;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's secondary screens: each names its layout, which is set as the content view
 * before the subclass's onCreate looks up its views.
 */
public abstract class RootActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }
}
