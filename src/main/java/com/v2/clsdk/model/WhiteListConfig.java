/*
 * Holds four on/off feature switches (expiring recording, face detection, face recognition, speech
 * recognition), each read and written through a plain getter and setter.
 */
package com.v2.clsdk.model;

public class WhiteListConfig {
    /**
     * Each flag starts false until its setter is called.
     */
    private boolean expireRecording = false;
    private boolean faceDetection = false;
    private boolean faceRecognition = false;
    private boolean speechRecognition = false;

    public boolean isExpireRecording() {
        return expireRecording;
    }

    public void setExpireRecording(boolean expireRecording) {
        this.expireRecording = expireRecording;
    }

    public boolean isFaceDetection() {
        return faceDetection;
    }

    public void setFaceDetection(boolean faceDetection) {
        this.faceDetection = faceDetection;
    }

    public boolean isFaceRecognition() {
        return faceRecognition;
    }

    public void setFaceRecognition(boolean faceRecognition) {
        this.faceRecognition = faceRecognition;
    }

    public boolean isSpeechRecognition() {
        return speechRecognition;
    }

    public void setSpeechRecognition(boolean speechRecognition) {
        this.speechRecognition = speechRecognition;
    }
}
