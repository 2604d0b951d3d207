package com.lc.jiongtwo.tap;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
