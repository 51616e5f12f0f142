/*
 * Supplies the views an ExpandView shows for one section of a connection: a product line view as
 * the header, one stop line view per shown stop as expanded content, and no collapsed views. The
 * constructor takes the section from the connection by index, then builds the product view before
 * the stop views; both are built once and reused. The product's perl view is handed to the
 * optional PerlUpdater, while stop perl views are kept in stopPerlViews by stop index.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.ui.view.ProductLineView;
import de.talnolor.ui.view.StopLineView;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.PerlUpdater;
import de.talnolor.utils.StyledLineResourceProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConnectionDetailsSection implements ExpandView.ContentProvider {
    public ProductLineView productLineView;

    public PerlView productPerlView;
    /**
     * Indexed by stop index; slot 0 and the slots of skipped stops stay null.
     */
    public PerlView[] stopPerlViews;

    public ArrayList stopViews;
    public Connection sections;
    public int sectionIndex;
    public Context context;
    public boolean detailsLoaded;
    public PerlUpdater perlUpdater;
    public JourneyStopItem section;
    public final ProductLineView.PartialSearchListener partialSearchListener;

    public ConnectionDetailsSection(Context context, Connection connection, int sectionIndex, PerlUpdater perlUpdater, ProductLineView.PartialSearchListener partialSearchListener) {
        this.context = context;
        this.sections = connection;
        this.sectionIndex = sectionIndex;
        // The section, listener and updater are all assigned before the builders run, because
        // createProductView and createStopViews read them.
        this.section = connection.getSection(sectionIndex);
        this.partialSearchListener = partialSearchListener;
        this.perlUpdater = perlUpdater;
        this.createProductView();
        this.createStopViews();
    }

    @Override
    public ArrayList getCollapsedViews() {
        return new ArrayList();
    }

    @Override
    public final ViewGroup getHeaderView() {
        // The section is bound again on each request, so the header always shows this object's
        // section and connection.
        this.productLineView.setSection(this.section, this.sections);
        return this.productLineView;
    }

    public void createStopViews() {
        Stop stop;
        // Guard makes the build run once; later calls keep the existing list.
        if (this.stopViews != null) {
            return;
        }
        this.stopViews = new ArrayList();
        // Sections that are not JourneyWithLegs end up with an empty stop list and no
        // stopPerlViews array.
        if (this.section instanceof JourneyWithLegs) {
            JourneyWithLegs journeyWithLegs = (JourneyWithLegs) this.section;
            // Example: a change count of 5 gives lastStopIndex 4, an array of 4 slots, and stop
            // views only for indices 1 to 3; index 0 and index 4 get none.
            int lastStopIndex = journeyWithLegs.getChangeCount() - 1;
            this.stopPerlViews = new PerlView[lastStopIndex];
            Arrays.fill(this.stopPerlViews, null);
            for (int i = 1; i < lastStopIndex; i++) {
                stop = journeyWithLegs.getStop(i);
                // A stop is skipped only when the config hides stops with no times and both its
                // departure and arrival times are 0 or less.
                if (!AppConfig.getInstance().isHideStopsWithNoTimes() || stop.getDepartureTime() > 0 || stop.getArrivalTime() > 0) {
                    StopLineView stopLineView = (StopLineView) LayoutInflater.from(this.context).inflate(R.layout.haf_view_details_stopover, null, false);
                    stopLineView.setShowBottomDivider(this.context.getResources().getBoolean(R.bool.haf_dividers_enabled));
                    MessageMappingLoader instance = MessageMappingLoader.getInstance(this.context);
                    ViewListAdapter viewListAdapter = new ViewListAdapter(this.context, sections, instance.getContainer("ConnectionDetailsLocation"), stop);
                    // The canceled flag comes from the problem state of the whole section, not of
                    // the single stop.
                    stopLineView.setStop(stop, StyledLineResourceProvider.forDetails(this.context, this.section), true, true, true, null, journeyWithLegs.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL, viewListAdapter, null, new MessageListAdapter(this.context, instance.getContainer("ConnectionDetailsLocationInfo"), stop));
                    stopLineView.setTag(stop);
                    this.stopViews.add(stopLineView);
                    this.stopPerlViews[i] = stopLineView.perlView;
                }
            }
        }
    }

    public final void createProductView() {
        this.productLineView = (ProductLineView) LayoutInflater.from(this.context).inflate(R.layout.haf_view_details_product, null, false);
        this.productLineView.setShowBottomDivider(this.context.getResources().getBoolean(R.bool.haf_dividers_enabled));
        this.productLineView.setPartialSearchListener(this.partialSearchListener);
        this.productLineView.setSection(this.section, this.sections);
        this.productLineView.setTag(this.section);
        this.productPerlView = this.productLineView.lineView;
        // The updater is optional; without one the product perl view is not registered anywhere.
        if (this.perlUpdater != null) {
            this.perlUpdater.addPerl(this.productPerlView);
        }
    }

    public final ProductLineView getProductLineView() {
        return this.productLineView;
    }

    @Override
    public List<View> getExpandedViews(ViewGroup viewGroup) {
        // Returns the list built by createStopViews itself rather than a copy; it may be empty.
        return this.stopViews;
    }
}
