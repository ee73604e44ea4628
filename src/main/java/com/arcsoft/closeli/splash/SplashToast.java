/*
 * Shows the inflated splash layout as a full-screen overlay by driving a Toast's internal TN
 * object through reflection rather than calling Toast.show. The constructor builds the Toast and a
 * SplashPage whose hide callback removes the overlay and broadcasts the showStatusBar action.
 * show() first sets the view, then hooks TN (resolving its show and hide methods and rewriting its
 * window parameters), then invokes show. An optional timeout posts hide() on the handler. The
 * static shown flag lets only one splash be visible across all instances.
 */
package com.arcsoft.closeli.splash;

import android.app.ActionBar;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SplashToast {
  private SplashPage splashPage;
  private WindowManager.LayoutParams layoutParams;

  private View splashView;
  private Toast toast;
  /**
   * Seconds before timeoutTask hides the overlay; at zero or below, no timeout is posted.
   */
  private int timeoutSeconds = 0;
  /**
   * -1 keeps the toast's own window animation. Call setAnimation before show(), because the value
   * is read only while hooking TN.
   */
  private int animation = -1;
  private Object toastTN;
  private Method showMethod;
  private Method hideMethod;
  private Handler handler = new Handler();
  /**
   * Set when the no-argument TN.show lookup fails, so show() passes the view's window token even
   * below API 25.
   */
  private boolean needsToken = false;

  Context context;
  /**
   * The flag is static, so any instance sees it: a second SplashToast will not show while one is
   * visible, and hide() on the shown instance clears it for all.
   */
  public static boolean shown = false;

  private Runnable timeoutTask = new Runnable() {
    @Override
    public void run() {
      Logger.info("ExToast", "time out ~~~~~~~~~~~~~~~~~");
      hide();
    }
  };

  public SplashToast(Context context) {
    this.context = context;
    if (toast == null) {
      toast = new Toast(this.context);
      setToastGravity(Gravity.CENTER, 0, 0);
    }

    LayoutInflater li = (LayoutInflater) this.context.getSystemService(
        Service.LAYOUT_INFLATER_SERVICE);
    splashView = li.inflate(R.layout.splash, null);
    // When the page signals it is done, the overlay is hidden and the app is asked, by broadcast,
    // to show the status bar again.
    splashPage = new SplashPage(this.context, splashView, new SplashHideListener() {
      @Override
      public void onHide(SplashPage splash) {
        Logger.info("ExToast", "hide splash page ~~~~~~~~~~~~~~~~~");
        hide();
        SplashToast.this.context.sendBroadcast(new Intent("com.loosafe17see.ali.showStatusBar"));
      }
    });

    needsToken = false;
  }

  public void show() {
    if (shown == false) {
      Logger.info("ExToast", "show splash page ~~~~~~~~~~~~~~~~~");
      splashPage.show();
      // This must come before hookToastWindow, which copies toast.getView() into TN's mNextView;
      // reversing the order would hand TN the wrong view.
      toast.setView(splashView);
      hookToastWindow();
      if (showMethod != null) {
        try {
          // From API 25 on, the resolved show method takes an IBinder, so the view's window token
          // is passed. Older versions call the no-argument form unless the lookup fell back to the
          // token form.
          if (DeviceUtils.getSdkInt() >= 25) {
            showMethod.invoke(toastTN, splashView.getWindowToken());
          } else {
            if (needsToken) {
              showMethod.invoke(toastTN, splashView.getWindowToken());
            } else {
              showMethod.invoke(toastTN);
            }
          }
          // The flag is set only when invoke did not throw; if hooking failed and showMethod is
          // null, nothing is shown and the flag stays false.
          shown = true;
          if (timeoutSeconds > 0) {
            // The seconds become milliseconds, so 5 posts the hide 5000 ms later.
            handler.postDelayed(timeoutTask, timeoutSeconds * 1000);
          }
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        } catch (WindowManager.BadTokenException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public void hide() {
    if (shown) {
      if (hideMethod != null) {
        try {
          hideMethod.invoke(toastTN);
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        }
        // The flag is cleared even when invoke threw, as long as a hide method was resolved.
        shown = false;
      }
    }
  }

  public void setToastGravity(int gravity, int xOffset, int yOffset) {
    toast.setGravity(gravity, xOffset, yOffset);
  }

  public void setAnimation(int anim) {
    this.animation = anim;
  }

  /**
   * Reads Toast's private mTN field, resolves show and hide on it, and only when both exist
   * rewrites TN's window params and sets its next view. Any reflection failure is printed and
   * swallowed, which can leave the methods null and make show() do nothing.
   */
  private void hookToastWindow() {
    try {
      Field field;
      field = toast.getClass().getDeclaredField("mTN");
      field.setAccessible(true);
      toastTN = field.get(toast); // TN object
      try {
        if (DeviceUtils.getSdkInt() >= 25) {
          showMethod = toastTN.getClass().getMethod("show", android.os.IBinder.class);
        } else {
          showMethod = toastTN.getClass().getMethod("show");
        }
        hideMethod = toastTN.getClass().getMethod("hide");
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
        // The fallback retries show with an IBinder parameter and records that a token is needed;
        // a method resolved before the failure is kept.
        try {
          if (showMethod == null) {
            needsToken = true;
            showMethod = toastTN.getClass().getMethod("show", android.os.IBinder.class);
          }
          if (hideMethod == null) {
            hideMethod = toastTN.getClass().getMethod("hide");
          }
        } catch (NoSuchMethodException e1) {
          e1.printStackTrace();
        }
      }

      if (showMethod != null && hideMethod != null) {
        field = toastTN.getClass().getDeclaredField("mParams");
        field.setAccessible(true);
        layoutParams = (WindowManager.LayoutParams) field.get(toastTN);
        layoutParams.width = ActionBar.LayoutParams.MATCH_PARENT;
        layoutParams.height = ActionBar.LayoutParams.MATCH_PARENT;
        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Plain assignment replaces whatever flags TN had set. The window covers the screen, takes
        // no focus, and lets touches outside it pass through.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        if (animation != -1) {
          layoutParams.windowAnimations = animation;
        }

        field = toastTN.getClass().getDeclaredField("mNextView");
        field.setAccessible(true);
        field.set(toastTN, toast.getView());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
}
