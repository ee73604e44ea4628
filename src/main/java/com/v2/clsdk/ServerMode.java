/*
 * Modes for ServerConfig; any mode but Pro gives http relay and record URLs.
 */
package com.v2.clsdk;

public enum ServerMode {
  Pro, Stg
}
