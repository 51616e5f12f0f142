/*
 * Supplies the factory for a widget's remote list views, binding a new GroupedDepartureFactory to
 * the widget id taken from the intent.
 */
package de.talnolor.widget.services;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

import app.core.GroupedDepartureFactory;

public class GroupedDepartureListService extends RemoteViewsService {
    
    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
        // When the intent has no id, INVALID_APPWIDGET_ID is passed on to the factory.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        
        return new GroupedDepartureFactory(this, appWidgetId);
    }
    
}
