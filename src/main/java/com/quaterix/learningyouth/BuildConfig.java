package com.quaterix.learningyouth;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
