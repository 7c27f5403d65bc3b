package com.example.jovanristic.stickynotes;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Nano.Anime.Custom.Sticky.Notes";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comNanoAnimeCustomStickyNotes";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
