package com.elnotra.jingying;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
