/*
 * Marks a startable player and fixes its status codes, from 0 for error to 8 for unknown;
 * VideoPlayer sets them and passes them to its listeners.
 */
package com.arcsoft.closeli;

/**
 * Player interface.
 */
public interface Player extends Startable {
    public static final int Player_Status_Unknown = 8;
    public static final int Player_Status_Initialized = 2;
    public static final int Player_Status_Closing = 6;
    public static final int Player_Status_Prepared = 3;
    public static final int Player_Status_Running = 4;
    public static final int Player_Status_Playing = 5;
    public static final int Player_Status_Stopped = 1;
    public static final int Player_Status_Error = 0;
}
