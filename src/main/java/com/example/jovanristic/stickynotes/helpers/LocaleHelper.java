package com.example.jovanristic.stickynotes.helpers;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives every screen its resources in the language saved under "Language" in the "Locale"
 * preferences.
 */
public class LocaleHelper {

    public static Context wrap(Context base, String languageCode) {
        // A copy, so the base context's own configuration stays unchanged.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(new Locale(languageCode));
        // Only the returned context uses the new language.
        return base.createConfigurationContext(configuration);
    }
}
