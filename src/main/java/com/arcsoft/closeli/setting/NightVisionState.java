/*
 * Holds one previous value per night vision field for the fragment's rollback; savedLevel starts
 * at -1.
 */
package com.arcsoft.closeli.setting;

class NightVisionState {
	
	int savedStatus;
	
	int savedLevel; // [1,5]
	int savedOpenSensitivity;
	int savedCloseSensitivity;

	final NightVisionSensitivityFragment owner;
	
	NightVisionState(NightVisionSensitivityFragment owner) {
		this.owner = owner;
		savedLevel = -1;
	}
}
