/*
 * Abstract base for views that show the products of one connection. setConnection stores the
 * connection and its index, then calls the subclass's reload before invalidating, so the next draw
 * uses the reloaded data. Subclasses supply reload and getCount, and setProgress does nothing
 * unless overridden.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.core.Connection;

public abstract class ProductsView extends View {

    public Connection connection = null;
    /**
     * Stays -1 until setConnection is called.
     */
    public int connectionIndex = -1;

    public ProductsView(Context context) {
        this(context, null, 0);
    }

    public ProductsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductsView(Context context, AttributeSet attrs, int defaultStyleAttr) {
        super(context, attrs, defaultStyleAttr);
    }

    public abstract void reload();

    public void setConnection(Connection connection, int connectionIndex) {
        this.connection = connection;
        this.connectionIndex = connectionIndex;
        reload();
        invalidate();
    }

    public abstract int getCount();

    public void setProgress(int progress, int maxValue) {
    }
}
