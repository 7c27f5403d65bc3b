/*
 * Builds a fresh RisticViewsFactory for each request, passing the application context rather than
 * the service, and the requesting intent.
 */
package com.example.jovanristic.stickynotes.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Hands the to-do widget list its rows.
 */
public class WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new RisticViewsFactory(getApplicationContext(), intent);
    }
}
