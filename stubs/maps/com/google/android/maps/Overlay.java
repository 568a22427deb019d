/*
 * Stand-in for Google's Maps add-on (com.google.android.maps), which is no Maven package that
 * runs here. What a MapView holds in its overlay list; it draws nothing.
 */
package com.google.android.maps;

public abstract class Overlay {
}
