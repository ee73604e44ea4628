package com.arcsoft.closeli;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.arcsoft.closeli.splash.SplashToast;
import com.arcsoft.closeli.ui.login.LoginActivity;

/** The launcher: shows the splash window and hands on to the login screen. */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SplashToast(this).show();
        startActivity(new Intent(this, LoginActivity.class).putExtras(getIntent()));
        finish();
    }
}
