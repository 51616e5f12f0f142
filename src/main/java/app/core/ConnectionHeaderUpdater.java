/*
 * Refreshes a connection header view: it copies each getter's text into the matching child view
 * through ViewUtils. It hides the extension info container only when none of the three extension
 * views is visible. It then posts a layout update and sets a content description built from the
 * from and to texts.
 */
package app.core;

import android.view.View;

import de.talnolor.android.R;
import de.talnolor.ui.view.ConnectionHeaderView;
import de.talnolor.utils.ViewUtils;

public final class ConnectionHeaderUpdater implements Runnable {
    public final ConnectionHeaderView header;

    public ConnectionHeaderUpdater(ConnectionHeaderView view) {
        this.header = view;
    }

    @Override
    public void run() {
        ViewUtils.setTextAndVisibility(header.titleView, header.getTitle());
        ViewUtils.setTextAndVisibility(header.fromView, header.getFromText(), header.getFromDescription());
        ViewUtils.setTextAndVisibility(header.subtitleView, header.getSubtitle());
        ViewUtils.setTextAndVisibility(header.toView, header.getToText(), header.getToDescription());
        ViewUtils.setTextAndVisibility(header.detailsView, header.getDetails());
        ViewUtils.setTextAndVisibility(header.firstExtInfoView, header.getFirstExtInfo());
        ViewUtils.setTextAndVisibility(header.secondExtInfoView, header.getSecondExtInfo());
        ViewUtils.setTextAndVisibility(header.thirdExtInfoView, header.getThirdExtInfo());
        // The container is hidden only when the third, first and second views are each null or not
        // visible. This code never shows it again.
        View thirdExtInfo = this.header.thirdExtInfoView;
        if (thirdExtInfo == null || thirdExtInfo.getVisibility() != View.VISIBLE) {
            View firstExtInfo = this.header.firstExtInfoView;
            if (firstExtInfo == null || firstExtInfo.getVisibility() != View.VISIBLE) {
                View secondExtInfo = this.header.secondExtInfoView;
                if (secondExtInfo == null || secondExtInfo.getVisibility() != View.VISIBLE) {
                    View extInfoContainer = this.header.findViewById(R.id.conn_header_ext_info_container);
                    if (extInfoContainer != null) {
                        extInfoContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The layout pass is posted, so it runs later on the view's message queue, after these
        // texts are in place.
        header.post(new ConnectionHeaderLayoutUpdater(header));
        // Reads the from and to texts only after they were set above.
        header.setContentDescription(header.getResources().getString(R.string.haf_descr_connection_from_to, this.header.fromView.getText(), this.header.toView.getText()));
    }
}
