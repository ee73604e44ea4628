package com.arcsoft.closeli.ui.login;

import android.support.v4.view.bf;
import android.view.View;
import android.view.ViewGroup;

public class LoginPagerAdapter extends bf {
    final LoginActivity activity;

    public LoginPagerAdapter(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public int b() {
        return this.activity.pages.size();
    }

    @Override
    public Object a(ViewGroup container, int position) {
        View view = (View) this.activity.pages.get(position);
        container.addView(view);
        return this.activity.pages.get(position);
    }

    @Override
    public void a(ViewGroup container, int position, Object obj) {
        container.removeView((View) this.activity.pages.get(position));
    }

    @Override
    public boolean a(View view, Object obj) {
        return view == obj;
    }
}
