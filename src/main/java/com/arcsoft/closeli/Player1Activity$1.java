/*
 * Routes each touch on the player surface to one behaviour. Fisheye touches go straight to the
 * gesture detector and the video player. A one-finger slide can send a pan/tilt command, a
 * one-finger drag pans a zoomed view, and two fingers drive digital or optical zoom. All state
 * lives in fields of the enclosing activity, so the down, move and up handlers work through them:
 * marginRight/marginBottom hold the slide origin, marginLeft/marginTop the last pan point, and
 * pinchStartX/pinchStartY the pinch baselines, while isDownInSurfaceView and isDoubleFinger decide
 * whether an up can count as a camera slide.
 */
package com.arcsoft.closeli;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.arcsoft.closeli.utils.PtzUtils;
import com.arcsoft.closeli.widget.OnSurfaceGestureListener;

import org.json.JSONException;
import org.json.JSONObject;

class Player1Activity$1
  implements OnSurfaceGestureListener
{
  final Player1Activity activity;
  
  Player1Activity$1(Player1Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onTouch(MotionEvent event)
  {
    // A touch the layout intercepts is consumed here, before any flow-saver, fisheye, pan or zoom
    // handling.
    if (this.activity.playerLayout.interceptTouch(event)) {
      return;
    }
    int pointerCount = event.getPointerCount();
    // Masking with 0xFF strips the pointer-index bits; 0 is ACTION_DOWN, the first finger
    // touching.
    if ((event.getAction() & 0xFF) == 0)
    {
      Logger.info("TouchListener", "TouchListener Down Event");
      // Each new touch postpones the flow-saver message by removing any pending one and re-posting
      // it after flowSaverDelay, but only while relaying and only when the delay is positive.
      if (this.activity.isRelaying)
      {
        if (AppConfig.flowSaverDelay > 0)
        {
          Logger.info("Player1Activity", "RestartFlowSaver");
          this.activity.uiHandler.removeMessages(10013);
          this.activity.uiHandler.sendEmptyMessageDelayed(10013, AppConfig.flowSaverDelay);
        }
      }
      else {
        Logger.info("Player1Activity", "RestartFlowSaver not playing");
      }
      // Recorded before the fisheye check, so the slide origin is set even for touches the fisheye
      // path consumes.
      this.activity.marginRight = event.getX();
      this.activity.marginBottom = event.getY();
    }
    if (this.activity.isFisheye)
    {
      // Fisheye touches inside the video area (tested with raw screen coordinates) and off the
      // controls go to both the gesture detector and the player and return early, so none of the
      // pan, tilt or zoom handling below runs for them.
      if ((this.activity.playerLayout.isInVideoArea(event.getRawX(), event.getRawY(), this.activity.videoViewContainer, this.activity.originalWidth, this.activity.originalHeight)) && (!this.activity.playerLayout.isTouchOnControls((int)event.getX(), (int)event.getY())))
      {
        this.activity.gestureDetector.onTouchEvent(event);
        this.activity.videoPlayer.dispatchTouchEvent(event);
        return;
      }
      // An unmasked ACTION_UP (1) outside that area is still forwarded to the player in landscape,
      // and handling stops there.
      if ((event.getAction() == 1) && (this.activity.playerLayout.isLandscape))
      {
        this.activity.videoPlayer.dispatchTouchEvent(event);
        return;
      }
    }
    if (pointerCount == 1)
    {
      // Gateway cameras outside landscape test against a width halfway between screenSize[1] and
      // originalWidth, e.g. (1080 + 720) / 2 = 900; either way the gesture detector only sees
      // events inside the area.
      if ((this.activity.isGatewayAndNotLandscape()) && (this.activity.playerLayout.isInVideoArea(event.getX(), event.getY(), this.activity.videoViewContainer, (this.activity.screenSize[1] + this.activity.originalWidth) / 2, this.activity.originalHeight))) {
        this.activity.gestureDetector.onTouchEvent(event);
      }
      else if (this.activity.playerLayout.isInVideoArea(event.getX(), event.getY(), this.activity.videoViewContainer, this.activity.originalWidth, this.activity.originalHeight)) {
        this.activity.gestureDetector.onTouchEvent(event);
      }
      switch (event.getAction() & 0xFF)
      {
      case 0: 
        this.activity.marginRight = event.getX();
        this.activity.marginBottom = event.getY();
        // Only a down inside the video area sets the pan anchor and arms isDownInSurfaceView; the
        // slide origin above is set regardless.
        if (this.activity.playerLayout.isInVideoArea(event.getX(), event.getY(), this.activity.videoViewContainer, this.activity.originalWidth, this.activity.originalHeight))
        {
          this.activity.marginLeft = event.getX();
          this.activity.marginTop = event.getY();
          this.activity.isDownInSurfaceView = true;
          Logger.info("SLIDEPTZ", String.format("318---isDownInSurfaceView = %s", new Object[] { Boolean.valueOf(this.activity.isDownInSurfaceView) }));
        }
        this.activity.isDoubleFinger = false;
        Logger.info("TouchListener", "SLIDE----TouchListener Down Event, isDoubleFinger = false");
        break;
      case 1: 
        float upX = event.getX();
        float upY = event.getY();
        int slideX = (int)(upX - this.activity.marginRight);
        int slideY = (int)(upY - this.activity.marginBottom);
        Logger.info("Player1Activity", String.format("dtx = %s, dty = %s", new Object[] { Integer.valueOf(slideX), Integer.valueOf(slideY) }));
        int[] timelineLocation = this.activity.playerLayout.getTimelineLocation();
        Logger.debug("Player1Activity", "onDoubleTap getRawY:" + event.getRawY());
        Logger.debug("Player1Activity", "onDoubleTap locationTimeline[1]:" + timelineLocation[1]);
        Logger.info("SLIDEPTZ", String.format("343---isDownInSurfaceView = %s", new Object[] { Boolean.valueOf(this.activity.isDownInSurfaceView) }));
        // a one-finger slide above the timeline turns the PTZ camera
        if ((this.activity.isDownInSurfaceView) && (PtzUtils.isPtzSupported(this.activity.cameraInfo.getPtzFeature())) && (this.activity.isLive) && (this.activity.isZoomAtOriginal()) && (!this.activity.cameraInfo.isPrivateShare()) && (!this.activity.isDoubleFinger) && (!this.activity.playerLayout.isOnControlBar(upX, upY)) && (event.getRawY() < timelineLocation[1]) && ((Math.abs(slideX) > 10) || (Math.abs(slideY) > 10)))
        {
          JSONObject json = new JSONObject();
          // The larger axis wins; an exact tie such as 30 by 30 takes the vertical branch.
          if (Math.abs(slideX) > Math.abs(slideY))
          {
            // Landscape scales a horizontal slide by fullScreenSize[0], otherwise by
            // fullScreenSize[1]; the vertical branch uses the opposite indexes.
            int screenLength = this.activity.fullScreenSize[0];
            if (!this.activity.playerLayout.isLandscape) {
              screenLength = this.activity.fullScreenSize[1];
            }
            // Step is the slide as a fraction of that length in millionths, e.g. 270 px over 1080
            // gives 0.25 * 1000000 = 250000.
            int step = (int)((double)Math.abs(slideX) / screenLength * 1000000.0D);
            Logger.info("SLIDEPTZ", String.format("dtx = %s, screenSize = %s", new Object[] { Integer.valueOf(Math.abs(slideX)), Integer.valueOf(screenLength) }));
            Logger.info("SLIDEPTZ", String.format("step = %s", new Object[] { Integer.valueOf(step) }));
            try
            {
              json.putOpt("step", Integer.valueOf(step));
              // Command 5 carries value 1 for a positive x slide and 2 for a negative one.
              if (slideX > 0)
              {
                json.putOpt("value", Integer.valueOf(1));
                this.activity.playerLayout.sendCommand(5, json);
              }
              else
              {
                json.putOpt("value", Integer.valueOf(2));
                this.activity.playerLayout.sendCommand(5, json);
              }
            }
            catch (JSONException e)
            {
              e.printStackTrace();
            }
          }
          else
          {
            int screenLength = this.activity.fullScreenSize[1];
            if (!this.activity.playerLayout.isLandscape) {
              screenLength = this.activity.fullScreenSize[0];
            }
            int step = (int)((double)Math.abs(slideY) / screenLength * 1000000.0D);
            Logger.info("SLIDEPTZ", String.format("dtx = %s, screenSize = %s", new Object[] { Integer.valueOf(Math.abs(slideY)), Integer.valueOf(screenLength) }));
            Logger.info("SLIDEPTZ", String.format("step = %s", new Object[] { Integer.valueOf(step) }));
            try
            {
              json.putOpt("step", Integer.valueOf(step));
              // Positive y sends value 3, negative y sends 4.
              if (slideY > 0)
              {
                json.putOpt("value", Integer.valueOf(3));
                this.activity.playerLayout.sendCommand(5, json);
              }
              else
              {
                json.putOpt("value", Integer.valueOf(4));
                this.activity.playerLayout.sendCommand(5, json);
              }
            }
            catch (JSONException e)
            {
              e.printStackTrace();
            }
          }
        }
        // Cleared on every up, command sent or not, so the next slide needs a new down inside the
        // video area.
        this.activity.isDownInSurfaceView = false;
        break;
      case 2: 
        // The delta is taken from the last anchor, not the down point; the anchor advances after
        // each applied pan, so each move shifts the view only by the latest increment.
        float moveX = event.getX() - this.activity.marginLeft;
        float moveY = event.getY() - this.activity.marginTop;
        Logger.info("zoomSV", " one Pointer move  dx =" + moveX + "dy" + moveY);
        // Panning needs scale to differ from 1.0 by more than 0.00001 and the finger to be in the
        // video area off the control bar.
        if ((this.activity.playerLayout.isInVideoArea(event.getX(), event.getY(), this.activity.videoViewContainer, this.activity.originalWidth, this.activity.originalHeight)) && (!this.activity.playerLayout.isOnControlBar(event.getX(), event.getY())) && (Math.abs(this.activity.scale - 1.0D) > 1.0E-005D))
        {
          this.activity.moveSurfaceView(moveX, moveY);
          this.activity.marginLeft = event.getX();
          this.activity.marginTop = event.getY();
          this.activity.zoomState = 2;
        }
        break;
      default: 
        break;
      }
    }
    else if (pointerCount == 2)
    {
      // During ACTION_POINTER_UP (6) the lifting finger is still counted, which is why that case
      // is handled in this two-pointer branch.
      int action = event.getAction();
      switch (action & 0xFF)
      {
      case 2: 
        if ((this.activity.isZoomed) && (this.activity.isRelaying) && (this.activity.playerLayout.isInVideoArea(event.getX(0), event.getY(0), this.activity.videoViewContainer, this.activity.originalWidth, this.activity.originalHeight)) && (this.activity.playerLayout.isInVideoArea(event.getX(1), event.getY(1), this.activity.videoViewContainer, this.activity.originalWidth, this.activity.originalHeight)))
        {
          float distance = this.activity.pinchDistance(event);
          float rate = distance / this.activity.pinchStartX;
          // Changes within 5% are ignored, e.g. 220 / 200 = 1.1 passes; once applyZoomRate accepts
          // a step the baseline moves to the current spread, so zoom compounds step by step.
          if ((!this.activity.supportsOpticalZoom) && (Math.abs(rate - 1.0F) > 0.05F) && (this.activity.applyZoomRate(rate)))
          {
            this.activity.playerLayout.setZoomScale(this.activity.scale);
            this.activity.pinchStartX = distance;
          }
        }
        break;
      case 3: 
        // A cancel ends zooming at once: the bar hides with no delay and the frozen frame is
        // removed (8 is View.GONE).
        this.activity.playerLayout.hideZoomBarDelayed(0);
        this.activity.isZoomed = false;
        this.activity.staticFrameView.setVisibility(8);
        break;
      case 5: 
        if ((this.activity.isRelaying) && (this.activity.playerLayout.isInVideoArea(event.getX(0), event.getY(0), this.activity.videoViewContainer, this.activity.originalWidth, this.activity.originalHeight)) && (this.activity.playerLayout.isInVideoArea(event.getX(1), event.getY(1), this.activity.videoViewContainer, this.activity.originalWidth, this.activity.originalHeight)))
        {
          // Both baselines start from the same spread; pinchStartX advances during moves, while
          // pinchStartY stays fixed and is used on release.
          this.activity.pinchStartX = this.activity.pinchDistance(event);
          this.activity.pinchStartY = this.activity.pinchDistance(event);
          this.activity.isZoomed = true;
          this.activity.zoomState = 1;
          // While pinching, the current frame is shown as a still, only if the player exists, is
          // playing or paused, and returns a frame.
          if ((this.activity.videoPlayer != null) && ((this.activity.videoPlayer.isPlaying()) || (this.activity.videoPlayer.isPaused())))
          {
            Bitmap frame = this.activity.videoPlayer.getCurrentFrame();
            if (frame != null)
            {
              this.activity.staticFrameView.setImageBitmap(frame);
              this.activity.staticFrameView.setVisibility(0);
            }
          }
        }
        // Set even when the fingers are outside the video area, which blocks the camera slide on
        // the next up.
        this.activity.isDoubleFinger = true;
        break;
      case 6: 
        // keep following the finger that stays down
        int remainingIndex;
        // Bits 8 to 15 of the action hold the lifting pointer's index; if it is 0 the remaining
        // finger is 1, otherwise 0.
        if ((action & 0xFF00) >> 8 == 0) {
          remainingIndex = 1;
        } else {
          remainingIndex = 0;
        }
        this.activity.marginLeft = event.getX(remainingIndex);
        this.activity.marginTop = event.getY(remainingIndex);
        float pinchRate = this.activity.pinchDistance(event) / this.activity.pinchStartY;
        if ((this.activity.isZoomed) && (this.activity.supportsOpticalZoom))
        {
          int progress;
          // With the seek bar at 0 the truncated rate is the progress, e.g. 2.7 gives 2; otherwise
          // progress is scaled, e.g. 40 * 1.5 = 60.
          if (this.activity.playerLayout.getMagicSeekbar().getProgress() == 0) {
            progress = (int)pinchRate;
          } else {
            progress = (int)(pinchRate * this.activity.playerLayout.getMagicSeekbar().getProgress());
          }
          int zoomValue = 1;
          // Progress 0 still sends zoom value 1; anything at or above 100 is capped to 100 for
          // both.
          if (progress == 0)
          {
            progress = 0;
          }
          else if (progress >= 100)
          {
            progress = 100;
            zoomValue = 100;
          }
          else
          {
            zoomValue = progress;
          }
          Logger.info("Player1Activity", "SLIDE-----controllerBar.getMagicSeekbar.getProgress = " + this.activity.playerLayout.getMagicSeekbar().getProgress());
          JSONObject json = new JSONObject();
          try
          {
            json.putOpt("value", Integer.valueOf(zoomValue));
            this.activity.playerLayout.sendCommand(98, json);
          }
          catch (JSONException e)
          {
            e.printStackTrace();
          }
          // The seek bar and camera info are updated even when building the JSON failed.
          this.activity.playerLayout.getMagicSeekbar().setProgress(progress);
          this.activity.cameraInfo.setOpticalZoomValue(zoomValue);
        }
        // Every pointer-up ends the zoom, hides the zoom bar after 2000 ms and removes the frozen
        // frame.
        this.activity.isZoomed = false;
        this.activity.playerLayout.hideZoomBarDelayed(2000);
        this.activity.staticFrameView.setVisibility(8);
        break;
      default: 
        break;
      }
    }
  }
}
