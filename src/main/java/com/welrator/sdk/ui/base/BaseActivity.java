/*
 * Base for SDK activities. Before the activity is created, it sets the app language and applies a
 * compatibility fix on API 26 and up. It keeps the window immersive whenever it regains focus, and
 * it logs orientation changes.
 */
package com.welrator.sdk.ui.base;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.welrator.sdk.core.util.ActivityCompatUtil;
import com.welrator.sdk.core.util.CountryHelper;
import com.welrator.sdk.core.util.SdkLog;

public abstract class BaseActivity extends AppCompatActivity {
    private BaseActivity mCurrentActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both the language setup and the fix run before super.onCreate, so they are in place
        // before the base class builds the activity.
        CountryHelper.initLanguage(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ActivityCompatUtil.needsFix(this)) {
            ActivityCompatUtil.applyFix(this);
        }
        super.onCreate(savedInstanceState);

        // The field is null until onCreate runs, so getCurrentActivity returns null if it is
        // called earlier.
        mCurrentActivity = this;
    }

    public AppCompatActivity getCurrentActivity(){
        return mCurrentActivity;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus gain, because with plain IMMERSIVE a user swipe reveals the
        // bars and the system clears these flags.
        if (hasFocus) hideSystemUi();
    }

    private void hideSystemUi() {
        // The layout flags let content draw under the hidden status and navigation bars without
        // reflowing when they reappear.
        getWindow().getDecorView().setSystemUiVisibility(0
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any orientation other than landscape, including undefined, is logged as portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            SdkLog.logDebug("BaseActivity", "ORIENTATION_LANDSCAPE");
        } else {
            SdkLog.logDebug("BaseActivity", "ORIENTATION_PORTRAIT");
        }
    }

}
