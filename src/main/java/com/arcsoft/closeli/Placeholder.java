/*
 * Declares an empty public class with no fields or methods.
 */
package com.arcsoft.closeli;

public class Placeholder {
}
