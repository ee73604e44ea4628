/*
 * Declares an empty final class with no fields or methods.
 */
package com.arcsoft.closeli;

public final class Constants {
}
