/*
 * Empty interface declaring no methods, usable only as a type tag.
 */
package com.arcsoft.closeli.widget;

interface Marker {
}
