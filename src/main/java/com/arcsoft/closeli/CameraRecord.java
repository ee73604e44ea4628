/*
 * Plain holder for a camera's name, model, ids, status and flags.
 */
package com.arcsoft.closeli;

class CameraRecord {
	String name;
	String model;
	String srcId;
	String mac;
	
	int status;
	int flags;
}
