/*
 * Turns touch input into camera changes on a FishEyeRenderer and keeps the helper tasks that
 * animate those changes in step. onTouchEvent dispatches on the action, the pointer count,
 * dewarpMode and installPosition. It writes angles, zoom and offsets directly into the renderer's
 * view objects (dewarp, roofView, wallView, quadView, cylinderView, mode10View, mode11View). A
 * double tap calls beginGesture to choose a direction and step sizes; each later updateGesture
 * call then moves the view one step, while each applyFling call turns the remaining lift-off
 * velocity into further rotation and shrinks it. setDewarpMode stops the render thread and helper
 * tasks, reconfigures the renderer and restarts what was running, and setInstallPosition routes
 * mode changes through it. initView wires the GL surface in the order GLSurfaceView requires.
 */
package com.privarex.clplayer.player.fisheye;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.privarex.clplayer.player.CLVideoPlayer;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGL10;

public class FishEyeView extends GLSurfaceView {
    /**
     * One direct buffer shared by every FishEyeView, because it is static; initView allocates it
     * only while it is still null, so later views reuse the first allocation.
     */
    static ByteBuffer frameBuffer;
    static String logTag = "FishEyeView";
    /**
     * Together with maxHeight, this bounds the size of the shared frameBuffer through
     * frameBufferSize.
     */
    private static int maxWidth = 2160;
    private static int maxHeight = 2160;
    /**
     * Integer arithmetic: 2160 × 2160 = 4,665,600, times 3 is 13,996,800, halved is 6,998,400,
     * plus 8 gives 6,998,408 bytes. It is evaluated once at class load, so changing maxWidth or
     * maxHeight later does not resize it.
     */
    static int frameBufferSize = ((maxWidth * maxHeight * 3 / 2) + 8);
    /**
     * Negative pitch floors: the drag and pinch code clamp dewarp.pitch from below with the Wide,
     * Narrow or Small value chosen by screenHeight.
     */
    static float yawLimitA = -76.0f;
    static float yawLimitB = -85.1f;
    static float yawLimitC = -78.5f;
    static float yawLimitD = -86.1f;
    static float yawLimitE = -78.5f;
    static float yawLimitF = -86.5f;
    /**
     * These copy yawLimitA, yawLimitC and yawLimitE during static initialisation. They are plain
     * copies, so assigning yawLimitA afterwards leaves yawLimitWide unchanged. With these values
     * Narrow and Small are both -78.5.
     */
    static float yawLimitWide = yawLimitA;
    static float yawLimitNarrow = yawLimitC;
    static float yawLimitSmall = yawLimitE;
    /**
     * Lower bound for quadView.pitchOffsets during a drag; the upper bound is 0.
     */
    private static float minSlide = -22.45f;
    private static float maxPitch = -130;
    private static float cylinderStart = 0.0f;
    private static float pitchStart = -25.0f;
    private static float rollStart = 0.0f;
    /**
     * Ceiling that tilt is raised to, and clamped at, when a gesture or drag moves pitch back
     * toward 0.
     */
    static float yawOffset = 0.0f;
    /**
     * Floor for dewarp.tilt while pitch moves away from 0; beginGesture spreads |pitchMin| = 3.8
     * evenly over the animation steps.
     */
    static float pitchMin = -3.8f;
    /**
     * Roll magnitude past which the installPosition 103 paths start the reset task, and below
     * which a lift may start a fling.
     */
    static float flingThreshold = 78.0f;
    /**
     * applyFling keeps rolling for installPosition 103 only while |roll| is at most this value;
     * past it the fling ends.
     */
    static float rollLimit = 78.0f;
    /**
     * Roll clamp for one-finger drags at installPosition 103, giving the range -100 to 100.
     */
    static float rollMax = 100.0f;
    /**
     * Pitch clamp for one-finger drags at installPosition 103, giving the range -16 to 16.
     */
    static float tiltLimit = 16.0f;
    /**
     * Static, so one value governs all instances; the 103 drag code and the 100 roll limit test it
     * against 1 and 2, and it is passed to every initStars call.
     */
    static int installMode = -1;
    private static float zeroStart = 0.0f;
    /**
     * Most negative cylinderView.xAngle; pinch, the double-tap animation and the drag factor all
     * treat -45 as the far end, with 0 (zeroStart) as the other end.
     */
    private static float cylinderLimit = -45.0f;
    /**
     * Mode numbers that are compared against dewarpMode alongside the literals 1, 7, 8, 10 and 11;
     * modeWall and modeRoof are large values, distinct from those small literals.
     */
    static int modeTen = 10;
    static int modeWall = 9999;
    static int modeRoof = 8888;

    // frame buffers
    ByteBuffer frameBufferA;
    /**
     * Per-instance buffers that initView sets to null; unlike the static frameBuffer, they are not
     * allocated here.
     */
    ByteBuffer frameBufferB;
    ByteBuffer frameBufferC;
    /**
     * Built once in initView and registered with setRenderer. Nearly all the camera state this
     * class edits lives in objects the renderer holds, and many methods skip work while the
     * renderer or one of those objects is null.
     */
    FishEyeRenderer renderer;
    /**
     * Read from velocityTracker in pixels per second (after computeCurrentVelocity(1000));
     * applyFling clamps it to ±4000 and shrinks it on each call.
     */
    private float velocityX;
    private float velocityY;
    private float swipeX;
    /**
     * Created on demand by scheduleAutoTour and set to null after every cancel, since a cancelled
     * java.util.Timer rejects new tasks.
     */
    private Timer cruiseTimer;
    // thread to render
    private RenderThread renderThread;
    /**
     * Created once by startRender and kept across stopRender, so setCruiseMode can only start it
     * after rendering has begun.
     */
    AutoTourTask cruiseTask;
    /**
     * Obtained lazily on single-pointer events and recycled on lift, or on every move at
     * installPosition 103; a null value means a fresh tracker is needed.
     */
    private VelocityTracker velocityTracker;
    /**
     * Helper tasks created lazily where they are first needed; callers set each task's running
     * flag together with start and stop.
     */
    PanSpringTask panSpring;
    ResetTask resetTask;
    HoldTask holdTask;
    int screenHeight;
    int glHandle1;
    int glHandle2;
    int glHandle3;
    int glHandle4;
    String shaderSource1;
    String shaderSource2;
    int glHandle5;
    int glHandle6;
    int glHandle7;
    int glHandle8;
    int glHandle9;
    int glHandle10;
    String shaderSource3;
    String shaderSource4;
    /**
     * Receives onCruiseChanged(false) whenever a touch ends a tour that was marked as running.
     */
    private AutoTourListener autoTourListener;
    private RenderListener renderListener;
    /**
     * Position of the previous event, updated at the end of onTouchEvent for every action, so the
     * first move after a down measures from the down point.
     */
    private float lastTouchY;
    private float lastTouchX;
    /**
     * Signed x and y gaps between the two pointers on the previous two-pointer event, used to
     * ignore pinch moves of 5 px or less on both axes.
     */
    private float lastSpanX;
    private float lastSpanY;
    int[] binArray;
    int glHandle11;
    int glHandle12;
    int glHandle13;
    int glHandle14;
    int glHandle15;
    int glHandle16;
    String shaderSource5;
    String shaderSource6;
    int glHandle17;
    int glHandle18;
    int glHandle19;
    int glHandle20;
    String shaderSource7;
    String shaderSource8;
    String shaderSource9;
    int glHandle21;
    int glHandle22;
    int glHandle23;
    int glHandle24;
    String shaderSource10;
    String shaderSource11;
    int glHandle25;
    int glHandle26;
    int glHandle27;
    int glHandle28;
    String shaderSource12;
    String shaderSource13;
    int glHandle29;
    int glHandle30;
    int glHandle31;
    int glHandle32;
    String shaderSource14;
    String shaderSource15;
    /**
     * Per-step tilt change during a beginGesture animation, sized so the whole tilt change fits
     * into stepCount steps.
     */
    private float zoomStep;
    /**
     * Remaining steps of the installPosition 101 animation; beginGesture sets it to |range| /
     * moveStep and updateGesture counts it down by 1.
     */
    private float stepCount;
    /**
     * Set by beginGesture and read by updateGesture. A value of 1 drives pitch down to its floor,
     * zoom down to zoomMin or xAngle down to cylinderLimit; a value of 0 drives them back up.
     */
    private int gestureDirection;
    /**
     * Spin added to dewarp.spin on each animation step.
     */
    private float angleStep;
    /**
     * Pitch change per step (1) for mode 7, or xAngle change per step (1.2) for mode 1.
     */
    private float moveStep;
    /**
     * Zoom change per animation step for installPositions 100 and 103; zoomRate is the matching
     * change in dewarp.zoomSpeed.
     */
    private float zoomDelta;
    /**
     * Pointer distance from the previous two-finger event; each pinch move divides the new
     * distance by it and then overwrites it.
     */
    private float lastSpan;
    String shaderSource16;
    int glHandle33;
    int glHandle34;
    int glHandle35;
    int glHandle36;
    int glHandle37;
    int glHandle38;
    int glHandle39;
    int glHandle40;
    int glHandle41;
    int glHandle42;
    String shaderSource17;
    String shaderSource18;
    int glHandle43;
    int glHandle44;
    int glHandle45;
    int glHandle46;
    int glHandle47;
    int glHandle48;
    int glHandle49;
    int glHandle50;
    int glHandle51;
    /**
     * Copies made with MotionEvent.obtain, because the framework reuses the event object passed to
     * onTouchEvent; isDoubleTap compares against these copies.
     */
    private MotionEvent lastDownEvent;
    private MotionEvent lastUpEvent;
    /**
     * Copy of velocityX taken at lift, before applyFling starts shrinking velocityX; a value under
     * 300 cancels the fling.
     */
    private float flingVelocity = 0.0f;
    /**
     * True between ACTION_DOWN and ACTION_UP.
     */
    boolean touchActive = false;
    /**
     * Read as a gate at ACTION_UP and before computeCurrentVelocity, and reset to false on each
     * lift.
     */
    private boolean pointerMoved = false;
    /**
     * Cleared whenever the hold task is interrupted or a roof-mode render stops; setDewarpMode
     * reruns the star setup only while it is false.
     */
    boolean resetDone = false;
    // display mode
    int dewarpMode = 7;
    /**
     * setStarCloudBackground pushes this to roofView.backgroundOn; needCloudBackground is only
     * stored.
     */
    boolean needStarBackground = true;
    boolean needCloudBackground = true;
    float zoomScale = 1.0f;
    /**
     * Compared against 100, 101 and 103 throughout; 101 enables the roof and wall modes, and any
     * other value makes setDewarpMode force mode 7.
     */
    int installPosition = 101;
    // 0 idle, 1 second pointer down, 2 single-pointer drag
    private int touchState = 0;
    /**
     * Mirrors the last setCruiseMode call; it is cleared, together with a listener callback, when
     * a touch interrupts the tour.
     */
    private boolean cruising = false;
    /**
     * Equals 0.09375, the same pixel-to-angle factor that the drag code writes as a literal.
     */
    private final float wheelFactor = 3.0f / 32.0f;
    int glObjectId1;
    int glObjectId2;
    int glObjectId3;
    int glObjectId4;
    int initialIndex;
    /**
     * 3.3333333 is the ceiling for zoomCurrent. zoomCurrent starts here, and drags move it by 0.02
     * while keeping it above 1.1 and below this value.
     */
    float zoomMax;
    float halfScale;
    private float zoomCurrent;
    /**
     * Quadrant, half and centre tests divide these with integer division, so on an odd width the
     * two halves differ by one pixel.
     */
    int viewWidth;
    int viewHeight;
    /**
     * Cleared by setDewarpMode when the mode changes; while it is false the renderer is
     * reconfigured and the render thread is not restarted.
     */
    boolean viewInitialized;
    boolean starScaleKept;
    /**
     * Quadrant index for mode 8: 3 is top-left, 2 top-right, 1 bottom-right and 0 bottom-left. It
     * stays -1 until a touch lands inside a quadrant.
     */
    private int activeFace;
    int glObjectId5;
    int glObjectId6;
    int glObjectId7;
    int glObjectId8;
    int glObjectId9;
    int glObjectId10;
    int glObjectId11;
    int glObjectId12;
    int glObjectId13;
    int glObjectId14;
    int glObjectId15;
    int glObjectId16;
    int glObjectId17;
    int glObjectId18;
    int glObjectId19;
    int glObjectId20;
    int glObjectId21;
    int glObjectId22;
    int glObjectId23;
    int glObjectId24;
    int glObjectId25;
    int glObjectId26;
    int glObjectId27;
    int glObjectId28;
    int glObjectId29;
    int glObjectId30;
    int glObjectId31;
    int glObjectId32;
    int glObjectId33;
    int glObjectId34;
    int glObjectId35;
    private float zoomRate;
    /**
     * View-local coordinates of the latest event, which updateGesture uses to pick the mode-8
     * quadrant.
     */
    private float touchX;
    private float touchY;
    /**
     * Set at lift when there is velocity to spend. applyFling clears it when the velocity drops
     * below 10 or a limit is hit, and a new touch clears it at once.
     */
    boolean flinging;
    /**
     * Lift position and travel recorded for the fling; applyFling tests only flingDx and flingDy,
     * to require a right-half start in wall mode.
     */
    private float flingDx;
    private float flingDy;
    private float flingMx;
    private float flingMy;
    /**
     * Starts at -1 and is passed to renderer.setAngle by the mode-7 animation and by the star
     * reset.
     */
    int cruiseAngle;
    boolean refreshPending;
    private boolean[] touchSlots;
    /**
     * True from the second pointer's down until a pointer lifts; pinch handling runs only while it
     * is set.
     */
    private boolean twoFingers;
    /**
     * Last down position; ACTION_POINTER_UP moves it to the finger that is still touching.
     */
    private float downX;
    private float downY;
    /**
     * Down position that ACTION_UP subtracts from the lift position to get the swipe distance.
     */
    private float pressX;
    private float pressY;
    private boolean dragging;
    /**
     * True while a beginGesture animation is in progress; updateGesture does nothing once it is
     * false.
     */
    boolean animating;
    /**
     * 200 ms, the same window that isDoubleTap writes as a literal.
     */
    private final int longPressMs = 200;
    /**
     * Set on a double tap and by 103 pinches, and cleared on lift and when an animation finishes;
     * while it is set, one-finger moves do not drag the view.
     */
    private boolean stopAnimation;
    private Context context;

    /**
     * Gives every field its starting value, stores context, then calls initView. context must be
     * stored first because initView passes it to the FishEyeRenderer constructor.
     */
    public FishEyeView(Context context, int type) {
        super(context);
        glObjectId1 = -1;
        glObjectId2 = -1;
        glObjectId3 = -1;
        glObjectId4 = -1;
        initialIndex = 0;
        zoomMax = 3.3333333f;
        halfScale = 0.5f;
        zoomCurrent = zoomMax;
        viewWidth = 0;
        viewHeight = 0;
        viewInitialized = false;
        starScaleKept = true;
        activeFace = -1;
        glObjectId5 = -1;
        glObjectId6 = -1;
        glObjectId7 = -1;
        glObjectId8 = -1;
        glObjectId9 = -1;
        glObjectId10 = -1;
        glObjectId11 = -1;
        glObjectId12 = -1;
        glObjectId13 = -1;
        glObjectId14 = -1;
        glObjectId15 = -1;
        glObjectId16 = -1;
        glObjectId17 = -1;
        glObjectId18 = -1;
        glObjectId19 = -1;
        glObjectId20 = -1;
        glObjectId21 = -1;
        glObjectId22 = -1;
        glObjectId23 = -1;
        glObjectId24 = -1;
        glObjectId25 = -1;
        glObjectId26 = -1;
        glObjectId27 = -1;
        glObjectId28 = -1;
        glObjectId29 = -1;
        glObjectId30 = -1;
        glObjectId31 = -1;
        glObjectId32 = -1;
        glObjectId33 = -1;
        glObjectId34 = -1;
        glObjectId35 = -1;
        zoomRate = 0.0f;
        touchX = 0.0f;
        touchY = 0.0f;
        flinging = false;
        flingDx = 0.0f;
        flingDy = 0.0f;
        flingMx = 0.0f;
        flingMy = 0.0f;
        cruiseAngle = -1;
        refreshPending = false;
        touchSlots = new boolean[4];
        twoFingers = false;
        downX = 0.0f;
        downY = 0.0f;
        pressX = 0.0f;
        pressY = 0.0f;
        dragging = false;
        animating = false;
        stopAnimation = false;
        this.context = context;
        // Passing false, 0 and 0 takes the opaque EGL configuration with no depth or stencil
        // request.
        this.initView(false, 0, 0);
    }

    /**
     * Inflation constructor with the same defaults as the first; only context and attrs reach
     * GLSurfaceView.
     */
    public FishEyeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        glObjectId1 = -1;
        glObjectId2 = -1;
        glObjectId3 = -1;
        glObjectId4 = -1;
        initialIndex = 0;
        zoomMax = 3.3333333f;
        halfScale = 0.5f;
        zoomCurrent = zoomMax;
        viewWidth = 0;
        viewHeight = 0;
        viewInitialized = false;
        starScaleKept = true;
        activeFace = -1;
        glObjectId5 = -1;
        glObjectId6 = -1;
        glObjectId7 = -1;
        glObjectId8 = -1;
        glObjectId9 = -1;
        glObjectId10 = -1;
        glObjectId11 = -1;
        glObjectId12 = -1;
        glObjectId13 = -1;
        glObjectId14 = -1;
        glObjectId15 = -1;
        glObjectId16 = -1;
        glObjectId17 = -1;
        glObjectId18 = -1;
        glObjectId19 = -1;
        glObjectId20 = -1;
        glObjectId21 = -1;
        glObjectId22 = -1;
        glObjectId23 = -1;
        glObjectId24 = -1;
        glObjectId25 = -1;
        glObjectId26 = -1;
        glObjectId27 = -1;
        glObjectId28 = -1;
        glObjectId29 = -1;
        glObjectId30 = -1;
        glObjectId31 = -1;
        glObjectId32 = -1;
        glObjectId33 = -1;
        glObjectId34 = -1;
        glObjectId35 = -1;
        zoomRate = 0.0f;
        touchX = 0.0f;
        touchY = 0.0f;
        flinging = false;
        flingDx = 0.0f;
        flingDy = 0.0f;
        flingMx = 0.0f;
        flingMy = 0.0f;
        cruiseAngle = -1;
        refreshPending = false;
        touchSlots = new boolean[4];
        twoFingers = false;
        downX = 0.0f;
        downY = 0.0f;
        pressX = 0.0f;
        pressY = 0.0f;
        dragging = false;
        animating = false;
        stopAnimation = false;
        this.context = context;
        this.initView(false, 0, 0);
    }

    /**
     * Forwards the player to the renderer; initView sets renderer during construction, so the null
     * check matters only if that setup failed.
     */
    public void setPlayer(CLVideoPlayer player) {
        Log.e(FishEyeView.logTag,"FishEyeView setPlayer.");
        if (renderer != null) {
            renderer.setPlayer(player);
        }
    }

    /**
     * Stops the render thread and helper tasks first, then asks the renderer to release its
     * player.
     */
    public void releasePlayer() {
        Log.e(FishEyeView.logTag,"FEReleasePlayer in.");
        stopRender();
        if (renderer != null) {
            renderer.releasePlayer();
        }
    }

    /**
     * Switches the projection after normalising the requested mode. At installPosition 101, a
     * request for 7 or modeRoof becomes modeRoof on a square view and modeWall otherwise; any
     * other installPosition forces 7. A 1080 by 1080 view at 101 turns 7 into modeRoof (8888),
     * while 1920 by 1080 turns it into modeWall (9999).
     */
    public void setDewarpMode(int mode) {
        Log.e(FishEyeView.logTag,String.format("FESetCameraDewarpMode mode=[%s]", new Object[]{Integer.valueOf(mode)}) + ", mMode = " + dewarpMode);
        boolean isRunning;
        if (mode == 7 || mode == modeRoof) {
            if (this.installPosition == 101) {
                if (this.viewWidth == this.viewHeight) {
                    mode = modeRoof;
                } else {
                    mode = modeWall;
                }
            }
        }
        if (this.installPosition != 101) {
            mode = 7;
        }
        // viewInitialized is cleared on a real mode change, or on mode 7 before the renderer has a
        // dewarp object, which sends the call to renderer.setDewarpMode below.
        if (this.dewarpMode != mode || (mode == 7 && this.renderer != null && renderer.dewarp == null)) {
            this.viewInitialized = false;
        }
        Log.i(FishEyeView.logTag,"FESetCameraDewarpMode, isViewInit = " + this.viewInitialized);
        // Captured before stopRender, which stops the cruise task, so the tour can be restarted at
        // the end.
        if (this.cruiseTask != null) {
            isRunning = this.cruiseTask.running;
        } else {
            isRunning = false;
        }
        // Everything that may write camera state is stopped before the switch: the render thread,
        // the hold, reset and wall springback animations, and any fling.
        stopRender();
        if (this.holdTask != null && this.holdTask.running) {
            this.holdTask.stop();
            this.resetDone = false;
            this.holdTask.running = false;
        }
        if (this.resetTask != null) {
            this.resetTask.running = false;
            this.resetTask.stop();
        }
        if (this.renderer.wallView != null && this.renderer.wallView.springback != null) {
            this.renderer.wallView.springback.running = false;
            this.renderer.wallView.springback.stopSpringback();
        }
        if (this.flinging) {
            this.flinging = false;
        }
        if (this.renderer != null) {
            // If the mode is unchanged, the renderer keeps its setup and only the star layers may
            // be reset; otherwise the renderer is told the new mode.
            if (this.viewInitialized) {
                int i;
                // Resets pitch, roll and tilt to 0 and rebuilds the four star layers, each with
                // its own size and count pair. Odd-indexed entries get the flag set, and null
                // entries are skipped.
                if (mode == 7 && this.installPosition == 101 && !this.resetDone) {
                    if (mode == 7) {
                        this.renderer.dewarp.pitch = 0.0f;
                        this.renderer.dewarp.roll = 0.0f;
                        this.renderer.dewarp.tilt = 0.0f;
                        this.renderer.setAngle((float) this.cruiseAngle);
                    }
                    for (i = 0; i < this.renderer.starsA.length; i++) {
                        boolean isOdd;
                        if (i % 2 == 1) {
                            isOdd = true;
                        } else {
                            isOdd = false;
                        }
                        if (this.renderer.starsA[i] != null) {
                            this.renderer.starsA[i].initStars(2.0f, 50, isOdd, installMode);
                            this.renderer.starsA[i].warpAmount = 0.0f;
                        }
                    }
                    for (i = 0; i < this.renderer.starsB.length; i++) {
                        boolean isOdd;
                        if (i % 2 == 1) {
                            isOdd = true;
                        } else {
                            isOdd = false;
                        }
                        if (this.renderer.starsB[i] != null) {
                            this.renderer.starsB[i].initStars(1.5f, 15, isOdd, installMode);
                            this.renderer.starsB[i].warpAmount = 0.0f;
                        }
                    }
                    for (i = 0; i < this.renderer.starsC.length; i++) {
                        boolean isOdd;
                        if (i % 2 == 1) {
                            isOdd = true;
                        } else {
                            isOdd = false;
                        }
                        if (this.renderer.starsC[i] != null) {
                            this.renderer.starsC[i].initStars(3.0f, 2, isOdd, installMode);
                            this.renderer.starsC[i].warpAmount = 0.0f;
                        }
                    }
                    for (i = 0; i < this.renderer.starsD.length; i++) {
                        boolean isOdd;
                        if (i % 2 == 1) {
                            isOdd = true;
                        } else {
                            isOdd = false;
                        }
                        if (this.renderer.starsD[i] != null) {
                            this.renderer.starsD[i].initStars(3.8f, 1, isOdd, installMode);
                            this.renderer.starsD[i].warpAmount = 0.0f;
                        }
                    }
                }
            } else {
                this.renderer.setDewarpMode(mode);
            }
            // Cruise state is carried into the new mode: in mode 8 all four quad tour flags follow
            // cruising, and in wall mode invertedView follows it.
            if (mode == 8 && this.renderer.quadView != null) {
                if (this.cruising) {
                    this.renderer.quadView.tourFlags[0] = true;
                    this.renderer.quadView.tourFlags[1] = true;
                    this.renderer.quadView.tourFlags[2] = true;
                    this.renderer.quadView.tourFlags[3] = true;
                } else {
                    this.renderer.quadView.tourFlags[0] = false;
                    this.renderer.quadView.tourFlags[1] = false;
                    this.renderer.quadView.tourFlags[2] = false;
                    this.renderer.quadView.tourFlags[3] = false;
                }
            } else if (mode == modeWall && this.renderer.wallView != null) {
                this.renderer.wallView.invertedView = this.cruising;
            }
            this.dewarpMode = mode;
            this.renderer.setDisplayMode(this.dewarpMode);
        }
        // Render resumes only when the mode did not change, because after a change viewInitialized
        // is still false here.
        if (this.viewInitialized) {
            startRender();
        }
        // Restarts the tour only if it was running before this call.
        if (isRunning && this.cruiseTask != null) {
            this.cruiseTask.start();
        }
    }

    /**
     * Both calls are needed: the first stores the text and the second redraws the overlay.
     */
    public void setOverlayText(String overlay) {
        if (this.renderer != null) {
            this.renderer.setOverlayText(overlay);
            this.renderer.refreshOverlay();
        }
    }

    /**
     * installPosition is assigned before any setDewarpMode call, because that method normalises
     * the mode from it. Positions 100 and 103 force mode 7; at 101, a view in mode 7 moves to
     * modeRoof or modeWall depending on whether it is square. The tasks that animate the old
     * layout are then stopped.
     */
    public void setInstallPosition(int pos) {
        this.installPosition = pos;
        if ((this.installPosition == 100 || this.installPosition == 103) && this.dewarpMode != 7) {
            setDewarpMode(7);
        }
        if (this.installPosition == 101 && this.dewarpMode == 7) {
            if (this.viewWidth == this.viewHeight) {
                setDewarpMode(modeRoof);
            } else {
                setDewarpMode(modeWall);
            }
        }
        Log.e(FishEyeView.logTag,String.format("set fishEye install position=[%s]", new Object[]{Integer.valueOf(pos)}));
        if (this.holdTask != null && this.holdTask.running) {
            this.holdTask.stop();
            this.resetDone = false;
            this.holdTask.running = false;
        }
        if (this.resetTask != null) {
            this.resetTask.running = false;
            this.resetTask.stop();
        }
        if (!(this.renderer == null || this.renderer.wallView == null || this.renderer.wallView.springback == null)) {
            this.renderer.wallView.springback.running = false;
            this.renderer.wallView.springback.stopSpringback();
        }
    }

    /**
     * Stores the flag, sets every quad tour flag (indices 0 to 3) and the wall invertedView to
     * match it, and starts or stops cruiseTask.
     */
    public void setCruiseMode(boolean isCruise) {
        int i;
        Log.e(FishEyeView.logTag,"isCruiseMode: " + isCruise);
        this.cruising = isCruise;
        if (isCruise) {
            if (!(this.renderer == null || this.renderer.quadView == null)) {
                for (i = 0; i < 4; i++) {
                    this.renderer.quadView.tourFlags[i] = true;
                }
            }
            if (!(this.renderer == null || this.renderer.wallView == null)) {
                this.renderer.wallView.invertedView = true;
            }
            // cruiseTask is created in startRender; before that there is nothing to start.
            if (this.cruiseTask != null) {
                this.cruiseTask.start();
            }
            // The early return means the stop path below runs only when cruising is turned off.
            return;
        }
        if (!(this.renderer == null || this.renderer.quadView == null)) {
            for (i = 0; i < 4; i++) {
                this.renderer.quadView.tourFlags[i] = false;
            }
        }
        if (!(this.renderer == null || this.renderer.wallView == null)) {
            this.renderer.wallView.invertedView = false;
        }
        if (this.cruiseTask != null) {
            this.cruiseTask.stop();
        }
    }

    public void setAutoTourListener(AutoTourListener listener) {
        this.autoTourListener = listener;
    }

    /**
     * Keeps a copy of the listener and forwards it to the renderer when one exists.
     */
    public void setRenderListener(RenderListener listener) {
        this.renderListener = listener;
        if (this.renderer != null) {
            this.renderer.setRenderListener(listener);
        }
    }

    /**
     * Stores the flag and, when roof-mode objects exist, applies it to roofView.backgroundOn and
     * calls refresh.
     */
    final void setStarCloudBackground(boolean isNeedBackground) {
        Log.e(FishEyeView.logTag,"setStarBackground in, isNeedBackground = " + isNeedBackground);
        this.needStarBackground = isNeedBackground;
        if (!(this.renderer == null || this.renderer.roofView == null)) {
            this.renderer.roofView.backgroundOn = this.needStarBackground;
            this.renderer.roofView.refresh();
        }
    }

    /**
     * Only stores the flag; unlike setStarCloudBackground, it pushes nothing to the renderer.
     */
    final void setCloudBackground(boolean isNeedCloud) {
        Log.e(FishEyeView.logTag,"setStarBackground in, isNeedCloud = " + isNeedCloud);
        this.needCloudBackground = isNeedCloud;
    }

    /**
     * Prepares a double-tap or 103 pinch animation by choosing a direction and step sizes from the
     * current camera state; updateGesture then uses them one step per call. touchX and touchY are
     * view-local positions for the mode-7 and roof angle math, while touchXX and touchYY are the
     * raw-derived ones for the mode-8 quadrants. animating ends true for modes 7 and modeRoof,
     * true for mode 1 when cylinderView exists, and false otherwise.
     */
    private void beginGesture(float touchX, float touchY, float touchXX, float touchYY) {
        this.animating = false;
        if (this.dewarpMode == 7) {
            if (!(this.renderer == null || this.renderer.dewarp == null)) {
                if (101 == this.installPosition) {
                    this.moveStep = 1.0f;
                    this.zoomStep = 0.0f;
                    float range;
                    // range is the whole distance pitch will travel. From pitch 0, or from any
                    // pitch at or below yawLimitWide, it is yawLimitWide; otherwise it is the
                    // current pitch. With pitch -40 it is -40, so stepCount becomes 40 at moveStep
                    // 1.
                    if (this.renderer.dewarp.pitch <= yawLimitWide || (this.renderer.dewarp.pitch == 0.0f)) {
                        range = yawLimitWide;
                    } else {
                        range = this.renderer.dewarp.pitch;
                    }
                    this.stepCount = Math.abs(range) / this.moveStep;
                    // A non-zero tilt sends the animation back toward pitch 0 (direction 0),
                    // spreading |tilt| over stepCount steps; a tilt of -2 over 40 steps gives 0.05
                    // per step.
                    if (this.renderer.dewarp.tilt != 0.0f) {
                        this.zoomStep = Math.abs(this.renderer.dewarp.tilt) / this.stepCount;
                        // Spin per step is 90 / |pitch|, for example 2.25 at pitch -40.
                        this.angleStep = Math.abs(90.0f / this.renderer.dewarp.pitch);
                        this.gestureDirection = 0;
                    } else {
                        // A tilt of 0 sends the view down to calcPitch (direction 1). The touch's
                        // angle around the view centre, shifted into 0..180 on the right half or
                        // -180..0 on the left, is spread over the pitch distance still to travel.
                        // A touch 100 px right of centre gives atan(0) + 90 = 90. At pitch 0 with
                        // calcPitch -76 that is 90 / 76 ≈ 1.18 per step, so after 76 one-degree
                        // pitch steps the view has spun 90 degrees.
                        float calcPitch;
                        if (this.screenHeight > 720) {
                            calcPitch = yawLimitWide;
                        } else {
                            calcPitch = yawLimitNarrow;
                        }
                        // When touchX equals the centre, the float division yields an infinity,
                        // atan returns ±90 degrees and the left-hand branch applies, so no
                        // exception occurs.
                        if (touchX > ((float) (this.viewWidth / 2))) {
                            this.angleStep = ((float) Math.toDegrees(Math.atan((touchY - this.viewHeight / 2) / (touchX - this.viewWidth / 2))) + 90.0f) / (Math.abs(calcPitch) - Math.abs(this.renderer.dewarp.pitch));
                        } else {
                            this.angleStep = ((float) Math.toDegrees(Math.atan((touchY - this.viewHeight / 2) / (touchX - this.viewWidth / 2))) - 90.0f) / (Math.abs(calcPitch) - Math.abs(this.renderer.dewarp.pitch));
                        }
                        // Spreads |pitchMin| = 3.8 over the steps: from pitch 0 that is 3.8 / 76 =
                        // 0.05 per step.
                        this.zoomStep = Math.abs(pitchMin) / this.stepCount;
                        this.gestureDirection = 1;
                    }
                } else if (100 == this.installPosition) {
                    // Zoom animation for installPosition 100. At zoomMax it runs down to zoomMin
                    // (direction 1), and anywhere else it runs up to zoomMax (direction 0),
                    // changing zoom by 0.05 and zoomSpeed by 0.04 per step.
                    this.zoomRate = 0.04f;
                    if (this.renderer.dewarp.zoomMax == this.renderer.dewarp.zoom) {
                        this.zoomDelta = 0.05f;
                        this.gestureDirection = 1;
                    } else {
                        this.zoomDelta = 0.05f;
                        this.gestureDirection = 0;
                    }
                } else if (103 == this.installPosition) {
                    // Same as for 100, except that when the view zooms up from a panned state
                    // (roll or pitch non-zero), the pan spring task is started with 0.1 first.
                    this.zoomRate = 0.04f;
                    if (this.renderer.dewarp.zoomMax == this.renderer.dewarp.zoom) {
                        this.zoomDelta = 0.05f;
                        this.gestureDirection = 1;
                    } else {
                        if (!(this.renderer.dewarp.roll == 0.0f && this.renderer.dewarp.pitch == 0.0f)) {
                            if (this.panSpring == null) {
                                this.panSpring = new PanSpringTask(this);
                            }
                            this.panSpring.running = true;
                            this.panSpring.start(0.1f);
                        }
                        this.zoomDelta = 0.05f;
                        this.gestureDirection = 0;
                    }
                }
            }
            // Set even when dewarp is null; in that case updateGesture finds nothing to move.
            this.animating = true;
        } else if (this.dewarpMode == modeRoof) {
            if (this.renderer != null && this.renderer.roofView != null && 101 == this.installPosition) {
                // With lockFlag 0, each double tap flips modeToggle between 0 and 1; with lockFlag
                // 1, it flips phase between 0 and 1 instead.
                if (this.renderer.roofView.modeToggle == 0 && this.renderer.roofView.lockFlag == 0) {
                    this.renderer.roofView.modeToggle = 1;
                } else if (this.renderer.roofView.modeToggle == 1 && this.renderer.roofView.lockFlag == 0) {
                    this.renderer.roofView.modeToggle = 0;
                } else if (this.renderer.roofView.lockFlag == 1) {
                    this.renderer.roofView.phase = (this.renderer.roofView.phase + 1) % 2;
                }
                // spinAngle is the touch direction around the view centre, mapped onto 0..360:
                // adding 90 on the right half gives 0..180, and adding 270 on the left gives
                // 180..360. A touch 50 px right of and 50 px below centre gives atan(1) + 90 =
                // 135.
                if (touchX > ((float) (this.viewWidth / 2))) {
                    this.renderer.roofView.spinAngle = (float) Math.toDegrees(Math.atan((touchY - this.viewHeight / 2) / (touchX - this.viewWidth / 2))) + 90.0f;
                } else {
                    this.renderer.roofView.spinAngle = (float) Math.toDegrees(Math.atan((touchY - this.viewHeight / 2) / (touchX - this.viewWidth / 2))) + 270.0f;
                }
            }
            this.animating = true;
        } else if (this.dewarpMode == 8) {
            if (!(this.renderer == null || this.renderer.quadView == null)) {
                // The quadrant tests use half-open ranges, so a touch exactly on x 0 or y 0
                // matches no quadrant and activeFace keeps its old value.
                if (touchXX > 0.0f && touchXX <= ((float) (this.viewWidth / 2)) && touchYY > 0.0f && touchYY <= ((float) (this.viewHeight / 2))) {
                    this.activeFace = 3;
                }
                if (touchXX > ((float) (this.viewWidth / 2)) && touchXX <= ((float) this.viewWidth) && touchYY > 0.0f && touchYY <= ((float) (this.viewHeight / 2))) {
                    this.activeFace = 2;
                }
                if (touchXX > ((float) (this.viewWidth / 2)) && touchXX <= ((float) this.viewWidth) && touchYY > ((float) (this.viewHeight / 2)) && touchYY <= ((float) this.viewHeight)) {
                    this.activeFace = 1;
                }
                if (touchXX > 0.0f && touchXX <= ((float) (this.viewWidth / 2)) && touchYY > ((float) (this.viewHeight / 2)) && touchYY <= ((float) this.viewHeight)) {
                    this.activeFace = 0;
                }
                // Each double tap alternates. If focusAll is set, all four focus flags turn on and
                // focusAll is cleared; otherwise only the tapped face's flag is set and focusAll
                // is raised.
                if (this.renderer.quadView.focusAll) {
                    this.renderer.quadView.focusFlags[0] = true;
                    this.renderer.quadView.focusFlags[1] = true;
                    this.renderer.quadView.focusFlags[2] = true;
                    this.renderer.quadView.focusFlags[3] = true;
                    this.renderer.quadView.focusAll = false;
                } else if (!this.renderer.quadView.focusAll) {
                    for (int i = 0; i < 4; i++) {
                        this.renderer.quadView.focusFlags[i] = i == this.activeFace;
                    }
                    this.renderer.quadView.focusAll = true;
                }
            }
            // Mode 8 has no stepped animation, so animating is cleared.
            this.animating = false;
        } else if (this.dewarpMode == 1 && this.renderer != null && this.renderer.cylinderView != null) {
            // Cylinder: from a tilted xAngle (below 0) the animation returns to 0; from 0 it heads
            // down to cylinderLimit at 1.2 per step.
            this.moveStep = 1.2f;
            if (this.renderer.cylinderView.xAngle < 0.0f) {
                this.gestureDirection = 0;
            } else {
                this.gestureDirection = 1;
            }
            this.animating = true;
        }
    }

    /**
     * Advances the animation prepared by beginGesture by one step and clears animating when the
     * target is reached; while animating is false, a call does nothing. The mode and direction
     * branches mirror those in beginGesture, and each step writes the renderer's camera objects
     * directly.
     */
    final void updateGesture() {
        if (this.animating) {
            if (this.dewarpMode == 7 && this.renderer != null && this.renderer.dewarp != null) {
                float angle;
                if (101 == this.installPosition) {
                    // Direction 1: while pitch is above the screen-height limit, pitch drops by
                    // moveStep, spin grows by angleStep, and tilt falls by zoomStep but not below
                    // pitchMin. Once stepCount reaches 0, pitch and tilt are snapped to their
                    // targets, which removes any rounding left by the steps.
                    if (1 == this.gestureDirection) {
                        this.stepCount -= 1.0f;
                        if (this.screenHeight > 720) {
                            angle = yawLimitWide;
                        } else {
                            angle = yawLimitNarrow;
                        }
                        if (this.renderer.dewarp.pitch > angle) {
                            this.renderer.dewarp.pitch -= this.moveStep;
                            this.renderer.dewarp.spin += this.angleStep;
                            // The tilt update and the setAngle call are bracketed by
                            // renderer.renderLock; pitch and spin are written just before the lock
                            // is taken.
                            this.renderer.renderLock.acquire();
                            if (this.renderer.dewarp.tilt > pitchMin) {
                                this.renderer.dewarp.tilt -= this.zoomStep;
                            }
                            if (this.renderer.dewarp.tilt < pitchMin) {
                                this.renderer.dewarp.tilt = pitchMin;
                            }
                            this.renderer.setAngle((float) this.cruiseAngle);
                            this.renderer.renderLock.release();
                        }
                        if (this.stepCount <= 0.0f) {
                            this.renderer.dewarp.tilt = pitchMin;
                            this.renderer.dewarp.pitch = angle;
                            this.stopAnimation = false;
                            this.animating = false;
                        }
                    } else {
                        // Direction 0 mirrors direction 1: pitch rises by 1 toward 0 and tilt
                        // rises by zoomStep up to yawOffset. From pitch -40 and tilt -2, 40 steps
                        // reach pitch 0 and tilt 0, and the final snap sets both exactly.
                        this.stepCount -= 1.0f;
                        if (this.renderer.dewarp.pitch < 0.0f) {
                            this.renderer.dewarp.pitch += this.moveStep;
                            this.renderer.dewarp.spin += this.angleStep;
                            this.renderer.renderLock.acquire();
                            if (this.renderer.dewarp.tilt <= yawOffset) {
                                this.renderer.dewarp.tilt += this.zoomStep;
                            }
                            if (this.renderer.dewarp.tilt > yawOffset) {
                                this.renderer.dewarp.tilt = yawOffset;
                            }
                            this.renderer.setAngle((float) this.cruiseAngle);
                            this.renderer.renderLock.release();
                        }
                        if (this.stepCount <= 0.0f) {
                            this.renderer.dewarp.tilt = yawOffset;
                            this.renderer.dewarp.pitch = 0.0f;
                            this.stopAnimation = false;
                            this.animating = false;
                        }
                    }
                } else if (100 == this.installPosition) {
                    // Zoom out: each step changes zoom by -0.05 and zoomSpeed by -0.04 until zoom
                    // reaches zoomMin; then zoomSpeed is set to 0 and the animation ends.
                    // zoomSpeed is floored at 0 after every step.
                    if (1 == this.gestureDirection) {
                        if (this.renderer.dewarp.zoom > this.renderer.dewarp.zoomMin) {
                            this.renderer.dewarp.zoom -= this.zoomDelta;
                            this.renderer.dewarp.zoomSpeed -= this.zoomRate;
                        }
                        if (this.renderer.dewarp.zoom <= this.renderer.dewarp.zoomMin) {
                            this.renderer.dewarp.zoom = this.renderer.dewarp.zoomMin;
                            this.stopAnimation = false;
                            this.animating = false;
                            this.renderer.dewarp.zoomSpeed = 0.0f;
                        }
                        if (this.renderer.dewarp.zoomSpeed <= 0.0f) {
                            this.renderer.dewarp.zoomSpeed = 0.0f;
                        }
                    } else if (this.gestureDirection == 0) {
                        // Zoom in: the snap to zoomMax happens on the step after zoom first
                        // reaches or passes it, because growth and snap are exclusive branches.
                        // zoomSpeed is capped at 0.8, which 0.04 steps reach after 20 steps from
                        // 0.
                        if (this.renderer.dewarp.zoom < this.renderer.dewarp.zoomMax) {
                            this.renderer.dewarp.zoom += this.zoomDelta;
                            this.renderer.dewarp.zoomSpeed += this.zoomRate;
                        } else if (this.renderer.dewarp.zoom >= this.renderer.dewarp.zoomMax) {
                            this.renderer.dewarp.zoom = this.renderer.dewarp.zoomMax;
                            this.stopAnimation = false;
                            this.animating = false;
                            this.renderer.dewarp.zoomSpeed = 0.8f;
                        }
                        // While any pan remains, the pan spring is started once at 0.08; the
                        // running check keeps it from restarting on each step. It is stopped as
                        // soon as roll and pitch are both 0.
                        if (!(this.renderer.dewarp.roll == 0.0f && this.renderer.dewarp.pitch == 0.0f)) {
                            if (this.panSpring == null) {
                                this.panSpring = new PanSpringTask(this);
                            }
                            if (this.panSpring != null && !this.panSpring.running) {
                                this.panSpring.running = true;
                                this.panSpring.start(0.08f);
                            }
                        }
                        if (!(this.panSpring == null || this.renderer.dewarp.roll != 0.0f || this.renderer.dewarp.pitch != 0.0f || !this.panSpring.running)) {
                            this.panSpring.stop();
                        }
                        if (this.renderer.dewarp.zoomSpeed >= 0.8f) {
                            this.renderer.dewarp.zoomSpeed = 0.8f;
                        }
                    }
                } else if (103 == this.installPosition) {
                    // Zoom out at 103 differs from 100 in one rule: reaching zoomMin ends the
                    // animation only once dewarp.stepCounter equals 50. Until then the view stays
                    // at zoomMin with animating still true.
                    if (1 == this.gestureDirection) {
                        if (this.renderer.dewarp.zoom > this.renderer.dewarp.zoomMin) {
                            this.renderer.dewarp.zoom -= this.zoomDelta;
                            this.renderer.dewarp.zoomSpeed -= this.zoomRate;
                        }
                        if (this.renderer.dewarp.zoom <= this.renderer.dewarp.zoomMin) {
                            this.renderer.dewarp.zoom = this.renderer.dewarp.zoomMin;
                            this.stopAnimation = false;
                            if (this.renderer.dewarp.stepCounter == 50) {
                                this.animating = false;
                            }
                            this.renderer.dewarp.zoomSpeed = 0.0f;
                        }
                        if (this.renderer.dewarp.zoomSpeed <= 0.0f) {
                            this.renderer.dewarp.zoomSpeed = 0.0f;
                        }
                    } else if (this.gestureDirection == 0) {
                        // Zoom in at 103 moves at half the 100 rate, 0.025 per step, and resets
                        // dewarp.stepCounter to 0 when zoomMax is reached.
                        if (this.renderer.dewarp.zoom < this.renderer.dewarp.zoomMax) {
                            this.renderer.dewarp.zoom += this.zoomDelta * 0.5f;
                            this.renderer.dewarp.zoomSpeed += this.zoomRate;
                        } else if (this.renderer.dewarp.zoom >= this.renderer.dewarp.zoomMax) {
                            this.renderer.dewarp.zoom = this.renderer.dewarp.zoomMax;
                            this.stopAnimation = false;
                            this.animating = false;
                            this.renderer.dewarp.zoomSpeed = 0.8f;
                            this.renderer.dewarp.stepCounter = 0;
                        }
                        if (!(this.renderer.dewarp.roll == 0.0f && this.renderer.dewarp.pitch == 0.0f)) {
                            if (this.panSpring == null) {
                                this.panSpring = new PanSpringTask(this);
                            }
                            if (this.panSpring != null && !this.panSpring.running) {
                                this.panSpring.running = true;
                                this.panSpring.start(0.08f);
                            }
                        }
                        if (!(this.panSpring == null || this.renderer.dewarp.roll != 0.0f || this.renderer.dewarp.pitch != 0.0f || !this.panSpring.running)) {
                            this.panSpring.stop();
                        }
                        if (this.renderer.dewarp.zoomSpeed >= 0.8f) {
                            this.renderer.dewarp.zoomSpeed = 0.8f;
                        }
                    }
                    // At 103, both directions finish by passing the new zoom to setAngle under the
                    // render lock.
                    this.renderer.renderLock.acquire();
                    this.renderer.setAngle(this.renderer.dewarp.zoom);
                    this.renderer.renderLock.release();
                }
            } else if (this.dewarpMode == 8) {
                // Mode 8 recomputes the face from the latest view-local touch and reapplies the
                // focus flags according to the current focusAll; unlike beginGesture, it does not
                // toggle focusAll.
                if (!(this.renderer == null || this.renderer.quadView == null)) {
                    if (this.touchX > 0.0f && this.touchX <= ((float) (this.viewWidth / 2)) && this.touchY > 0.0f && this.touchY <= ((float) (this.viewHeight / 2))) {
                        this.activeFace = 3;
                    }
                    if (this.touchX > ((float) (this.viewWidth / 2)) && this.touchX <= ((float) this.viewWidth) && this.touchY > 0.0f && this.touchY <= ((float) (this.viewHeight / 2))) {
                        this.activeFace = 2;
                    }
                    if (this.touchX > ((float) (this.viewWidth / 2)) && this.touchX <= ((float) this.viewWidth) && this.touchY > ((float) (this.viewHeight / 2)) && this.touchY <= ((float) this.viewHeight)) {
                        this.activeFace = 1;
                    }
                    if (this.touchX > 0.0f && this.touchX <= ((float) (this.viewWidth / 2)) && this.touchY > ((float) (this.viewHeight / 2)) && this.touchY <= ((float) this.viewHeight)) {
                        this.activeFace = 0;
                    }
                    if (this.renderer.quadView.focusAll) {
                        this.renderer.quadView.focusFlags[0] = true;
                        this.renderer.quadView.focusFlags[1] = true;
                        this.renderer.quadView.focusFlags[2] = true;
                        this.renderer.quadView.focusFlags[3] = true;
                    } else if (!this.renderer.quadView.focusAll) {
                        for (int i = 0; i < 4; i++) {
                            this.renderer.quadView.focusFlags[i] = i == this.activeFace;
                        }
                    }
                }
            } else if (this.dewarpMode == 1 && this.renderer != null && this.renderer.cylinderView != null) {
                // Direction 1 lowers xAngle by 1.2 until it passes cylinderLimit, then snaps it
                // there. From 0 this takes 38 calls: 37 steps reach -44.4, and the 38th reaches
                // -45.6, which is snapped to -45.
                if (this.gestureDirection != 0) {
                    if (this.renderer.cylinderView.xAngle >= cylinderLimit) {
                        this.renderer.cylinderView.xAngle -= this.moveStep;
                    }
                    if (this.renderer.cylinderView.xAngle < cylinderLimit) {
                        this.renderer.cylinderView.xAngle = cylinderLimit;
                        this.stopAnimation = false;
                        this.animating = false;
                    }
                } else {
                    // Direction 0 raises xAngle by 1.2 and moves yAngle 0.035 toward 0. yAngle can
                    // step back and forth across 0, so it is forced to 0 together with xAngle at
                    // the end.
                    if (this.renderer.cylinderView.xAngle < 0.0f) {
                        this.renderer.cylinderView.xAngle += this.moveStep;
                    }
                    if (this.renderer.cylinderView.yAngle != 0.0f) {
                        if (this.renderer.cylinderView.yAngle < 0.0f) {
                            this.renderer.cylinderView.yAngle += 0.035f;
                        } else {
                            this.renderer.cylinderView.yAngle -= 0.035f;
                        }
                    }
                    if (this.renderer.cylinderView.xAngle >= zeroStart) {
                        this.renderer.cylinderView.yAngle = 0.0f;
                        this.renderer.cylinderView.xAngle = zeroStart;
                        this.stopAnimation = false;
                        this.animating = false;
                    }
                }
            }
        }
    }

    /**
     * Spends the lift-off velocity one step per call: the velocity becomes an angle change for the
     * active mode and is then divided by 1.1, until it falls under 10 and flinging clears. The
     * factor 4.21875 / 1000 equals the drag factor 0.09375 applied to the distance covered in 45
     * ms at a velocity given in pixels per second. From 2000, the first call moves spin by 8.4375,
     * and after 56 calls the velocity is below 10 (2000 / 1.1^56 ≈ 9.6).
     */
    final void applyFling() {
        if (103 != this.installPosition) {
            // flingVelocity is the unshrunk lift speed, so a lift under 300 px/s cancels the whole
            // fling on the first call, even when velocityX alone would pass the 30 check.
            if (Math.abs(this.flingVelocity) < 300.0f) {
                this.velocityX = 0.0f;
            }
            // velocityX is clamped to ±4000 px/s, and any magnitude under 30 is treated as 0.
            if (this.velocityX >= 4000.0f) {
                this.velocityX = 4000.0f;
            } else if (this.velocityX <= -4000.0f) {
                this.velocityX = -4000.0f;
            } else if (Math.abs(this.velocityX) < 30.0f) {
                this.velocityX = 0.0f;
            }
            // Only one branch applies, chosen by dewarpMode and whether its view object exists. A
            // positive velocity lowers spin or yaw, matching the drag code, which subtracts
            // 0.09375 × deltaX.
            if (Math.abs(this.velocityX) > 10.0f && this.renderer != null) {
                if (this.renderer.dewarp != null && this.dewarpMode == 7) {
                    if (this.velocityX >= 0.0f) {
                        this.renderer.dewarp.spin -= Math.abs(this.velocityX) * 4.21875f / 1000.0f;
                    } else {
                        this.renderer.dewarp.spin += Math.abs(this.velocityX) * 4.21875f / 1000.0f;
                    }
                } else if (this.renderer.roofView != null && this.dewarpMode == modeRoof) {
                    if (this.velocityX >= 0.0f) {
                        this.renderer.roofView.yaw -= Math.abs(this.velocityX) * 4.21875f / 1000.0f;
                    } else {
                        this.renderer.roofView.yaw += Math.abs(this.velocityX) * 4.21875f / 1000.0f;
                    }
                } else if (this.renderer.mode10View != null && this.dewarpMode == 10) {
                    if (this.velocityX >= 0.0f) {
                        this.renderer.mode10View.yaw -= Math.abs(this.velocityX) * 4.21875f / 1000.0f;
                    } else {
                        this.renderer.mode10View.yaw += Math.abs(this.velocityX) * 4.21875f / 1000.0f;
                    }
                } else if (this.renderer.mode11View != null && this.dewarpMode == 11) {
                    if (this.velocityX >= 0.0f) {
                        this.renderer.mode11View.yaw -= Math.abs(this.velocityX) * 4.21875f / 1000.0f;
                    } else {
                        this.renderer.mode11View.yaw += Math.abs(this.velocityX) * 4.21875f / 1000.0f;
                    }
                } else if (this.renderer.quadView != null && this.dewarpMode == 8) {
                    // Quad and wall flings use 3.375 / 1000, which is 0.09375 over 36 ms, so each
                    // step turns them less than the 4.21875 modes.
                    if (this.velocityX >= 0.0f) {
                        this.renderer.quadView.yawOffsets[this.activeFace] -= Math.abs(this.velocityX) * 3.375f / 1000.0f;
                    } else {
                        this.renderer.quadView.yawOffsets[this.activeFace] += Math.abs(this.velocityX) * 3.375f / 1000.0f;
                    }
                } else if (this.renderer.wallView != null && this.dewarpMode == modeWall) {
                    // Wall flings act only when the lift point was in the right half of the view.
                    // They also divide by an extra 1.02, so together with the 1.1 below, each call
                    // divides the velocity by about 1.122.
                    if (this.flingDx >= ((float) (this.viewWidth / 2)) && this.flingDx < ((float) this.viewWidth) && this.flingDy >= 0.0f && this.flingDy <= ((float) this.viewHeight)) {
                        if (this.velocityX >= 0.0f) {
                            this.renderer.wallView.angles[this.renderer.wallView.activeIndex] -= Math.abs(this.velocityX) * 3.375f / 1000.0f;
                            this.velocityX /= 1.02f;
                        } else {
                            this.renderer.wallView.angles[this.renderer.wallView.activeIndex] += Math.abs(this.velocityX) * 3.375f / 1000.0f;
                            this.velocityX /= 1.02f;
                        }
                    }
                } else if (this.renderer.cylinderView != null && this.dewarpMode == 1) {
                    // Cylinder spin moves with the sign of the velocity, as the drag code adds
                    // deltaX, and resets to 0 once it reaches ±2π times wrapCount.
                    if (this.velocityX > 0.0f) {
                        this.renderer.cylinderView.spin += 0.09375f * Math.abs(this.velocityX) / 1000.0f;
                    } else {
                        this.renderer.cylinderView.spin -= 0.09375f * Math.abs(this.velocityX) / 1000.0f;
                    }
                    if (this.renderer.cylinderView.spin <= -6.283185307179586d * this.renderer.cylinderView.wrapCount) {
                        this.renderer.cylinderView.spin = 0.0f;
                    }
                    if (this.renderer.cylinderView.spin >= 6.283185307179586d * this.renderer.cylinderView.wrapCount) {
                        this.renderer.cylinderView.spin = 0.0f;
                    }
                }
                this.velocityX /= 1.1f;
            }
            if (Math.abs(this.velocityX) < 10.0f) {
                this.flinging = false;
            }
        } else if (103 == this.installPosition && this.renderer.dewarp != null && this.renderer.dewarp.zoom == this.renderer.dewarp.zoomMin) {
            // Flings at installPosition 103 act only while zoom is exactly zoomMin. Roll follows
            // the sign of the velocity, and the fling ends as soon as |roll| exceeds rollLimit
            // (78).
            if (Math.abs(this.renderer.dewarp.roll) <= rollLimit) {
                if (this.velocityX >= 0.0f) {
                    this.renderer.dewarp.roll += (Math.abs(this.velocityX) * 4.21875f) / 1000.0f;
                } else {
                    this.renderer.dewarp.roll -= (Math.abs(this.velocityX) * 4.21875f) / 1000.0f;
                }
            } else {
                this.flinging = false;
            }
            this.velocityX /= 1.1f;
            if (Math.abs(this.velocityX) < 10.0f) {
                this.flinging = false;
            }
        } else {
            // Any other case, including 103 away from zoomMin, ends the fling at once.
            this.flinging = false;
        }
    }

    /**
     * Sets up the GL surface. GLSurfaceView accepts setEGLConfigChooser and setEGLContextFactory
     * only before setRenderer, and setRenderMode only after it, so this order must stay. Render
     * mode 0 is RENDERMODE_WHEN_DIRTY, so frames are drawn on request rather than continuously.
     */
    private void initView(boolean translucent, int depth, int stencil) {
        Log.e(FishEyeView.logTag,"FishEyeView, init in.");
        if (frameBuffer == null) {
            frameBuffer = ByteBuffer.allocateDirect(frameBufferSize);
        }
        this.frameBufferA = null;
        this.frameBufferB = null;
        this.frameBufferC = null;

        // The translucent path asks the chooser for 8, 8, 8, 8, and the other path for 5, 6, 5, 0,
        // both with the same depth and stencil values; both constructors pass false, 0 and 0.
        if (translucent) {
            setEGLConfigChooser(new EglConfigChooser(8, 8, 8, 8, depth, stencil));
        } else {
            setEGLConfigChooser(new EglConfigChooser(5, 6, 5, 0, depth, stencil));
        }
        if (translucent) {
            // TRANSLUCENT is needed for the alpha config to show through.
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        setEGLContextFactory(new EglContextFactory(this));
        this.renderer = new FishEyeRenderer(this, this.context);
        if (this.renderListener != null) {
            this.renderer.setRenderListener(this.renderListener);
        }
        setRenderer(this.renderer);
        setRenderMode(0);
        this.screenHeight = this.screenHeight;
        renderListener = null;

        Log.e(FishEyeView.logTag,"FishEyeView, init out.");
    }

    /**
     * Safe to call repeatedly: a render thread is created and started only when none exists, and
     * the tour task is created only once per view.
     */
    private void startRender() {
        if (this.renderThread == null) {
            this.renderThread = new RenderThread(this);
            this.renderThread.start();
            Log.i(FishEyeView.logTag,"startRender Begin.");
        }
        if (this.cruiseTask == null) {
            this.cruiseTask = new AutoTourTask(this);
        }
    }

    /**
     * Does nothing unless a render thread exists. It stops every task that can write camera state
     * (tour, pan spring, hold, reset, wall springback) before stopping the thread itself. Dropping
     * the thread reference makes startRender build a new thread.
     */
    private void stopRender() {
        if (this.renderThread != null) {
            if (!(this.cruiseTask == null || !this.cruiseTask.running)) {
                this.cruiseTask.stop();
            }
            if (this.panSpring != null) {
                this.panSpring.stop();
            }
            if (!(this.holdTask == null || !this.holdTask.running)) {
                this.resetDone = false;
                this.holdTask.stop();
            }
            // In roof mode, resetDone is cleared even when no hold task was running.
            if (!(this.dewarpMode != modeRoof || this.renderer == null || this.renderer.roofView == null)) {
                this.resetDone = false;
            }
            if (!(this.resetTask == null || !this.resetTask.running)) {
                this.resetTask.running = false;
                this.resetTask.stop();
            }
            if (!(this.renderer == null || this.renderer.wallView == null || this.renderer.wallView.springback == null)) {
                this.renderer.wallView.springback.running = false;
                this.renderer.wallView.springback.stopSpringback();
            }
            if (this.renderThread != null) {
                this.renderThread.stop();
                this.renderThread = null;
            }
        }
    }

    // A second down counts as a double tap when it comes within 200 ms of the last up, near its position.
    private boolean isDoubleTap(MotionEvent previousDown, MotionEvent previousUp, MotionEvent currentDown) {
        // The gap is measured from the previous lift to the new down, and the distance from the
        // lift point, using int-truncated coordinates; a squared distance below 10000 means closer
        // than 100 px. Offsets of 60 and 70 px give 3600 + 4900 = 8500, which counts as a double
        // tap; 80 and 70 give 11300, which does not.
        boolean z = false;
        if (currentDown.getEventTime() - previousUp.getEventTime() <= 200) {
            int deltaX = ((int) previousUp.getX()) - ((int) currentDown.getX());
            int deltaY = ((int) previousUp.getY()) - ((int) currentDown.getY());
            if ((deltaX * deltaX) + (deltaY * deltaY) < 10000) {
                z = true;
            }
        }
        return z;
    }

    /**
     * Arms a one-shot task 300 ms ahead, which runs on the Timer's own background thread rather
     * than the UI thread. If the camera is still pitched, or rolled past flingThreshold, when the
     * task runs, it starts the reset task. At installPosition 103 each down, lift and move cancels
     * the timer first, so only the last qualifying move near an edge leads to a reset.
     */
    private void scheduleAutoTour() {
        if (this.cruiseTimer == null) {
            this.cruiseTimer = new Timer();
        }
        this.cruiseTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (FishEyeView.this.renderer.dewarp.pitch != 0.0f ||
                    Math.abs(FishEyeView.this.renderer.dewarp.roll) > FishEyeView.flingThreshold) {
                    if (FishEyeView.this.resetTask == null) {
                        FishEyeView.this.resetTask = new ResetTask(FishEyeView.this);
                    }
                    FishEyeView.this.resetTask.running = true;
                    FishEyeView.this.resetTask.start();
                }
            }
        }, 300);
    }

    /**
     * The single entry point for touch. Every event updates touchX and touchY, and single-pointer
     * events are fed to the velocity tracker. Down stops animations and tours and handles taps; up
     * starts flings, springbacks and resets; move drags or pinches depending on pointer count and
     * mode; pointer down and up switch pinch tracking. The last position and pointer gaps are
     * saved afterwards for the next event's deltas.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        int[] coords = new int[2];
        getLocationOnScreen(coords);
        float touch_x = event.getX();
        float touch_y = event.getY();
        float sideDiff = 0.0f;
        float vertDiff = 0.0f;
        if (2 == pointerCount) {
            sideDiff = event.getX(0) - event.getX(1);
            vertDiff = event.getY(0) - event.getY(1);
        }
        this.touchX = touch_x;
        this.touchY = touch_y;
        // absX and absY are the first pointer's raw screen position minus the view's screen
        // origin, so they are view-relative like getX but derived from raw coordinates; the mode-8
        // and wall tests use them.
        float absX = event.getRawX() - ((float) coords[0]);
        float absY = event.getRawY() - ((float) coords[1]);

        // Only single-pointer events are tracked, so pinch frames do not affect the velocity used
        // for flings.
        if (pointerCount == 1) {
            if (this.velocityTracker == null) {
                this.velocityTracker = VelocityTracker.obtain();
            }
            this.velocityTracker.addMovement(event);
        }
        // Returning false on ACTION_DOWN tells Android that this view does not want the rest of
        // the gesture; once a renderer exists, every event returns true.
        if (this.renderer == null) {
            return false;
        }
        float deltaX;
        float deltaY;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A touch down first stops everything automatic: the 103 reset timer, a running
                // fling, the reset task and the wall springback.
                if (103 == this.installPosition && this.cruiseTimer != null) {
                    this.cruiseTimer.cancel();
                    this.cruiseTimer = null;
                }
                this.touchActive = true;
                if (this.flinging) {
                    this.flinging = false;
                }
                if (this.resetTask != null) {
                    this.resetTask.running = false;
                    this.resetTask.stop();
                }
                if (!(this.dewarpMode != modeRoof || this.renderer == null || this.renderer.roofView == null || 101 != this.installPosition)) {
                    this.renderer.roofView.dragLocked = false;
                }
                if (!(this.renderer == null || this.renderer.wallView == null || this.renderer.wallView.springback == null || !this.renderer.wallView.springback.running)) {
                    this.renderer.wallView.springback.running = false;
                    this.renderer.wallView.springback.stopSpringback();
                }
                // In every mode except 8, a touch stops the tour, and the listener is told only if
                // a tour was marked as running. Mode 8 stops the tour per quadrant below.
                if (this.cruiseTask != null && this.dewarpMode != 8) {
                    this.cruiseTask.stop();
                    if (this.autoTourListener != null && this.cruising) {
                        Log.e(FishEyeView.logTag,"Auto Touring stop");
                        this.autoTourListener.onCruiseChanged(false);
                        this.cruising = false;
                    }
                }
                this.pressX = event.getX();
                this.pressY = event.getY();
                this.downX = event.getX();
                this.downY = event.getY();
                // Mode 8: touching a quadrant clears that quadrant's tour flag, using the same
                // face numbering as activeFace; once no flag is left true, the whole tour stops.
                if (!(this.dewarpMode != 8 || this.renderer == null || this.renderer.quadView == null)) {
                    if (absX > 0.0f && absX <= ((float) (this.viewWidth / 2)) && absY > 0.0f && absY <= ((float) (this.viewHeight / 2))) {
                        this.renderer.quadView.tourFlags[3] = false;
                    }
                    if (absX > ((float) (this.viewWidth / 2)) && absX <= ((float) this.viewWidth) && absY > 0.0f && absY <= ((float) (this.viewHeight / 2))) {
                        this.renderer.quadView.tourFlags[2] = false;
                    }
                    if (absX > ((float) (this.viewWidth / 2)) && absX <= ((float) this.viewWidth) && absY > ((float) (this.viewHeight / 2)) && absY <= ((float) this.viewHeight)) {
                        this.renderer.quadView.tourFlags[1] = false;
                    }
                    if (absX > 0.0f && absX <= ((float) (this.viewWidth / 2)) && absY > ((float) (this.viewHeight / 2)) && absY <= ((float) this.viewHeight)) {
                        this.renderer.quadView.tourFlags[0] = false;
                    }
                    // i ends at the first index still touring, or at 4 when none is.
                    int i = 0;
                    while (i < 4 && !this.renderer.quadView.tourFlags[i]) {
                        i++;
                    }
                    if (i == 4) {
                        if (this.cruiseTask != null) {
                            this.cruiseTask.stop();
                        }
                        if (this.autoTourListener != null && this.cruising) {
                            Log.e(FishEyeView.logTag,"Auto Touring stop 2");
                            this.autoTourListener.onCruiseChanged(false);
                            this.cruising = false;
                        }
                    }
                }
                // Wall mode: a touch in the right half stops the tour and clears invertedView.
                if (!(this.dewarpMode != modeWall || this.renderer == null || this.renderer.wallView == null)) {
                    if (!(absX < ((float) (this.viewWidth / 2)) || absX > ((float) this.viewWidth) || absY <= 0.0f || absY > ((float) this.viewHeight))) {
                        this.renderer.wallView.invertedView = false;
                        if (this.cruiseTask != null) {
                            this.cruiseTask.stop();
                        }
                        if (this.autoTourListener != null && this.cruising) {
                            Log.e(FishEyeView.logTag,"Auto Touring stop 2");
                            this.autoTourListener.onCruiseChanged(false);
                            this.cruising = false;
                        }
                    }
                    // A touch in the left half aims the active wall view directly: the angle is
                    // the touch direction around the left half's centre (viewWidth / 4, viewHeight
                    // / 2), mapped to 0..360 as in beginGesture.
                    if (absX >= 0.0f && absX < ((float) (this.viewWidth / 2)) && absY > 0.0f && absY <= ((float) this.viewHeight)) {
                        if (absX > ((float) (this.viewWidth / 4))) {
                            this.renderer.wallView.angles[this.renderer.wallView.activeIndex] = (float) Math.toDegrees(Math.atan((absY - this.viewHeight / 2) / (absX - this.viewWidth / 4))) + 90.0f;
                        } else {
                            this.renderer.wallView.angles[this.renderer.wallView.activeIndex] = (float) Math.toDegrees(Math.atan((absY - this.viewHeight / 2) / (absX - this.viewWidth / 4))) + 270.0f;
                        }
                        // Inside the central box (x from w/8 to under 3w/8, y strictly between h/4
                        // and 3h/4), the distance from the renderer viewport centre sets radius
                        // and roll in proportion. With a viewport width of 800 the half width is
                        // 400, so a touch 200 px from centre sets radii to radiusMax / 2 and rolls
                        // to rollMax / 2; distances over 400 are capped at 400.
                        if (!(absY >= this.viewHeight * 3 / 4) && !(absY <= this.viewHeight / 4) && !(absX < this.viewWidth / 8) && !(absX >= this.viewWidth * 3 / 8)) {
                            float x0 = this.renderer.viewport[0] + this.renderer.viewport[2] / 2.0f;
                            float y0 = this.renderer.viewport[1] + this.renderer.viewport[3] / 2.0f;
                            double dxSquared = Math.pow(Math.abs(absX) - x0, 2.0d);
                            float radius = (float) Math.sqrt(Math.pow(Math.abs(absY) - y0, 2.0d) + dxSquared);
                            if (radius > this.renderer.viewport[2] / 2.0f) {
                                radius = this.renderer.viewport[2] / 2.0f;
                            }
                            this.renderer.wallView.radii[this.renderer.wallView.activeIndex] = this.renderer.wallView.radiusMax * radius / (this.renderer.viewport[2] / 2.0f);
                            this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] = radius * this.renderer.wallView.rollMax / (this.renderer.viewport[2] / 2.0f);
                            this.renderer.wallView.pitches[this.renderer.wallView.activeIndex] = this.renderer.wallView.pitchMax;
                            this.renderer.wallView.zooms[this.renderer.wallView.activeIndex] = this.renderer.wallView.zoomMin;
                        } else {
                            // Outside the box the view gets the full radiusMax and rollMax; in
                            // both cases pitch goes to pitchMax and zoom to zoomMin.
                            this.renderer.wallView.radii[this.renderer.wallView.activeIndex] = this.renderer.wallView.radiusMax;
                            this.renderer.wallView.pitches[this.renderer.wallView.activeIndex] = this.renderer.wallView.pitchMax;
                            this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] = this.renderer.wallView.rollMax;
                            this.renderer.wallView.zooms[this.renderer.wallView.activeIndex] = this.renderer.wallView.zoomMin;
                        }
                    }
                }
                // A double tap stops one-finger dragging and the tour, then starts the
                // beginGesture animation.
                if (this.lastUpEvent != null && this.lastDownEvent != null && isDoubleTap(this.lastDownEvent, this.lastUpEvent, event)) {
                    this.stopAnimation = true;
                    if (this.cruiseTask != null) {
                        this.cruiseTask.stop();
                        if (this.autoTourListener != null && this.cruising) {
                            Log.e(FishEyeView.logTag,"Auto Touring stop 2");
                            this.autoTourListener.onCruiseChanged(false);
                            this.cruising = false;
                        }
                    }
                    beginGesture(touch_x, touch_y, absX, absY);
                }
                // The copy is made after the double-tap test, so that test compares against the
                // previous tap's events.
                this.lastDownEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_UP: {
                // Lifting ends touch tracking; touchState returns to 0 so the next one-finger
                // touch can drag again.
                this.touchActive = false;
                this.touchState = 0;
                float upX = event.getX();
                float upY = event.getY();
                // moveX and moveY are the lift position minus the down position, truncated to int.
                int moveX = (int) (upX - this.pressX);
                int moveY = (int) (upY - this.pressY);
                int lastXY = (moveX * moveY) + (moveY * moveY);
                this.lastUpEvent = MotionEvent.obtain(event);
                this.dragging = false;
                this.stopAnimation = false;
                if (!this.pointerMoved) {
                    if (this.velocityTracker != null) {
                        // Velocity is read before the tracker is recycled; it holds the last
                        // computeCurrentVelocity(1000) result, in pixels per second.
                        this.velocityX = this.velocityTracker.getXVelocity(event.getPointerId(0));
                        this.flingVelocity = this.velocityX;
                        this.velocityY = this.velocityTracker.getYVelocity(event.getPointerId(0));
                        this.swipeX = moveX;
                        this.velocityTracker.clear();
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                    // Outside installPosition 103, any non-zero velocity starts a fling, and the
                    // lift point and swipe size are kept for applyFling.
                    if (this.velocityX != 0.0f && 103 != this.installPosition) {
                        this.flinging = true;
                        this.flingDx = absX;
                        this.flingDy = absY;
                        this.flingMx = (float) moveX;
                        this.flingMy = (float) moveY;
                    }
                    // Roof drag is locked on lift and unlocked on the next down.
                    if (!(this.dewarpMode != modeRoof || this.renderer == null || this.renderer.roofView == null || 101 != this.installPosition)) {
                        this.renderer.roofView.dragLocked = true;
                    }
                    // At installPosition 103, a fling starts only while |roll| is under
                    // flingThreshold. If the view is pitched, or rolled past the threshold, the
                    // reset task starts instead, and a single lift can start both.
                    if (103 == this.installPosition) {
                        if (this.cruiseTimer != null) {
                            this.cruiseTimer.cancel();
                            this.cruiseTimer = null;
                        }
                        if (0.0f != this.velocityX && Math.abs(this.renderer.dewarp.roll) < flingThreshold) {
                            this.flinging = true;
                        }
                        if (!(this.renderer == null || this.renderer.dewarp == null || (this.renderer.dewarp.pitch == 0.0f && Math.abs(this.renderer.dewarp.roll) <= flingThreshold))) {
                            if (this.resetTask == null) {
                                this.resetTask = new ResetTask(this);
                            }
                            this.resetTask.running = true;
                            this.resetTask.start();
                        }
                    }
                }
                // Wall mode, lift in the right half: the active view's speed is zeroed, and if its
                // radius or roll was pulled below its maximum, the springback starts with the
                // vertical velocity.
                if (!(101 != this.installPosition || modeWall != this.dewarpMode || this.renderer == null || this.renderer.wallView == null || absX < ((float) (this.viewWidth / 2)) || absX > ((float) this.viewWidth) || absY <= 0.0f || absY > ((float) this.viewHeight))) {
                    this.renderer.wallView.speeds[this.renderer.wallView.activeIndex] = 0.0f;
                    if (this.renderer.wallView.radii[this.renderer.wallView.activeIndex] < this.renderer.wallView.radiusMax || this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] < this.renderer.wallView.rollMax) {
                        this.renderer.wallView.springback.running = true;
                        this.renderer.wallView.springback.startSpringback(this.velocityY);
                    }
                }
                this.pointerMoved = false;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Two-pointer moves are handled here, and every path ends in a break, so they
                // never reach the one-finger drag code.
                if (pointerCount == 2) {
                    if (this.twoFingers) {
                        // A spanRatio above 1 means the fingers moved apart; going from 300 px to
                        // 330 px gives 1.1. lastSpan is updated before the small-move test, so a
                        // skipped move still resets the base.
                        float span = pointerSpan(event);
                        float spanRatio = span / this.lastSpan;
                        this.lastSpan = span;
                        float spanDx = sideDiff - this.lastSpanX;
                        float spanDy = vertDiff - this.lastSpanY;
                        // Moves where the pointer gap changed by 5 px or less on both axes are
                        // skipped; lastSpanX and lastSpanY are still updated after the switch.
                        if (Math.abs(spanDx) <= 5.0f && Math.abs(spanDy) <= 5.0f) {
                            break;
                        }
                        deltaX = touch_x - this.lastTouchX;
                        deltaY = touch_y - this.lastTouchY;
                        if (this.dewarpMode == 7) {
                            if (101 == this.installPosition && this.renderer != null) {
                                // Spreading lowers pitch by 1.5 × spanRatio and lowers tilt by
                                // 0.319 × |pitch| / 74. That step is scaled up by pinchAmount / 4
                                // once pinchAmount reaches 4, which is a spanRatio of about 2.67.
                                // At pitch -37 the base tilt step is 0.1595.
                                if (this.renderer.dewarp != null && spanRatio > 1.0f) {
                                    this.renderer.dewarp.pitch -= 1.5f * spanRatio;
                                    float pinchAmount = spanRatio * 1.5f;
                                    float tiltStep = 0.319f * Math.abs(this.renderer.dewarp.pitch) / 74.0f;
                                    if (pinchAmount >= 4.0f) {
                                        tiltStep *= pinchAmount / 4.0f;
                                    }
                                    if (this.renderer.dewarp.tilt >= pitchMin) {
                                        this.renderer.dewarp.tilt -= tiltStep;
                                    }
                                    if (0.0f == this.renderer.dewarp.pitch && this.renderer.dewarp.tilt > 0.0f) {
                                        this.renderer.dewarp.tilt = 0.0f;
                                    }
                                } else if (this.renderer.dewarp != null && spanRatio <= 1.0f) {
                                    // Pinching in raises pitch by 3 × spanRatio unless it is
                                    // already 0, and raises tilt by a step proportional to |pitch|
                                    // and pinchAmount; tilt and pitch are both capped at 0.
                                    if (0.0f != this.renderer.dewarp.pitch) {
                                        this.renderer.dewarp.pitch += 3.0f * spanRatio;
                                    }
                                    float pinchAmount = spanRatio * 3.0f;
                                    float tiltStep = (this.screenHeight > 720 ? 0.105f * Math.abs(this.renderer.dewarp.pitch) / 74.0f
                                            : 0.095f * Math.abs(this.renderer.dewarp.pitch) / 74.0f) * Math.abs(pinchAmount);
                                    this.renderer.dewarp.tilt = tiltStep + this.renderer.dewarp.tilt;
                                    if (this.renderer.dewarp.tilt > 0.0f) {
                                        this.renderer.dewarp.tilt = 0.0f;
                                    }
                                    if (0.0f == this.renderer.dewarp.pitch) {
                                        if (this.renderer.dewarp.tilt < yawOffset) {
                                            this.renderer.dewarp.tilt += 0.05f;
                                        }
                                    } else if (this.renderer.dewarp.pitch > 0.0f) {
                                        this.renderer.dewarp.pitch = 0.0f;
                                    }
                                }
                                // After either direction, pitch is floored at the screen-height
                                // limit: yawLimitWide above 720 px, yawLimitNarrow otherwise.
                                if (this.screenHeight > 720 && this.renderer.dewarp != null) {
                                    if (this.renderer.dewarp.pitch < yawLimitWide) {
                                        this.renderer.dewarp.pitch = yawLimitWide;
                                    }
                                } else if (this.screenHeight <= 720 &&
                                           this.renderer.dewarp != null &&
                                           this.renderer.dewarp.pitch < yawLimitNarrow) {
                                    this.renderer.dewarp.pitch = yawLimitNarrow;
                                }
                                // The result reaches the renderer through setAngle, called while
                                // renderLock is held.
                                if (this.renderer.renderLock != null && this.renderer.dewarp != null) {
                                    this.renderer.renderLock.acquire();
                                    this.renderer.setAngle(this.renderer.dewarp.viewAngle);
                                    this.renderer.renderLock.release();
                                }
                            } else if (100 == this.installPosition && this.renderer != null && this.renderer.dewarp != null) {
                                // installPosition 100: spreading lowers zoom by spanRatio / 20 and
                                // pinching raises it by spanRatio / 10, so a ratio of 1.1 gives
                                // -0.055 and 0.9 gives +0.09. Zoom is then held between zoomMin
                                // and zoomMax, with the same bounds for every screen height.
                                if (spanRatio >= 1.0f) {
                                    this.renderer.dewarp.zoom -= spanRatio / 20.0f;
                                } else {
                                    this.renderer.dewarp.zoom += spanRatio / 10.0f;
                                }
                                if (this.screenHeight > 720) {
                                    if (this.renderer.dewarp.zoom < this.renderer.dewarp.zoomMin) {
                                        this.renderer.dewarp.zoom = this.renderer.dewarp.zoomMin;
                                    } else if (this.renderer.dewarp.zoom > this.renderer.dewarp.zoomMax) {
                                        this.renderer.dewarp.zoom = this.renderer.dewarp.zoomMax;
                                    }
                                } else if (this.renderer.dewarp.zoom < this.renderer.dewarp.zoomMin) {
                                    this.renderer.dewarp.zoom = this.renderer.dewarp.zoomMin;
                                } else if (this.renderer.dewarp.zoom > this.renderer.dewarp.zoomMax) {
                                    this.renderer.dewarp.zoom = this.renderer.dewarp.zoomMax;
                                }
                                // calcPitch is atan(-zoom / k) in degrees, with k = 6.1 for
                                // installMode 2 and 2.5 otherwise, so zoom 2.5 with k 2.5 gives
                                // -45. Roll is then compared with -calcPitch and calcPitch, in
                                // that order, but only while zoom is more than 1 below zoomMax.
                                float calcPitch;
                                if (installMode == 2) {
                                    calcPitch = (float) Math.toDegrees(Math.atan(-this.renderer.dewarp.zoom / 6.1));
                                } else {
                                    calcPitch = (float) Math.toDegrees(Math.atan(-this.renderer.dewarp.zoom / 2.5));
                                }
                                if (this.renderer.dewarp.zoom < this.renderer.dewarp.zoomMax - 1.0f) {
                                    if (this.renderer.dewarp.roll < -calcPitch) {
                                        this.renderer.dewarp.roll = -calcPitch;
                                    }
                                    if (this.renderer.dewarp.roll > calcPitch) {
                                        this.renderer.dewarp.roll = calcPitch;
                                    }
                                }
                                // Within 1 of zoomMax, a remaining pan starts the pan spring at
                                // 0.01 on each such move, and the spring is stopped once roll and
                                // pitch are both 0.
                                if (this.renderer.dewarp.zoom >= this.renderer.dewarp.zoomMax - 1.0f) {
                                    if (!(this.renderer.dewarp.roll == 0.0f && this.renderer.dewarp.pitch == 0.0f)) {
                                        if (this.panSpring == null) {
                                            this.panSpring = new PanSpringTask(this);
                                        }
                                        this.panSpring.running = true;
                                        this.panSpring.start(0.01f);
                                    }
                                    if (!(this.renderer.dewarp.roll != 0.0f || this.renderer.dewarp.pitch != 0.0f || this.panSpring == null || !this.panSpring.running)) {
                                        this.panSpring.stop();
                                    }
                                }
                            } else if (103 == this.installPosition && this.renderer != null && this.renderer.dewarp != null) {
                                // installPosition 103 does not zoom continuously: pinching in at
                                // zoomMin or spreading at zoomMax starts the stepped beginGesture
                                // animation, and stopAnimation keeps one-finger drags out while it
                                // runs.
                                this.stopAnimation = true;
                                if (this.renderer.dewarp.zoom == this.renderer.dewarp.zoomMin && spanRatio < 1.0f) {
                                    beginGesture(touch_x, touch_y, absX, absY);
                                } else if (this.renderer.dewarp.zoom == this.renderer.dewarp.zoomMax && spanRatio > 1.0f) {
                                    beginGesture(touch_x, touch_y, absX, absY);
                                }
                            }
                        } else if (this.dewarpMode == modeRoof && 101 == this.installPosition && this.renderer != null) {
                            // Roof mode at 101: spreading lowers pitch by 1.5 × spanRatio and zoom
                            // by 0.14 × spanRatio. Pinching in raises zoom by the same amount, and
                            // raises pitch by 3 × spanRatio unless pitch is 0. No clamps are
                            // applied here.
                            if (this.renderer.roofView != null && spanRatio > 1.0f) {
                                this.renderer.roofView.pitch -= 1.5f * spanRatio;
                                this.renderer.roofView.zoom -= 1.4f * spanRatio * 0.1f;
                                float pinchAmount = 1.5f * spanRatio;
                            } else if (this.renderer.roofView != null && spanRatio <= 1.0f) {
                                if (0.0f != this.renderer.roofView.pitch) {
                                    this.renderer.roofView.pitch += 3.0f * spanRatio;
                                }
                                this.renderer.roofView.zoom += 1.4f * spanRatio * 0.1f;
                            }
                        } else if (this.dewarpMode == 10 && 101 == this.installPosition && this.renderer != null &&
                                   this.renderer.mode10View != null) {
                            // Modes 10 and 11 change only zoom, by 0.14 × spanRatio per move.
                            if (spanRatio > 1.0f) {
                                this.renderer.mode10View.zoom -= 1.4f * spanRatio * 0.1f;
                            } else if (spanRatio <= 1.0f) {
                                this.renderer.mode10View.zoom += 1.4f * spanRatio * 0.1f;
                            }
                        } else if (this.dewarpMode == 11 && 101 == this.installPosition && this.renderer != null &&
                                   this.renderer.mode11View != null) {
                            if (spanRatio > 1.0f) {
                                this.renderer.mode11View.zoom -= 1.4f * spanRatio * 0.1f;
                            } else if (spanRatio <= 1.0f) {
                                this.renderer.mode11View.zoom += 1.4f * spanRatio * 0.1f;
                            }
                        } else if (this.dewarpMode == 1 && this.renderer != null && this.renderer.cylinderView != null) {
                            // Cylinder: each pinch move changes xAngle by exactly 1 degree, down
                            // when spreading, and keeps it between cylinderLimit and 0.
                            if (spanRatio > 1.0f) {
                                this.renderer.cylinderView.xAngle -= 1.0f;
                            } else {
                                this.renderer.cylinderView.xAngle += 1.0f;
                            }
                            if (this.renderer.cylinderView.xAngle < cylinderLimit) {
                                this.renderer.cylinderView.xAngle = cylinderLimit;
                            }
                            if (this.renderer.cylinderView.xAngle > 0.0f) {
                                this.renderer.cylinderView.xAngle = 0.0f;
                            }
                            Log.i(FishEyeView.logTag, "mRenderer.cylinderRect.xAngle: " + this.renderer.cylinderView.xAngle);
                        }
                    }
                    break;
                }
                // One-finger drag. touchState 1, set when a second finger went down, blocks it
                // until every finger is up, and stopAnimation blocks it during a double-tap
                // animation.
                if (pointerCount == 1 && this.touchState != 1 && this.renderer != null) {
                    this.dragging = true;
                    if (!this.stopAnimation) {
                        deltaX = touch_x - this.lastTouchX;
                        deltaY = touch_y - this.lastTouchY;
                        this.touchState = 2;
                        // installPosition 103: any drag cancels the pending reset timer. A drag
                        // near an edge in the direction of travel rearms it: within 200 px of the
                        // bottom moving down or of the top moving up for installMode 1, or within
                        // 200 px of the right edge moving right for installMode 2. The velocities
                        // tested here come from an earlier event.
                        if (103 == this.installPosition) {
                            if (this.cruiseTimer != null) {
                                this.cruiseTimer.cancel();
                                this.cruiseTimer = null;
                            }
                            if (installMode == 1) {
                                if ((absY > ((float) (this.viewHeight - 200)) && this.velocityY > 0.0f) ||
                                    (absY < 200.0f && this.velocityY < 0.0f)) {
                                    scheduleAutoTour();
                                }
                            } else if (installMode == 2 && absX > ((float) (this.viewWidth - 200)) && this.velocityX > 0.0f) {
                                scheduleAutoTour();
                            }
                        }
                        // computeCurrentVelocity(1000) makes later getXVelocity and getYVelocity
                        // results come out in pixels per second.
                        if (!this.pointerMoved) {
                            this.velocityTracker.computeCurrentVelocity(1000);
                        }
                        if (this.dewarpMode == 7 && this.renderer.dewarp != null) {
                            if (101 == this.installPosition) {
                                // Dragging maps pixels to degrees at 0.09375: 100 px right lowers
                                // spin by 9.375, and 100 px down lowers pitch by 9.375. Pitch is
                                // then floored by screen height (above 720, 481 to 720, and 480 or
                                // less) and capped at 0.
                                this.renderer.dewarp.spin -= 0.09375f * deltaX;
                                this.renderer.dewarp.pitch -= 0.09375f * deltaY;
                                if (this.screenHeight > 720) {
                                    if (this.renderer.dewarp.pitch < yawLimitWide) {
                                        this.renderer.dewarp.pitch = yawLimitWide;
                                    }
                                } else if (this.screenHeight <= 720 && this.screenHeight > 480) {
                                    if (this.renderer.dewarp.pitch < yawLimitNarrow) {
                                        this.renderer.dewarp.pitch = yawLimitNarrow;
                                    }
                                } else if (this.renderer.dewarp.pitch < yawLimitSmall) {
                                    this.renderer.dewarp.pitch = yawLimitSmall;
                                }
                                if (this.renderer.dewarp.pitch > 0.0f) {
                                    this.renderer.dewarp.pitch = 0.0f;
                                }
                                // Dragging down moves zoomCurrent 0.02 toward 1.1 and lowers tilt.
                                // The base step scales with pitch relative to the active floor. It
                                // grows by deltaY / 4 for moves of 4 to under 20 px and by deltaY
                                // / 6 above 20 px, while exactly 20 px is left unscaled; 35% of
                                // the step is applied. At pitch -38 on a tall screen the base step
                                // is 0.118 × 38 / 76 = 0.059, a 10 px move makes it 0.1475, and
                                // tilt drops by about 0.052.
                                if (deltaY > 0.0f) {
                                    if (this.zoomCurrent - 0.02f > 1.1f) {
                                        this.zoomCurrent -= 0.02f;
                                    }
                                    float tiltStep;
                                    if (this.screenHeight > 720) {
                                        tiltStep = 0.118f * Math.abs(this.renderer.dewarp.pitch) / Math.abs(yawLimitWide);
                                    } else if (this.screenHeight <= 720 && this.screenHeight > 480) {
                                        tiltStep = 0.119f * Math.abs(this.renderer.dewarp.pitch) / Math.abs(yawLimitNarrow);
                                    } else {
                                        tiltStep = 0.119f * Math.abs(this.renderer.dewarp.pitch) / Math.abs(yawLimitSmall);
                                    }
                                    if (deltaY >= 4.0f && deltaY < 20.0f) {
                                        tiltStep *= deltaY / 4.0f;
                                    } else if (deltaY > 20.0f) {
                                        tiltStep *= deltaY / 6.0f;
                                    }
                                    if (this.renderer.dewarp.tilt >= pitchMin) {
                                        this.renderer.dewarp.tilt -= tiltStep * 0.35f;
                                    }
                                    // Hitting pitchMin breaks out of the switch here, so this
                                    // event's setAngle call is skipped.
                                    if (this.renderer.dewarp.tilt <= pitchMin) {
                                        this.renderer.dewarp.tilt = pitchMin;
                                        break;
                                    }
                                    if (0.0f == this.renderer.dewarp.pitch && this.renderer.dewarp.tilt > 0.0f) {
                                        this.renderer.dewarp.tilt = 0.0f;
                                    }
                                } else if (deltaY < 0.0f) {
                                    // Dragging up moves zoomCurrent 0.02 toward zoomMax and raises
                                    // tilt by 55% of a smaller step, scaled by |deltaY| / 3 or / 5
                                    // past 3 and 20 px. At pitch 0, tilt also creeps up by 0.05
                                    // toward yawOffset, and reaching yawOffset likewise skips
                                    // setAngle.
                                    if (this.zoomCurrent + 0.02f < this.zoomMax) {
                                        this.zoomCurrent = 0.02f + this.zoomCurrent;
                                    }
                                    float tiltStep;
                                    if (this.screenHeight > 720) {
                                        tiltStep = 0.065f * Math.abs(this.renderer.dewarp.pitch) / Math.abs(yawLimitWide);
                                    } else if (this.screenHeight <= 720 && this.screenHeight > 480) {
                                        tiltStep = 0.06f * Math.abs(this.renderer.dewarp.pitch) / Math.abs(yawLimitNarrow);
                                    } else {
                                        tiltStep = 0.06f * Math.abs(this.renderer.dewarp.pitch) / Math.abs(yawLimitSmall);
                                    }
                                    if (deltaY <= -3.0f && deltaY > -20.0f) {
                                        tiltStep *= Math.abs(deltaY) / 3.0f;
                                    } else if (deltaY < -20.0f) {
                                        tiltStep *= Math.abs(deltaY) / 5.0f;
                                    }
                                    this.renderer.dewarp.tilt = tiltStep * 0.55f + this.renderer.dewarp.tilt;
                                    if (0.0f == this.renderer.dewarp.pitch && this.renderer.dewarp.tilt < yawOffset) {
                                        this.renderer.dewarp.tilt += 0.05f;
                                    }
                                    if (this.renderer.dewarp.tilt > yawOffset) {
                                        this.renderer.dewarp.tilt = yawOffset;
                                        break;
                                    }
                                }
                                if (this.renderer.renderLock != null) {
                                    this.renderer.renderLock.acquire();
                                    this.renderer.setAngle(this.renderer.dewarp.viewAngle);
                                    this.renderer.renderLock.release();
                                }
                            } else if (100 == this.installPosition) {
                                // installPosition 100: panning is allowed only while zoom is at
                                // least 1 below zoomMax. It zeroes zoomSpeed, clamps pitch to
                                // ±18.5, then compares roll with the same calcPitch bounds as the
                                // pinch code.
                                if (this.renderer.dewarp.zoom <= this.renderer.dewarp.zoomMax - 1.0f) {
                                    this.renderer.dewarp.zoomSpeed = 0.0f;
                                    this.renderer.dewarp.pitch -= 0.09375f * deltaY;
                                    if (this.renderer.dewarp.pitch > 18.5f) {
                                        this.renderer.dewarp.pitch = 18.5f;
                                    }
                                    if (this.renderer.dewarp.pitch < -18.5f) {
                                        this.renderer.dewarp.pitch = -18.5f;
                                    }
                                    this.renderer.dewarp.roll += 0.09375f * deltaX;
                                    float calcPitch;
                                    if (installMode == 2) {
                                        calcPitch = (float) Math.toDegrees(Math.atan(-this.renderer.dewarp.zoom / 6.1));
                                    } else {
                                        calcPitch = (float) Math.toDegrees(Math.atan(-this.renderer.dewarp.zoom / 2.5));
                                    }
                                    if (this.renderer.dewarp.roll < -calcPitch) {
                                        this.renderer.dewarp.roll = -calcPitch;
                                    }
                                    if (this.renderer.dewarp.roll > calcPitch) {
                                        this.renderer.dewarp.roll = calcPitch;
                                    }
                                }
                            } else if (103 == this.installPosition) {
                                // installPosition 103: the tracker's velocities are read and the
                                // tracker recycled on every move, so the next move starts a new
                                // tracker at the top of onTouchEvent.
                                if (this.velocityTracker != null) {
                                    this.velocityX = this.velocityTracker.getXVelocity(event.getPointerId(0));
                                    this.velocityY = this.velocityTracker.getYVelocity(event.getPointerId(0));
                                    this.velocityTracker.clear();
                                    this.velocityTracker.recycle();
                                    this.velocityTracker = null;
                                }
                                // Panning at 103 clamps pitch to ±tiltLimit (16) and roll to
                                // ±rollMax (100), then passes the zoom to setAngle under the
                                // render lock even when no pan happened.
                                if (this.renderer.dewarp.zoom <= this.renderer.dewarp.zoomMax - 1.0f) {
                                    this.renderer.dewarp.zoomSpeed = 0.0f;
                                    this.renderer.dewarp.pitch -= 0.09375f * deltaY;
                                    if (this.renderer.dewarp.pitch > tiltLimit) {
                                        this.renderer.dewarp.pitch = tiltLimit;
                                    }
                                    if (this.renderer.dewarp.pitch < -tiltLimit) {
                                        this.renderer.dewarp.pitch = -tiltLimit;
                                    }
                                    this.renderer.dewarp.roll += 0.09375f * deltaX;
                                    float calcPitch = rollMax;
                                    if (this.renderer.dewarp.roll < -calcPitch) {
                                        this.renderer.dewarp.roll = -calcPitch;
                                    }
                                    if (this.renderer.dewarp.roll > calcPitch) {
                                        this.renderer.dewarp.roll = calcPitch;
                                    }
                                }
                                if (this.renderer.renderLock != null) {
                                    this.renderer.renderLock.acquire();
                                    this.renderer.setAngle(this.renderer.dewarp.zoom);
                                    this.renderer.renderLock.release();
                                }
                            }
                        } else if (this.dewarpMode == modeRoof && this.renderer.roofView != null) {
                            // Roof drag: rollAngle changes by 10 per event, opposite to the
                            // horizontal direction, and a deltaX of 0 counts as leftward. Yaw,
                            // pitch and zoom follow the finger, with zoom changing at a tenth of
                            // the pitch rate.
                            if (deltaX > 0.0f) {
                                this.renderer.roofView.rollAngle -= 10.0f;
                            } else {
                                this.renderer.roofView.rollAngle += 10.0f;
                            }
                            this.renderer.roofView.yaw -= 0.09375f * deltaX;
                            this.renderer.roofView.pitch -= 0.09375f * deltaY;
                            this.renderer.roofView.zoom -= 0.09375f * deltaY * 0.1f;
                        } else if (this.dewarpMode == 10 && this.renderer.mode10View != null) {
                            this.renderer.mode10View.yaw -= 0.09375f * deltaX;
                            this.renderer.mode10View.pitch -= 0.09375f * deltaY;
                        } else if (this.dewarpMode == 11 && this.renderer.mode11View != null) {
                            this.renderer.mode11View.yaw -= 0.09375f * deltaX;
                            this.renderer.mode11View.pitch -= 0.09375f * deltaY;
                        } else if (this.dewarpMode == 8 && this.renderer.quadView != null) {
                            // Mode 8 with focusAll set drags only the lowest-numbered face whose
                            // focus flag is on, or nothing if no flag is on; otherwise the face
                            // under the finger is dragged. Pitch offsets are kept between minSlide
                            // and 0.
                            if (this.renderer.quadView.focusAll) {
                                int i = 0;
                                while (i < 4) {
                                    if (this.renderer.quadView.focusFlags[i]) {
                                        break;
                                    }
                                    i++;
                                }
                                if (i >= 4) {
                                    i = -1;
                                }
                                if (i != -1) {
                                    this.activeFace = i;
                                    this.renderer.quadView.yawOffsets[i] -= deltaX * 0.09375f;
                                    this.renderer.quadView.pitchOffsets[i] -= 0.09375f * deltaY;
                                    if (this.renderer.quadView.pitchOffsets[i] < minSlide) {
                                        this.renderer.quadView.pitchOffsets[i] = minSlide;
                                    }
                                    if (this.renderer.quadView.pitchOffsets[i] > 0.0f) {
                                        this.renderer.quadView.pitchOffsets[i] = 0.0f;
                                    }
                                }
                            } else {
                                if (absX > 0.0f && absX <= ((float) (this.viewWidth / 2)) && absY > 0.0f && absY <= ((float) (this.viewHeight / 2))) {
                                    this.activeFace = 3;
                                    this.renderer.quadView.yawOffsets[3] -= 0.09375f * deltaX;
                                    this.renderer.quadView.pitchOffsets[3] -= 0.09375f * deltaY;
                                    if (this.renderer.quadView.pitchOffsets[3] < minSlide) {
                                        this.renderer.quadView.pitchOffsets[3] = minSlide;
                                    }
                                    if (this.renderer.quadView.pitchOffsets[3] > 0.0f) {
                                        this.renderer.quadView.pitchOffsets[3] = 0.0f;
                                    }
                                }
                                if (absX > ((float) (this.viewWidth / 2)) && absX <= ((float) this.viewWidth) && absY > 0.0f && absY <= ((float) (this.viewHeight / 2))) {
                                    this.activeFace = 2;
                                    this.renderer.quadView.yawOffsets[2] -= 0.09375f * deltaX;
                                    this.renderer.quadView.pitchOffsets[2] -= 0.09375f * deltaY;
                                    if (this.renderer.quadView.pitchOffsets[2] < minSlide) {
                                        this.renderer.quadView.pitchOffsets[2] = minSlide;
                                    }
                                    if (this.renderer.quadView.pitchOffsets[2] > 0.0f) {
                                        this.renderer.quadView.pitchOffsets[2] = 0.0f;
                                    }
                                }
                                if (absX > ((float) (this.viewWidth / 2)) && absX <= ((float) this.viewWidth) && absY > ((float) (this.viewHeight / 2)) && absY <= ((float) this.viewHeight)) {
                                    this.activeFace = 1;
                                    this.renderer.quadView.yawOffsets[1] -= 0.09375f * deltaX;
                                    this.renderer.quadView.pitchOffsets[1] -= 0.09375f * deltaY;
                                    if (this.renderer.quadView.pitchOffsets[1] < minSlide) {
                                        this.renderer.quadView.pitchOffsets[1] = minSlide;
                                    }
                                    if (this.renderer.quadView.pitchOffsets[1] > 0.0f) {
                                        this.renderer.quadView.pitchOffsets[1] = 0.0f;
                                    }
                                }
                                if (absX > 0.0f && absX <= ((float) (this.viewWidth / 2)) && absY > ((float) (this.viewHeight / 2)) && absY <= ((float) this.viewHeight)) {
                                    this.activeFace = 0;
                                    this.renderer.quadView.yawOffsets[0] -= deltaX * 0.09375f;
                                    this.renderer.quadView.pitchOffsets[0] -= 0.09375f * deltaY;
                                    if (this.renderer.quadView.pitchOffsets[0] < minSlide) {
                                        this.renderer.quadView.pitchOffsets[0] = minSlide;
                                    }
                                    if (this.renderer.quadView.pitchOffsets[0] > 0.0f) {
                                        this.renderer.quadView.pitchOffsets[0] = 0.0f;
                                    }
                                }
                            }
                        } else if (this.dewarpMode == modeWall && this.renderer.wallView != null) {
                            // Wall drag, skipped entirely while wallView.paused is true. In the
                            // right half, horizontal movement turns the active view, and vertical
                            // movement changes its radius by 0.2 per pixel while the radius is
                            // within radiusMin..0. Roll, pitch and zoom are then derived from the
                            // radius.
                            if (!this.renderer.wallView.paused) {
                                if (absX >= ((float) (this.viewWidth / 2)) && absX <= ((float) this.viewWidth) && absY > 0.0f && absY <= ((float) this.viewHeight)) {
                                    this.renderer.wallView.angles[this.renderer.wallView.activeIndex] -= deltaX * 0.09375f;
                                    if (this.renderer.wallView.radii[this.renderer.wallView.activeIndex] >= this.renderer.wallView.radiusMin &&
                                        this.renderer.wallView.radii[this.renderer.wallView.activeIndex] <= 0.0f) {
                                        this.renderer.wallView.radii[this.renderer.wallView.activeIndex] -= 0.2f * deltaY;
                                    }
                                    float radius = this.renderer.wallView.radii[this.renderer.wallView.activeIndex];
                                    if (this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] < 0.0f &&
                                        this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] > this.renderer.wallView.radiusMin) {
                                        // Roll is interpolated linearly from the radius, between
                                        // rollMin at radiusMin and rollMax at radiusMax, and
                                        // extrapolated on the rollMax / radiusMax slope above
                                        // radiusMax.
                                        if (radius >= this.renderer.wallView.radiusMin && radius <= this.renderer.wallView.radiusMax) {
                                            float slope = (this.renderer.wallView.rollMax - this.renderer.wallView.rollMin) /
                                                    (this.renderer.wallView.radiusMax - this.renderer.wallView.radiusMin);
                                            this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] = slope * (radius - this.renderer.wallView.radiusMin) + this.renderer.wallView.rollMin;
                                        } else if (radius >= this.renderer.wallView.radiusMax) {
                                            float slope = this.renderer.wallView.rollMax / this.renderer.wallView.radiusMax;
                                            this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] = slope * (radius - this.renderer.wallView.radiusMax) + this.renderer.wallView.rollMax;
                                        }
                                    }
                                    if (this.renderer.wallView.pitches[this.renderer.wallView.activeIndex] >= this.renderer.wallView.pitchMin &&
                                        this.renderer.wallView.pitches[this.renderer.wallView.activeIndex] <= this.renderer.wallView.pitchMax) {
                                        // Pitch follows the radius the same way, from pitchMin at
                                        // radiusMin to pitchMax at radiusMax. With pitchMin 0,
                                        // pitchMax 30, radiusMin -60 and radiusMax 0, a radius of
                                        // -30 gives pitch 15.
                                        if (radius >= this.renderer.wallView.radiusMin && radius <= this.renderer.wallView.radiusMax) {
                                            float slope = (this.renderer.wallView.pitchMax - this.renderer.wallView.pitchMin) /
                                                    (this.renderer.wallView.radiusMax - this.renderer.wallView.radiusMin);
                                            this.renderer.wallView.pitches[this.renderer.wallView.activeIndex] = slope * (radius - this.renderer.wallView.radiusMin) + this.renderer.wallView.pitchMin;
                                        } else if (radius >= this.renderer.wallView.radiusMax) {
                                            this.renderer.wallView.pitches[this.renderer.wallView.activeIndex] = this.renderer.wallView.pitchMax;
                                        }
                                    }
                                    if (this.renderer.wallView.zooms[this.renderer.wallView.activeIndex] >= this.renderer.wallView.zoomMin &&
                                        this.renderer.wallView.zooms[this.renderer.wallView.activeIndex] <= this.renderer.wallView.zoomMax) {
                                        // Zoom runs the other way: from zoomMax at radiusMin down
                                        // to zoomMin at radiusMax.
                                        if (radius >= this.renderer.wallView.radiusMin && radius <= this.renderer.wallView.radiusMax) {
                                            float slope = (this.renderer.wallView.zoomMin - this.renderer.wallView.zoomMax) /
                                                    (this.renderer.wallView.radiusMax - this.renderer.wallView.radiusMin);
                                            this.renderer.wallView.zooms[this.renderer.wallView.activeIndex] = (radius - this.renderer.wallView.radiusMin) * slope + this.renderer.wallView.zoomMax;
                                        } else if (radius >= this.renderer.wallView.radiusMax) {
                                            this.renderer.wallView.zooms[this.renderer.wallView.activeIndex] = this.renderer.wallView.zoomMin;
                                        }
                                    }
                                    // The final clamps keep pitch in pitchMin..pitchMax, radius in
                                    // radiusMin..0, roll in rollMin..0 and zoom in
                                    // zoomMin..zoomMax.
                                    if (this.renderer.wallView.pitches[this.renderer.wallView.activeIndex] < this.renderer.wallView.pitchMin) {
                                        this.renderer.wallView.pitches[this.renderer.wallView.activeIndex] = this.renderer.wallView.pitchMin;
                                    }
                                    if (this.renderer.wallView.pitches[this.renderer.wallView.activeIndex] > this.renderer.wallView.pitchMax) {
                                        this.renderer.wallView.pitches[this.renderer.wallView.activeIndex] = this.renderer.wallView.pitchMax;
                                    }
                                    if (this.renderer.wallView.radii[this.renderer.wallView.activeIndex] > 0.0f) {
                                        this.renderer.wallView.radii[this.renderer.wallView.activeIndex] = 0.0f;
                                    }
                                    if (this.renderer.wallView.radii[this.renderer.wallView.activeIndex] < this.renderer.wallView.radiusMin) {
                                        this.renderer.wallView.radii[this.renderer.wallView.activeIndex] = this.renderer.wallView.radiusMin;
                                    }
                                    if (this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] > 0.0f) {
                                        this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] = 0.0f;
                                    }
                                    if (this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] < this.renderer.wallView.rollMin) {
                                        this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] = this.renderer.wallView.rollMin;
                                    }
                                    if (this.renderer.wallView.zooms[this.renderer.wallView.activeIndex] < this.renderer.wallView.zoomMin) {
                                        this.renderer.wallView.zooms[this.renderer.wallView.activeIndex] = this.renderer.wallView.zoomMin;
                                    }
                                    if (this.renderer.wallView.zooms[this.renderer.wallView.activeIndex] > this.renderer.wallView.zoomMax) {
                                        this.renderer.wallView.zooms[this.renderer.wallView.activeIndex] = this.renderer.wallView.zoomMax;
                                    }
                                    // Ends the event for a right-half drag.
                                    break;
                                }
                                // A left-half drag re-aims the active view at the finger, as on
                                // touch down, taking the radius from the distance to the viewport
                                // centre. Roll, pitch and zoom are then derived from that radius,
                                // but they are not clamped afterwards.
                                if (absX >= 0.0f && absX < ((float) (this.viewWidth / 2)) && absY > 0.0f && absY <= ((float) this.viewHeight)) {
                                    if (absX > ((float) (this.viewWidth / 4))) {
                                        this.renderer.wallView.angles[this.renderer.wallView.activeIndex] = (float) Math.toDegrees(Math.atan((absY - this.viewHeight / 2) / (absX - this.viewWidth / 4))) + 90.0f;
                                    } else {
                                        this.renderer.wallView.angles[this.renderer.wallView.activeIndex] = (float) Math.toDegrees(Math.atan((absY - this.viewHeight / 2) / (absX - this.viewWidth / 4))) + 270.0f;
                                    }
                                    float centerX = this.renderer.viewport[0] + this.renderer.viewport[2] / 2.0f;
                                    float centerY = this.renderer.viewport[1] + this.renderer.viewport[3] / 2.0f;
                                    float distance = (float) Math.sqrt(Math.pow(Math.abs(absX) - centerX, 2.0d) + Math.pow(Math.abs(absY) - centerY, 2.0d));
                                    float clamped = distance > this.renderer.viewport[2] / 2.0f ? this.renderer.viewport[2] / 2.0f : distance;
                                    this.renderer.wallView.radii[this.renderer.wallView.activeIndex] = clamped * this.renderer.wallView.radiusMax / (this.renderer.viewport[2] / 2.0f);
                                    float radius = this.renderer.wallView.radii[this.renderer.wallView.activeIndex];
                                    if (this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] < 0.0f &&
                                        this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] > this.renderer.wallView.radiusMin) {
                                        if (radius >= this.renderer.wallView.radiusMin && radius <= this.renderer.wallView.radiusMax) {
                                            float slope = (this.renderer.wallView.rollMax - this.renderer.wallView.rollMin) /
                                                    (this.renderer.wallView.radiusMax - this.renderer.wallView.radiusMin);
                                            this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] = slope * (radius - this.renderer.wallView.radiusMin) + this.renderer.wallView.rollMin;
                                        } else if (radius >= this.renderer.wallView.radiusMax) {
                                            float slope = this.renderer.wallView.rollMax / this.renderer.wallView.radiusMax;
                                            this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] = slope * (radius - this.renderer.wallView.radiusMax) + this.renderer.wallView.rollMax;
                                        }
                                    }
                                    if (this.renderer.wallView.pitches[this.renderer.wallView.activeIndex] >= this.renderer.wallView.pitchMin &&
                                        this.renderer.wallView.pitches[this.renderer.wallView.activeIndex] <= this.renderer.wallView.pitchMax) {
                                        if (radius >= this.renderer.wallView.radiusMin && radius <= this.renderer.wallView.radiusMax) {
                                            float slope = (this.renderer.wallView.pitchMax - this.renderer.wallView.pitchMin) /
                                                    (this.renderer.wallView.radiusMax - this.renderer.wallView.radiusMin);
                                            this.renderer.wallView.pitches[this.renderer.wallView.activeIndex] = slope * (radius - this.renderer.wallView.radiusMin) + this.renderer.wallView.pitchMin;
                                        } else if (radius >= this.renderer.wallView.radiusMax) {
                                            this.renderer.wallView.pitches[this.renderer.wallView.activeIndex] = this.renderer.wallView.pitchMax;
                                        }
                                    }
                                    if (this.renderer.wallView.zooms[this.renderer.wallView.activeIndex] >= this.renderer.wallView.zoomMin &&
                                        this.renderer.wallView.zooms[this.renderer.wallView.activeIndex] <= this.renderer.wallView.zoomMax) {
                                        if (radius >= this.renderer.wallView.radiusMin && radius <= this.renderer.wallView.radiusMax) {
                                            float slope = (this.renderer.wallView.zoomMin - this.renderer.wallView.zoomMax) /
                                                    (this.renderer.wallView.radiusMax - this.renderer.wallView.radiusMin);
                                            this.renderer.wallView.zooms[this.renderer.wallView.activeIndex] = (radius - this.renderer.wallView.radiusMin) * slope + this.renderer.wallView.zoomMax;
                                        } else if (radius >= this.renderer.wallView.radiusMax) {
                                            this.renderer.wallView.zooms[this.renderer.wallView.activeIndex] = this.renderer.wallView.zoomMin;
                                        }
                                    }
                                }
                                // This break ends every unpaused wall drag, so the block after it
                                // runs only while wallView.paused is true.
                                break;
                            }
                            // Paused wall view: a drag anywhere inside the view behaves like the
                            // right-half drag above.
                            if (absX >= 0.0f &&
                                absX <= ((float) this.viewWidth) && absY > 0.0f &&
                                absY <= ((float) this.viewHeight)) {
                                this.renderer.wallView.angles[this.renderer.wallView.activeIndex] -= deltaX * 0.09375f;
                                if (this.renderer.wallView.radii[this.renderer.wallView.activeIndex] >= this.renderer.wallView.radiusMin &&
                                    this.renderer.wallView.radii[this.renderer.wallView.activeIndex] <= 0.0f) {
                                    this.renderer.wallView.radii[this.renderer.wallView.activeIndex] -= 0.2f * deltaY;
                                }
                                float radius = this.renderer.wallView.radii[this.renderer.wallView.activeIndex];
                                if (this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] < 0.0f &&
                                    this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] > this.renderer.wallView.radiusMin) {
                                    if (radius >= this.renderer.wallView.radiusMin && radius <= this.renderer.wallView.radiusMax) {
                                        float slope = (this.renderer.wallView.rollMax - this.renderer.wallView.rollMin) /
                                                (this.renderer.wallView.radiusMax - this.renderer.wallView.radiusMin);
                                        this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] = slope * (radius - this.renderer.wallView.radiusMin) + this.renderer.wallView.rollMin;
                                    } else if (radius >= this.renderer.wallView.radiusMax) {
                                        float slope = this.renderer.wallView.rollMax / this.renderer.wallView.radiusMax;
                                        this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] = slope * (radius - this.renderer.wallView.radiusMax) + this.renderer.wallView.rollMax;
                                    }
                                }
                                if (this.renderer.wallView.pitches[this.renderer.wallView.activeIndex] >= this.renderer.wallView.pitchMin &&
                                    this.renderer.wallView.pitches[this.renderer.wallView.activeIndex] <= this.renderer.wallView.pitchMax) {
                                    if (radius >= this.renderer.wallView.radiusMin && radius <= this.renderer.wallView.radiusMax) {
                                        float slope = (this.renderer.wallView.pitchMax - this.renderer.wallView.pitchMin) /
                                                (this.renderer.wallView.radiusMax - this.renderer.wallView.radiusMin);
                                        this.renderer.wallView.pitches[this.renderer.wallView.activeIndex] = slope * (radius - this.renderer.wallView.radiusMin) + this.renderer.wallView.pitchMin;
                                    } else if (radius >= this.renderer.wallView.radiusMax) {
                                        this.renderer.wallView.pitches[this.renderer.wallView.activeIndex] = this.renderer.wallView.pitchMax;
                                    }
                                }
                                if (this.renderer.wallView.zooms[this.renderer.wallView.activeIndex] >= this.renderer.wallView.zoomMin &&
                                    this.renderer.wallView.zooms[this.renderer.wallView.activeIndex] <= this.renderer.wallView.zoomMax) {
                                    if (radius >= this.renderer.wallView.radiusMin && radius <= this.renderer.wallView.radiusMax) {
                                        float slope = (this.renderer.wallView.zoomMin - this.renderer.wallView.zoomMax) /
                                                (this.renderer.wallView.radiusMax - this.renderer.wallView.radiusMin);
                                        this.renderer.wallView.zooms[this.renderer.wallView.activeIndex] = (radius - this.renderer.wallView.radiusMin) * slope + this.renderer.wallView.zoomMax;
                                    } else if (radius >= this.renderer.wallView.radiusMax) {
                                        this.renderer.wallView.zooms[this.renderer.wallView.activeIndex] = this.renderer.wallView.zoomMin;
                                    }
                                }
                                if (this.renderer.wallView.pitches[this.renderer.wallView.activeIndex] > this.renderer.wallView.pitchMax) {
                                    this.renderer.wallView.pitches[this.renderer.wallView.activeIndex] = this.renderer.wallView.pitchMax;
                                }
                                if (this.renderer.wallView.pitches[this.renderer.wallView.activeIndex] < this.renderer.wallView.pitchMin) {
                                    this.renderer.wallView.pitches[this.renderer.wallView.activeIndex] = this.renderer.wallView.pitchMin;
                                }
                                if (this.renderer.wallView.radii[this.renderer.wallView.activeIndex] > 0.0f) {
                                    this.renderer.wallView.radii[this.renderer.wallView.activeIndex] = 0.0f;
                                }
                                if (this.renderer.wallView.radii[this.renderer.wallView.activeIndex] < this.renderer.wallView.radiusMin) {
                                    this.renderer.wallView.radii[this.renderer.wallView.activeIndex] = this.renderer.wallView.radiusMin;
                                }
                                if (this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] > 0.0f) {
                                    this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] = 0.0f;
                                }
                                if (this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] < this.renderer.wallView.rollMin) {
                                    this.renderer.wallView.rolls[this.renderer.wallView.activeIndex] = this.renderer.wallView.rollMin;
                                }
                                if (this.renderer.wallView.zooms[this.renderer.wallView.activeIndex] < this.renderer.wallView.zoomMin) {
                                    this.renderer.wallView.zooms[this.renderer.wallView.activeIndex] = this.renderer.wallView.zoomMin;
                                }
                                if (this.renderer.wallView.zooms[this.renderer.wallView.activeIndex] > this.renderer.wallView.zoomMax) {
                                    this.renderer.wallView.zooms[this.renderer.wallView.activeIndex] = this.renderer.wallView.zoomMax;
                                }
                            }
                        } else if (this.dewarpMode == 1 && this.renderer.cylinderView != null) {
                            // Cylinder drag: horizontal movement spins the view at 0.02 of the
                            // drag factor when xAngle sits at cylinderLimit and 0.025 otherwise,
                            // and spin resets to 0 at ±2π × wrapCount.
                            if (this.renderer.cylinderView.xAngle == cylinderLimit) {
                                this.renderer.cylinderView.spin += 0.09375f * deltaX * 0.02f;
                            } else {
                                this.renderer.cylinderView.spin += 0.09375f * deltaX * 0.025f;
                            }
                            if (this.renderer.cylinderView.spin <= -6.283185307179586d * this.renderer.cylinderView.wrapCount) {
                                this.renderer.cylinderView.spin = 0.0f;
                            }
                            if (this.renderer.cylinderView.spin >= 6.283185307179586d * this.renderer.cylinderView.wrapCount) {
                                this.renderer.cylinderView.spin = 0.0f;
                            }
                            // Vertical movement shifts yAngle only when xAngle is at
                            // cylinderLimit, keeping it within ±1; at any other xAngle, yAngle is
                            // forced to 0.
                            if (this.renderer.cylinderView.xAngle == cylinderLimit) {
                                this.renderer.cylinderView.yAngle -= 0.09375f * deltaY * 0.045f;
                                if (this.renderer.cylinderView.yAngle > 1.0f) {
                                    this.renderer.cylinderView.yAngle = 1.0f;
                                } else if (this.renderer.cylinderView.yAngle < -1.0f) {
                                    this.renderer.cylinderView.yAngle = -1.0f;
                                }
                            } else {
                                this.renderer.cylinderView.yAngle = 0.0f;
                            }
                        }
                    }
                }
                break;
            // Second finger down: records the starting distance for spanRatio and switches to
            // pinch handling until a finger lifts.
            case MotionEvent.ACTION_POINTER_DOWN:
                this.lastSpan = pointerSpan(event);
                this.twoFingers = true;
                this.touchState = 1;
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // pid is the pointer index of the finger that
                // lifted. The other index is taken as 1 or 0, which holds only while exactly two
                // pointers are down.
                int pid = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int otherIndex = pid == 0 ? 1 : 0;
                // The remaining finger becomes the new down point.
                this.downX = event.getX(otherIndex);
                this.downY = event.getY(otherIndex);
                this.twoFingers = false;
                break;
            }
            default:
                break;
        }
        // Saved for every action, including down and up, so the next move's deltaX and deltaY are
        // measured from this event.
        this.lastTouchY = touch_y;
        this.lastTouchX = touch_x;
        // Pointer gaps are saved only on two-pointer events, so a later pinch compares against the
        // gap from the last such event.
        if (2 == pointerCount) {
            this.lastSpanX = sideDiff;
            this.lastSpanY = vertDiff;
        }
        return true;
    }

    /**
     * Drains the EGL error queue: eglGetError is called repeatedly, and each code other than 12288
     * is logged in hex with the function name; the loop stops at the first 12288.
     */
    static void logEglError(String function, EGL10 egl) {
        while (true) {
            int error = egl.eglGetError();
            if (error != 12288) {
                Log.e(FishEyeView.logTag, String.format("%s: EGL error: 0x%x", new Object[]{function, Integer.valueOf(error)}));
            } else {
                return;
            }
        }
    }

    /**
     * Straight-line distance between pointers 0 and 1, so the event must hold at least two
     * pointers; gaps of 300 and 400 px give 500.
     */
    private float pointerSpan(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((double) ((x * x) + (y * y)));
    }
}
