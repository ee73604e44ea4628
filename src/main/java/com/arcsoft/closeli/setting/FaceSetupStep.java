/*
 * Stages of face setup, in order from intro to done.
 */
package com.arcsoft.closeli.setting;

enum FaceSetupStep {
	Step_Intro,
	Step_Start,
    Step_Recording,
	Step_Done
}
