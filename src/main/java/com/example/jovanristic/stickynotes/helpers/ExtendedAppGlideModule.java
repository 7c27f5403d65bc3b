package com.example.jovanristic.stickynotes.helpers;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Present so the Glide annotation processor finds an app module and generates the typed API.
 */
public class ExtendedAppGlideModule extends AppGlideModule {
}
