/*
 * Shows a splash screen with a styled title, then either goes straight to HomeActivity when
 * MyApplication.isRunning is set or starts SplashLoadThread. onDestroy passes the splash ImageView
 * to two ImageUtils helpers and then calls System.gc.
 */
package com.zenrotec.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrotec.android.MyApplication;
import com.zenrotec.android.R;
import com.zenrotec.android.utils.FontUtils;
import com.zenrotec.android.utils.ImageUtils;

import unnamed.SplashLoadThread;

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        
        TextView lblTitle1 = (TextView) this.findViewById(R.id.lblTitle1);
        lblTitle1.setTypeface(FontUtils.typeface);
        lblTitle1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);

        // finish() only marks the activity to close, so the startActivity call after it still
        // runs.
        if (MyApplication.isRunning == true) {
            this.finish();
            Intent intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
            startActivity(intent);
        } else {
            Thread logoTimer = new SplashLoadThread(this);
            logoTimer.start();
        }
    }
    
    @Override
    public void onDestroy() {
        ImageView imgSplash = (ImageView) this.findViewById(R.id.imageView1);
        
        // findViewById may return null here, in which case nothing is passed to ImageUtils.
        if (imgSplash != null) {
            ImageUtils.nullViewDrawablesRecursive(imgSplash);
            ImageUtils.unbindDrawables(imgSplash);
            System.gc();
        }
        
        super.onDestroy();
    }
}
