/*
 * A callback that receives the SplashPage instance when that page is to be hidden.
 */
package com.arcsoft.closeli.splash;

public interface SplashHideListener {
    public void onHide(SplashPage splash);
}
