/*
 * Edit handler for take-me-there items; it opens the smart location sheet for the edited candidate
 * using the context given at construction.
 */
package app.core;

import android.content.Context;

import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.ui.takemethere.view.TakeMeThereItemView;

public final class TakeMeThereClickListener implements TakeMeThereItemView.EditItemClickListener {

    public final Context context;

    public TakeMeThereClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onEdit(SmartLocationCandidate candidate) {
        FavoriteDialogs.showSmartLocationSheet(candidate, context);
    }
}
