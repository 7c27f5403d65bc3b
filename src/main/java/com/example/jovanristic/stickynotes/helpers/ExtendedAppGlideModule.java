/*
 * Registers an app-level Glide module with default settings for Glide's annotation processor.
 */
package com.example.jovanristic.stickynotes.helpers;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class ExtendedAppGlideModule extends AppGlideModule {
}
