package com.quaterix.learningyouth.widget;

/**
 * Round avatars: Universal Image Loader's own circle displayer.
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}
