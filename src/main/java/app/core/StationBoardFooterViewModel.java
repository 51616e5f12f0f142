/*
 * Backs a station board footer: a label for later departures or arrivals, a click forwarder,
 * footer content and visibility, and a note text. The note is a MediatorLiveData rebuilt by
 * updateNote whenever any of four boolean inputs changes, and hasNoteLiveData maps it to whether
 * it is non-empty. Setting the inputs is therefore enough to update the note; no other call is
 * needed.
 */
package app.core;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.android.R;
import de.talnolor.utils.GeneralStationTableUtils;
import de.talnolor.utils.StringUtils;

public final class StationBoardFooterViewModel implements LayoutProvider {

    public final Context context;
    public final String laterLabel;

    public final View.OnClickListener clickListener;
    public final LiveData<Boolean> hasNoteLiveData;

    public StationBoardFooterViewModel(Context context, View.OnClickListener clickListener, boolean isDeparture) {
        this.context = context;
        this.clickListener = clickListener;

        stationTableHelper = new MessageDialogClickListener(context);

        // Field initializers run before this constructor body, so noteText and the four inputs
        // already exist here. Each input re-runs the whole computation, so the note always
        // reflects all four current values.
        noteText.addSource(realTimeRequested, aBoolean -> updateNote());
        noteText.addSource(dayOfSearchRequested, aBoolean -> updateNote());
        noteText.addSource(notOnDaySearch, aBoolean -> updateNote());
        noteText.addSource(realTimeNoteRequested, aBoolean -> updateNote());

        laterLabel = context.getString(isDeparture ? R.string.haf_later_departures : R.string.haf_later_arrivals);

        // A null or empty note maps to false.
        hasNoteLiveData = Transformations.map(noteText, sequence -> !TextUtils.isEmpty(sequence));
    }

    public final MutableLiveData<AbstractMessageHolder> footerLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> footerVisibleLiveData = new MutableLiveData<>();

    public final MessageDialogClickListener stationTableHelper;
    public final MutableLiveData<Boolean> realTimeRequested = new MutableLiveData<>();
    public final MutableLiveData<Boolean> dayOfSearchRequested = new MutableLiveData<>();
    public final MutableLiveData<Boolean> notOnDaySearch = new MutableLiveData<>();
    public final MutableLiveData<Boolean> realTimeNoteRequested = new MutableLiveData<>();
    public final MediatorLiveData<CharSequence> noteText = new MediatorLiveData<>();

    public Spanned getNoteText() {
        return StringUtils.getNoteText(context);
    }

    public String getLaterLabel() {
        return laterLabel;
    }

    public LiveData<Boolean> getHasNoteLiveData() {
        return hasNoteLiveData;
    }

    public MutableLiveData<Boolean> getFooterVisibleLiveData() {
        return footerVisibleLiveData;
    }

    public MediatorLiveData<CharSequence> getNoteLiveData() {
        return noteText;
    }

    public MutableLiveData<AbstractMessageHolder> getFooterLiveData() {
        return footerLiveData;
    }

    public MessageDialogClickListener getStationTableHelper() {
        return stationTableHelper;
    }

    /**
     * Builds the note from two independent parts, each needing both of its flags true, where null
     * counts as false: the day-of-search note needs notOnDaySearch and dayOfSearchRequested, and
     * the real-time note needs realTimeRequested and realTimeNoteRequested. With both parts they
     * are joined by a newline; with neither the note is empty and hasNoteLiveData becomes false.
     */
    public void updateNote() {
        CharSequence noteText = "";
        if (notOnDaySearch.getValue() != null && notOnDaySearch.getValue() && dayOfSearchRequested.getValue() != null && dayOfSearchRequested.getValue()) {
            noteText = GeneralStationTableUtils.getIsNotOnDaySymbol(context) + context.getString(R.string.haf_note_day_of_search);
        }
        if (realTimeRequested.getValue() != null && realTimeRequested.getValue() && realTimeNoteRequested.getValue() != null && realTimeNoteRequested.getValue()) {
            // TextUtils.concat keeps the spans of its parts; the newline is added only when the
            // first part is non-empty.
            noteText = TextUtils.concat(noteText, !TextUtils.isEmpty(noteText) ? "\n" : "",
                    GeneralStationTableUtils.getRealTimeNoteText(context));
        }
        this.noteText.setValue(noteText);
    }

    public void setFooterContent(TripSectionList tripSectionList) {
        // The footer content is a ViewListAdapter over the trip sections, set up by the
        // "StationBoardFooter" message container.
        footerLiveData.setValue(new ViewListAdapter<>(
                context,
                MessageMappingLoader.getInstance(context).getContainer("StationBoardFooter"),
                tripSectionList));
    }

    public void setFooterVisible(boolean visible){
        setBooleanIfChanged(footerVisibleLiveData, visible);
    }

    /**
     * Sets the value only when it is unset or different, so observers are not notified again for a
     * repeated value.
     */
    public static void setBooleanIfChanged(MutableLiveData<Boolean> liveData, boolean bool) {
        if (liveData.getValue() == null || liveData.getValue() != bool) {
            liveData.setValue(bool);
        }
    }

    /**
     * With a null listener a click does nothing.
     */
    public void onFooterClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public int getCount() {
        // Returns the footer's layout resource id.
        return R.layout.haf_view_stationtable_overview_footer;
    }
}
