package com.torletor.statusvia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
