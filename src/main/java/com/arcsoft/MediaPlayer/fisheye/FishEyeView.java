/*
 * Shows YUV frames from a CameraPlayer as an OpenGL fisheye dewarp and turns touch gestures into
 * camera angles, zoom and pan values held on the renderer's model objects. The FE* methods set the
 * install position and dewarp mode, attach the player, toggle cruise and take snapshots. Around
 * each mode change, startRender and stopRender create or stop the ReadYUVDataTask and the helper
 * animation threads. onTouchEvent handles drags, pinches, flings and double taps, writing into
 * texRect, HalfSphereDis, BucketDis, BowlDis, multiRect, C2RMapRect or cylinderRect, and it takes
 * drawMutex around adjustVertex. FishEyeSetDoubleTapParam sets up a double-tap animation that
 * FishEyeDoubleTap advances one step per call, and FishEyeAcceleratedVelocity decays a fling in
 * the same way while bIsAccVelocity stays set.
 */
package com.arcsoft.MediaPlayer.fisheye;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.arcsoft.MediaPlayer.CameraPlayer;

import java.nio.ByteBuffer;
import java.util.Timer;

import javax.microedition.khronos.egl.EGL10;

public class FishEyeView extends GLSurfaceView {
	static String TAG = "FishEyeView";
	private static final boolean DEBUG = false;

	// our renderer
	Renderer mRenderer;
	// Use a Thread update texture data
	private ReadYUVDataTask mTask;
	AutoTouring mAutoTouring;
	BasicAnimationThread mBasicAnimation;
	// callback
	private IFishEyeAutoCruiseCallBack mCallBack;
	private IFishEyeViewSnapshotCallBack mSnapshotCallBack;

	// for YUV data
	static ByteBuffer mFEYUVBuffer;
	ByteBuffer mYBuffer;
	ByteBuffer mUBuffer;
	ByteBuffer mVBuffer;
	// We assume width*height <= 2160*2160
	private static int MaxWidth = 2160;
	private static int MaxHeight = 2160;
	/**
	 * Size of one YUV 4:2:0 frame at the assumed maximum: 2160 * 2160 * 3 / 2 = 6,998,400 bytes,
	 * used to allocate mFEYUVBuffer.
	 */
	static int MaxBufferLen = MaxWidth * MaxHeight * 3 / 2;
	private Timer mTimer;

	int mDeviceWidth;

	/**
	 * Lowest allowed texRect.xAngle when zooming or tilting at install position 101. Drag handling
	 * picks one of three tiers by mDeviceWidth: above 720, 481 to 720, and 480 or less. Pinch and
	 * double-tap handling use only the first two tiers.
	 */
	static float MaxCircleAngle_LANDSCAPE = -76f;
	static float MaxCircleAngle_PORTRAIT = -85.1f;
	static float MaxCircleAngleLess720_LANDSCAPE = -78.5f;
	static float MaxCircleAngleLess720_PORTRAIT = -86.1f;
	static float MaxCircleAngleLess480_LANDSCAPE = -78.5f;
	static float MaxCircleAngleLess480_PORTRAIT = -86.5f;
	/**
	 * The active limits start out as the landscape values.
	 */
	static float MaxCircleAngle = MaxCircleAngle_LANDSCAPE;
	static float MaxCircleAngleLess720 = MaxCircleAngleLess720_LANDSCAPE;
	static float MaxCircleAngleLess480 = MaxCircleAngleLess480_LANDSCAPE;
	/**
	 * Lower clamp for each multiRect.xAngle in mode 8. The upper clamp is 0, so a pane's tilt
	 * stays within [-22.45, 0] degrees.
	 */
	private static float Max4RectAngle = -22.45f;

	private static float MinC2RRectxAngle = -130.0f;
	private static float MaxC2RRectxAngle = 0.0f;

	private static float MinC2RRectxAngleZoomOut = -25.0f;
	private static float MaxC2RRectxAngleZoomOut = 0.0f;

	/**
	 * texRect.zAdd is kept within [MinTriangleZAdd, MaxTriangleZAdd] = [-3.8, 0] by the drag,
	 * pinch and double-tap code at install position 101.
	 */
	static float MaxTriangleZAdd = 0.0f;
	static float MinTriangleZAdd = -3.8f;

	/**
	 * At install position 103, lifting the finger with |yAngle| above this value starts the
	 * springback thread instead of a fling.
	 */
	static float YAngleSpringback_180 = 78.0f;
	static float YAngleMax_180 = 78.0f;
	/**
	 * Hard clamps for texRect.yAngle (±100) and xAngle (±16) while dragging at install position
	 * 103.
	 */
	static float YAngleMax_180_MOVE = 100.0f;
	static float XAngleMax_180_MOVE = 16.0f;

	/**
	 * Starts at -1. A value of 2 selects 6.1 instead of 2.5 as the divisor in the yAngle limit at
	 * install position 100. Values 1 and 2 choose which screen edge starts the cruise timer at
	 * install position 103.
	 */
	static int miCurrentOrient = -1;

	/**
	 * cylinderRect.xAngle stays within [-45, 0] degrees under pinch and double tap in mode 1.
	 */
	private static float MaxCylinderSideXAngle = 0.0f;
	private static float MinCylinderSideXAngle = -45.0f;

	private Context mContext;
	// Member Variables
	private VelocityTracker mVelocityTracker;
	private MotionEvent mCurrentDownEvent;
	private MotionEvent mPreviousUpEvent;

	private float mOldDistance; // for pinch zoom
	private float mPreviousX;
	private float mPreviousY;
	private float mPreviousXX;
	private float mPreviousYY;

	private float xVelocity;
	/**
	 * Horizontal velocity captured when the finger lifts. FishEyeAcceleratedVelocity zeroes any
	 * fling whose start speed was under 300 px/s.
	 */
	private float xInitVelocity = 0f;
	private float xVelocityDtx;
	private float yVelocity;
	boolean bTouchDowned = false;
	private boolean bMultitouch = false;
	boolean mEnableAnimation = false;

	/**
	 * Current render mode. The values 1, 7 and 8 and the FE_DEWARP_* constants each select a
	 * different branch in the touch and animation code. The default is 7.
	 */
	int mMode = 7;
	boolean bIsNeedBackground = true;
	boolean bIsNeedCloud = true;
	float fAutoCruiseVelocity = 1.0f;

	static int STARGROUP = 10;
	/**
	 * Dewarp mode values. They are far apart from the small mode numbers 1, 7 and 8, so both kinds
	 * can share mMode.
	 */
	static int FE_DEWARP_MULTIVIEWMAP = 9999;
	static int FE_DEWARP_HALFSPHERE = 8888;
	static int FE_DEWARP_BUCKET = 8866;
	static int FE_DEWARP_BOWL = 8899;
	/**
	 * Install positions 100, 101 and 103 each get their own gesture handling. Any value other than
	 * 101 forces mode 7 in FESetCameraDewarpMode.
	 */
	int mInstallPosition = 101;
	/**
	 * Set to ZOOM when a second pointer goes down. Only ACTION_UP of the last pointer resets it to
	 * NONE, so the finger left after a pinch does not start rotating the view.
	 */
	private int mEventMode = NONE;
	private static final int NONE = 0;
	private static final int ZOOM = 1;
	private static final int MOVE = 2;
	/**
	 * Same value as the 0.09375 literals in the drag code: a 32 px drag becomes 3 degrees of
	 * rotation.
	 */
	private final float TOUCH_SCALE_FACTOR = 0.09375f;
	/**
	 * Per-step increments and the remaining step count for the double-tap animation.
	 * FishEyeSetDoubleTapParam fills them and FishEyeDoubleTap consumes them.
	 */
	private float DoubleTapAvZAdd;
	private float DoubleTapXAngleSpan;
	private float DoubleTapCzSpan;
	private float DoubleTapZAngleSpan;
	private float DoubleTapZoomTimes;
	/**
	 * 1 means the animation zooms in (toward the limit angle or the minimum Cz); 0 means it zooms
	 * back out.
	 */
	private int DoubleTapZoomFlag;
	AngleRestoreThread mAngleRestore;
	AngleSpringbackThread mAngleSpringback;
	private boolean mIsCruiseMode = false;

	String mVertexShaderCircle;
	String mFragmentShaderCircle;

	String mVertexShaderStar;
	String mFragmentShaderStar;

	String mVertexShaderHalfSphere;
	String mFragmentShaderHalfSphere;

	String mVertexShaderBucket;
	String mFragmentShaderBucket;

	String mVertexShaderBowl;
	String mFragmentShaderBowl;

	String mVertexShaderBackPic;
	String mFragmentShaderBackPic;

	String mVertexShader4Rect;
	String mFragmentShader4Rect;

	String mVertexShaderRectangle;
	String mFragmentShaderRectangle;

	String mVertexShaderC2RMap;
	String mFragmentShaderC2RMap;

	/**
	 * GL program and shader-variable handles, one group per shader. Handles that start at -1 mark
	 * "not looked up yet".
	 */
	int mProgramCircle = -1;
	int muMVPMatrixHandleCircle;
	int muMMatrixHandleCircle;
	int maPositionHandleCircle;
	int maTexCoorHandleCircle;
	int mYHandleCircle = -1;
	int mUHandleCircle = -1;
	int mVHandleCircle = -1;
	int muRadiusHandleCircle = -1;
	int muAtanHandleCircle = -1;

	int mProgramStar;
	int muMVPMatrixHandleStar;
	int maPositionHandleStar;
	int uPointSizeHandleStar;
	int uPointLightHandleStar;

	int mProgramHalfSphere;
	int muMVPMatrixHandleHalfSphere;
	int maPositionHandleHalfSphere;
	int maTexCoorHandleHalfSphere;
	int mYHandleHalfSphere = -1;
	int mUHandleHalfSphere = -1;
	int mVHandleHalfSphere = -1;
	int mRadHandleHalfSphere;
	int maRatioHandleHalfSphere;

	int mProgramBucket;
	int muMVPMatrixHandleBucket;
	int maPositionHandleBucket;
	int maTexCoorHandleBucket;
	int mYHandleBucket = -1;
	int mUHandleBucket = -1;
	int mVHandleBucket = -1;
	private int mRadHandleBucket;
	private int maRatioHandleBucket;

	int mProgramBowl;
	int muMVPMatrixHandleBowl;
	int maPositionHandleBowl;
	int maTexCoorHandleBowl;
	int mYHandleBowl = -1;
	int mUHandleBowl = -1;
	int mVHandleBowl = -1;
	private int mRadHandleBowl;
	private int maRatioHandleBowl;

	int mProgramBackPic;
	int muMVPMatrixHandleBackPic;
	int maPositionHandleBackPic;
	int maTexCoorHandleBackPic;
	int mRGBHandleBackPic = -1;

	int mProgram4Rect;
	int muMVPMatrixHandle4Rect;
	int muMMatrixHandle4Rect;
	int maPositionHandle4Rect;
	int maTexCoorHandle4Rect;
	int mYHandle4Rect = -1;
	int mUHandle4Rect = -1;
	int mVHandle4Rect = -1;
	int muRadiusHandle4Rect;

	int mProgramRectangle;
	int muMVPMatrixHandleRectangle;
	int maPositionHandleRectangle;
	int maTexCoorHandleRectangle;
	int mYHandleRectangle = -1;
	int mUHandleRectangle = -1;
	int mVHandleRectangle = -1;
	int mnHandleZoom = -1;
	int mnHandleLeft = -1;
	int mnHandleRight = -1;
	int mnHandleTop = -1;
	int mnHandleBottom = -1;

	int mProgramC2RMap;
	int muMVPMatrixHandleC2RMap;
	int maPositionHandleC2RMap;
	int maTexCoorHandleC2RMap;
	int muMVPMatrixRectHandleC2RMap;
	int muMMatrixHandleC2RMap;
	int mRadHandleC2RMap;
	int maRatioHandleC2RMap;
	int muViewProjectNearHandleC2RMap;
	int muViewProjectFarHandleC2RMap;
	int muViewPortWidthHandleC2RMap;
	int muViewPortHeightHandleC2RMap;
	int muViewPortXHandleC2RMap;
	int muViewPortYHandleC2RMap;
	int muModeHandleC2RMap = -1;
	int mYHandleC2RMap = -1;
	int mUHandleC2RMap = -1;
	int mVHandleC2RMap = -1;

	/**
	 * Y, U and V texture ids plus the background picture texture; -1 until assigned.
	 */
	int _ytid = -1, _utid = -1, _vtid = -1;
	int _BackPic = -1;
	int bReadPic = 0;
	int[] textures;

	/**
	 * View size in pixels. The hit tests split the view into halves, quarters and eighths of these
	 * values with integer division.
	 */
	int mViewWidth = 0;
	int mViewHeight = 0;
	boolean isViewInit = false;
	boolean isFirstViewInit = true;
	private int mViewIndex = -1;

	private float DoubleTapTriAtanSpan = 0f;
	private float TouchEventPointX = 0f;
	private float TouchEventPointY = 0f;

	/**
	 * Set on finger lift when a fling should continue. FishEyeAcceleratedVelocity clears it once
	 * the speed falls below 10 px/s, and a new touch or a mode change clears it at once.
	 */
	boolean bIsAccVelocity = false;
	private float AccVPointX = 0f;
	private float AccVPointY = 0f;
	private float AccDtx = 0f;
	private float AccDty = 0f;

	int mDiamSize = -1;

	boolean isPause = false;

	/**
	 * Per-pane auto-touring flags saved by FESetCruiseMode while buffering, so they can be
	 * restored afterwards.
	 */
	private boolean mArrAutoTurStatus[] = new boolean[4];

	int mBKPicResId = 0;

	public FishEyeView(Context context) {
		super(context);
		mContext = context;
		// Renderer creation, EGL setup and device-width lookup all happen in init; the context
		// must be an Activity.
		init(false, 0, 0);
	}

	/**
	 * True between ACTION_POINTER_DOWN and the next ACTION_POINTER_UP. Pinch handling runs only
	 * then, so mOldDistance is always a fresh two-finger spacing.
	 */
	private boolean mbInitDown = false;
	private float mPreX = 0;

	public FishEyeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(false, 0, 0);
	}

	/**
	 * A translucent view asks for an 8888 surface with the given depth and stencil sizes;
	 * otherwise an opaque 565 one is used.
	 */
	public FishEyeView(Context context, boolean translucent, int depth,
			int stencil) {
		super(context);
		mContext = context;
		init(translucent, depth, stencil);
	}

	private float mPreY = 0;
	private float mDownX = 0;
	private float mDownY = 0;
	private boolean isMove = false;

	public void FEResetPlayerStatus(boolean ResetStatus) {
		// Only stores the flag in isPause; this method does not touch rendering.
		isPause = ResetStatus;
	}

	/**
	 * Stores the background picture resource id and passes the player to the renderer.
	 */
	public void FESetPlayer(CameraPlayer player, int backipicresid) {
		Log.e(TAG, "FishEyeView setPlayer bkpicresid = " + backipicresid);
		mBKPicResId = backipicresid;
		if (mRenderer != null) {
			mRenderer.setPlayer(player);
		}
	}

	public void FEReleasePlayer() {
		Log.e(TAG, "release.");
		// Render threads are stopped before the renderer frees its buffers, so no thread is still
		// reading them.
		this.stopRender();
		if (mRenderer != null) {
			mRenderer.releaseBuffer();
		}
	}

	/**
	 * Chooses the dewarp variant used when install position 101 is shown on a square view: 0 half
	 * sphere, 1 bucket, 2 bowl. Any other value keeps half sphere.
	 */
	int nTmpmode = 0;

	/**
	 * Switches the rendering mode, after normalising the request against mInstallPosition and the
	 * view shape. It stops rendering and every animation thread, then re-initialises or resets the
	 * view, reloads the shader, and restarts rendering and touring as needed.
	 */
	public void FESetCameraDewarpMode(int mode) {
		Log.e(TAG, String.format("FESetCameraDewarpMode mode=[%s]", mode)
				+ ", mMode = " + mMode + ", nTmpmode = " + nTmpmode);
		// Cleared so the background picture is read again for the new mode.
		bReadPic = 0;

		int nTmp = FE_DEWARP_HALFSPHERE;

		switch (nTmpmode) {
		case 0:
			nTmp = FE_DEWARP_HALFSPHERE;
			break;
		case 1:
			nTmp = FE_DEWARP_BUCKET;
			break;
		case 2:
			nTmp = FE_DEWARP_BOWL;
			break;
		default:
			break;
		}
		// At install position 101, mode 7 and every dewarp request are rewritten. A square view
		// gets the nTmpmode variant and any other shape gets FE_DEWARP_MULTIVIEWMAP. For example,
		// a 1080x1920 view asking for FE_DEWARP_BOWL ends up in FE_DEWARP_MULTIVIEWMAP.
		if (mode == 7 || mode == FE_DEWARP_HALFSPHERE
				|| mode == FE_DEWARP_BUCKET || mode == FE_DEWARP_BOWL
				|| mode == FE_DEWARP_MULTIVIEWMAP) {
			if (mInstallPosition == 101) {
				if (mViewWidth == mViewHeight) {
					mode = nTmp;
				} else {
					mode = FE_DEWARP_MULTIVIEWMAP;
				}
			}
		}

		// Other install positions support only mode 7, whatever was requested.
		if (mInstallPosition != 101) {
			mode = 7;
		}

		// the view has to be re-initialized when the mode changes
		if (this.mMode != mode) {
			isViewInit = false;
		}

		// Remember whether touring was running before stopRender stops it, so it can be resumed at
		// the end.
		boolean isNeedRestartTouring = false;
		if (mAutoTouring != null && mAutoTouring.mIsRunning) {
			isNeedRestartTouring = true;
		}

		stopRender();

		// Animations and springbacks are stopped before the renderer's model objects are reset, so
		// no thread keeps writing old angles into the new mode.
		if (mBasicAnimation != null) {
			if (mBasicAnimation.mIsRunning) {
				mBasicAnimation.stop();
				mEnableAnimation = false;
				mBasicAnimation.mIsRunning = false;
			}
		}
		if (mAngleSpringback != null) {
			mAngleSpringback.bEnableSpringback = false;
			mAngleSpringback.stop();
		}
		if (mRenderer.C2RMapRect != null
				&& mRenderer.C2RMapRect.mMapSpringbackThread != null) {
			mRenderer.C2RMapRect.mMapSpringbackThread.bEnableSpringback = false;
			mRenderer.C2RMapRect.mMapSpringbackThread.stop();
		}
		// A fling still in progress would otherwise keep rotating the new view.
		if (bIsAccVelocity) {
			bIsAccVelocity = false;
		}
		if (mRenderer != null) {
			// An initialised view is only reset in place; a view cleared above by a mode change is
			// rebuilt by initView.
			if (isViewInit) {
				if (mode == 7 && mInstallPosition == 101 && !mEnableAnimation) {
					if (mode == 7) {
						// Puts texRect back to its neutral pose and rebuilds its vertices for the
						// current diameter.
						mRenderer.texRect.xAngle = 0.0f;
						mRenderer.texRect.yAngle = 0.0f;
						mRenderer.texRect.zAdd = 0.0f;
						mRenderer.adjustVertex(mDiamSize);
					}
					// Star groups at odd indices are built double-sided. Each group is
					// re-initialised for the current orientation and its depth offset is cleared.
					for (int i = 0; i < mRenderer.cSmall.length; i++) {
						boolean bDoubleSide = ((i % 2) == 1);
						if (mRenderer.cSmall[i] != null) {
							mRenderer.cSmall[i].initVertexData(2.0F, 50,
									bDoubleSide, miCurrentOrient);
							mRenderer.cSmall[i].zAdd = 0.0f;
						}
					}
					for (int i = 0; i < mRenderer.cBig.length; i++) {
						boolean bDoubleSide = ((i % 2) == 1);
						if (mRenderer.cBig[i] != null) {
							mRenderer.cBig[i].initVertexData(1.5F, 15,
									bDoubleSide, miCurrentOrient);
							mRenderer.cBig[i].zAdd = 0.0f;
						}
					}
					for (int i = 0; i < mRenderer.cHBig.length; i++) {
						boolean bDoubleSide = ((i % 2) == 1);
						if (mRenderer.cHBig[i] != null) {
							mRenderer.cHBig[i].initVertexData(3F, 2,
									bDoubleSide, miCurrentOrient);
							mRenderer.cHBig[i].zAdd = 0.0f;
						}
					}
					for (int i = 0; i < mRenderer.cSBig.length; i++) {
						boolean bDoubleSide = ((i % 2) == 1);
						if (mRenderer.cSBig[i] != null) {
							mRenderer.cSBig[i].initVertexData(3.8F, 1,
									bDoubleSide, miCurrentOrient);
							mRenderer.cSBig[i].zAdd = 0.0f;
						}
					}
				}
			} else {
				mRenderer.initView(mode);
			}

			// Pane and map auto-touring flags follow mIsCruiseMode, so a cruise that was on
			// survives the mode switch.
			if (mode == 8) {
				if (mRenderer.multiRect != null) {
					if (mIsCruiseMode) {
						mRenderer.multiRect.bIsAutoTouring[0] = true;
						mRenderer.multiRect.bIsAutoTouring[1] = true;
						mRenderer.multiRect.bIsAutoTouring[2] = true;
						mRenderer.multiRect.bIsAutoTouring[3] = true;
					} else {
						mRenderer.multiRect.bIsAutoTouring[0] = false;
						mRenderer.multiRect.bIsAutoTouring[1] = false;
						mRenderer.multiRect.bIsAutoTouring[2] = false;
						mRenderer.multiRect.bIsAutoTouring[3] = false;
					}
				}
			} else if (mode == FE_DEWARP_MULTIVIEWMAP) {
				if (mRenderer.C2RMapRect != null) {
					mRenderer.C2RMapRect.bIsAutoTouringRect = mIsCruiseMode;
				}
			}

			// mMode must hold the new mode before setShader, which is given the same value.
			this.mMode = mode;

			mRenderer.setShader(this.mMode);
		}

		// Rendering restarts only if isViewInit is true here. After a mode change it was cleared
		// above, so a restart then depends on what initView leaves in it.
		if (isViewInit) {
			this.startRender();
		}

		if (isNeedRestartTouring && mAutoTouring != null) {
			mAutoTouring.start();
		}
	}

	public void FECaptureSnapshot(String name) {
		if (mRenderer != null) {
			// The file name must be set before StartSnapshot so the snapshot uses it.
			mRenderer.SetImageName(name);
			mRenderer.StartSnapshot();
		}
	}

	/**
	 * Records the install position and switches to the mode that position needs. It then stops
	 * animations and springbacks so old motion does not carry into the new layout.
	 */
	public void FESetCameraInstallPosition(int position) {
		mInstallPosition = position;

		int nTmp = FE_DEWARP_HALFSPHERE;

		switch (nTmpmode) {
		case 0:
			nTmp = FE_DEWARP_HALFSPHERE;
			break;
		case 1:
			nTmp = FE_DEWARP_BUCKET;
			break;
		case 2:
			nTmp = FE_DEWARP_BOWL;
			break;
		default:
			break;
		}

		// Positions 100 and 103 need mode 7. Position 101 leaves mode 7 for the nTmpmode variant
		// on a square view, or for the multi-view map otherwise. Each call goes through
		// FESetCameraDewarpMode, which normalises the mode again.
		if ((position == 100 || position == 103) && mMode != 7) {
			FESetCameraDewarpMode(7);
		}
		if (position == 101 && mMode == 7) {
			if (mViewWidth == mViewHeight) {
				FESetCameraDewarpMode(nTmp);
			} else {
				FESetCameraDewarpMode(FE_DEWARP_MULTIVIEWMAP);
			}
		}

		Log.e(TAG, String.format("set fishEye install position=[%s]", position));

		if (mBasicAnimation != null) {
			if (mBasicAnimation.mIsRunning) {
				mBasicAnimation.stop();
				mEnableAnimation = false;
				mBasicAnimation.mIsRunning = false;
			}
		}
		if (mAngleSpringback != null) {
			mAngleSpringback.bEnableSpringback = false;
			mAngleSpringback.stop();
		}
		if (mRenderer != null && mRenderer.C2RMapRect != null
				&& mRenderer.C2RMapRect.mMapSpringbackThread != null) {
			mRenderer.C2RMapRect.mMapSpringbackThread.bEnableSpringback = false;
			mRenderer.C2RMapRect.mMapSpringbackThread.stop();
		}
	}

	public void FESetCruiseModeVelocity(boolean isCruiseMode,
			float cruiseVelocity) {
		// Velocity is applied after the mode; a velocity of 0 keeps the previous value.
		setCruiseMode(isCruiseMode);
		setCuriseVelocity(cruiseVelocity);
	}

	/**
	 * mAutoTouring is created in startRender; before that there is nothing to start or stop.
	 */
	private void setCruiseMode(boolean isCruiseMode) {
		Log.e(TAG, "isCruiseMode: " + isCruiseMode);
		mIsCruiseMode = isCruiseMode;

		// Turning cruise on marks all four panes and the map rectangle as touring; turning it off
		// clears them.
		if (isCruiseMode){
			if (mRenderer != null && mRenderer.multiRect != null) {
				for (int i = 0; i < 4; i++) {
					mRenderer.multiRect.bIsAutoTouring[i] = true;
				}
			}
			if (mRenderer != null && mRenderer.C2RMapRect != null) {
				mRenderer.C2RMapRect.bIsAutoTouringRect = true;
			}
			if (mAutoTouring != null) {
				mAutoTouring.start();
			}
		} else {
			if (mRenderer != null && mRenderer.multiRect != null) {
				for (int i = 0; i < 4; i++) {
					mRenderer.multiRect.bIsAutoTouring[i] = false;
				}
			}
			if (mRenderer != null && mRenderer.C2RMapRect != null) {
				mRenderer.C2RMapRect.bIsAutoTouringRect = false;
			}
			if (mAutoTouring != null) {
				mAutoTouring.stop();
			}
		}
	}

	/**
	 * While buffering, saves each pane's touring flag, clears it and stops touring. Afterwards the
	 * saved flags are restored and touring restarts. mAutoTouring must already exist, that is,
	 * startRender has run. If buffering ends without an earlier buffering call, the flags come
	 * back from the initial all-false array.
	 */
	private void FESetCruiseMode(boolean isCruiseMode, boolean bbuffering) {
		Log.e(TAG, "isCruiseMode: " + isCruiseMode);
		Log.e(TAG, "isBuffering: " + bbuffering);
		mIsCruiseMode = isCruiseMode;
		if (bbuffering) {
			if (mRenderer != null && mRenderer.multiRect != null) {
				for (int i = 0; i < 4; i++) {
					mArrAutoTurStatus[i] = mRenderer.multiRect.bIsAutoTouring[i];
				}
			}
			for (int i = 0; i < 4; i++) {
				if (mRenderer != null && mRenderer.multiRect != null) {
					mRenderer.multiRect.bIsAutoTouring[i] = false;
				}
			}
			mAutoTouring.stop();
		} else {
			if (mRenderer != null && mRenderer.multiRect != null) {
				for (int i = 0; i < 4; i++) {
					mRenderer.multiRect.bIsAutoTouring[i] = mArrAutoTurStatus[i];
				}
			}
			mAutoTouring.start();
		}
	}

	private void setCuriseVelocity(float velocity) {
		Log.e(TAG, "setCuriseVelocity, " + velocity);
		// Zero is treated as "keep the previous velocity".
		if (0.0f != velocity)
			fAutoCruiseVelocity = velocity;
	}

	public void FESetAutoCruiseCallBack(IFishEyeAutoCruiseCallBack callback) {
		mCallBack = callback;
	}

	public void FESetSnapshotCallBack(IFishEyeViewSnapshotCallBack callback) {
		// The callback is stored and also handed to the renderer at once, if the renderer exists.
		mSnapshotCallBack = callback;

		if (mRenderer != null) {
			mRenderer.SetSnapshotCB(mSnapshotCallBack);
		}
	}

	final void setStarCloudBackground(boolean isNeedBackground) {
		Log.e(TAG, "setStarBackground in, isNeedBackground = "
				+ isNeedBackground);
		bIsNeedBackground = isNeedBackground;

		// Besides the flag, the half-sphere model gets the new background setting and resets its
		// camera to the first-init position.
		if (mRenderer != null && mRenderer.HalfSphereDis != null) {
			mRenderer.HalfSphereDis.bISDisplayBack = bIsNeedBackground;
			mRenderer.HalfSphereDis.setCamFirstInitPos();
		}
	}

	final void setCloudBackground(boolean isNeedCloud) {
		Log.e(TAG, "setStarBackground in, isNeedCloud = " + isNeedCloud);
		bIsNeedCloud = isNeedCloud;
	}

	/**
	 * Maximum gap in milliseconds between the first tap's lift and the second tap's down for a
	 * double tap.
	 */
	private final int DOUBLE_TAP_TIMEOUT = 200;
	private boolean mDoubleTapEnabled = false;

	/**
	 * zoomRoundMax is 10/3, about 3.333. cRoundz starts there and changes by 0.02 per drag step:
	 * down while it stays above 1.1 on downward drags, up while it stays below the maximum on
	 * upward drags.
	 */
	float zoomRoundMax = (3.0f + 1.0f / 3.0f);
	float zoom4RMax = 0.5f;
	private float cRoundz = zoomRoundMax;
	boolean bDoubleTapParamSetted = false;

	/**
	 * Prepares a double tap at view point (x, y) for the current mode and install position. It
	 * sets the step sizes and the zoom direction, and leaves bDoubleTapParamSetted true when
	 * FishEyeDoubleTap should animate. Mode 8 and the half sphere change their state here at once.
	 */
	private void FishEyeSetDoubleTapParam(float x, float y, float eventPointX,
			float eventPointY) {
		bDoubleTapParamSetted = false;
		if (mMode == 7) {
			if (mRenderer != null && mRenderer.texRect != null) {
				if (101 == mInstallPosition) {
					DoubleTapXAngleSpan = 1.0f;
					DoubleTapAvZAdd = 0f;
					// Number of 1-degree steps. If xAngle is 0 or at or beyond the limit, the full
					// |MaxCircleAngle| is used: with -76, that is 76 steps.
					if (!(mRenderer.texRect.xAngle <= MaxCircleAngle)
							&& mRenderer.texRect.xAngle != 0) {
						DoubleTapZoomTimes = Math
								.abs(mRenderer.texRect.xAngle)
								/ DoubleTapXAngleSpan;
					} else {
						DoubleTapZoomTimes = Math.abs(MaxCircleAngle)
								/ DoubleTapXAngleSpan;
					}

					// zAdd of 0 means the view is zoomed out, so the tap zooms in and also turns
					// toward the tapped direction. The turn is spread over the remaining degrees
					// to the limit. For example, with xAngle 0 and a tap right of center at center
					// height, atan(0) = 0, so zAngle grows by 90/76 per step, 90 degrees in total.
					if (mRenderer.texRect.zAdd == 0) {
						if (mDeviceWidth > 720) {
							if (x > mViewWidth / 2) {
								DoubleTapZAngleSpan = (90.0f + (float) Math
										.toDegrees(Math
												.atan((y - mViewHeight / 2)
														/ (x - mViewWidth / 2))))
										/ (Math.abs(MaxCircleAngle) - Math
												.abs(mRenderer.texRect.xAngle));
							} else {
								DoubleTapZAngleSpan = ((float) Math
										.toDegrees(Math
												.atan((y - mViewHeight / 2)
														/ (x - mViewWidth / 2))) - 90.0f)
										/ (Math.abs(MaxCircleAngle) - Math
												.abs(mRenderer.texRect.xAngle));
							}
						} else {
							if (x > mViewWidth / 2) {
								DoubleTapZAngleSpan = (90.0f + (float) Math
										.toDegrees(Math
												.atan((y - mViewHeight / 2)
														/ (x - mViewWidth / 2))))
										/ (Math.abs(MaxCircleAngleLess720) - Math
												.abs(mRenderer.texRect.xAngle));
							} else {
								DoubleTapZAngleSpan = ((float) Math
										.toDegrees(Math
												.atan((y - mViewHeight / 2)
														/ (x - mViewWidth / 2))) - 90.0f)
										/ (Math.abs(MaxCircleAngleLess720) - Math
												.abs(mRenderer.texRect.xAngle));
							}
						}

						// The depth change is spread evenly over the steps: 3.8 / 76 = 0.05 per
						// step when starting from xAngle 0.
						DoubleTapAvZAdd = Math.abs(MinTriangleZAdd)
								/ DoubleTapZoomTimes;

						DoubleTapZoomFlag = 1;
					} else {
						// Zooming back out: for example, xAngle -30 and zAdd -1.5 give 30 steps,
						// with zAdd +0.05 and zAngle +3 (|90 / -30|) per step.
						DoubleTapAvZAdd = Math.abs(mRenderer.texRect.zAdd)
								/ DoubleTapZoomTimes;
						DoubleTapZAngleSpan = Math
								.abs(90 / mRenderer.texRect.xAngle);
						DoubleTapZoomFlag = 0;
					}
				} else if (100 == mInstallPosition) {
					// Positions 100 and 103 zoom by moving TriangleCz in 0.05 steps. Cz at its
					// maximum means zoom in (flag 1); any other Cz means zoom back out.
					DoubleTapTriAtanSpan = 0.04f;
					if (mRenderer.texRect.MaxTriangleCz == mRenderer.texRect.TriangleCz) {
						DoubleTapCzSpan = 0.05f;
						DoubleTapZoomFlag = 1;
					} else {
						DoubleTapCzSpan = 0.05f;
						DoubleTapZoomFlag = 0;
					}
				} else if (103 == mInstallPosition) {
					DoubleTapTriAtanSpan = 0.04f;
					if (mRenderer.texRect.MaxTriangleCz == mRenderer.texRect.TriangleCz) {
						DoubleTapCzSpan = 0.05f;
						DoubleTapZoomFlag = 1;
					} else {
						// At position 103, zooming out first starts the angle restore thread (at
						// rate 0.1) if the view is tilted, so the angles return to zero.
						if ((mRenderer.texRect.yAngle != 0 || mRenderer.texRect.xAngle != 0)) {

							if (mAngleRestore == null) {
								mAngleRestore = new AngleRestoreThread(FishEyeView.this);
							}
							mAngleRestore.mRestoreIsRunning = true;
							mAngleRestore.start(0.1f);
						}
						DoubleTapCzSpan = 0.05f;
						DoubleTapZoomFlag = 0;
					}
				}
			}
			bDoubleTapParamSetted = true;
		} else if (mMode == FE_DEWARP_HALFSPHERE) {
			if (mRenderer != null && mRenderer.HalfSphereDis != null
					&& 101 == mInstallPosition) {
				// The first double tap sets roam state 1 and the next sets it back to 0, while
				// nRoamDoubleHitState is 0. When nRoamDoubleHitState is 1, nRoamInit toggles
				// between 0 and 1 instead.
				if (mRenderer.HalfSphereDis.nRoamState == 0
						&& mRenderer.HalfSphereDis.nRoamDoubleHitState == 0) {
					mRenderer.HalfSphereDis.nRoamState = 1;
				} else {
					if (mRenderer.HalfSphereDis.nRoamState == 1
							&& mRenderer.HalfSphereDis.nRoamDoubleHitState == 0) {
						mRenderer.HalfSphereDis.nRoamState = 0;
					} else {
						if (mRenderer.HalfSphereDis.nRoamDoubleHitState == 1) {
							mRenderer.HalfSphereDis.nRoamInit = (mRenderer.HalfSphereDis.nRoamInit + 1) % 2;
						}
					}

				}
				// Angle of the tap around the view center: a tap right of center at the same
				// height gives 90, left of center gives 270, and 100 px right and 100 px down
				// gives 90 + 45 = 135.
				if (x > mViewWidth / 2) {
					mRenderer.HalfSphereDis.fDoubleTapAngle = 90.0f + (float) Math
							.toDegrees(Math.atan((y - mViewHeight / 2)
									/ (x - mViewWidth / 2)));
				} else {
					mRenderer.HalfSphereDis.fDoubleTapAngle = 270.0f + (float) Math
							.toDegrees(Math.atan((y - mViewHeight / 2)
									/ (x - mViewWidth / 2)));
				}
			}
			bDoubleTapParamSetted = true;
		} else if (mMode == 8) {
			if (mRenderer != null && mRenderer.multiRect != null) {
				// Finds the quadrant under the tap: 3 top-left, 2 top-right, 1 bottom-right, 0
				// bottom-left. Points exactly on the half-width or half-height line count as left
				// or top. For a 1080x1920 view, (800, 300) gives 2.
				if (eventPointX > 0 && eventPointX <= mViewWidth / 2
						&& eventPointY > 0 && eventPointY <= mViewHeight / 2) {
					mViewIndex = 3;
				}

				if (eventPointX > mViewWidth / 2 && eventPointX <= mViewWidth
						&& eventPointY > 0 && eventPointY <= mViewHeight / 2) {
					mViewIndex = 2;
				}

				if (eventPointX > mViewWidth / 2 && eventPointX <= mViewWidth
						&& eventPointY > mViewHeight / 2
						&& eventPointY <= mViewHeight) {
					mViewIndex = 1;
				}

				if (eventPointX > 0 && eventPointX <= mViewWidth / 2
						&& eventPointY > mViewHeight / 2
						&& eventPointY <= mViewHeight) {
					mViewIndex = 0;
				}

				// Toggles between all four panes and only the tapped one, entirely here. The flag
				// stays false, so FishEyeDoubleTap does no further work for this tap.
				if (mRenderer.multiRect.bIsZoom) {
					mRenderer.multiRect.bIsVisible[0] = true;
					mRenderer.multiRect.bIsVisible[1] = true;
					mRenderer.multiRect.bIsVisible[2] = true;
					mRenderer.multiRect.bIsVisible[3] = true;
					mRenderer.multiRect.bIsZoom = false;
				} else {
					if (!mRenderer.multiRect.bIsZoom) {
						for (int i = 0; i < 4; i++) {
							if (i == mViewIndex) {
								mRenderer.multiRect.bIsVisible[i] = true;
							} else {
								mRenderer.multiRect.bIsVisible[i] = false;
							}
						}
						mRenderer.multiRect.bIsZoom = true;
					}
				}
			}
			bDoubleTapParamSetted = false;
		} else if (mMode == 1) {
			// A cylinder tilted below 0 zooms back out (flag 0); at 0 it tilts down (flag 1), in
			// steps of 1.2 degrees.
			if (mRenderer != null && mRenderer.cylinderRect != null) {
				DoubleTapXAngleSpan = 1.2f;
				if (mRenderer.cylinderRect.xAngle < 0) {
					DoubleTapZoomFlag = 0;
				} else {
					DoubleTapZoomFlag = 1;
				}
				bDoubleTapParamSetted = true;
			}
		}
	}

	/**
	 * Advances the prepared double-tap animation by one step for the current mode and install
	 * position. It clears mDoubleTapEnabled and bDoubleTapParamSetted once the end value is
	 * reached, so later calls do nothing until the next double tap.
	 */
	final void FishEyeDoubleTap() {
		if (bDoubleTapParamSetted) {
			if (mMode == 7) {
				if (mRenderer != null && mRenderer.texRect != null) {
					if (101 == mInstallPosition) {
						if (1 == DoubleTapZoomFlag) {
							// The counter runs down whether or not the angle still moves, so the
							// animation always ends after the planned number of steps.
							DoubleTapZoomTimes -= 1;
							if (mDeviceWidth > 720) {
								if (mRenderer.texRect.xAngle > MaxCircleAngle) {
									mRenderer.texRect.xAngle -= DoubleTapXAngleSpan;
									mRenderer.texRect.zAngle += DoubleTapZAngleSpan;
									// Writes to zAdd and the vertex rebuild happen under drawMutex
									// so the renderer never draws half-updated vertices.
									mRenderer.drawMutex.lock();
									if (mRenderer.texRect.zAdd > MinTriangleZAdd) {
										mRenderer.texRect.zAdd -= DoubleTapAvZAdd;
									}
									if (mRenderer.texRect.zAdd < MinTriangleZAdd) {
										mRenderer.texRect.zAdd = MinTriangleZAdd;
									}
									mRenderer.adjustVertex(mDiamSize);
									mRenderer.drawMutex.unlock();
								}

								// The last step snaps to the exact end values, which removes any
								// rounding left by the repeated float steps.
								if (DoubleTapZoomTimes <= 0) {
									mRenderer.texRect.zAdd = MinTriangleZAdd;
									mRenderer.texRect.xAngle = MaxCircleAngle;
									mDoubleTapEnabled = false;
									bDoubleTapParamSetted = false;
								}
							} else {
								if (mRenderer.texRect.xAngle > MaxCircleAngleLess720) {
									mRenderer.texRect.xAngle -= DoubleTapXAngleSpan;
									mRenderer.texRect.zAngle += DoubleTapZAngleSpan;
									mRenderer.drawMutex.lock();
									if (mRenderer.texRect.zAdd > MinTriangleZAdd) {
										mRenderer.texRect.zAdd -= DoubleTapAvZAdd;
									}
									if (mRenderer.texRect.zAdd < MinTriangleZAdd) {
										mRenderer.texRect.zAdd = MinTriangleZAdd;
									}
									mRenderer.adjustVertex(mDiamSize);
									mRenderer.drawMutex.unlock();
								}

								if (DoubleTapZoomTimes <= 0) {
									mRenderer.texRect.zAdd = MinTriangleZAdd;
									mRenderer.texRect.xAngle = MaxCircleAngleLess720;
									mDoubleTapEnabled = false;
									bDoubleTapParamSetted = false;
								}
							}
						} else {
							DoubleTapZoomTimes -= 1;
							// Zoom-out path: xAngle climbs back toward 0 while zAdd rises toward
							// 0, clamped at MaxTriangleZAdd.
							if (mRenderer.texRect.xAngle < 0) {
								mRenderer.texRect.xAngle += DoubleTapXAngleSpan;
								mRenderer.texRect.zAngle += DoubleTapZAngleSpan;
								mRenderer.drawMutex.lock();
								if (mRenderer.texRect.zAdd <= MaxTriangleZAdd) {
									mRenderer.texRect.zAdd += DoubleTapAvZAdd;
								}
								if (mRenderer.texRect.zAdd > MaxTriangleZAdd) {
									mRenderer.texRect.zAdd = MaxTriangleZAdd;
								}
								mRenderer.adjustVertex(mDiamSize);
								mRenderer.drawMutex.unlock();

							}

							if (DoubleTapZoomTimes <= 0) {
								mRenderer.texRect.zAdd = MaxTriangleZAdd;
								mRenderer.texRect.xAngle = 0;
								mDoubleTapEnabled = false;
								bDoubleTapParamSetted = false;
							}
						}
					} else if (100 == mInstallPosition) {
						// Cz moves 0.05 and the atan value 0.04 per step. On reaching
						// MinTriangleCz the animation ends with the atan value at 0; it never goes
						// below 0.
						if (1 == DoubleTapZoomFlag) {
							if (mRenderer.texRect.TriangleCz > mRenderer.texRect.MinTriangleCz) {
								mRenderer.texRect.TriangleCz -= DoubleTapCzSpan;
								mRenderer.texRect.TriangleAtan -= DoubleTapTriAtanSpan;
							}
							if (mRenderer.texRect.TriangleCz <= mRenderer.texRect.MinTriangleCz) {
								mRenderer.texRect.TriangleCz = mRenderer.texRect.MinTriangleCz;
								mDoubleTapEnabled = false;
								bDoubleTapParamSetted = false;
								mRenderer.texRect.TriangleAtan = 0;
							}
							if (mRenderer.texRect.TriangleAtan <= 0) {
								mRenderer.texRect.TriangleAtan = 0;
							}
						} else {
							if (DoubleTapZoomFlag == 0) {
								// Zooming out raises Cz toward MaxTriangleCz. On arrival the atan
								// value is fixed at 0.8, which is also its upper clamp.
								if (mRenderer.texRect.TriangleCz < mRenderer.texRect.MaxTriangleCz) {
									mRenderer.texRect.TriangleCz += DoubleTapCzSpan;
									mRenderer.texRect.TriangleAtan += DoubleTapTriAtanSpan;
								} else if (mRenderer.texRect.TriangleCz >= mRenderer.texRect.MaxTriangleCz) {
									mRenderer.texRect.TriangleCz = mRenderer.texRect.MaxTriangleCz;
									mDoubleTapEnabled = false;
									bDoubleTapParamSetted = false;
									mRenderer.texRect.TriangleAtan = 0.8f;
								}
								// Starts the angle restore thread (at rate 0.08) once while any
								// tilt remains, and stops it once both angles are back to 0.
								if ((mRenderer.texRect.yAngle != 0 || mRenderer.texRect.xAngle != 0)) {

									if (mAngleRestore == null) {
										mAngleRestore = new AngleRestoreThread(
												FishEyeView.this);
									}
									if (mAngleRestore != null
											&& !mAngleRestore.mRestoreIsRunning) {
										mAngleRestore.mRestoreIsRunning = true;
										mAngleRestore.start(0.08f);
									}

								}

								if (mAngleRestore != null
										&& (mRenderer.texRect.yAngle == 0 && mRenderer.texRect.xAngle == 0)
										&& mAngleRestore.mRestoreIsRunning) {
									mAngleRestore.stop();
								}

								if (mRenderer.texRect.TriangleAtan >= 0.8f) {
									mRenderer.texRect.TriangleAtan = 0.8f;
								}

							}
						}

					} else if (103 == mInstallPosition) {
						if (1 == DoubleTapZoomFlag) {
							if (mRenderer.texRect.TriangleCz > mRenderer.texRect.MinTriangleCz) {
								mRenderer.texRect.TriangleCz -= DoubleTapCzSpan;
								mRenderer.texRect.TriangleAtan -= DoubleTapTriAtanSpan;
							}
							if (mRenderer.texRect.TriangleCz <= mRenderer.texRect.MinTriangleCz) {
								mRenderer.texRect.TriangleCz = mRenderer.texRect.MinTriangleCz;
								mDoubleTapEnabled = false;
								// At position 103 the animation keeps its parameters after
								// reaching the minimum Cz unless wallCount is 50. The zoom-out end
								// resets wallCount to 0.
								if (mRenderer.texRect.wallCount == 50) {
									bDoubleTapParamSetted = false;
								}
								mRenderer.texRect.TriangleAtan = 0f;
							}
							if (mRenderer.texRect.TriangleAtan <= 0) {
								mRenderer.texRect.TriangleAtan = 0f;
							}
						} else {
							if (DoubleTapZoomFlag == 0) {
								if (mRenderer.texRect.TriangleCz < mRenderer.texRect.MaxTriangleCz) {
									// At position 103, Cz climbs at half the step, 0.025 per call,
									// while the atan value still rises by 0.04.
									mRenderer.texRect.TriangleCz += (DoubleTapCzSpan * 0.5f);
									mRenderer.texRect.TriangleAtan += DoubleTapTriAtanSpan;

								} else if (mRenderer.texRect.TriangleCz >= mRenderer.texRect.MaxTriangleCz) {
									mRenderer.texRect.TriangleCz = mRenderer.texRect.MaxTriangleCz;
									mDoubleTapEnabled = false;
									bDoubleTapParamSetted = false;
									mRenderer.texRect.TriangleAtan = 0.8f;
									mRenderer.texRect.wallCount = 0;
								}
								if ((mRenderer.texRect.yAngle != 0 || mRenderer.texRect.xAngle != 0)) {
									if (mAngleRestore == null) {
										mAngleRestore = new AngleRestoreThread(
												FishEyeView.this);
									}
									if (mAngleRestore != null
											&& !mAngleRestore.mRestoreIsRunning) {
										mAngleRestore.mRestoreIsRunning = true;
										mAngleRestore.start(0.08f);
									}
								}
								if (mAngleRestore != null
										&& (mRenderer.texRect.yAngle == 0 && mRenderer.texRect.xAngle == 0)
										&& mAngleRestore.mRestoreIsRunning) {
									mAngleRestore.stop();
								}

								if (mRenderer.texRect.TriangleAtan >= 0.8f) {
									mRenderer.texRect.TriangleAtan = 0.8f;
								}

							}
						}
						// Position 103 rebuilds its vertices from the current Cz after every step,
						// under drawMutex.
						mRenderer.drawMutex.lock();
						mRenderer.adjustVertex(mRenderer.texRect.TriangleCz);
						mRenderer.drawMutex.unlock();
					}
				}
			} else if (mMode == 8) {
				// Repeats the quadrant test on the last touch point and shows either all panes or
				// only that one. The choice follows the current multiRect.bIsZoom flag.
				if (mRenderer != null && mRenderer.multiRect != null) {
					if (TouchEventPointX > 0
							&& TouchEventPointX <= mViewWidth / 2
							&& TouchEventPointY > 0
							&& TouchEventPointY <= mViewHeight / 2) {
						mViewIndex = 3;
					}

					if (TouchEventPointX > mViewWidth / 2
							&& TouchEventPointX <= mViewWidth
							&& TouchEventPointY > 0
							&& TouchEventPointY <= mViewHeight / 2) {
						mViewIndex = 2;
					}

					if (TouchEventPointX > mViewWidth / 2
							&& TouchEventPointX <= mViewWidth
							&& TouchEventPointY > mViewHeight / 2
							&& TouchEventPointY <= mViewHeight) {
						mViewIndex = 1;
					}

					if (TouchEventPointX > 0
							&& TouchEventPointX <= mViewWidth / 2
							&& TouchEventPointY > mViewHeight / 2
							&& TouchEventPointY <= mViewHeight) {
						mViewIndex = 0;
					}

					if (mRenderer.multiRect.bIsZoom) {
						mRenderer.multiRect.bIsVisible[0] = true;
						mRenderer.multiRect.bIsVisible[1] = true;
						mRenderer.multiRect.bIsVisible[2] = true;
						mRenderer.multiRect.bIsVisible[3] = true;
					} else {
						if (!mRenderer.multiRect.bIsZoom) {
							for (int i = 0; i < 4; i++) {
								if (i == mViewIndex) {
									mRenderer.multiRect.bIsVisible[i] = true;
								} else {
									mRenderer.multiRect.bIsVisible[i] = false;
								}
							}
						}
					}
				}
			} else if (mMode == 1) {
				if (mRenderer != null && mRenderer.cylinderRect != null) {
					// Zoom-out path: xAngle rises by 1.2 per step, and yMove moves 0.035 toward 0
					// from either side. Both are snapped to their end values once xAngle reaches
					// 0.
					if (0 == DoubleTapZoomFlag) {
						if (mRenderer.cylinderRect.xAngle < 0) {
							mRenderer.cylinderRect.xAngle += DoubleTapXAngleSpan;
						}
						if (mRenderer.cylinderRect.yMove != 0.0f) {
							if (mRenderer.cylinderRect.yMove < 0f) {
								mRenderer.cylinderRect.yMove += 0.035f;
							} else
								mRenderer.cylinderRect.yMove -= 0.035f;
						}
						
						if (mRenderer.cylinderRect.xAngle >= MaxCylinderSideXAngle) {
							mRenderer.cylinderRect.yMove = 0.0f;
							mRenderer.cylinderRect.xAngle = MaxCylinderSideXAngle;
							mDoubleTapEnabled = false;
							bDoubleTapParamSetted = false;
						}
					} else {
						if (mRenderer.cylinderRect.xAngle >= MinCylinderSideXAngle) {
							mRenderer.cylinderRect.xAngle -= DoubleTapXAngleSpan;
						}
						if (mRenderer.cylinderRect.xAngle < MinCylinderSideXAngle) {
							mRenderer.cylinderRect.xAngle = MinCylinderSideXAngle;
							mDoubleTapEnabled = false;
							bDoubleTapParamSetted = false;
						}
					}
				}
			}
		}
	}

	/**
	 * Applies one step of fling motion from xVelocity, in px/s, to the active model, then decays
	 * the speed. It clears bIsAccVelocity when the fling is over. Install position 103 instead
	 * turns yAngle, and only while Cz is at its minimum.
	 */
	final void FishEyeAcceleratedVelocity() {
		if (103 != mInstallPosition) {
			// Flings that started slower than 300 px/s are dropped. The speed is clamped to ±4000,
			// and anything under 30 is treated as still.
			if (Math.abs(xInitVelocity) < 300) {
				xVelocity = 0;
			}
			if (xVelocity >= 4000.0f) {
				xVelocity = 4000.0f;
			} else if (xVelocity <= -4000.0f) {
				xVelocity = -4000.0f;
			} else if (Math.abs(xVelocity) < 30.0f) {
				xVelocity = 0.0f;
			}
			if ((Math.abs(xVelocity) > 10) && (mRenderer != null)) {
				if (mRenderer.texRect != null && mMode == 7) {
					if (xVelocity >= 0.0f) {
						// The rotation per step is |v| * 4.21875 / 1000 degrees: 2000 px/s turns
						// zAngle by 8.4375 degrees. Positive velocity turns it one way, negative
						// the other.
						mRenderer.texRect.zAngle -= Math.abs(xVelocity) * 4.21875f / 1000f;
					} else {
						mRenderer.texRect.zAngle += Math.abs(xVelocity) * 4.21875f / 1000f;
					}
				} else if (mRenderer.HalfSphereDis != null
						&& mMode == FE_DEWARP_HALFSPHERE) {
					if (xVelocity >= 0.0f) {
						mRenderer.HalfSphereDis.zAngle -= Math.abs(xVelocity) * 4.21875f / 1000f;
					} else {
						mRenderer.HalfSphereDis.zAngle += Math.abs(xVelocity) * 4.21875f / 1000f;
					}
				}
				else if (mRenderer.BucketDis != null
						&& mMode == FE_DEWARP_BUCKET) {
					if (xVelocity >= 0.0f) {
						mRenderer.BucketDis.zAngle -= Math.abs(xVelocity) * 4.21875f / 1000f;
					} else {
						mRenderer.BucketDis.zAngle += Math.abs(xVelocity) * 4.21875f / 1000f;
					}
				}
				else if (mRenderer.BowlDis != null && mMode == FE_DEWARP_BOWL) {
					if (xVelocity >= 0.0f) {
						mRenderer.BowlDis.zAngle -= Math.abs(xVelocity) * 4.21875f / 1000f;
					} else {
						mRenderer.BowlDis.zAngle += Math.abs(xVelocity) * 4.21875f / 1000f;
					}
				}
				else if (mRenderer.multiRect != null && mMode == 8) {
					if (xVelocity >= 0.0f) {
						// Multi-pane and map panes use a smaller factor: 2000 px/s gives 6.75
						// degrees.
						mRenderer.multiRect.zAngle[mViewIndex] -= Math
								.abs(xVelocity) * 3.375f / 1000f;
					} else {
						mRenderer.multiRect.zAngle[mViewIndex] += Math
								.abs(xVelocity) * 3.375f / 1000f;
					}
				} else if (mRenderer.C2RMapRect != null
						&& mMode == FE_DEWARP_MULTIVIEWMAP) {
					// The map rectangle spins only if the finger lifted over the right half of the
					// view. There the speed also drops by an extra 1.02 on each step.
					if (AccVPointX >= mViewWidth / 2 && AccVPointX < mViewWidth
							&& AccVPointY >= 0 && AccVPointY <= mViewHeight) {
						if (xVelocity >= 0.0f) {
							mRenderer.C2RMapRect.zAngle[mRenderer.C2RMapRect.iRectView] -= Math
									.abs(xVelocity) * 3.375f / 1000f;
							xVelocity /= 1.02f;
						} else {
							mRenderer.C2RMapRect.zAngle[mRenderer.C2RMapRect.iRectView] += Math
									.abs(xVelocity) * 3.375f / 1000f;
							xVelocity /= 1.02f;
						}
					}
				} else if (mRenderer.cylinderRect != null && mMode == 1) {
					if (xVelocity > 0.0f) {
						// The cylinder pans horizontally instead: 2000 px/s moves xMove by 0.1875.
						mRenderer.cylinderRect.xMove += 0.09375f * Math
								.abs(xVelocity) / 1000f;
					} else {
						mRenderer.cylinderRect.xMove -= 0.09375f * Math
								.abs(xVelocity) / 1000f;
					}
					
					// xMove wraps back to 0 after one full circumference, 2π times cylinderR; for
					// a radius of 1 that is about ±6.283.
					if (mRenderer.cylinderRect.xMove <= -2 * Math.PI * mRenderer.cylinderRect.cylinderR) {
						mRenderer.cylinderRect.xMove = 0.0f;
					}
					if (mRenderer.cylinderRect.xMove >= 2 * Math.PI * mRenderer.cylinderRect.cylinderR) {
						mRenderer.cylinderRect.xMove = 0.0f;
					}

				}
				// Each step divides the speed by 1.1. Starting from 4000 px/s it falls below 10
				// after 63 steps (4000 / 1.1^63 ≈ 9.87), which ends the fling.
				xVelocity /= 1.1f;
			}
			if (Math.abs(xVelocity) < 10) {
				bIsAccVelocity = false;
			}
		} else {
			// Position 103 flings turn yAngle and stop once |yAngle| exceeds YAngleMax_180.
			if (103 == mInstallPosition && mRenderer.texRect != null
					&& mRenderer.texRect.TriangleCz == mRenderer.texRect.MinTriangleCz) {

				if (Math.abs(mRenderer.texRect.yAngle) <= YAngleMax_180) {
					if (xVelocity >= 0.0f) {

						mRenderer.texRect.yAngle += Math.abs(xVelocity) * 4.21875f / 1000f;
					} else {
						mRenderer.texRect.yAngle -= Math.abs(xVelocity) * 4.21875f / 1000f;
					}
				} else {
					bIsAccVelocity = false;
				}

				xVelocity /= 1.1f;
				if (Math.abs(xVelocity) < 10) {
					bIsAccVelocity = false;
				}
			} else {
				bIsAccVelocity = false;
			}
		}
	}

	/**
	 * Sets up the EGL config, context factory and renderer in the order GLSurfaceView needs, and
	 * records the screen width for the device-size tiers.
	 */
	private void init(boolean translucent, int depth, int stencil) {
		Log.e(TAG, "FishEyeView, init in.");

		// The frame buffer is static, so every FishEyeView instance shares the one buffer
		// allocated first.
		if (mFEYUVBuffer == null) {
			mFEYUVBuffer = ByteBuffer.allocateDirect(MaxBufferLen);
		}


		mYBuffer = null;
		mUBuffer = null;
		mVBuffer = null;

		/*
		 * By default, GLSurfaceView() creates a RGB_565 opaque surface. If we
		 * want a translucent one, we should change the surface's format here,
		 * using PixelFormat.TRANSLUCENT for GL Surfaces is interpreted as any
		 * 32-bit surface with alpha by SurfaceFlinger.
		 */
		if (translucent) {
			// An 8-bit RGBA config plus a translucent holder format gives a surface with alpha;
			// otherwise the opaque RGB 565 config is chosen.
			this.setEGLConfigChooser(new ConfigChooser(8, 8, 8, 8, depth,
					stencil));
			this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		} else {
			this.setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, depth,
					stencil));
		}

		/*
		 * Setup the EGL context factory.
		 */
		setEGLContextFactory(new ContextFactory(this));

		/*
		 * Create our renderer instance
		 */
		mRenderer = new Renderer(this, mContext);
		if (mSnapshotCallBack != null) {
			mRenderer.SetSnapshotCB(mSnapshotCallBack);
		}
		// GLSurfaceView requires the config chooser and context factory before setRenderer, and
		// setRenderMode only after it.
		setRenderer(mRenderer);

		/*
		 * Render only when a frame is requested.
		 */
		setRenderMode(RENDERMODE_WHEN_DIRTY);

		// The context must be an Activity; the display width read here picks the angle limits and
		// zoom factors used later.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		mDeviceWidth = metrics.widthPixels;

		// The field is cleared here; a snapshot callback is attached later through
		// FESetSnapshotCallBack.
		mSnapshotCallBack = null;

		Log.e(TAG, "FishEyeView, init out.");
	}

	/**
	 * Creates and starts the frame-reading task if none is running, and creates the touring helper
	 * on first use without starting it.
	 */
	private void startRender() {
		if (mTask == null) {
			mTask = new ReadYUVDataTask(this);
			mTask.start();
			
			Log.i(TAG, "mBasicAnimation startRender.");
		}
		if (mAutoTouring == null) {
			mAutoTouring = new AutoTouring(FishEyeView.this);
		}
	}

	/**
	 * Does nothing unless the read task exists. Otherwise it stops touring, angle restore,
	 * animation and both springback threads before stopping the task and dropping it, so the next
	 * startRender makes a new one.
	 */
	private void stopRender() {
		if (mTask != null) {
			if (null != mAutoTouring) {
				if (mAutoTouring.mIsRunning) {
					mAutoTouring.stop();
				}
			}
			if (null != mAngleRestore) {
				mAngleRestore.stop();
			}
			if (null != mBasicAnimation) {
				if (mBasicAnimation.mIsRunning) {
					mEnableAnimation = false;
					mBasicAnimation.stop();
				}
			}
			if (mMode == FE_DEWARP_HALFSPHERE && mRenderer != null
					&& mRenderer.HalfSphereDis != null) {
				mEnableAnimation = false;
			}
			if (null != mAngleSpringback && mAngleSpringback.bEnableSpringback) {
				mAngleSpringback.bEnableSpringback = false;
				mAngleSpringback.stop();
			}
			if (null != mRenderer && mRenderer.C2RMapRect != null
					&& mRenderer.C2RMapRect.mMapSpringbackThread != null) {
				mRenderer.C2RMapRect.mMapSpringbackThread.bEnableSpringback = false;
				mRenderer.C2RMapRect.mMapSpringbackThread.stop();
			}
			if (mTask != null) {
				mTask.stop();
				mTask = null;
			}
		}
	}

	/**
	 * A second down counts as a double tap when it follows the first lift within 200 ms and lies
	 * less than 100 px away. For example, offsets of 60 and 70 px give 3600 + 4900 = 8500, below
	 * the 10000 limit.
	 */
	private boolean isConsideredDoubleTap(MotionEvent firstDown,
			MotionEvent firstUp, MotionEvent secondDown) {
		final long deltaTime = secondDown.getEventTime()
				- firstUp.getEventTime();
		if (deltaTime > DOUBLE_TAP_TIMEOUT) {
			return false;
		}

		int deltaX = (int) firstUp.getX() - (int) secondDown.getX();
		int deltaY = (int) firstUp.getY() - (int) secondDown.getY();
		return (deltaX * deltaX + deltaY * deltaY < 10000);
	}

	/**
	 * Each call schedules a new CruiseTimerTask to run 300 ms later. The touch code cancels the
	 * whole timer on the next down, move or lift at position 103.
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		CruiseTimerTask task = new CruiseTimerTask(FishEyeView.this);
		mTimer.schedule(task, 300);
	}

	/**
	 * Dispatches each touch action by mode and install position. DOWN stops running motion and may
	 * detect a double tap. MOVE either pinches with two pointers or drags with one. UP starts
	 * flings or springbacks. The last position is kept for the next MOVE's deltas.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int pointCount = event.getPointerCount();

		int[] offset = new int[2];
		// relativeX and relativeY are raw screen coordinates minus the view's screen offset, so
		// they are view-relative. The hit tests use them.
		this.getLocationOnScreen(offset);
		
		float x = event.getX();
		float y = event.getY();
		float xx = 0.0f;
		float yy = 0.0f;
		
		// xx and yy hold the vector between the two pointers; the pinch code ignores moves where
		// it changes by 5 px or less on both axes.
		if (2 == pointCount) {
			xx = event.getX(0) - event.getX(1);
			yy = event.getY(0) - event.getY(1);
		}
		
		TouchEventPointX = x;
		TouchEventPointY = y;

		float relativeX = event.getRawX() - offset[0];
		float relativeY = event.getRawY() - offset[1];

		// Only single-pointer events feed the velocity tracker, so pinches do not skew fling
		// speed.
		if (pointCount == 1) {
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}

			mVelocityTracker.addMovement(event);
		}

		// Returning false on a down tells Android this view does not want the rest of the gesture.
		if (null == mRenderer) {
			return false;
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A new touch cancels the pending cruise timer at position 103, stops any fling and
			// springback, and stops touring outside mode 8. If cruising was on, the callback is
			// told cruise has ended.
			if (103 == mInstallPosition) {
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
			}
			bTouchDowned = true;
			if (bIsAccVelocity) {
				bIsAccVelocity = false;
			}
			if (mAngleSpringback != null) {
				mAngleSpringback.bEnableSpringback = false;
				mAngleSpringback.stop();
			}
			if (mMode == FE_DEWARP_HALFSPHERE && mRenderer != null
					&& mRenderer.HalfSphereDis != null
					&& 101 == mInstallPosition) {
				mRenderer.HalfSphereDis.bMoveUp = false;
			}
			if (mRenderer != null && mRenderer.C2RMapRect != null
					&& mRenderer.C2RMapRect.mMapSpringbackThread != null
					&& mRenderer.C2RMapRect.mMapSpringbackThread.bEnableSpringback) {
				mRenderer.C2RMapRect.mMapSpringbackThread.bEnableSpringback = false;
				mRenderer.C2RMapRect.mMapSpringbackThread.stop();
			}
			if ((mAutoTouring != null) && (mMode != 8)) {
				mAutoTouring.stop();

				if (null != mCallBack && mIsCruiseMode) {
					Log.e(TAG, "Auto Touring stop");
					mCallBack.onNotify(false);
					mIsCruiseMode = false;
				}
			}

			mDownX = event.getX();
			mDownY = event.getY();

			mPreX = event.getX();
			mPreY = event.getY();

			// In mode 8 a touch stops touring only for the pane under the finger. Touring as a
			// whole stops once no pane is touring.
			if (mMode == 8 && mRenderer != null && mRenderer.multiRect != null) {
				if(relativeX > 0 && relativeX <= mViewWidth / 2 && relativeY > 0 && relativeY <= mViewHeight / 2) {
					mRenderer.multiRect.bIsAutoTouring[3] = false;
				}
				
				if(relativeX > mViewWidth / 2 && relativeX <= mViewWidth && relativeY > 0 && relativeY <= mViewHeight / 2) {
					mRenderer.multiRect.bIsAutoTouring[2] = false;
				}
				
				if(relativeX > mViewWidth / 2 && relativeX <= mViewWidth && relativeY > mViewHeight / 2 && relativeY <= mViewHeight) {
					mRenderer.multiRect.bIsAutoTouring[1] = false;
				}
				
				if(relativeX > 0 && relativeX <= mViewWidth / 2 && relativeY > mViewHeight / 2 && relativeY <= mViewHeight) {
					mRenderer.multiRect.bIsAutoTouring[0] = false;
				}
				
				// i reaches 4 only when all four pane flags are false.
				int i = 0;
				for (i = 0; i < 4; i++) {
					if (mRenderer.multiRect.bIsAutoTouring[i]) {
						break;
					}
				}
				
				if (i == 4) {
					if (mAutoTouring != null) {
						mAutoTouring.stop();
					}
					if (null != mCallBack && mIsCruiseMode) {
						Log.e(TAG, "Auto Touring stop 2");
						mCallBack.onNotify(false);
						mIsCruiseMode = false;
					}
				}
			}
			// In the map mode, touching the right half stops the rectangle's touring. Touching the
			// left half aims the rectangle's camera at the touched spot.
			if ((mMode == FE_DEWARP_MULTIVIEWMAP) && (mRenderer != null) && (mRenderer.C2RMapRect != null)) {
				if(relativeX >= mViewWidth / 2 && relativeX <= mViewWidth && relativeY > 0 && relativeY <= mViewHeight) {
					mRenderer.C2RMapRect.bIsAutoTouringRect = false;
					if (mAutoTouring != null) {
						mAutoTouring.stop();
					}
					if (null != mCallBack && mIsCruiseMode) {
						Log.e(TAG, "Auto Touring stop 2");
						mCallBack.onNotify(false);
						mIsCruiseMode = false;
					}
				}
				
				// The heading is the angle of the touch around the left half's center, (W/4, H/2),
				// offset by 90 on its right side and 270 on its left.
				if(relativeX >= 0 && relativeX < mViewWidth / 2 && relativeY > 0 && relativeY <= mViewHeight) {
					// set camera position
					if (relativeX > mViewWidth / 4) {
						mRenderer.C2RMapRect.zAngle[mRenderer.C2RMapRect.iRectView] = 90.0f
								+ (float) Math
										.toDegrees(Math
												.atan((relativeY - mViewHeight / 2)
														/ (relativeX - mViewWidth / 4)));
					} else {
						mRenderer.C2RMapRect.zAngle[mRenderer.C2RMapRect.iRectView] = 270.0f
								+ (float) Math
										.toDegrees(Math
												.atan((relativeY - mViewHeight / 2)
														/ (relativeX - mViewWidth / 4)));
					}
					
					// Touches in the outer band of the left half (outside the middle half
					// vertically, or outside the band from W/8 to 3W/8) put the camera at the
					// border values.
					if(relativeY >= mViewHeight * 3 / 4 || relativeY <= mViewHeight / 4 || relativeX < mViewWidth / 8 || relativeX >= mViewWidth * 3 / 8) {
						mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.SPHEBORDER_ANGLE;
						mRenderer.C2RMapRect.fCamTranZ[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.SPHEBORDER_TRANSZ;
						mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.SPHEBORDER_TRANSY;
						mRenderer.C2RMapRect.fCamZ[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.mLookAroundDefaultZ;
					} else {
						// Inside, the tilt scales with the touch's distance from the ball center,
						// capped at the ball radius. With a radius of 200 px and a distance of 100
						// px, fCamRotZ becomes half of SPHEBORDER_ANGLE.
						float fBallCenter[] = new float[3];
						float fTmp = 0.0f;
						fBallCenter[0] = mRenderer.mScreenParamMatrixBall[0]
								+ mRenderer.mScreenParamMatrixBall[2] / 2.0f;
						fBallCenter[1] = mRenderer.mScreenParamMatrixBall[1]
								+ mRenderer.mScreenParamMatrixBall[3] / 2.0f;
						fTmp = (float) Math
								.sqrt(Math.pow(Math.abs(relativeX)
										- fBallCenter[0], 2.0)
										+ Math.pow(Math.abs(relativeY)
												- fBallCenter[1], 2.0));
						if (fTmp > (mRenderer.mScreenParamMatrixBall[2] / 2.0f))
							fTmp = mRenderer.mScreenParamMatrixBall[2] / 2.0f;
						mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] = fTmp
								* mRenderer.C2RMapRect.SPHEBORDER_ANGLE
								/ (mRenderer.mScreenParamMatrixBall[2]
										/ 2.0f);
						mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] = fTmp
								* mRenderer.C2RMapRect.SPHEBORDER_TRANSY
								/ (mRenderer.mScreenParamMatrixBall[2]
										/ 2.0f);
						mRenderer.C2RMapRect.fCamTranZ[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.SPHEBORDER_TRANSZ;
						mRenderer.C2RMapRect.fCamZ[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.mLookAroundDefaultZ;
					}
				}
			}

			// The previous down and up events are needed for the test. The second tap stops
			// touring and sets up the double-tap animation at the touched point.
			if (mPreviousUpEvent != null && mCurrentDownEvent != null) {
				// second tap within DOUBLE_TAP_TIMEOUT and close to the previous one
				if (isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent,
						event)) {
					mDoubleTapEnabled = true;
					if ((mAutoTouring != null)) {
						mAutoTouring.stop();
						if (null != mCallBack && mIsCruiseMode) {
							Log.e(TAG, "Auto Touring stop 2");
							mCallBack.onNotify(false);
							mIsCruiseMode = false;
						}
					}

					FishEyeSetDoubleTapParam(x, y, relativeX, relativeY);
				}
			}

			// obtain copies the event so it stays usable after this callback; the copy becomes the
			// first tap for the next double-tap test.
			mCurrentDownEvent = MotionEvent.obtain(event);

			break;
		case MotionEvent.ACTION_UP: {
			bTouchDowned = false;
			mEventMode = NONE;

			float touchUpX = event.getX();
			float touchUpY = event.getY();
			// Total finger travel since the down; vx is kept as the horizontal fling distance.
			int vx = (int) (touchUpX - mDownX);
			int vy = (int) (touchUpY - mDownY);
			int v = (vx * vy + vy * vy);
			// 记录本次触点松开的时刻
			mPreviousUpEvent = MotionEvent.obtain(event);
			isMove = false;
			mDoubleTapEnabled = false;
			if (!bMultitouch) {
				if (mVelocityTracker != null) {
					// Reads the velocity last computed during MOVE, in px/s, then recycles the
					// tracker. The next single-pointer event obtains a new one.
					xVelocity = mVelocityTracker.getXVelocity(event
							.getPointerId(0));
					xInitVelocity = xVelocity;
					yVelocity = mVelocityTracker.getYVelocity(event
							.getPointerId(0));

					xVelocityDtx = vx;
					mVelocityTracker.clear();
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				// Any nonzero horizontal speed arms a fling everywhere except position 103. The
				// lift point is recorded for the map mode's half test.
				if (!(xVelocity == 0) && (103 != mInstallPosition)) {
					bIsAccVelocity = true;
					AccVPointX = relativeX;
					AccVPointY = relativeY;
					AccDtx = vx;
					AccDty = vy;
				}

				if (mMode == FE_DEWARP_HALFSPHERE && mRenderer != null
						&& mRenderer.HalfSphereDis != null
						&& 101 == mInstallPosition) {
					mRenderer.HalfSphereDis.bMoveUp = true;
				}

				// At position 103 a fling is armed only while |yAngle| is under the springback
				// threshold. A tilted view, or one turned past that threshold, starts the
				// springback thread instead.
				if (103 == mInstallPosition) {
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					if (xVelocity != 0) {
						if (Math.abs(mRenderer.texRect.yAngle) < YAngleSpringback_180) {
							bIsAccVelocity = true;
						}
					}

					if (mRenderer.texRect.xAngle != 0
							|| Math.abs(mRenderer.texRect.yAngle) > YAngleSpringback_180) {
						if (mAngleSpringback == null) {
							mAngleSpringback = new AngleSpringbackThread(
									FishEyeView.this);
						}
						mAngleSpringback.bEnableSpringback = true;
						mAngleSpringback.start();
					}
				}
			}

			// Lifting over the map's right half resets the rectangle's fTz. Unless the camera is
			// already at or beyond both border values, the springback starts with the vertical
			// speed.
			if (101 == mInstallPosition && FE_DEWARP_MULTIVIEWMAP == mMode
					&& mRenderer != null && mRenderer.C2RMapRect != null) {
				if(relativeX >= mViewWidth / 2 && relativeX <= mViewWidth && relativeY > 0 && relativeY <= mViewHeight) {
					mRenderer.C2RMapRect.fTz[mRenderer.C2RMapRect.iRectView] = 0.0f;
					if (!((mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_ANGLE && mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_TRANSY))) {
						mRenderer.C2RMapRect.mMapSpringbackThread.bEnableSpringback = true;
						mRenderer.C2RMapRect.mMapSpringbackThread.start(yVelocity);
					}
				}
			}
			// Cleared only here, on the last pointer's lift.
			bMultitouch = false;
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			// the pointer that stays down becomes the reference point
			int index;
			// When pointer 0 lifts, pointer 1 becomes the reference point, and the other way
			// round, so the next one-finger delta starts from the finger still down.
			if ((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0) {
				index = 1;
			} else {
				index = 0;
			}
			mPreX = event.getX(index);
			mPreY = event.getY(index);
			mbInitDown = false;
			break;
		}

		case MotionEvent.ACTION_POINTER_DOWN:
			// Starts a pinch: the current finger spacing is the baseline for the first scale
			// ratio.
			mOldDistance = spacing(event);
			mbInitDown = true;
			mEventMode = ZOOM;
			break;

		case MotionEvent.ACTION_MOVE:
			if (pointCount == 2) {
				if (mbInitDown) {

					float newDistance = spacing(event);
					// Ratio of the new spacing to the previous one, e.g. 200 px to 220 px gives
					// 1.1; the baseline moves with every event.
					float scaleTimes = newDistance / mOldDistance;// get scale
																	// times
					mOldDistance = newDistance;

					float xxMove = xx - mPreviousXX;
					float yyMove = yy - mPreviousYY;
					// Returning here still stores the pointer vector below, so small jitter does
					// not build up into a zoom step.
					if (Math.abs(xxMove) <= 5 && Math.abs(yyMove) <= 5) {
						break;
					}
					if (mMode == 7) {
						if (101 == mInstallPosition) {
							if (mRenderer != null) {
								if (mRenderer.texRect != null
										&& scaleTimes > 1.0f) {
									// Spreading the fingers tilts toward the limit and deepens the
									// view. For example, with scaleTimes 1.1 and xAngle -20,
									// xAngle becomes -21.65 and zAdd drops by 0.319 * 21.65 / 74 ≈
									// 0.093. The extra factor applies only when 1.5 * scaleTimes
									// reaches 4.
									mRenderer.texRect.xAngle -= 1.5f * scaleTimes;
									float scaleAddDest = 0.319f
											* Math.abs(mRenderer.texRect.xAngle)
											/ 74.0f;
									if (1.5f * scaleTimes >= 4) {
										scaleAddDest *= 1.5f * scaleTimes
												/ 4.0f;
									}
									if (mRenderer.texRect.zAdd >= MinTriangleZAdd) {
										mRenderer.texRect.zAdd -= scaleAddDest;
									}
									if (0.0f == mRenderer.texRect.xAngle
											&& mRenderer.texRect.zAdd > 0) {
										mRenderer.texRect.zAdd = 0;
									}
								} else if (mRenderer.texRect != null
										&& scaleTimes <= 1.0f) {
									// Pinching in raises xAngle by 3 * scaleTimes and zAdd by an
									// amount proportional to |xAngle|. zAdd is capped at 0, and
									// xAngle above 0 snaps back to 0.
									if (0.0f != mRenderer.texRect.xAngle) {
										mRenderer.texRect.xAngle += 3.0f
												* scaleTimes;
									}
									float scaleAddDest = (mDeviceWidth > 720 ? (0.105f
											* Math.abs(mRenderer.texRect.xAngle) / 74.0f)
											: (0.095f * Math.abs(mRenderer.texRect.xAngle) / 74.0f))
											* Math.abs(3.0f * scaleTimes);
									mRenderer.texRect.zAdd += scaleAddDest;

									if (mRenderer.texRect.zAdd > 0) {
										mRenderer.texRect.zAdd = 0;
									}
									if (0.0f == mRenderer.texRect.xAngle) {
										if (mRenderer.texRect.zAdd < MaxTriangleZAdd) {
											mRenderer.texRect.zAdd += 0.05f;
										}
									} else if (mRenderer.texRect.xAngle > 0) {
										mRenderer.texRect.xAngle = 0.0f;
									}
								}

								// After either direction, xAngle is clamped to the device tier's
								// limit before the vertices are rebuilt under drawMutex.
								if (mDeviceWidth > 720) {
									if (mRenderer.texRect != null
											&& mRenderer.texRect.xAngle < MaxCircleAngle) {
										mRenderer.texRect.xAngle = MaxCircleAngle;
									}
								} else {
									if (mRenderer.texRect != null
											&& mRenderer.texRect.xAngle < MaxCircleAngleLess720) {
										mRenderer.texRect.xAngle = MaxCircleAngleLess720;
									}
								}

								if (!(null == mRenderer.drawMutex)
										&& !(null == mRenderer.texRect)) {
									mRenderer.drawMutex.lock();
									mRenderer.adjustVertex(mRenderer.texRect.mDiamSize);
									mRenderer.drawMutex.unlock();
								}
							}
						} else if (100 == mInstallPosition) {
							if (mRenderer != null
									&& mRenderer.texRect != null) {
								// Spreading lowers Cz by scaleTimes / 20 and pinching raises it by
								// scaleTimes / 10; Cz is then clamped to [MinTriangleCz,
								// MaxTriangleCz].
								if (scaleTimes >= 1) {
									mRenderer.texRect.TriangleCz -= (scaleTimes / 20.0f);
								} else {
									mRenderer.texRect.TriangleCz += (scaleTimes / 10.0f);
								}

								if (mDeviceWidth > 720) {
									if (mRenderer.texRect.TriangleCz < mRenderer.texRect.MinTriangleCz) {
										mRenderer.texRect.TriangleCz = mRenderer.texRect.MinTriangleCz;
									} else if (mRenderer.texRect.TriangleCz > mRenderer.texRect.MaxTriangleCz) {
										mRenderer.texRect.TriangleCz = mRenderer.texRect.MaxTriangleCz;
									}
								} else {
									if (mRenderer.texRect.TriangleCz < mRenderer.texRect.MinTriangleCz) {
										mRenderer.texRect.TriangleCz = mRenderer.texRect.MinTriangleCz;
									} else if (mRenderer.texRect.TriangleCz > mRenderer.texRect.MaxTriangleCz) {
										mRenderer.texRect.TriangleCz = mRenderer.texRect.MaxTriangleCz;
									}
								}

								// The allowed yAngle widens as Cz drops: Cz -2.5 with the 2.5
								// divisor gives atan(1) = 45 degrees either side.
								float limit = 0;
								if (miCurrentOrient == 2) {
									limit = (float) Math
											.toDegrees(Math.atan(-mRenderer.texRect.TriangleCz / 6.1));
								} else {
									limit = (float) Math
											.toDegrees(Math.atan(-mRenderer.texRect.TriangleCz / 2.5));
								}

								if (mRenderer.texRect.TriangleCz < (mRenderer.texRect.MaxTriangleCz - 1.0f)) {
									if (mRenderer.texRect.yAngle < -limit) {
										mRenderer.texRect.yAngle = -limit;
									}
									if (mRenderer.texRect.yAngle > limit) {
										mRenderer.texRect.yAngle = limit;
									}
								}
								// Within 1 of the maximum Cz the view is treated as fully zoomed
								// out, and any tilt is eased back to 0 by the angle restore
								// thread.
								if (mRenderer.texRect.TriangleCz >= (mRenderer.texRect.MaxTriangleCz - 1.0f)) {
									if ((mRenderer.texRect.yAngle != 0 || mRenderer.texRect.xAngle != 0)) {

										if (mAngleRestore == null) {
											mAngleRestore = new AngleRestoreThread(FishEyeView.this);
										}
										mAngleRestore.mRestoreIsRunning = true;
										mAngleRestore.start(0.01f);
									}

									if (mRenderer.texRect.yAngle == 0
											&& mRenderer.texRect.xAngle == 0
											&& mAngleRestore != null
											&& mAngleRestore.mRestoreIsRunning) {
										mAngleRestore.stop();
									}
								}
							}
						} else if (103 == mInstallPosition) {
							if (mRenderer != null
									&& mRenderer.texRect != null) {
								// At position 103 a pinch at either end of the Cz range starts the
								// double-tap zoom animation in the matching direction;
								// mDoubleTapEnabled then blocks one-finger drags.
								mDoubleTapEnabled = true;
								if (mRenderer.texRect.TriangleCz == mRenderer.texRect.MinTriangleCz
										&& scaleTimes < 1f) {
									FishEyeSetDoubleTapParam(x, y,
											relativeX, relativeY);
								} else if (mRenderer.texRect.TriangleCz == mRenderer.texRect.MaxTriangleCz
										&& scaleTimes > 1.0f) {
									FishEyeSetDoubleTapParam(x, y,
											relativeX, relativeY);
								}
							}
						}
					} else if (mMode == FE_DEWARP_HALFSPHERE
							&& 101 == mInstallPosition) {

						// The half sphere tilts with xAngle and moves its depth fTz by 0.14 *
						// scaleTimes per event. Pinching in changes xAngle only once it is
						// nonzero.
						if (mRenderer != null) {
							if (mRenderer.HalfSphereDis != null
									&& scaleTimes > 1.0f) {
								mRenderer.HalfSphereDis.xAngle -= 1.5f * scaleTimes;
								mRenderer.HalfSphereDis.fTz -= (1.4f * scaleTimes * 0.1f);
								float scaleAddDest = 1.5f * scaleTimes;
							} else if (mRenderer.HalfSphereDis != null
									&& scaleTimes <= 1.0f) {
								if (0.0f != mRenderer.HalfSphereDis.xAngle) {
									mRenderer.HalfSphereDis.xAngle += 3.0f
											* scaleTimes;
								}
								mRenderer.HalfSphereDis.fTz += (1.4f * scaleTimes * 0.1f);
							}
						}
					}
					else if (mMode == FE_DEWARP_BUCKET
							&& 101 == mInstallPosition) {

						// Bucket and bowl zoom only by moving fTz, 0.14 * scaleTimes per event.
						if (mRenderer != null && mRenderer.BucketDis != null) {
							if (scaleTimes > 1.0f) {
								mRenderer.BucketDis.fTz -= (1.4f * scaleTimes * 0.1f);
							} else if (scaleTimes <= 1.0f) {
								mRenderer.BucketDis.fTz += (1.4f * scaleTimes * 0.1f);
							}
						}
					}
					else if (mMode == FE_DEWARP_BOWL
							&& 101 == mInstallPosition) {

						if (mRenderer != null && mRenderer.BowlDis != null) {
							if (scaleTimes > 1.0f) {
								mRenderer.BowlDis.fTz -= (1.4f * scaleTimes * 0.1f);
							} else if (scaleTimes <= 1.0f) {
								mRenderer.BowlDis.fTz += (1.4f * scaleTimes * 0.1f);
							}
						}
					}
					else if (mMode == 1) {
						// The cylinder tilts 1 degree per pinch event, clamped to [-45, 0].
						if (null != mRenderer
								&& null != mRenderer.cylinderRect) {
							if (scaleTimes > 1.0f) {
								mRenderer.cylinderRect.xAngle -= 1;
							} else {
								mRenderer.cylinderRect.xAngle += 1;
							}

							if (mRenderer.cylinderRect.xAngle < MinCylinderSideXAngle) {
								mRenderer.cylinderRect.xAngle = MinCylinderSideXAngle;
							}
							if (mRenderer.cylinderRect.xAngle > 0.0f) {
								mRenderer.cylinderRect.xAngle = 0.0f;
							}
							Log.i(TAG, "mRenderer.cylinderRect.xAngle: "
									+ mRenderer.cylinderRect.xAngle);
						}
					}
				}
				break;
			}
			// One-finger drags run only outside a pinch and not during a double-tap animation.
			if (pointCount == 1 && ZOOM != mEventMode && null != mRenderer) {
				isMove = true;

				if (!mDoubleTapEnabled) {
					float dx = x - mPreviousX;
					float dy = y - mPreviousY;

					mEventMode = MOVE;
					if (103 == mInstallPosition) {
						if (mTimer != null) {
							mTimer.cancel();
							mTimer = null;
						}

						// At position 103, dragging within 200 px of the edge the finger moves
						// toward schedules the cruise timer. The edge is top or bottom in
						// orientation 1 and the right edge in orientation 2.
						if (miCurrentOrient == 1) {
							if ((relativeY > mViewHeight - 200 && yVelocity > 0)
									|| (relativeY < 200 && yVelocity < 0)) {
								startTimer();
							}
						} else if (miCurrentOrient == 2) {
							if (relativeX > mViewWidth - 200 && xVelocity > 0) {
								startTimer();
							}
						}
					}
					// Computes px/s velocity for the lift handler and for the position 103 edge
					// test; skipped after a pinch in this gesture.
					if (!bMultitouch) {
						mVelocityTracker.computeCurrentVelocity(1000);
					}
					if (mMode == 7 && mRenderer.texRect != null) {
						if (101 == mInstallPosition) {
							// Horizontal drag turns zAngle and vertical drag tilts xAngle, 32 px
							// per 3 degrees. The tilt is clamped to [tier limit, 0].
							mRenderer.texRect.zAngle -= dx * 0.09375f;
							mRenderer.texRect.xAngle -= (dy * 0.09375f);
							if (mDeviceWidth > 720) {
								if (mRenderer.texRect.xAngle < MaxCircleAngle) {
									mRenderer.texRect.xAngle = MaxCircleAngle;
								}
							} else if (mDeviceWidth <= 720
									&& mDeviceWidth > 480) {
								if (mRenderer.texRect.xAngle < MaxCircleAngleLess720) {
									mRenderer.texRect.xAngle = MaxCircleAngleLess720;
								}
							} else {
								if (mRenderer.texRect.xAngle < MaxCircleAngleLess480) {
									mRenderer.texRect.xAngle = MaxCircleAngleLess480;
								}
							}

							if (mRenderer.texRect.xAngle > 0) {
								mRenderer.texRect.xAngle = 0;
							}

							// Dragging down deepens zAdd in proportion to the tilt. For example,
							// on a device wider than 720 with xAngle at -38 after the update and
							// dy 10, the base is 0.118 * 38 / 76 = 0.059. It is scaled by 10 / 4,
							// so zAdd drops by 0.1475 * 0.35 ≈ 0.052.
							if (dy > 0) {
								if ((cRoundz - 0.02f) > 1.1f) {
									cRoundz -= 0.02f;
								}
								float zAddDest = (mDeviceWidth > 720 ? (0.118f
										* Math.abs(mRenderer.texRect.xAngle) / Math
										.abs(MaxCircleAngle)) : (mDeviceWidth <= 720 && mDeviceWidth > 480) ? (0.119f
										* Math.abs(mRenderer.texRect.xAngle) / Math
										.abs(MaxCircleAngleLess720)) : (0.119f
										* Math.abs(mRenderer.texRect.xAngle) / Math
										.abs(MaxCircleAngleLess480)));
								if (dy >= 4 && dy < 20) {
									zAddDest *= dy / 4.0f;
								} else if (dy > 20) {
									zAddDest *= dy / 6.0f;
								}
								if (mRenderer.texRect.zAdd >= MinTriangleZAdd) {
									mRenderer.texRect.zAdd -= (zAddDest * 0.35f);
								}
								// At the depth limit the switch ends here, so this event does not
								// rebuild the vertices.
								if (mRenderer.texRect.zAdd <= MinTriangleZAdd) {
									mRenderer.texRect.zAdd = MinTriangleZAdd;
									break;
								}
								if ((0.0f == mRenderer.texRect.xAngle)
										&& mRenderer.texRect.zAdd > 0) {
									mRenderer.texRect.zAdd = 0;
								}
							} else if (dy < 0) {
								// Dragging up makes zAdd shallower, scaled by |dy| / 3 or |dy| /
								// 5. The same early break applies when zAdd reaches its maximum.
								if ((cRoundz + 0.02f) < zoomRoundMax) {
									cRoundz = cRoundz + 0.02f;
								}

								float zAddDest = (mDeviceWidth > 720 ? (0.065f
										* Math.abs(mRenderer.texRect.xAngle) / Math
										.abs(MaxCircleAngle)) : (mDeviceWidth <= 720 && mDeviceWidth > 480) ? (0.06f
										* Math.abs(mRenderer.texRect.xAngle) / Math
										.abs(MaxCircleAngleLess720)) : (0.06f
										* Math.abs(mRenderer.texRect.xAngle) / Math
										.abs(MaxCircleAngleLess480)));
								if (dy <= -3 && dy > -20) {
									zAddDest *= Math.abs(dy) / 3.0f;
								} else if (dy < -20) {
									zAddDest *= Math.abs(dy) / 5.0f;
								}
								mRenderer.texRect.zAdd += zAddDest * 0.55f;
								if ((0.0f == mRenderer.texRect.xAngle)
										&& mRenderer.texRect.zAdd < MaxTriangleZAdd) {
									mRenderer.texRect.zAdd += 0.05f;
								}
								if (mRenderer.texRect.zAdd > MaxTriangleZAdd) {
									mRenderer.texRect.zAdd = MaxTriangleZAdd;
									break;
								}
							}

							if (mRenderer.drawMutex != null) {
								mRenderer.drawMutex.lock();
								mRenderer.adjustVertex(mRenderer.texRect.mDiamSize);
								mRenderer.drawMutex.unlock();
							}

						} else if (100 == mInstallPosition) {
							// At position 100 the view pans only when zoomed in (Cz at least 1
							// below its maximum): xAngle within ±18.5, yAngle within the
							// Cz-dependent limit.
							if (mRenderer.texRect.TriangleCz <= (mRenderer.texRect.MaxTriangleCz - 1)) {
								mRenderer.texRect.TriangleAtan = 0f;
								mRenderer.texRect.xAngle -= (dy * 0.09375f);

								float limit = 18.5f;
								if (mRenderer.texRect.xAngle > limit) {
									mRenderer.texRect.xAngle = limit;
								}
								limit = -18.5f;
								if (mRenderer.texRect.xAngle < limit) {
									mRenderer.texRect.xAngle = limit;
								}

								limit = 0;
								mRenderer.texRect.yAngle += dx * 0.09375f;
										
								if (miCurrentOrient == 2) {
									limit = (float) Math
											.toDegrees(Math.atan(-mRenderer.texRect.TriangleCz / 6.1));
								} else {
									limit = (float) Math
											.toDegrees(Math.atan(-mRenderer.texRect.TriangleCz / 2.5));
								}
								if (mRenderer.texRect.yAngle < -limit) {
									mRenderer.texRect.yAngle = -limit;
								}
								if (mRenderer.texRect.yAngle > limit) {
									mRenderer.texRect.yAngle = limit;
								}

							}
						} else if (103 == mInstallPosition) {
							// Position 103 reads the velocity on every move and recycles the
							// tracker, so the lift handler sees the speed from the last move.
							if (mVelocityTracker != null) {
								xVelocity = mVelocityTracker.getXVelocity(event
										.getPointerId(0));
								yVelocity = mVelocityTracker.getYVelocity(event
										.getPointerId(0));

								mVelocityTracker.clear();
								mVelocityTracker.recycle();
								mVelocityTracker = null;
							}

							if (mRenderer.texRect.TriangleCz <= (mRenderer.texRect.MaxTriangleCz - 1)) {
								mRenderer.texRect.TriangleAtan = 0f;
								mRenderer.texRect.xAngle -= (dy * 0.09375f);

								float limit = XAngleMax_180_MOVE;
								if (mRenderer.texRect.xAngle > limit) {
									mRenderer.texRect.xAngle = limit;
								}
								limit = -XAngleMax_180_MOVE;
								if (mRenderer.texRect.xAngle < limit) {
									mRenderer.texRect.xAngle = limit;
								}

								mRenderer.texRect.yAngle += dx * 0.09375f;

								limit = YAngleMax_180_MOVE;
								if (mRenderer.texRect.yAngle < -limit) {
									mRenderer.texRect.yAngle = -limit;
								}
								if (mRenderer.texRect.yAngle > limit) {
									mRenderer.texRect.yAngle = limit;
								}
							}
							if (mRenderer.drawMutex != null) {
								mRenderer.drawMutex.lock();
								mRenderer.adjustVertex(mRenderer.texRect.TriangleCz);
								mRenderer.drawMutex.unlock();
							}

						}
					} else if (mMode == FE_DEWARP_HALFSPHERE
							&& mRenderer.HalfSphereDis != null) {
						// Every move nudges fRx by 10 opposite to the horizontal direction, while
						// the angles follow the drag and fTz follows the vertical drag.
						if (dx > 0) {
							mRenderer.HalfSphereDis.fRx -= 10;
						} else {
							mRenderer.HalfSphereDis.fRx += 10;
						}
						mRenderer.HalfSphereDis.zAngle -= dx * 0.09375f;
						mRenderer.HalfSphereDis.xAngle -= dy * 0.09375f;
						mRenderer.HalfSphereDis.fTz -= (dy * 0.09375f) * 0.1f;
						Log.i(TAG, "move , mode = Halfsphere, " + "zAngle = "
								+ mRenderer.HalfSphereDis.zAngle);

					}
					else if (mMode == FE_DEWARP_BUCKET
							&& mRenderer.BucketDis != null) {
						mRenderer.BucketDis.zAngle -= dx * 0.09375f;
						mRenderer.BucketDis.xAngle -= dy * 0.09375f;
						Log.i(TAG, "move , mode = BucketDis, " + "zAngle = "
								+ mRenderer.BucketDis.zAngle);
					}
					else if (mMode == FE_DEWARP_BOWL
							&& mRenderer.BowlDis != null) {
						mRenderer.BowlDis.zAngle -= dx * 0.09375f;
						mRenderer.BowlDis.xAngle -= dy * 0.09375f;
						Log.i(TAG, "move , mode = BowlDis, " + "zAngle = "
								+ mRenderer.BowlDis.zAngle);
					}
					else if (mMode == 8 && mRenderer.multiRect != null) {
						// Without a zoomed pane, the drag moves the pane under the finger and
						// makes it the current pane. Each pane's tilt is clamped to
						// [Max4RectAngle, 0].
						if(!mRenderer.multiRect.bIsZoom) {
							if(relativeX > 0 && relativeX <= mViewWidth / 2 && relativeY > 0 && relativeY <= mViewHeight / 2) {
								mViewIndex = 3;
								mRenderer.multiRect.zAngle[3] -= dx * 0.09375f;
								mRenderer.multiRect.xAngle[3] -= dy * 0.09375f;
								
								if (mRenderer.multiRect.xAngle[3] < Max4RectAngle) {
									mRenderer.multiRect.xAngle[3] = Max4RectAngle;
								}
								
								if (mRenderer.multiRect.xAngle[3] > 0) {
									mRenderer.multiRect.xAngle[3] = 0;
								}
							}
							
							if(relativeX > mViewWidth / 2 && relativeX <= mViewWidth && relativeY > 0 && relativeY <= mViewHeight / 2) {
								mViewIndex = 2;
								mRenderer.multiRect.zAngle[2] -= dx * 0.09375f;
								mRenderer.multiRect.xAngle[2] -= dy * 0.09375f;
								
								if (mRenderer.multiRect.xAngle[2] < Max4RectAngle) {
									mRenderer.multiRect.xAngle[2] = Max4RectAngle;
								}
								
								if (mRenderer.multiRect.xAngle[2] > 0) {
									mRenderer.multiRect.xAngle[2] = 0;
								}
							}
							
							if(relativeX > mViewWidth / 2 && relativeX <= mViewWidth && relativeY > mViewHeight / 2 && relativeY <= mViewHeight) {
								mViewIndex = 1;
								mRenderer.multiRect.zAngle[1] -= dx * 0.09375f;
								mRenderer.multiRect.xAngle[1] -= dy * 0.09375f;
								
								if (mRenderer.multiRect.xAngle[1] < Max4RectAngle) {
									mRenderer.multiRect.xAngle[1] = Max4RectAngle;
								}
								
								if (mRenderer.multiRect.xAngle[1] > 0) {
									mRenderer.multiRect.xAngle[1] = 0;
								}
							}
							if(relativeX > 0 && relativeX <= mViewWidth / 2 && relativeY > mViewHeight / 2 && relativeY <= mViewHeight) {
								mViewIndex = 0;
								mRenderer.multiRect.zAngle[0] -= dx * 0.09375f;
								mRenderer.multiRect.xAngle[0] -= dy * 0.09375f;
								
								if (mRenderer.multiRect.xAngle[0] < Max4RectAngle) {
									mRenderer.multiRect.xAngle[0] = Max4RectAngle;
								}
								
								if (mRenderer.multiRect.xAngle[0] > 0) {
									mRenderer.multiRect.xAngle[0] = 0;
								}
							}
						} else {
							// With one pane zoomed, the drag moves the first visible pane wherever
							// the finger is; nothing moves if no pane is visible.
							int viewIndex = 0;
							for (; viewIndex < 4; viewIndex++) {
								if (mRenderer.multiRect.bIsVisible[viewIndex]) {
									break;
								}
							}
							if (viewIndex >= 4) {
								viewIndex = -1;
							}
							
							if (viewIndex != -1) {
								mViewIndex = viewIndex;
								mRenderer.multiRect.zAngle[mViewIndex] -= dx * 0.09375f;
								mRenderer.multiRect.xAngle[mViewIndex] -= dy * 0.09375f;
								
								if (mRenderer.multiRect.xAngle[mViewIndex] < Max4RectAngle) {
									mRenderer.multiRect.xAngle[mViewIndex] = Max4RectAngle;
								}
								
								if (mRenderer.multiRect.xAngle[mViewIndex] > 0) {
									mRenderer.multiRect.xAngle[mViewIndex] = 0;
								}
							}
						}
					} else if (mMode == FE_DEWARP_MULTIVIEWMAP
							&& mRenderer.C2RMapRect != null) {
						// Unzoomed map mode: the right half pans the rectangle view, and the left
						// half re-aims it from the touch position.
						if(!mRenderer.C2RMapRect.bIsZoom) {
							if(relativeX >= mViewWidth / 2 && relativeX <= mViewWidth && relativeY > 0 && relativeY <= mViewHeight) {
								{
									mRenderer.C2RMapRect.zAngle[mRenderer.C2RMapRect.iRectView] -= dx * 0.09375f;
									// Vertical drag changes the camera tilt by 0.2 per pixel, only
									// while fCamRotZ is within [SPHEBORDER_ANGLE_MID, 0].
									if ((mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID)
											&& (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] <= 0)) {
										mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] -= 0.2f * dy;
									}
									
									// Derives translation and camera distance from the tilt.
									// Between SPHEBORDER_ANGLE_MID and SPHEBORDER_ANGLE each
									// follows a straight line between its _MID value and its
									// border value. Beyond the border, fCamTranY follows the line
									// through the origin and the border point.
									float slope = 0.0f;
									if(mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] < 0.0f && mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] > mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID){
										if((mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID) && (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] <= mRenderer.C2RMapRect.SPHEBORDER_ANGLE)){
											slope = ((mRenderer.C2RMapRect.SPHEBORDER_TRANSY-mRenderer.C2RMapRect.SPHEBORDER_TRANSY_MID)/(mRenderer.C2RMapRect.SPHEBORDER_ANGLE-mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID));
											mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] = slope*(mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView]-mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID)+mRenderer.C2RMapRect.SPHEBORDER_TRANSY_MID;
										}
										else if(mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_ANGLE){
											slope = ((mRenderer.C2RMapRect.SPHEBORDER_TRANSY)/(mRenderer.C2RMapRect.SPHEBORDER_ANGLE));
											mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] = slope*(mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView]-mRenderer.C2RMapRect.SPHEBORDER_ANGLE)+mRenderer.C2RMapRect.SPHEBORDER_TRANSY;
										}
									}
									
									if(mRenderer.C2RMapRect.fCamTranZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_TRANSZ_MID && mRenderer.C2RMapRect.fCamTranZ[mRenderer.C2RMapRect.iRectView] <= mRenderer.C2RMapRect.SPHEBORDER_TRANSZ) {
										if((mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID) && (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] <= mRenderer.C2RMapRect.SPHEBORDER_ANGLE)) {
											slope = ((mRenderer.C2RMapRect.SPHEBORDER_TRANSZ-mRenderer.C2RMapRect.SPHEBORDER_TRANSZ_MID)/(mRenderer.C2RMapRect.SPHEBORDER_ANGLE-mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID));
											mRenderer.C2RMapRect.fCamTranZ[mRenderer.C2RMapRect.iRectView] = slope*(mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView]-mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID)+mRenderer.C2RMapRect.SPHEBORDER_TRANSZ_MID;
										}
										else if(mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_ANGLE){
											mRenderer.C2RMapRect.fCamTranZ[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.SPHEBORDER_TRANSZ;
										}
									}
									
									if(mRenderer.C2RMapRect.fCamZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.mLookAroundDefaultZ && mRenderer.C2RMapRect.fCamZ[mRenderer.C2RMapRect.iRectView] <= mRenderer.C2RMapRect.mLookAroundDefaultZMid) {
										if((mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID) && (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] <= mRenderer.C2RMapRect.SPHEBORDER_ANGLE)) {
											slope = ((mRenderer.C2RMapRect.mLookAroundDefaultZ-mRenderer.C2RMapRect.mLookAroundDefaultZMid)/(mRenderer.C2RMapRect.SPHEBORDER_ANGLE-mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID));
											mRenderer.C2RMapRect.fCamZ[mRenderer.C2RMapRect.iRectView] = (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView]-mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID)*slope+mRenderer.C2RMapRect.mLookAroundDefaultZMid;
										}
										else if(mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_ANGLE){
											mRenderer.C2RMapRect.fCamZ[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.mLookAroundDefaultZ;
										}
									}
									// Final clamps keep the camera inside its ranges whatever the
									// interpolation gave: tilt within [ANGLE_MID, 0], TranY within
									// [TRANSY_MID, 0], TranZ within [TRANSZ_MID, TRANSZ], and CamZ
									// between the two look-around values.
									if(mRenderer.C2RMapRect.fCamTranZ[mRenderer.C2RMapRect.iRectView] <mRenderer.C2RMapRect.SPHEBORDER_TRANSZ_MID ){
										mRenderer.C2RMapRect.fCamTranZ[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.SPHEBORDER_TRANSZ_MID;
									}
									if(mRenderer.C2RMapRect.fCamTranZ[mRenderer.C2RMapRect.iRectView] >mRenderer.C2RMapRect.SPHEBORDER_TRANSZ){
										mRenderer.C2RMapRect.fCamTranZ[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.SPHEBORDER_TRANSZ;
									}
									if(mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] >0){
										mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] = 0;
									}
									if(mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] < mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID){
										mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID;
									}
									if(mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] > 0){
										mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] = 0;
									}
									if(mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] < mRenderer.C2RMapRect.SPHEBORDER_TRANSY_MID){
										mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.SPHEBORDER_TRANSY_MID;
									}

									if(mRenderer.C2RMapRect.fCamZ[mRenderer.C2RMapRect.iRectView] < mRenderer.C2RMapRect.mLookAroundDefaultZ){
										mRenderer.C2RMapRect.fCamZ[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.mLookAroundDefaultZ;
									}
									if(mRenderer.C2RMapRect.fCamZ[mRenderer.C2RMapRect.iRectView] > mRenderer.C2RMapRect.mLookAroundDefaultZMid){
										mRenderer.C2RMapRect.fCamZ[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.mLookAroundDefaultZMid;
									}
								}
							} else if(relativeX >= 0 && relativeX < mViewWidth / 2 && relativeY > 0 && relativeY <= mViewHeight) {
								// set camera position
								if (relativeX > mViewWidth / 4) {
									mRenderer.C2RMapRect.zAngle[mRenderer.C2RMapRect.iRectView] = 90.0f
											+ (float) Math
													.toDegrees(Math
															.atan((relativeY - mViewHeight / 2)
																	/ (relativeX - mViewWidth / 4)));
								} else {
									mRenderer.C2RMapRect.zAngle[mRenderer.C2RMapRect.iRectView] = 270.0f
											+ (float) Math
													.toDegrees(Math
															.atan((relativeY - mViewHeight / 2)
																	/ (relativeX - mViewWidth / 4)));
								}

								// Same distance-to-tilt mapping as on touch down, capped at the
								// ball radius. The interpolation below then derives the rest of
								// the camera pose.
								float fBallCenter[] = new float[3];
								float fTmp = 0.0f;

								fBallCenter[0] = mRenderer.mScreenParamMatrixBall[0]
										+ mRenderer.mScreenParamMatrixBall[2] / 2.0f;
								fBallCenter[1] = mRenderer.mScreenParamMatrixBall[1]
										+ mRenderer.mScreenParamMatrixBall[3] / 2.0f;

								fTmp = (float) Math
										.sqrt(Math.pow(Math.abs(relativeX)
												- fBallCenter[0], 2.0)
												+ Math.pow(Math.abs(relativeY)
														- fBallCenter[1], 2.0));

								if (fTmp > (mRenderer.mScreenParamMatrixBall[2] / 2.0f)) {
									fTmp = mRenderer.mScreenParamMatrixBall[2] / 2.0f;
								}

								mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] = fTmp
										* mRenderer.C2RMapRect.SPHEBORDER_ANGLE
										/ (mRenderer.mScreenParamMatrixBall[2] / 2.0f);

								float slope = 0.0f;
								if ((mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] < 0.0f)
										&& (mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] > mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID)) {
									if ((mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID)
											&& (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] <= mRenderer.C2RMapRect.SPHEBORDER_ANGLE)) {
										slope = ((mRenderer.C2RMapRect.SPHEBORDER_TRANSY - mRenderer.C2RMapRect.SPHEBORDER_TRANSY_MID) / (mRenderer.C2RMapRect.SPHEBORDER_ANGLE - mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID));
										mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] = slope
												* (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] - mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID)
												+ mRenderer.C2RMapRect.SPHEBORDER_TRANSY_MID;
									} else if (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_ANGLE) {
										slope = ((mRenderer.C2RMapRect.SPHEBORDER_TRANSY) / (mRenderer.C2RMapRect.SPHEBORDER_ANGLE));
										mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] = slope
												* (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] - mRenderer.C2RMapRect.SPHEBORDER_ANGLE)
												+ mRenderer.C2RMapRect.SPHEBORDER_TRANSY;
									}
								}

								if ((mRenderer.C2RMapRect.fCamTranZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_TRANSZ_MID)
										&& (mRenderer.C2RMapRect.fCamTranZ[mRenderer.C2RMapRect.iRectView] <= mRenderer.C2RMapRect.SPHEBORDER_TRANSZ)) {
									if ((mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID)
											&& (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] <= mRenderer.C2RMapRect.SPHEBORDER_ANGLE)) {
										slope = ((mRenderer.C2RMapRect.SPHEBORDER_TRANSZ - mRenderer.C2RMapRect.SPHEBORDER_TRANSZ_MID) / (mRenderer.C2RMapRect.SPHEBORDER_ANGLE - mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID));
										mRenderer.C2RMapRect.fCamTranZ[mRenderer.C2RMapRect.iRectView] = slope
												* (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] - mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID)
												+ mRenderer.C2RMapRect.SPHEBORDER_TRANSZ_MID;
									} else if (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_ANGLE) {
										mRenderer.C2RMapRect.fCamTranZ[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.SPHEBORDER_TRANSZ;
									}
								}

								if ((mRenderer.C2RMapRect.fCamZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.mLookAroundDefaultZ)
										&& (mRenderer.C2RMapRect.fCamZ[mRenderer.C2RMapRect.iRectView] <= mRenderer.C2RMapRect.mLookAroundDefaultZMid)) {
									if ((mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID)
											&& (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] <= mRenderer.C2RMapRect.SPHEBORDER_ANGLE)) {
										slope = ((mRenderer.C2RMapRect.mLookAroundDefaultZ - mRenderer.C2RMapRect.mLookAroundDefaultZMid) / (mRenderer.C2RMapRect.SPHEBORDER_ANGLE - mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID));
										mRenderer.C2RMapRect.fCamZ[mRenderer.C2RMapRect.iRectView] = (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] - mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID)
												* slope
												+ mRenderer.C2RMapRect.mLookAroundDefaultZMid;
									} else if (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_ANGLE) {
										mRenderer.C2RMapRect.fCamZ[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.mLookAroundDefaultZ;
									}
								}
							}
						} else {
						
							// Zoomed map mode: a drag anywhere in the view pans the rectangle,
							// with the same tilt, interpolation and clamps as the right-half case.
							if (relativeX >= 0 && relativeX <= mViewWidth && relativeY > 0 && relativeY <= mViewHeight) {
								mRenderer.C2RMapRect.zAngle[mRenderer.C2RMapRect.iRectView] -= dx * 0.09375f;
								if ((mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID)
										&& (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] <= 0)) {
									mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] -= 0.2f * dy;
								}
	
								float slope = 0.0f;
								if ((mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] < 0.0f)
										&& (mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] > mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID)) {
									if ((mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID)
											&& (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] <= mRenderer.C2RMapRect.SPHEBORDER_ANGLE)) {
										slope = ((mRenderer.C2RMapRect.SPHEBORDER_TRANSY - mRenderer.C2RMapRect.SPHEBORDER_TRANSY_MID) / (mRenderer.C2RMapRect.SPHEBORDER_ANGLE - mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID));
										mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] = slope
												* (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] - mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID)
												+ mRenderer.C2RMapRect.SPHEBORDER_TRANSY_MID;
									} else if (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_ANGLE) {
										slope = ((mRenderer.C2RMapRect.SPHEBORDER_TRANSY) / (mRenderer.C2RMapRect.SPHEBORDER_ANGLE));
										mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] = slope
												* (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] - mRenderer.C2RMapRect.SPHEBORDER_ANGLE)
												+ mRenderer.C2RMapRect.SPHEBORDER_TRANSY;
									}
								}
	
								if ((mRenderer.C2RMapRect.fCamTranZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_TRANSZ_MID)
										&& (mRenderer.C2RMapRect.fCamTranZ[mRenderer.C2RMapRect.iRectView] <= mRenderer.C2RMapRect.SPHEBORDER_TRANSZ)) {
									if ((mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID)
											&& (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] <= mRenderer.C2RMapRect.SPHEBORDER_ANGLE)) {
										slope = ((mRenderer.C2RMapRect.SPHEBORDER_TRANSZ - mRenderer.C2RMapRect.SPHEBORDER_TRANSZ_MID) / (mRenderer.C2RMapRect.SPHEBORDER_ANGLE - mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID));
										mRenderer.C2RMapRect.fCamTranZ[mRenderer.C2RMapRect.iRectView] = slope
												* (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] - mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID)
												+ mRenderer.C2RMapRect.SPHEBORDER_TRANSZ_MID;
									} else if (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_ANGLE) {
										mRenderer.C2RMapRect.fCamTranZ[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.SPHEBORDER_TRANSZ;
									}
								}
	
								if ((mRenderer.C2RMapRect.fCamZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.mLookAroundDefaultZ)
										&& (mRenderer.C2RMapRect.fCamZ[mRenderer.C2RMapRect.iRectView] <= mRenderer.C2RMapRect.mLookAroundDefaultZMid)) {
									if ((mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID)
											&& (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] <= mRenderer.C2RMapRect.SPHEBORDER_ANGLE)) {
										slope = ((mRenderer.C2RMapRect.mLookAroundDefaultZ - mRenderer.C2RMapRect.mLookAroundDefaultZMid) / (mRenderer.C2RMapRect.SPHEBORDER_ANGLE - mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID));
										mRenderer.C2RMapRect.fCamZ[mRenderer.C2RMapRect.iRectView] = (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] - mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID)
												* slope
												+ mRenderer.C2RMapRect.mLookAroundDefaultZMid;
									} else if (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] >= mRenderer.C2RMapRect.SPHEBORDER_ANGLE) {
										mRenderer.C2RMapRect.fCamZ[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.mLookAroundDefaultZ;
									}
								}
	
								if (mRenderer.C2RMapRect.fCamTranZ[mRenderer.C2RMapRect.iRectView] > mRenderer.C2RMapRect.SPHEBORDER_TRANSZ) {
									mRenderer.C2RMapRect.fCamTranZ[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.SPHEBORDER_TRANSZ;
								}
								if (mRenderer.C2RMapRect.fCamTranZ[mRenderer.C2RMapRect.iRectView] < mRenderer.C2RMapRect.SPHEBORDER_TRANSZ_MID) {
									mRenderer.C2RMapRect.fCamTranZ[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.SPHEBORDER_TRANSZ_MID;
								}
								if (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] > 0) {
									mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] = 0;
								}
								if (mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] < mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID) {
									mRenderer.C2RMapRect.fCamRotZ[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.SPHEBORDER_ANGLE_MID;
								}
								if (mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] > 0) {
									mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] = 0;
								}
								if (mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] < mRenderer.C2RMapRect.SPHEBORDER_TRANSY_MID) {
									mRenderer.C2RMapRect.fCamTranY[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.SPHEBORDER_TRANSY_MID;
								}
	
								if (mRenderer.C2RMapRect.fCamZ[mRenderer.C2RMapRect.iRectView] < mRenderer.C2RMapRect.mLookAroundDefaultZ) {
									mRenderer.C2RMapRect.fCamZ[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.mLookAroundDefaultZ;
								}
								if (mRenderer.C2RMapRect.fCamZ[mRenderer.C2RMapRect.iRectView] > mRenderer.C2RMapRect.mLookAroundDefaultZMid) {
									mRenderer.C2RMapRect.fCamZ[mRenderer.C2RMapRect.iRectView] = mRenderer.C2RMapRect.mLookAroundDefaultZMid;
								}
							}
						}
					} else if (mMode == 1 && mRenderer.cylinderRect != null) {
						// At full tilt the cylinder pans more slowly (0.02 instead of 0.025 per
						// rotated degree) and may also shift vertically within ±1. Any other tilt
						// keeps yMove at 0.
						if (MinCylinderSideXAngle == mRenderer.cylinderRect.xAngle) {
							mRenderer.cylinderRect.xMove += dx * 0.09375f * 0.02f;
						} else {
							mRenderer.cylinderRect.xMove += dx * 0.09375f * 0.025f;
						}
						
						if (mRenderer.cylinderRect.xMove <= -2 * Math.PI * mRenderer.cylinderRect.cylinderR) {
							mRenderer.cylinderRect.xMove = 0.0f;
						}
						if (mRenderer.cylinderRect.xMove >= 2 * Math.PI * mRenderer.cylinderRect.cylinderR) {
							mRenderer.cylinderRect.xMove =  0.0f;
						}
						
						if (MinCylinderSideXAngle == mRenderer.cylinderRect.xAngle) {
							mRenderer.cylinderRect.yMove -= dy * 0.09375f * 0.045f;
						
							if (mRenderer.cylinderRect.yMove > 1.0f) {
								mRenderer.cylinderRect.yMove = 1.0f;
							}
							else if (mRenderer.cylinderRect.yMove < -1.0f) {
								mRenderer.cylinderRect.yMove = -1.0f;
							}
						} else {
							mRenderer.cylinderRect.yMove = 0.0f;
						}
						
					}
				}
			}
			break;

		default:
			break;
		}

		// Stored after every action, including down, so the next move's dx and dy are measured
		// from the last position.
		mPreviousY = y;
		mPreviousX = x;
		if (2 == pointCount) {
			mPreviousXX = xx;
			mPreviousYY = yy;
		}
		return true;

	}

	/**
	 * Distance between the first two pointers; callers use it only when at least two pointers are
	 * down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Logs every pending EGL error.
	 * 
	 * @param op
	 *            Operation just carried out
	 * @param egl
	 *            The current EGL
	 */
	static void checkEglError(String op, EGL10 egl) {
		// eglGetError returns and clears one error per call, so the loop logs every pending error
		// until EGL_SUCCESS.
		for (int error = egl.eglGetError(); error != EGL10.EGL_SUCCESS; error = egl
				.eglGetError()) {
			Log.e(TAG, String.format("%s: EGL error: 0x%x", op, error));
		}
	}
}
