/*
 * Animates a field of stars scattered around the origin at depth -15. positions holds each star's
 * base location and transformed the displaced copy that gets uploaded; initStars places the stars
 * and resets handles and phase, updateStars nudges some or all stars by small steps or pushes them
 * outward while warpAmount is non-zero, and draw advances the phase, rotates the static
 * MatrixStack model about z, decides whether to call updateStars and draws starCount vertices from
 * the rebuilt buffer. Both arrays are sized from the constructor's starCount, so later counts must
 * not exceed it.
 */
package com.privarex.clplayer.player.fisheye;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

public class StarField {
    /**
     * Whole-number bounds, truncated from radius times a factor, for both the random placement
     * distance and the coordinate range the small steps stay within.
     */
    int outerRadius;
    int innerRadius;
    float scale;
    FloatBuffer vertexBuffer;
    int programHandle;
    int positionHandle;
    int matrixHandle;
    int scaleHandle;
    int phaseHandle;
    /**
     * Moves by phaseStep each frame between 0 and 1.6 and is uploaded as a uniform; while
     * descending is true it grows.
     */
    float phase;
    float phaseStep;
    int mode;
    float radius;
    float[] positions;
    float[] transformed;
    int frameCounter;
    int starCount;
    boolean descending;
    float offsetX;
    float offsetY;
    float rotationAngle;
    float warpAmount;
    float spinX;
    float spinY;
    float spinZ;
    float jitter;
    int speedLevel;
    String label;

    public StarField(float scale, int starCount, boolean descending) {
        this.radius = 15.0f;
        this.frameCounter = 0;
        this.starCount = 0;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.rotationAngle = 0.0f;
        this.warpAmount = 0.0f;
        this.spinX = 0.0f;
        this.spinY = 0.0f;
        this.spinZ = 0.0f;
        this.jitter = 0.0f;
        this.speedLevel = 1;
        this.label = "Celestial";
        this.scale = scale;
        this.starCount = starCount;
        this.descending = descending;
        this.positions = new float[this.starCount * 3];
        this.transformed = new float[this.starCount * 3];
    }

    public void initStars(float scale, int count, boolean descending, int mode) {
        Random random = new Random();
        this.scale = scale;
        this.starCount = count;
        this.descending = descending;
        this.programHandle = -1;
        this.positionHandle = -1;
        this.matrixHandle = -1;
        this.scaleHandle = -1;
        this.phaseHandle = -1;
        this.phaseStep = 0.005f;
        this.mode = mode;
        this.phase = ((float) random.nextInt(2000)) / 2000.0f;
        // Loops to starCount*3 using the new count, so a count larger than the constructor's
        // starCount runs past the end of positions.
        for (int n = 0; n < this.starCount * 3; n++) {
            this.positions[n] = 0.0f;
        }
        // Mode 1 gives radius 13, inner (int)14.95 = 14 and outer (int)21.45 = 21 for either
        // scale; otherwise radius 15 gives inner 18 and outer 26 when scale is 2.0, and inner 18
        // with outer 30 for any other scale.
        if (this.mode == 1) {
            this.radius = 13.0f;
            if (scale == 2.0f) {
                this.innerRadius = (int) (this.radius * 1.15f);
                this.outerRadius = (int) (this.radius * 1.65f);
            } else {
                this.innerRadius = (int) (this.radius * 1.15f);
                this.outerRadius = (int) (this.radius * 1.65f);
            }
        } else {
            this.radius = 15.0f;
            if (scale == 2.0f) {
                this.innerRadius = (int) (this.radius * 1.25f);
                this.outerRadius = (int) (this.radius * 1.75f);
            } else {
                this.innerRadius = (int) (this.radius * 1.2f);
                this.outerRadius = (int) (this.radius * 2.0f);
            }
        }
        // Place each star on a ring between innerRadius and outerRadius
        for (int n = 0; n < count; n++) {
            double angle = 6.283185307179586d * Math.random();
            // Each axis draws its own distance as nextInt(outer) % (outer - inner + 1) + inner;
            // with bounds 14 and 21, nextInt(21) gives 0..20, modulo 8 gives 0..7, plus 14 gives
            // 14..21, so x and y use different distances and the star sits near, not on, one
            // circle.
            this.positions[n * 3] = (float) (((random.nextInt(this.outerRadius) % ((this.outerRadius - this.innerRadius) + 1)) + this.innerRadius) * Math.cos(angle));
            this.transformed[n * 3] = this.positions[n * 3];
            double distance = (random.nextInt(this.outerRadius) % ((this.outerRadius - this.innerRadius) + 1)) + this.innerRadius;
            this.positions[(n * 3) + 1] = (float) (Math.sin(angle) * distance);
            this.transformed[(n * 3) + 1] = this.positions[(n * 3) + 1];
            this.positions[(n * 3) + 2] = -15.0f;
            this.transformed[(n * 3) + 2] = this.positions[(n * 3) + 2];
        }
        ByteBuffer allocateDirect = ByteBuffer.allocateDirect(this.positions.length * 4);
        allocateDirect.order(ByteOrder.nativeOrder());
        this.vertexBuffer = allocateDirect.asFloatBuffer();
        this.vertexBuffer.put(this.positions);
        ((Buffer) this.vertexBuffer).position(0);
    }

    public void updateStars(int count, int newMode) {
        int updateCount;
        Random random = new Random();
        // Idle updates pick a fifth of the stars (100 stars give 20 picks); warping or a mode
        // change updates every star in order.
        if (this.warpAmount != 0.0f) {
            updateCount = count;
        } else {
            updateCount = count / 5;
        }
        // A mode change recomputes the bounds as in initStars (the non-2.0 inner factor 1.25 still
        // truncates to 18) and re-places all count stars before updating them.
        if (this.mode != newMode) {
            this.mode = newMode;
            if (this.mode == 1) {
                this.radius = 13.0f;
                if (this.scale == 2.0f) {
                    this.innerRadius = (int) (this.radius * 1.15f);
                    this.outerRadius = (int) (this.radius * 1.65f);
                } else {
                    this.innerRadius = (int) (this.radius * 1.15f);
                    this.outerRadius = (int) (this.radius * 1.65f);
                }
            } else {
                this.radius = 15.0f;
                if (this.scale == 2.0f) {
                    this.innerRadius = (int) (this.radius * 1.25f);
                    this.outerRadius = (int) (this.radius * 1.75f);
                } else {
                    this.innerRadius = (int) (this.radius * 1.25f);
                    this.outerRadius = (int) (this.radius * 2.0f);
                }
            }
            for (int n = 0; n < count; n++) {
                double angle = 6.283185307179586d * Math.random();
                this.positions[n * 3] = (float) (((random.nextInt(this.outerRadius) % ((this.outerRadius - this.innerRadius) + 1)) + this.innerRadius) * Math.cos(angle));
                this.transformed[n * 3] = this.positions[n * 3];
                double distance = (random.nextInt(this.outerRadius) % ((this.outerRadius - this.innerRadius) + 1)) + this.innerRadius;
                this.positions[(n * 3) + 1] = (float) (Math.sin(angle) * distance);
                this.transformed[(n * 3) + 1] = this.positions[(n * 3) + 1];
                this.positions[(n * 3) + 2] = -15.0f;
                this.transformed[(n * 3) + 2] = this.positions[(n * 3) + 2];
            }
            updateCount = count;
        }
        float deltaX = 0.0f;
        float deltaY = 0.0f;
        for (int n = 0; n < updateCount; n++) {
            int index;
            if (updateCount == count) {
                index = n;
            } else {
                // Random picks fall in 0..count-1 and may repeat.
                index = random.nextInt(count);
            }
            // nextInt is non-negative, so the remainder is 0..3 and one of the four 0.1 steps
            // along x or y is always chosen.
            switch (random.nextInt(1000) % 4) {
                case 0:
                    deltaX = 0.1f;
                    deltaY = 0.0f;
                    break;
                case 1:
                    deltaX = 0.0f;
                    deltaY = 0.1f;
                    break;
                case 2:
                    deltaX = -0.1f;
                    deltaY = 0.0f;
                    break;
                case 3:
                    deltaX = 0.0f;
                    deltaY = -0.1f;
                    break;
                default:
                    break;
            }
            // The step is reversed when the signed coordinate would pass outerRadius or drop below
            // innerRadius, and the reversed step is not rechecked; x -10 with step 0.1 gives -9.9,
            // below 18, so the step becomes -0.1.
            if (this.positions[index * 3] + deltaX > ((float) this.outerRadius)) {
                deltaX *= -1.0f;
            } else if (this.positions[index * 3] + deltaX < ((float) this.innerRadius)) {
                deltaX *= -1.0f;
            }
            if (this.positions[(index * 3) + 1] + deltaY > ((float) this.outerRadius)) {
                deltaY *= -1.0f;
            } else if (this.positions[(index * 3) + 1] + deltaY < ((float) this.innerRadius)) {
                deltaY *= -1.0f;
            }
            // While warping the random step is dropped and only the outward push applies.
            if (this.warpAmount != 0.0f) {
                deltaX = 0.0f;
                deltaY = 0.0f;
            }
            // Push the star outward along the sign of each coordinate while warping
            this.transformed[index * 3] = this.positions[index * 3] + deltaX + (Math.abs(10.0f * this.warpAmount) * (this.positions[index * 3] / Math.abs(this.positions[index * 3])));
            // Each update starts from positions rather than the last transformed value, so a
            // picked star sits at most one 0.1 step from its base plus 10 times the absolute
            // warpAmount outward (warpAmount 0.5 pushes 5 units); stars not picked keep their
            // previous transformed values.
            this.transformed[(index * 3) + 1] = this.positions[(index * 3) + 1] + deltaY + (Math.abs(10.0f * this.warpAmount) * (this.positions[(index * 3) + 1] / Math.abs(this.positions[(index * 3) + 1])));
            this.transformed[(index * 3) + 2] = this.positions[(index * 3) + 2];
        }
        // A fresh direct buffer is built from all of transformed on each call, so picked and
        // unpicked stars are uploaded together.
        ByteBuffer allocateDirect = ByteBuffer.allocateDirect(this.transformed.length * 4);
        allocateDirect.order(ByteOrder.nativeOrder());
        this.vertexBuffer = allocateDirect.asFloatBuffer();
        this.vertexBuffer.put(this.transformed);
        ((Buffer) this.vertexBuffer).position(0);
    }

    public void draw(boolean paused, int interval, int newMode) {
        MatrixStack.resetModel();
        // phase starts falling once at or above 1.6 and rising once at or below 0, moving
        // phaseStep (0.005 after initStars) per frame, so one sweep takes about 320 frames.
        if (this.phase >= 1.6f) {
            this.descending = false;
        }
        if (this.phase <= 0.0f) {
            this.descending = true;
        }
        if (!this.descending) {
            this.phase -= this.phaseStep;
        } else {
            this.phase += this.phaseStep;
        }
        MatrixStack.rotateModel(this.rotationAngle, 0.0f, 0.0f, 1.0f);
        this.frameCounter++;
        if (this.frameCounter >= 999999) {
            this.frameCounter = 0;
        }
        // Periodic refresh when idle, immediate refresh while warping or after a mode change
        if (this.frameCounter % (interval + 20) == 0 && !paused && this.warpAmount == 0.0f && this.mode == newMode) {
            updateStars(this.starCount, newMode);
        } else if (this.warpAmount != 0.0f || this.mode != newMode) {
            updateStars(this.starCount, newMode);
        }
        GLES20.glUseProgram(this.programHandle);
        GLES20.glUniformMatrix4fv(this.matrixHandle, 1, false, MatrixStack.getMvpMatrix(), 0);
        GLES20.glUniform1f(this.scaleHandle, this.scale);
        GLES20.glUniform1f(this.phaseHandle, this.phase);
        // Stride 12 is three 4-byte floats per star, matching the layout of transformed.
        GLES20.glVertexAttribPointer(this.positionHandle, 3, 5126, false, 12, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        GLES20.glDrawArrays(0, 0, this.starCount);
    }
}
