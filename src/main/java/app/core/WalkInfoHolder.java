/*
 * Base for binders that show the walk information of a connection. The constructor keeps the
 * connection, request params and context, and looks up the departure and arrival stop-time views
 * and the start and end info texts in the given container. Subclasses fill these views in bind.
 * showWalkInfo starts as true.
 */
package app.core;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ui.view.StopTimeView;

public abstract class WalkInfoHolder {
    public ViewGroup container;
    public Context context;

    public Connection connection;
    public ConnectionRequestParams requestParams;

    public StopTimeView departureView;
    public StopTimeView arrivalView;
    public TextView startInfoView;
    public TextView endInfoView;
    public boolean showWalkInfo;


    public abstract void bind();

    public WalkInfoHolder(Context context, ViewGroup container, Connection connection, ConnectionRequestParams requestParams) {
        showWalkInfo = true;

        this.container = container;
        this.connection = connection;

        this.context = context;
        this.requestParams = requestParams;

        // The container must already contain these ids. A missing id leaves its field null.
        departureView = (StopTimeView) this.container.findViewById(R.id.stoptime_departure);
        arrivalView = (StopTimeView) this.container.findViewById(R.id.stoptime_arrival);
        startInfoView = (TextView) this.container.findViewById(R.id.text_connection_walk_infos_start);
        endInfoView = (TextView) this.container.findViewById(R.id.text_connection_walk_infos_end);
    }
}
