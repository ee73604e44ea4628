/*
 * Renders a textured half-sphere, a large background quad and a point-particle cloud with OpenGL
 * ES 2.0, and animates a camera between a closed pose (Z at zTop, pitch and offsets zero) and an
 * open pose (Z at zBottom, pitch maxPitch, offsets targetRollX and rollSlope). The constructor
 * builds all geometry once into direct native-order float buffers. Each frame, drawFrame in mode
 * 101 calls updateFrame, which follows a drag, runs a step animation toward one pose, or places
 * the camera from dragOffset, and then writes the view into MatrixStack. drawBackground then
 * derives an eased camera depth, drawZ, which drawParticles reuses, so drawBackground should run
 * first in a frame. The camera state lives in shared mutable fields, and animStarted decides when
 * a step animation recomputes its per-axis distances.
 */
package com.privarex.clplayer.player.fisheye;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

/**
 * The GLES20 calls need a GL context that is current on the calling thread, so the draw methods
 * must run on the thread that owns the program and texture ids they use.
 */
public class HalfSphereRenderer {
    private static String sphereName = "HalfSphere";

    /**
     * These are direct, native-order views over the float arrays below. glVertexAttribPointer
     * reads them during the draw call, and the Android binding needs direct buffers. Each buffer
     * is rewound to position 0 after it is filled so that drawing starts at the first vertex.
     */
    FloatBuffer sphereVertexBuffer;
    FloatBuffer sphereTexBuffer;
    FloatBuffer quadVertexBuffer;
    FloatBuffer quadTexBuffer;
    FloatBuffer particleBuffer;

    float[] sphereVertices;
    float[] sphereTexCoords;
    float[] quadVertices;
    float[] quadTexCoords;
    /**
     * particleNewPos starts as a copy of particlePos and takes each nudge from updateParticles.
     * That copy is what updateParticles uploads into particleBuffer.
     */
    float[] particlePos;
    float[] particleNewPos;

    /**
     * These are attribute and uniform locations for shaderProgram. drawFrame uses them as they
     * are, so they must hold values from the linked program before any draw. A location of -1
     * makes glUniform1i a no-op under the GL spec.
     */
    int posLoc;
    int texCoordLoc;
    int mvpLoc;
    int texLoc0 = -1;
    int texLoc1 = -1;
    int texLoc2 = -1;
    int alphaLoc;
    int brightnessLoc;

    int bgTexLoc = -1;

    int bgPosAttribLoc;
    int bgTexAttribLoc;

    int backgroundProgram;
    int backgroundMvpLoc;

    float scaleFactor;

    int shaderProgram;
    int particleCount = 0;
    /**
     * This sets the length of particlePhase and particleDirection. drawParticles returns early
     * when its segment index is not below this value.
     */
    int particleGroups = 10;
    boolean particleDirection[];
    float particlePhase[];
    int frameCounter = 0;
    float particleSpeed;
    int particleMatrixLoc;
    int particleTimeLoc;
    int particleSizeLoc;
    int particleProgram;
    int posAttribLoc;
    /**
     * These are integer radius bounds for the particle ring. With sphereRadius 6 they come out as
     * 9 and 19.
     */
    int minRadius;
    int maxRadius;

    String vertexSource;
    String fragmentSource;
    String particleSource;
    String particleFragmentSource;
    int vertexCount = 0;

    /**
     * These drive the mode 100 view in drawFrame. rotationZ is also the base yaw that
     * updateRotation adds each finished animation's sweep into.
     */
    float rotationX = 0;
    float rotationY = 0;
    float rotationZ = 0;
    float cosY = 0;
    float negSinY = 0;

    /**
     * The constructor replaces these initial counts with ones derived from angleStep.
     */
    int gridSize = 50;
    int latSteps = gridSize;
    int lonSteps = gridSize;

    float zoomOffset = 0.0f;
    float pi = 3.14159f;
    /**
     * This is the mesh step in radians, about 0.0471 (roughly 2.7 degrees). It sets both the ring
     * and the band spacing of the sphere.
     */
    float angleStep = 0.015f * pi;
    /**
     * This value scales the sphere mesh, the background quad, the particle radii and zTop.
     */
    float sphereRadius = 6.0f;

    /**
     * These are the pose constants, with pitch in degrees. At pitch maxPitch (-45.56) the open
     * pose has Y = targetRollX and X = rollSlope. At minPitch (-92.29) the drag line starts at Y =
     * offsetYStart and X = offsetXStart. advanceDrag and both offset methods interpolate X and Y
     * linearly between these points.
     */
    float maxPitch = -45.560596f;
    float targetRollX = 1.3989465f;
    float rollSlope = -1.8790853f;
    float minPitch = -92.28797f;
    float offsetYStart = -0.2396684f;
    float offsetXStart = -3.5770595f;
    /**
     * This is a degree value that updateRotation uses to size the yaw sweep of an ascend
     * animation. Finished descends and close offsets at their end reset it to 160.
     */
    float touchLimit = 160;
    /**
     * This is a signed offset set on release. In open mode a positive value raises Z from zBottom.
     * Negative values map to pitch through a factor of 18 degrees per unit, so applyOpenOffset and
     * applyCloseOffset can turn it back into the pitch it came from.
     */
    float dragOffset = 0.0f;
    float spinPhase = 0.0f;
    float scaleBase = 1.0f;
    float currentZ = 0.0f;
    float currentPitch = 0.0f;
    float currentY = 0.0f;
    float currentX = 0.0f;
    float currentYaw = 0.0f;
    float drawZ = 0.0f;

    /**
     * These track the progress of a step animation in distance units. totalSteps minus
     * remainingSteps is the elapsed distance, which updateRotation turns into yaw.
     */
    float remainingSteps = 0.0f;
    float totalSteps = 0.0f;
    /**
     * Z, X and Y move by stepSize (0.1) per call, and pitch moves by stepRate (2.0). Their ratio
     * of 20 undoes the division by 20 applied to the pitch distance, so all axes arrive together.
     */
    float stepSize = 0.1f;
    float stepRate = 2.0f;

    float yawSpeed = 160;
    /**
     * modeFlag 1 drives toward the open pose through stepAscend and applyOpenOffset, and 0 drives
     * toward the closed pose. stateFlag records which pose the last step animation reached: 1 for
     * open, 0 for closed. atEndFlag is set to 1 when an offset reaches its end of travel.
     */
    int modeFlag = 0;
    int stateFlag = 1;
    int atEndFlag = 0;

    /**
     * These are the endpoints and targets for each axis. The constructor makes zTop 7.1 and
     * zBottom 2.0, so the Z travel between the poses is 5.1.
     */
    float zTop = 0.0f;
    float zBottom = 0.0f;
    float yMin = 0.0f;
    float yTarget = 0.0f;
    float xMin = 0.0f;
    float xTarget = 0.0f;

    float amplitudeA = 0.0f;
    float amplitudeB = 0.0f;

    float pitchTop = 0.0f;
    float pitchTarget = 0.0f;

    float amplitudeC = 0.0f;
    float amplitudeD = 0.0f;
    float amplitudeE = 0.0f;
    float amplitudeF = 0.0f;

    float maxDragTarget = sphereRadius * 0.9f;
    /**
     * These are per-axis direction signs (-1, 0 or 1). An axis's sign is zeroed once that axis is
     * within one step of its target.
     */
    int dirZ = 0;
    int dirPitch = 0;
    int dirY = 0;
    int dirX = 0;
    /**
     * A value of 0 makes the next stepAscend or stepDescend call recompute its distances. Only
     * applyOpenOffset and applyCloseOffset set it back to 0, and advanceDrag acts only while it is
     * 0.
     */
    int animStarted = 0;

    /**
     * These hold the absolute distance per axis, except pitchDelta, which is the pitch distance
     * divided by 20. maxDelta is the largest of them and serves as the shared denominator, so each
     * axis moves in proportion.
     */
    float deltaX = 0.0f;
    float pitchDelta = 0.0f;
    float yDelta = 0.0f;
    float zDelta = 0.0f;
    float maxDelta = 0.0f;

    /**
     * This is 1 while an ascend animation runs, which makes updateRotation use the
     * touchLimit-based yaw sweep. It is 0 while a descend runs.
     */
    int dragMode = 0;
    float scaleZ = 1.0f;
    boolean initialized = true;
    boolean resetFlag = false;
    boolean spinDisabled = false;
    /**
     * dragging is read once per frame by advanceDrag. wasDragging keeps the previous frame's value
     * so that the release edge is seen once. releasing makes the offset methods place the camera
     * on the drag line instead of snapping it.
     */
    boolean dragging = false;
    boolean releasing = false;
    boolean wasDragging = false;

    /**
     * These are passed as shader uniforms in drawFrame. brightness is recomputed from currentZ on
     * every draw.
     */
    float fadeAlpha;
    float brightness;
    float maxBrightness;


    float spinAngle = 0.0f;
    public HalfSphereRenderer(FishEyeView fishEyeView, int contextType) {
        // With angleStep at about 0.0471, 2pi/angleStep is about 133.3, giving 134 rings.
        // pi/(2·angleStep) is about 33.3, giving 34 bands. That yields 134·34·6 = 27336 vertices,
        // six per cell, to size the arrays before buildSphereMesh fills them.
        lonSteps = (int) Math.floor((2 * pi) / (angleStep)) + 1;
        latSteps = (int) Math.floor((pi) / (2 * angleStep)) + 1;
        vertexCount = lonSteps*latSteps * 2 * 3;
        sphereVertices = new float[vertexCount * 3];
        sphereTexCoords = new float[vertexCount * 2];
        quadVertices = new float[12];
        quadTexCoords = new float[8];

        buildSphereMesh();
        buildBackgroundQuad();
        buildParticles();

        // With sphereRadius 6, scaleBase 1 and scaleZ 1, this gives 6 + 3 − 1 − 0.9 = 7.1. The
        // camera starts there, in the closed pose.
        zTop = sphereRadius/scaleBase + (0.5f * sphereRadius)*1.0f - scaleZ  - 0.9f;
        zBottom = sphereRadius/scaleBase - maxDragTarget;
        // This second assignment is the one that holds, so the open-pose depth is 2.0.
        zBottom = 2.0f;
        currentZ = zTop;

        yMin = 0.0f;
        yTarget = targetRollX;

        xMin = 0.0f;
        xTarget = rollSlope;

        amplitudeA = 0.0f;
        amplitudeB = 0.0f;

        pitchTop = 0.0f;
        pitchTarget = maxPitch;

        amplitudeC = 0.0f;
        amplitudeD = 0.0f;
        amplitudeE = 0.0f;
        amplitudeF = 0.0f;

        fadeAlpha = 0.9846f;
        brightness = 0.5f;
        maxBrightness =0.5f;

        // This places an initial view before the first updateFrame call, which overwrites it.
        MatrixStack.setLookAt(0, 0, currentZ, 0, 0, 0, 0,4.0f, -4.0f);
    }

    /**
     * Each (longitude k, latitude h) cell adds two triangles, six vertices in all, covering one
     * hemisphere only because h stops below pi/2. The loops must not produce more cells than the
     * constructor sized the arrays for.
     */
    public void buildSphereMesh() {
        int i = 0;//vertex count
        int j = 0;//texcoord count
        for (double k = 0; k < 2 * pi; k += angleStep) {
            for (double h = 0 ; h < pi/2; h += angleStep) {
                // Triangle 1
                sphereVertices[i++] = (float) (Math.cos(h) * Math.sin(k)) * -sphereRadius;
                sphereVertices[i++] = (float) (Math.cos(h) * Math.cos(k)) * -sphereRadius;
                // Negating the coordinates flips the hemisphere to face the camera on the negative
                // side. The 0.97 factor slightly flattens it in depth.
                sphereVertices[i++] = (float) Math.sin(h) * -sphereRadius * 0.97f;
                // Texture coordinates hold the raw angles in radians, with k up to about 2pi and h
                // up to about pi/2, not values in the 0..1 range.
                sphereTexCoords[j++] = (float) k;
                sphereTexCoords[j++] = (float) h;

                sphereVertices[i++] = (float) (Math.cos(h) * Math.sin(angleStep + k)) * -sphereRadius;
                sphereVertices[i++] = (float) (Math.cos(h) * Math.cos(angleStep + k)) * -sphereRadius;
                sphereVertices[i++] = (float) Math.sin(h) * -sphereRadius * 0.97f;
                sphereTexCoords[j++] = (float) (k + angleStep);
                sphereTexCoords[j++] = (float) h;

                sphereVertices[i++] = (float) (Math.cos(angleStep + h) * Math.sin(k)) * -sphereRadius;
                sphereVertices[i++] = (float) (Math.cos(angleStep + h) * Math.cos(k)) * -sphereRadius;
                sphereVertices[i++] = (float) Math.sin(angleStep + h) * -sphereRadius * 0.97f;
                sphereTexCoords[j++] = (float) k;
                sphereTexCoords[j++] = (float) (h + angleStep);

                // Triangle 2
                sphereVertices[i++] = (float) (Math.cos(angleStep + h) * Math.sin(k)) * -sphereRadius;
                sphereVertices[i++] = (float) (Math.cos(angleStep + h) * Math.cos(k)) * -sphereRadius;
                sphereVertices[i++] = (float) Math.sin(angleStep + h) * -sphereRadius * 0.97f;
                sphereTexCoords[j++] = (float) k;
                sphereTexCoords[j++] = (float) (h + angleStep);

                sphereVertices[i++] = (float) (Math.cos(h) * Math.sin(angleStep + k)) * -sphereRadius;
                sphereVertices[i++] = (float) (Math.cos(h) * Math.cos(angleStep + k)) * -sphereRadius;
                sphereVertices[i++] = (float) Math.sin(h) * -sphereRadius * 0.97f;
                sphereTexCoords[j++] = (float) (k + angleStep);
                sphereTexCoords[j++] = (float) h;

                sphereVertices[i++] = (float) (Math.cos(angleStep + h) * Math.sin(angleStep + k)) * -sphereRadius;
                sphereVertices[i++] = (float) (Math.cos(angleStep + h) * Math.cos(angleStep + k)) * -sphereRadius;
                sphereVertices[i++] = (float) Math.sin(angleStep + h) * -sphereRadius * 0.97f;
                sphereTexCoords[j++] = (float) (k + angleStep);
                sphereTexCoords[j++] = (float) (h + angleStep);
            }
        }
        // This resets vertexCount to the number of vertices actually written, which is the count
        // drawFrame passes to glDrawArrays.
        vertexCount = i / 3;
        // Each float takes 4 bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(sphereVertices.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        sphereVertexBuffer = buffer.asFloatBuffer();
        sphereVertexBuffer.put(sphereVertices);
        sphereVertexBuffer.position(0);

        ByteBuffer texBuffer = ByteBuffer.allocateDirect(sphereTexCoords.length * 4);
        texBuffer.order(ByteOrder.nativeOrder());
        sphereTexBuffer = texBuffer.asFloatBuffer();
        sphereTexBuffer.put(sphereTexCoords);
        sphereTexBuffer.position(0);
    }

    public void buildBackgroundQuad() {
        if (true == initialized) {
            // The v coordinate is flipped, so the bottom-left vertex samples (0,1) and the image
            // is not drawn upside down.
            quadTexCoords[0] = 0.0f;
            quadTexCoords[1] = 1.0f;
            quadTexCoords[2] = 1.0f;
            quadTexCoords[3] = 1.0f;
            quadTexCoords[4] = 0.0f;
            quadTexCoords[5] = 0.0f;
            quadTexCoords[6] = 1.0f;
            quadTexCoords[7] = 0.0f;

            // The quad spans 48 by 48 units and sits at z = −12, twice the sphere radius behind
            // the origin.
            float yScale = sphereRadius * 4.0f;
            float xScale = sphereRadius * 4.0f;
            float zScale = -sphereRadius * 2.0f;

            // The vertex order is bottom-left, bottom-right, top-left, top-right, which is the
            // order GL_TRIANGLE_STRIP needs to cover the quad with two triangles.
            quadVertices[0] = -1.0f * xScale;
            quadVertices[1] = -1.0f * yScale;
            quadVertices[2] = 1.0f * zScale;
            quadVertices[3] = 1.0f * xScale;
            quadVertices[4] = -1.0f * yScale;
            quadVertices[5] = 1.0f * zScale;
            quadVertices[6] = -1.0f * xScale;
            quadVertices[7] = 1.0f * yScale;
            quadVertices[8] = 1.0f * zScale;
            quadVertices[9] = 1.0f * xScale;
            quadVertices[10] = 1.0f * yScale;
            quadVertices[11] = 1.0f * zScale;

            ByteBuffer buffer = ByteBuffer.allocateDirect(quadVertices.length * 4);
            buffer.order(ByteOrder.nativeOrder());
            quadVertexBuffer = buffer.asFloatBuffer();
            quadVertexBuffer.put(quadVertices);
            quadVertexBuffer.position(0);

            ByteBuffer texBuffer = ByteBuffer.allocateDirect(quadTexCoords.length * 4);
            texBuffer.order(ByteOrder.nativeOrder());
            quadTexBuffer = texBuffer.asFloatBuffer();
            quadTexBuffer.put(quadTexCoords);
            quadTexBuffer.position(0);
        }
    }

    /**
     * This drops the camera below both poses. With initialized true, scaleZ stays at 1, so
     * currentZ = 0.2 − 1 − 0.9 − 0.2 = −1.9. brightness is then 0 and drawZ clamps to 0. resetFlag
     * doubles the descend yaw speed until updateRotation clears it.
     */
    public void resetState() {
        if (false == initialized) {
            zTop = sphereRadius/scaleBase +0.1f;
            scaleZ = 2.1f;
        }
        currentZ = 0.2f - scaleZ  - 0.9f - 0.20f;
        resetFlag = true;
    }

    public void buildParticles() {
        if (true == initialized) {
            scaleFactor = 1.5f;
            particleCount = 680;
            particleGroups = 10;
            particlePhase = new float[particleGroups];
            particleDirection = new boolean[particleGroups];
            particleDirection[0] = true;
            Random rand = new Random();
            for (int i = 0; i < particleGroups; i++) {
                // Each group starts at a random phase in 0..0.9995, so the groups pulse out of
                // step.
                particlePhase[i] = (rand.nextInt(2000))/2000.0f;
            }
            // Directions alternate from group to group, starting with true for group 0.
            for (int i = 1; i < particleGroups; i++) {
                particleDirection[i] = !particleDirection[i - 1];
            }
            particlePos = new float[particleCount * 3];
            particleNewPos = new float[particleCount * 3];
            particleSpeed = 0.005f;

            for (int i = 0; i < particleCount * 3; i++) {
                particlePos[i] = 0.0f;
            }

            // All particles sit on one plane at z = −7.5.
            float zPos = -sphereRadius* 1.25f / 1.0f;
            // The casts truncate: 6·1.55 + 0.2 = 9.5 becomes 9, and 19.3 becomes 19.
            minRadius = (int) (sphereRadius * 1.55f + 0.2f);
            maxRadius = (int) (sphereRadius * 1.55f + 10.0f);
            zPos = -sphereRadius * 1.25f / 1.0f;
            for (int i = 0; i < particleCount; i++) {
                double angle = 2 * Math.PI * Math.random();
                // nextInt(19) gives 0..18, and % 11 maps that to 0..10, so values 11..18 fold onto
                // 0..7 and small radii come up more often. Adding minRadius gives 9..19. For
                // example, 15 gives 4, then 13, so x = 13·cos(angle). The y coordinate draws its
                // own radius, so a point is not exactly on a circle.
                particlePos[i * 3] = (float) ((rand.nextInt(maxRadius) % (maxRadius - minRadius + 1) + minRadius) * Math.cos(angle));
                particleNewPos[i * 3] = particlePos[i * 3];
                particlePos[i * 3 + 1] = (float) ((rand.nextInt(maxRadius) % (maxRadius - minRadius + 1) + minRadius) * Math.sin(angle));
                particleNewPos[i * 3 + 1] = particlePos[i * 3 + 1];
                particlePos[i * 3 + 2] = zPos;
                particleNewPos[i * 3 + 2] = particlePos[i * 3 + 2];
            }
            ByteBuffer buffer = ByteBuffer.allocateDirect(particlePos.length * 4);
            buffer.order(ByteOrder.nativeOrder());
            particleBuffer = buffer.asFloatBuffer();
            particleBuffer.put(particlePos);
            particleBuffer.position(0);
        }
    }

    /**
     * Nudges particleCnt/5 random particles (136 for 680) by 0.03 along one axis. Picks fall in
     * 0..particleCnt-1 and may repeat. The offset is added to particlePos, which is never
     * rewritten after buildParticles, so a particle stays within 0.03 of its start. Each call
     * replaces particleBuffer with a new direct buffer.
     */
    public void updateParticles(int particleCnt) {
        float dx = 0.0f;
        float dy = 0.0f;
        Random rand = new Random();
        int particleMoveGroups = (particleCnt) / 5;

        for (int i = 0; i < particleMoveGroups; i++) {
            int j = rand.nextInt(particleCnt);
            // The remainder 0..3 picks one of four unit moves: +x, +y, −x or −y.
            int value = (rand.nextInt(1000) % 4);
            switch (value) {
                case 0:
                    dx = +0.03f;
                    dy = 0.0f;
                    break;
                case 1:
                    dx = 0.0f;
                    dy = +0.03f;
                    break;
                case 2:
                    dx = -0.03f;
                    dy = 0.0f;
                    break;
                case 3:
                    dx = 0.0f;
                    dy = -0.03f;
                    break;
            }
            // Each axis is checked on its own against minRadius..maxRadius. If the nudged value
            // would leave that range, the step is reversed.
            if (particlePos[j * 3] + dx > maxRadius) {
                dx = -1.0f * dx;
            } else if (particlePos[j * 3] + dx < minRadius) {
                dx = -1.0f * dx;
            }
            if (particlePos[j * 3 + 1] + dy > maxRadius) {
                dy = -1.0f * dy;
            } else if (particlePos[j * 3 + 1] + dy < minRadius) {
                dy = -1.0f * dy;
            }
            // Only the picked entries change. Every other particle keeps whatever particleNewPos
            // held from earlier calls.
            particleNewPos[j * 3] = particlePos[j * 3] + dx;
            particleNewPos[j * 3 + 1] = particlePos[j * 3 + 1] + dy;
            particleNewPos[j * 3 + 2] = particlePos[j * 3 + 2] ;

        }
        // A new direct buffer is allocated for each upload, instead of refilling the existing
        // particleBuffer.
        ByteBuffer buffer = ByteBuffer.allocateDirect(particleNewPos.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        particleBuffer = buffer.asFloatBuffer();
        particleBuffer.put(particleNewPos);
        particleBuffer.position(0);
    }

    /**
     * This moves Z, pitch, Y and X toward the open pose (zBottom, maxPitch, targetRollX,
     * rollSlope), one step per frame. For example, starting closed at Z 7.1 with pitch 0, zDelta
     * is 5.1, pitchDelta is 45.56/20 = 2.278, and maxDelta is 5.1. Z then moves 0.1 per call, and
     * pitch moves 2·2.278/5.1 = 0.893 degrees per call, so both arrive after about 51 calls. It
     * returns 1 while moving and 0 once finished.
     */
    int stepAscend() {
        int ongoing = 0;
        int zSign;
        if (animStarted == 0) {
            // The signs are fixed at start so that each distance below is stored as a non-negative
            // magnitude.
            if (currentZ < zBottom) {
                dirZ = 1;
            } else if (currentZ > zBottom) {
                dirZ = -1;
            } else {
                dirZ = 0;
            }
            zSign = dirZ;
            zDelta = zSign * (zBottom - currentZ);
            if (currentPitch < pitchTarget) {
                dirPitch = 1;
            } else if (currentPitch > pitchTarget) {
                dirPitch = -1;
            } else {
                dirPitch = 0;
            }
            int pitchSign = dirPitch;
            float pitchDiff = pitchTarget - currentPitch;
            // Dividing pitch by 20 brings degrees into the same range as the unit distances. The
            // stepRate of 2 in the update undoes this.
            pitchDelta = pitchSign * pitchDiff / 20.0f;
            if (currentY < yTarget) {
                dirY = 1;
            } else if (currentY > yTarget) {
                dirY = -1;
            } else {
                dirY = 0;
            }
            int ySign = dirY;
            yDelta = ySign * (yTarget - currentY);
            maxDelta = pitchDelta;
            if (maxDelta < yDelta) {
                maxDelta = yDelta;
            }
            if (currentX < xTarget) {
                dirX = 1;
            } else if (currentX > xTarget) {
                dirX = -1;
            } else {
                dirX = 0;
            }
            int xSign = dirX;
            deltaX = xSign * (xTarget - currentX);
            if (maxDelta < deltaX) {
                maxDelta = deltaX;
            }
            if (maxDelta < zDelta) {
                maxDelta = zDelta;
            }
            // If all axes already sit at their targets, maxDelta is 0. remainingSteps then drops
            // to −0.1 on the first decrement and the animation ends without dividing by zero.
            remainingSteps = maxDelta;
            totalSteps = remainingSteps;
            animStarted = 1;
        }
        remainingSteps -= stepSize;
        // The animation ends once less than one step remains. remainingSteps is set to 0 so that
        // updateRotation reads the full elapsed distance.
        if (remainingSteps < stepSize) {
            dirZ = 0;
            dirPitch = 0;
            dirY = 0;
            remainingSteps = 0.0f;
        } else if (dirY == 0 && dirPitch == 0 && dirZ == 0 && dirX == 0) {
        } else {
            // Each axis moves by its share of the largest distance, which keeps the motion
            // straight in parameter space.
            currentZ = currentZ + (dirZ * stepSize * zDelta) / maxDelta;
            currentPitch += (dirPitch * stepRate * pitchDelta) / maxDelta;
            currentY += (dirY * stepSize * yDelta) / maxDelta;
            currentX += (dirX * stepSize * deltaX) / maxDelta;
            // Each axis stops by itself once it is within one step of its target. The combined
            // test below then ends the animation.
            if (dirZ * (zBottom - currentZ) < dirZ * stepSize * zDelta / maxDelta) {
                dirZ = 0;
            }
            if (dirPitch * (pitchTarget - currentPitch) < stepRate * pitchDelta / maxDelta) {
                dirPitch = 0;
            }
            if (dirY * (yTarget - currentY) < stepSize * yDelta / maxDelta) {
                dirY = 0;
            }
            if (dirX * (xTarget - currentX) < stepSize * deltaX / maxDelta) {
                dirX = 0;
            }
            if (dirY * (yTarget - currentY) < stepSize * yDelta / maxDelta &&
                    dirPitch * (pitchTarget - currentPitch) < stepRate * pitchDelta / maxDelta &&
                    dirX * (xTarget - currentX) < stepSize * deltaX / maxDelta &&
                    dirZ * (zBottom - currentZ) < dirZ * stepSize * zDelta / maxDelta) {
                // Clearing remainingSteps here makes updateRotation commit the yaw sweep on the
                // same frame.
                remainingSteps = 0.0f;
            } else {
                ongoing = 1;
            }
        }
        return ongoing;
    }

    /**
     * This mirrors stepAscend but heads for the closed pose: Z at zTop, pitch at pitchTop (0), and
     * Y and X at 0. It returns 1 while moving and 0 once done.
     */
    int stepDescend() {
        int ongoing = 0;
        int zSign;
        if (animStarted == 0) {
            if (currentZ < zTop) {
                dirZ = 1;
            } else if (currentZ > zTop) {
                dirZ = -1;
            } else {
                dirZ = 0;
            }
            zSign = dirZ;
            zDelta = zSign * (zTop - currentZ);
            if (currentPitch < pitchTop) {
                dirPitch = 1;
            } else if (currentPitch > pitchTop) {
                dirPitch = -1;
            } else {
                dirPitch = 0;
            }
            int pitchSign = dirPitch;
            float pitchDiff = pitchTop - currentPitch;
            pitchDelta = pitchSign * pitchDiff / 20.0f;
            if (currentY < yMin) {
                dirY = 1;
            } else if (currentY > yMin) {
                dirY = -1;
            } else {
                dirY = 0;
            }
            int ySign = dirY;
            yDelta = ySign * (yMin - currentY);
            maxDelta = pitchDelta;
            if (maxDelta < yDelta) {
                maxDelta = yDelta;
            }
            if (currentX < xMin) {
                dirX = 1;
            } else if (currentX > xMin) {
                dirX = -1;
            } else {
                dirX = 0;
            }
            int xSign = dirX;
            deltaX = xSign * (xMin - currentX);
            if (maxDelta < deltaX) {
                maxDelta = deltaX;
            }
            if (maxDelta < zDelta) {
                maxDelta = zDelta;
            }
            remainingSteps = maxDelta;
            totalSteps = remainingSteps;
            animStarted = 1;
            // touchLimit goes back to 160 at the start of each descend, so the next ascend sweeps
            // the default yaw.
            touchLimit = 160;
        }
        remainingSteps -= stepSize;
        if (remainingSteps < stepSize) {
            dirZ = 0;
            dirPitch = 0;
            dirY = 0;
            remainingSteps = 0.0f;
        } else if (dirY == 0 && dirPitch == 0 && dirZ == 0 && dirX == 0) {
        } else {
            currentZ += (dirZ * stepSize * zDelta) / maxDelta;
            currentPitch += (dirPitch * stepRate * pitchDelta) / maxDelta;
            currentY += (dirY * stepSize * yDelta) / maxDelta;
            currentX += (dirX * stepSize * deltaX) / maxDelta;
            if (dirZ * (zTop - currentZ) < stepSize * zDelta / maxDelta) {
                dirZ = 0;
            }
            if (dirPitch * (pitchTop - currentPitch) < stepRate * pitchDelta / maxDelta) {
                dirPitch = 0;
            }
            if (dirY * (yMin - currentY) < dirY * stepSize * yDelta / maxDelta) {
                dirY = 0;
            }
            if (dirX * (xMin - currentX) < dirX * stepSize * deltaX / maxDelta) {
                dirX = 0;
            }
            if (dirY * (yMin - currentY) < stepSize * yDelta / maxDelta &&
                    dirPitch * (pitchTop - currentPitch) < stepRate * pitchDelta / maxDelta &&
                    dirX * (xMin - currentX) < stepSize * deltaX / maxDelta &&
                    dirZ * (zTop - currentZ) < dirZ * stepSize * zDelta / maxDelta) {
                remainingSteps = 0.0f;
            } else {
                ongoing = 1;
            }
        }
        return ongoing;
    }

    /*
        When prompted by dragging, elevate the camera
        up along the pitch dimension until the target
        angle is attained.
    */
    int advanceDrag() {
        // This acts only while the pitch is below maxPitch, meaning tilted past the open pose
        // toward minPitch, and while no step animation is pending. Each dragging frame raises the
        // pitch by 1 degree and returns 1, so updateFrame skips its own motion.
        if (true == dragging && this.currentPitch < maxPitch && animStarted == 0) {
            this.currentPitch++;
            if (this.currentPitch > maxPitch) {
                this.currentPitch = maxPitch;
            }
            float p = this.currentPitch;
            // X and Y follow a straight line from the minPitch pose to the open pose. For example,
            // at pitch −68.92, the midpoint, X ≈ −2.728 and Y ≈ 0.580, with Z held at zBottom.
            if (p >= minPitch && p <= maxPitch) {
                float pp = p - minPitch;
                float t = maxPitch - minPitch;
                float xDmp = (rollSlope - offsetXStart) / t;
                currentX = offsetXStart + xDmp * pp;
                float yDmp = (targetRollX - offsetYStart) / t;
                currentY = offsetYStart + yDmp * pp;
                currentZ = zBottom;
            }
            // On reaching maxPitch in close mode, the offset is set to maxPitch/18, about −2.531.
            // applyCloseOffset turns that back into pitch −45.56, so the pose does not jump.
            if (this.currentPitch >= maxPitch) {
                releasing = true;
                if (modeFlag == 0) {
                    dragOffset = maxPitch / 18.0f;
                } else {
                    dragOffset = 0.0f;
                }
            }
            wasDragging = dragging;
            return 1;
        }
        // On the release edge, the current pitch becomes a dragOffset in 18-degree units. In close
        // mode, pitch −72 gives −4.0, which applyCloseOffset maps back to −72. In open mode the
        // offset is taken relative to maxPitch: (−72 + 45.56)/18 = −1.469, which applyOpenOffset
        // maps back to −72.
        if (false == dragging && true == wasDragging && this.currentPitch < maxPitch && animStarted == 0) {
            releasing = true;
            if (modeFlag == 0) {
                dragOffset = this.currentPitch / 18.0f;
            } else {
                dragOffset = (this.currentPitch - maxPitch) / 18.0f;
            }
        }
        wasDragging = dragging;
        return 0;
    }

    /**
     * This places the camera from dragOffset while the open pose is the target. Positive offsets
     * lift it from zBottom toward zTop, and non-positive offsets put it on the drag line or snap
     * it to the open pose. It also rearms the next step animation.
     */
    public void applyOpenOffset() {
        animStarted = 0;
        // dragOffset is clamped to the range −2.596 ((minPitch − maxPitch)/18) to 5.1 (the Z
        // travel).
        if (dragOffset > zTop - zBottom) {
            dragOffset = zTop - zBottom;
        }
        if (dragOffset < (minPitch - maxPitch)/18.0f) {
            dragOffset = (minPitch - maxPitch)/18.0f;
        }
        atEndFlag = 0;
        float zd;
        if (dragOffset > 0.0f) {
            touchLimit = 160;
            currentZ = zBottom + dragOffset;
            if (currentZ >= zTop) {
                currentZ = zTop;
                atEndFlag = 1;
            } else {
                atEndFlag = 0;
            }
            zd = zTop - zBottom;
            // Pitch, Y and X shrink linearly to 0 as the offset approaches the full Z travel. For
            // example, an offset of 2.55 gives Z 4.55 and pitch −22.78. At an offset of 5.1 the
            // expression equals 0, so the else branch sets the closed angles directly.
            if (maxPitch - dragOffset * maxPitch / zd < 0.0f) {
                this.currentPitch = maxPitch - dragOffset * maxPitch / zd;
                currentY = targetRollX - dragOffset * targetRollX / zd;
                currentX = rollSlope - dragOffset * rollSlope / zd;
            } else {
                currentY = 0.0f;
                currentX = 0.0f;
                this.currentPitch = 0.0f;
            }
        } else {
            float yD, xD;
            if (dragOffset <= 0.0f) {
                if (true == releasing && !dragging) {
                    // This reverses the ×18 scaling from advanceDrag, then clamps the pitch to
                    // minPitch..0 before interpolating X and Y.
                    this.currentPitch = maxPitch + dragOffset * 18.0f;
                    if (this.currentPitch > 0) {
                        this.currentPitch = 0;
                    }
                    if (this.currentPitch < minPitch) {
                        this.currentPitch = minPitch;
                    }
                    float p = this.currentPitch;
                    if (p >= minPitch && p <= maxPitch) {
                        float pp = p - minPitch;
                        float t = maxPitch - minPitch;
                        xD = (rollSlope - offsetXStart) / t;
                        currentX = offsetXStart + xD * pp;
                        yD = (targetRollX - offsetYStart) / t;
                        currentY = offsetYStart + yD * pp;
                        currentZ = zBottom;
                    }
                } else {
                    // Without a pending release, the camera snaps to the open pose and the offset
                    // is cleared.
                    currentZ = zBottom;
                    this.currentPitch = maxPitch;
                    currentY = targetRollX;
                    currentX = rollSlope;
                    dragOffset = 0.0f;
                }
            }
        }
    }

    /**
     * This places the camera from dragOffset while the closed pose is the target. Positive offsets
     * are zeroed. An offset of 0 gives pitch 0, and the releasing branch below then yields X 0, Y
     * 0 and Z at zTop, which is the closed pose.
     */
    public void applyCloseOffset() {
        animStarted = 0;
        if (dragOffset >= 0.0f) {
            dragOffset = 0.0f;
            atEndFlag = 0;
        }
        if (dragOffset <= -0.1f) {
            atEndFlag = 1;
            touchLimit = 160;
        }
        // This clamp at minPitch/18, about −5.127, keeps the pitch from going below minPitch.
        if (dragOffset < minPitch/18.0f) {
            dragOffset = minPitch/18.0f;
        }
        this.currentPitch = 18.0f * dragOffset;
        if (this.currentPitch > 0) {
            this.currentPitch = 0;
        }
        if (this.currentPitch < minPitch) {
            this.currentPitch = minPitch;
        }
        float p = this.currentPitch;
        float pp, t;
        if (releasing) {
            if (p >= minPitch && p <= maxPitch) {
                pp = p - minPitch;
                t = maxPitch - minPitch;
                float xD = (rollSlope - offsetXStart) / t;
                currentX = offsetXStart + xD * pp;
                float yD = (targetRollX - offsetYStart) / t;
                currentY = offsetYStart + yD * pp;
                currentZ = zBottom;
            } else {
                // Between maxPitch and 0, the camera follows a second line from the open pose to
                // the closed one. zD = −5.1/−45.56 ≈ 0.112 per degree, so at pitch 0, pp = 45.56
                // and Z = 2 + 5.1 = 7.1, which is zTop.
                pp = p - maxPitch;
                t = 0.0f - maxPitch;
                float xD = (0.0f - rollSlope) / t;
                currentX = rollSlope + xD * pp;
                float yD = (0.0f - targetRollX) / t;
                currentY = targetRollX + yD * pp;
                float zD = (zBottom - zTop) / maxPitch;
                currentZ = zBottom + zD * pp;
            }
        } else {
            // Without releasing, a single line runs from the minPitch pose at zBottom to the
            // closed pose at pitch 0. zD ≈ 5.1/92.29 ≈ 0.0553 per degree.
            pp = p - minPitch;
            t = 0.0f - minPitch;
            float xD = (0.0f - offsetXStart) / t;
            currentX = offsetXStart + xD * pp;
            float yD = (0.0f - offsetYStart) / t;
            currentY = offsetYStart + yD * pp;
            float zD = (zBottom - zTop) / minPitch;
            currentZ = zBottom + zD * pp;
        }
    }

    public void updateRotation() {
        // Integer division truncates toward zero, so this keeps rotationZ within (−360, 360). For
        // example, 725 becomes 5 and −400 becomes −40.
        int rem = (int)rotationZ / 360;
        float remf = (float)(rem*360);
        rotationZ -= remf;
        if (remainingSteps < stepSize) {
            // When the animation has finished, this adds the whole sweep, elapsed distance times
            // yawSpeed, into rotationZ. It then zeroes the speed and the totals, so idle frames
            // add nothing.
            rotationZ += (totalSteps - remainingSteps) * yawSpeed;
            totalSteps = 0;
            yawSpeed = 0;
            remainingSteps = 0;
            currentYaw = rotationZ;
            if (true == resetFlag) {
                resetFlag = false;
            }
        } else if (remainingSteps >= stepSize) {
            // The totalSteps > 0 guard keeps the division below from using a zero total.
            if (totalSteps > 0) {
                if (1 == dragMode) {
                    if (touchLimit <= 180 && touchLimit >= 0) {
                        // The sweep is spread over totalSteps so that it completes when the
                        // animation ends. With touchLimit 160: x2 = 90 − 70 = 20, and x1 = 160 −
                        // 20·60/90 ≈ 146.67 degrees in total.
                        float x2 = 90 - (touchLimit - 90.0f);
                        boolean ltZero;
                        ltZero = !((touchLimit - 90.0f) >= 0);
                        if (true == ltZero) {
                            x2 = 90 + (touchLimit - 90.0f);
                        }
                        float x1 = touchLimit - x2 * 60.0f / 90.0f;
                        yawSpeed = x1 / totalSteps;
                    } else {
                        // Outside 0..180 the sweep turns the other way. For example, 200 gives x2
                        // = 20 and x1 = 160 − 20·50/90 ≈ 148.9, so yawSpeed is negative.
                        float x2 = 90 - (360.0f - touchLimit - 90.0f);
                        boolean ltZero = !((360.0f - touchLimit - 90.0f) >= 0);
                        if (true == ltZero) {
                            x2 = 90 + (360.0f - touchLimit - 90.0f);
                        }
                        float dnm = 50.0f;
                        if (touchLimit > 270) {
                            dnm = 20.0f;
                        }
                        float x1 = 360.0f - touchLimit - x2 * dnm / 90.0f;
                        yawSpeed = -x1 / totalSteps;
                    }
                } else {
                    // A descend turns at a fixed −20 degrees per unit, which is about −102 degrees
                    // over the full 5.1 travel. With resetFlag set it is −40.
                    yawSpeed = -20.0f;
                    if (true == resetFlag) {
                        yawSpeed = -40.0f;
                    }
                }
            }
            // This is the in-progress yaw. rotationZ itself changes only when the animation
            // finishes.
            currentYaw = rotationZ + (totalSteps - remainingSteps) * yawSpeed;
        }
    }

    public void updateFrame() {
        // Drag handling runs first. If it returns 1, the camera follows the finger this frame and
        // neither step animation nor offset placement runs.
        int pending = advanceDrag();
        if (modeFlag == 1 && pending == 0) {
            if (stateFlag == 0) {
                if (stepAscend() == 0) {
                    stateFlag = 1;
                    // The ascend has finished: the pose switches to open, and later frames place
                    // the camera through applyOpenOffset. That call also resets animStarted for
                    // the next animation.
                    dragOffset = 0.0f;
                    releasing = true;
                } else {
                    dragMode = 1;
                }
            } else {
                applyOpenOffset();
            }
        } else if (modeFlag == 0 && pending == 0) {
            if (stateFlag == 1) {
                if (stepDescend() == 0) {
                    stateFlag = 0;
                    releasing = false;
                    dragOffset = 0.0f;
                } else {
                    dragMode = 0;
                }
            } else {
                applyCloseOffset();
            }
        }
        // The eye sits on the Z axis at currentZ and looks toward −4. Pitch is then applied about
        // X, currentY is applied along Z, and currentX is applied along Y.
        MatrixStack.setLookAt(0.0f, 0.0f, currentZ, 0.0f, 0.0f, -4.0f, 0.0f,4.0f, -4.0f);
        MatrixStack.rotateView(currentPitch, 1.0f, 0.0f, 0.0f);
        MatrixStack.translateView(0.0f, 0.0f, currentY);
        MatrixStack.translateView(0.0f, currentX, 0.0f);
        // updateRotation must run before the yaw rotation so that the rotation uses this frame's
        // currentYaw.
        updateRotation();
        MatrixStack.rotateView(currentYaw+180.0f, 0.0f, 0.0f, 1.0f);
    }

    /**
     * This draws the sphere with three textures on units 0, 1 and 2. It relies on shaderProgram
     * and its location fields being set before it is called. In mode 101 the animated camera is
     * used, in mode 100 a view built from rotationX/Y/Z, and in any other mode the MatrixStack
     * view is left as it was.
     */
    public void drawFrame(int textureY, int textureU, int textureV, int mode, int videoHeight, int pendingInt) {
        GLES20.glUseProgram(shaderProgram);
        MatrixStack.resetModel();
        MatrixStack.pushModel();
        if (101 == mode) {
            updateFrame();
        }else if (100 == mode) {
            double radX = Math.toRadians(rotationX);
            double radY = Math.toRadians(rotationY);
            double sinY = Math.sin(radY);
            cosY = (float) Math.cos(Math.toRadians(rotationY));
            negSinY = (float) -Math.sin(Math.toRadians(rotationY));
            float eyeX = (float) (40 * Math.cos(radX) * Math.sin(radY));
            float eyeY = (float) (30 * Math.sin(radX));
            float eyeZ = (float) (Math.cos(radX) * Math.cos(radY));
            // Smaller video heights move the eye back: +0 above 720, +0.2 for 481..720, and +0.4
            // for 480 or less.
            if (videoHeight > 720) {
                MatrixStack.setLookAt(0.0f, 0, zoomOffset, 0.0f, 0.0f, -5.2f, 0.0f, 1.0f, 0.0f);
            } else if (videoHeight <= 720 && videoHeight > 480) {
                MatrixStack.setLookAt(0.0f, 0, zoomOffset + 0.2f, 0.0f, 0.0f, -5.2f, 0.0f, 1.0f, 0.0f);
            } else {
                MatrixStack.setLookAt(0.0f, 0, zoomOffset + 0.4f, 0.0f, 0.0f, -5.2f, 0.0f, 1.0f, 0.0f);
            }
            MatrixStack.rotateModel(180.0f - rotationY / 2.0f, 0.0f, 1.0f, 0.0f);
            MatrixStack.rotateModel(-rotationX, 1.0f, 0.0f, 0.0f);
            MatrixStack.rotateModel(180.0f + rotationZ, 0.0f, 0.0f, 1.0f);
        }

        // The MVP matrix must be uploaded after the camera update above, or the sphere would be
        // drawn with the previous view.
        GLES20.glUniformMatrix4fv(mvpLoc, 1, false, MatrixStack.getMvpMatrix(), 0);
        GLES20.glEnableVertexAttribArray(posLoc);
        GLES20.glVertexAttribPointer(posLoc, 3, GLES20.GL_FLOAT, false, 0, sphereVertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, sphereTexBuffer);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureY);
        GLES20.glUniform1i(texLoc0, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureU);
        GLES20.glUniform1i(texLoc1, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureV);
        GLES20.glUniform1i(texLoc2, 2);

        // Brightness rises linearly with Z from 0 at zBottom to maxBrightness at zTop. For
        // example, Z 4.55 gives 0.5·2.55/5.1 = 0.25. Z below zBottom, as after resetState, gives
        // 0.
        if (currentZ >= zBottom && currentZ <= zTop) {
            brightness = maxBrightness*(currentZ - zBottom)/(zTop - zBottom);
        } else if (currentZ < zBottom) {
            brightness = 0.0f;
        } else {
            brightness = maxBrightness;
        }

        GLES20.glUniform1f(alphaLoc, fadeAlpha);
        GLES20.glUniform1f(brightnessLoc, brightness);
        // vertexCount here is the value set at the end of buildSphereMesh.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);

        GLES20.glDisableVertexAttribArray(posLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        MatrixStack.popModel();
    }

    public void drawBackground(int bgTexture) {
        float dz;
        float depth;
        if (true == initialized) {
            // The background spins 0.65 degrees per call and wraps back to 0 after passing −360.
            spinAngle -= 0.65f;
            GLES20.glUseProgram(backgroundProgram);
            MatrixStack.resetModel();
            MatrixStack.pushModel();
            // drawZ is stored for drawParticles, which uses the same eye depth.
            drawZ = currentZ;
            dz = currentZ - zTop;
            depth = zTop - zBottom;
            if (dz > 0.0f) {
                // Below zTop the depth falls faster than currentZ and is clamped at 0. For
                // example, at Z 4.55, dz = −2.55 and the factor is 1 + 2.3·0.25 = 1.575, so drawZ
                // ≈ 3.08. At zBottom the result is −9.73, which clamps to 0.
                drawZ = zTop + dz*(1.0f + 0.5f*dz*dz/(depth*depth));
            } else {
                drawZ = zTop + dz*(1.0f + 2.3f*dz*dz/(depth*depth));
                if (drawZ < 0.0f) {
                    drawZ = 0.0f;
                }
            }

            MatrixStack.setLookAt(0.0f, 0.0f, drawZ, 0.0f, 0.0f, -4.0f, 0.0f,4.0f, -4.0f);
            MatrixStack.rotateView(currentPitch, 1.0f, 0.0f, 0.0f);
            // X and Y are applied in a single translate, in the same axes as updateFrame.
            MatrixStack.translateView(0.0f, currentX, currentY);

            if (spinAngle < -360.0f) {
                spinAngle = 0.0f;
            }
            MatrixStack.rotateView(currentYaw+180.0f, 0.0f, 0.0f, 1.0f);
            if (false == spinDisabled) {
                // The spin is applied to the model, not the view, so it turns the quad under the
                // camera.
                MatrixStack.rotateModel(spinAngle, 0.0f, 0.0f, 1.0f);
            }

            GLES20.glUniformMatrix4fv(backgroundMvpLoc, 1, false, MatrixStack.getMvpMatrix(), 0);
            GLES20.glVertexAttribPointer(bgPosAttribLoc, 3, GLES20.GL_FLOAT, false, 0, quadVertexBuffer);
            GLES20.glVertexAttribPointer(bgTexAttribLoc, 2, GLES20.GL_FLOAT, false, 0, quadTexBuffer);

            GLES20.glEnableVertexAttribArray(bgPosAttribLoc);
            GLES20.glEnableVertexAttribArray(bgTexAttribLoc);
            GLES20.glUniform1i(bgTexLoc, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bgTexture);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            MatrixStack.popModel();
        }
    }

    public void drawParticles(int particleNum, float time, int segments) {
        // segments indexes particlePhase and particleDirection, which hold particleGroups entries
        if (particleNum > particleCount || segments >= particleGroups || !initialized) {
            return;
        }
        // The camera matches drawBackground's camera, built from the stored drawZ, so the
        // particles stay aligned with the background.
        GLES20.glUseProgram(particleProgram);
        MatrixStack.resetModel();
        MatrixStack.pushModel();

        MatrixStack.setLookAt(0.0f, 0.0f, drawZ, 0.0f, 0.0f, -4.0f, 0.0f,4.0f, -4.0f);

        MatrixStack.rotateView(currentPitch, 1.0f, 0.0f, 0.0f);
        MatrixStack.translateView(0.0f, currentX, currentY);
        MatrixStack.rotateView(currentYaw+180.0f, 0.0f, 0.0f, 1.0f);

        // frameCounter advances only on calls whose time equals 2, and wraps at 999999.
        if (time == 2) {
            frameCounter++;
            if (frameCounter >= 999999) {
                frameCounter = 0;
            }
        }
        // The phase moves back and forth by 0.005 per call, reversing at 1.8 and at 0.2. A value
        // of 0.2 or below always turns it upward, so one leg takes 320 calls.
        if (particlePhase[segments] >= 1.8f) {
            particleDirection[segments] = false;
        }
        if (particlePhase[segments] <= 0.0f && time <= 2.1) {
            particleDirection[segments] = true;
        }else if (particlePhase[segments] <= 0.2f) {
            particleDirection[segments] = true;
        }
        if (particleDirection[segments] == false) {
            particlePhase[segments] -= particleSpeed;
        } else {
            particlePhase[segments] += particleSpeed;
        }


        GLES20.glUniformMatrix4fv(particleMatrixLoc, 1, false, MatrixStack.getMvpMatrix(), 0);
        GLES20.glUniform1f(particleTimeLoc, time);
        GLES20.glUniform1f(particleSizeLoc, particlePhase[segments]);
        // A stride of 12 bytes means three floats per point, matching the layout of
        // particleNewPos.
        GLES20.glVertexAttribPointer(posAttribLoc, 3, GLES20.GL_FLOAT, false, 3 * 4, particleBuffer);
        GLES20.glEnableVertexAttribArray(posAttribLoc);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, particleNum);
        // Every 30th counted frame, positions are refreshed for the first particleNum particles.
        // The early guard keeps those indexes inside the arrays.
        if (time == 2 && frameCounter % 30 == 0) {
            updateParticles(particleNum);
        }
        MatrixStack.popModel();
    }
}
