/*
 * Fakes an EGL10 driver with exactly one display and one configuration, whose attribute query
 * reports an unbounded pbuffer size. Callers must get the display, then eglInitialize it, before
 * eglGetConfigs, eglChooseConfig or eglGetConfigAttrib succeed, and eglTerminate closes that gate
 * again. Creation calls hand back the EGL10 "no" sentinels, and rendering calls return false.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stand-in for the host's GPU driver behind EGLContext.getEGL() in the Robolectric run, which has
 * no native EGL (a Robolectric shadow cannot reach it: EGLContext is a javax class, which
 * Robolectric never loads in its sandbox). It takes the place of the framework's native binding on
 * the tests' class path and answers as a device whose GPU has no size limit: one display with one
 * configuration whose largest surface is unbounded. It draws nothing: contexts and surfaces are
 * not made.
 */
public class EGLImpl implements EGL10 {
    /**
     * The display and config are compared by identity, so only the objects this instance handed
     * out pass its checks.
     */
    private final EGLDisplay display = new EGLDisplay() {
    };
    private final EGLConfig config = new EGLConfig() {
    };
    /**
     * Shared gate for the config queries: eglInitialize sets it and eglTerminate clears it.
     */
    private boolean initialized;

    /**
     * The native display argument is ignored, and every call returns the same display.
     */
    public synchronized EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return display;
    }

    public boolean eglInitialize(EGLDisplay dpy, int[] version) {
        // Initializing with any other display returns false and also clears a gate opened earlier.
        initialized = dpy == display;
        if (initialized && version != null) {
            // Reports version 1.4, the same value eglQueryString gives for EGL_VERSION.
            version[0] = 1;
            version[1] = 4;
        }
        return initialized;
    }

    public boolean eglTerminate(EGLDisplay dpy) {
        initialized = false;
        return dpy == display;
    }

    /**
     * dpy is not checked, only the gate. numConfig must be non-null and always receives 1, while
     * configs[0] is filled only when the array is given with room.
     */
    public boolean eglGetConfigs(EGLDisplay dpy, EGLConfig[] configs, int configSize, int[] numConfig) {
        if (!initialized) {
            return false;
        }
        if (configs != null && configSize > 0) {
            configs[0] = config;
        }
        numConfig[0] = 1;
        return true;
    }

    public boolean eglChooseConfig(EGLDisplay dpy, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
        // The attribute list is ignored, so every request matches the single config.
        return eglGetConfigs(dpy, configs, configSize, numConfig);
    }

    public boolean eglGetConfigAttrib(EGLDisplay dpy, EGLConfig cfg, int attribute, int[] value) {
        if (!initialized || cfg != config) {
            return false;
        }
        // Example: EGL_MAX_PBUFFER_WIDTH or EGL_MAX_PBUFFER_HEIGHT gives 2147483647, and
        // EGL_RED_SIZE gives 0.
        value[0] = attribute == EGL_MAX_PBUFFER_WIDTH || attribute == EGL_MAX_PBUFFER_HEIGHT ? Integer.MAX_VALUE : 0;
        return true;
    }

    public int eglGetError() {
        // Reports success even after calls that returned false, so an error check after a failure
        // finds no error.
        return EGL_SUCCESS;
    }

    public String eglQueryString(EGLDisplay dpy, int name) {
        return name == EGL_VERSION ? "1.4" : "";
    }

    public EGLContext eglCreateContext(EGLDisplay dpy, EGLConfig cfg, EGLContext shareContext, int[] attribList) {
        // Returns the sentinel, so a caller that compares with EGL_NO_CONTEXT takes its failure
        // path; the surface calls below do the same with EGL_NO_SURFACE.
        return EGL_NO_CONTEXT;
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay dpy, EGLConfig cfg, int[] attribList) {
        return EGL_NO_SURFACE;
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay dpy, EGLConfig cfg, Object nativePixmap, int[] attribList) {
        return EGL_NO_SURFACE;
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay dpy, EGLConfig cfg, Object nativeWindow, int[] attribList) {
        return EGL_NO_SURFACE;
    }

    public boolean eglDestroyContext(EGLDisplay dpy, EGLContext context) {
        return false;
    }

    public boolean eglDestroySurface(EGLDisplay dpy, EGLSurface surface) {
        return false;
    }

    public boolean eglMakeCurrent(EGLDisplay dpy, EGLSurface draw, EGLSurface read, EGLContext context) {
        return false;
    }

    public synchronized EGLContext eglGetCurrentContext() {
        return EGL_NO_CONTEXT;
    }

    public synchronized EGLDisplay eglGetCurrentDisplay() {
        return EGL_NO_DISPLAY;
    }

    public synchronized EGLSurface eglGetCurrentSurface(int readdraw) {
        return EGL_NO_SURFACE;
    }

    public boolean eglQueryContext(EGLDisplay dpy, EGLContext context, int attribute, int[] value) {
        return false;
    }

    public boolean eglQuerySurface(EGLDisplay dpy, EGLSurface surface, int attribute, int[] value) {
        return false;
    }

    public boolean eglSwapBuffers(EGLDisplay dpy, EGLSurface surface) {
        return false;
    }

    public boolean eglCopyBuffers(EGLDisplay dpy, EGLSurface surface, Object nativePixmap) {
        return false;
    }

    /**
     * The thread and wait calls report success, since no work is ever pending.
     */
    public boolean eglReleaseThread() {
        return true;
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
