package app.core;

import android.view.View;
import android.widget.BaseAdapter;

import de.talnolor.ui.view.DialCenterView;

public abstract class DialAdapter extends BaseAdapter {

    /**
     * Creates or reuses a DialCenterView for the given convert view.
     */
    public abstract DialCenterView getDialView(View convertView);

    public abstract void refreshDials();
}
