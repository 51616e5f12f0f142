/*
 * Binds a panel of seek bars and a switch to the shared BarGraphRatingParameters singleton, so the
 * penalties of the bar graph rating and the minimum bar width can be tuned while the app runs. The
 * constructor calls initViews, which looks the views up in parent, shows the current values in the
 * labels and seek bars, and attaches the listeners. A value is written only when the user releases
 * a seek bar or toggles the switch. Each write updates the singleton, refreshes the matching label
 * and calls notifyDataSetChanged on adapter, so the list redraws with the new parameters.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import de.talnolor.android.R;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.BarGraphRatingParameters;
import de.talnolor.utils.ViewUtils;

import java.util.Locale;

public final class PenaltyEditorView {
    /**
     * All editor views are looked up in this container, and its context also supplies resources
     * and the px to dp conversion.
     */
    public final ViewGroup parent;
    /**
     * Notified after every change, so the visible rows are redrawn with the new parameters.
     */
    public final ConnectionOverviewAdapter adapter;

    public SwitchMaterial fullWidthSwitch;
    public LinearLayout penaltyEditor;
    public SeekBar overlapSeek;
    public SeekBar noLabelSeek;
    public SeekBar monoSeek;
    public SeekBar sectionPropSeek;
    public SeekBar globalPropSeek;
    public SeekBar minBarWidthSeek;
    public TextView overlapText;
    public TextView noLabelText;
    public TextView monoText;
    public TextView sectionText;
    public TextView globalText;
    public TextView minBarWidthText;

    public PenaltyEditorView(ViewGroup parent, ConnectionOverviewAdapter adapter) {
        this.parent = parent;
        this.adapter = adapter;
        initViews();
    }

    /**
     * Requires initViews to have found penaltyEditor first. GONE takes the panel out of the layout
     * instead of only hiding it.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            penaltyEditor.setVisibility(View.VISIBLE);
        } else {
            penaltyEditor.setVisibility(View.GONE);
        }
    }

    public void initViews() {
        // Sets the default minimum bar width from a dimension resource before any value is
        // displayed; getDimension returns this value in pixels.
        BarGraphRatingParameters.getInstance().setDefaultMinimumVisibleBarWidth(parent.getContext().getResources().getDimension(R.dimen.haf_hperl_min_bar_width));
        penaltyEditor = parent.findViewById(R.id.penalty_editor_view);
        overlapSeek = parent.findViewById(R.id.seek_overlap_editor);
        noLabelSeek = parent.findViewById(R.id.seek_no_label_editor);
        monoSeek = parent.findViewById(R.id.seek_mono_editor);
        sectionPropSeek = parent.findViewById(R.id.seek_section_prop_editor);
        globalPropSeek = parent.findViewById(R.id.seek_global_prop_editor);
        minBarWidthSeek = parent.findViewById(R.id.seek_min_bar_width_editor);
        overlapText = parent.findViewById(R.id.text_seek_overlap);
        noLabelText = parent.findViewById(R.id.text_seek_no_label);
        monoText = parent.findViewById(R.id.text_seek_mono);
        sectionText = parent.findViewById(R.id.text_seek_section);
        globalText = parent.findViewById(R.id.text_seek_global);
        minBarWidthText = parent.findViewById(R.id.text_seek_min_bar_width);
        fullWidthSwitch = parent.findViewById(R.id.switch_signets_use_full_width);

        ViewUtils.setText(overlapText, String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getOverlapPenalty()));
        ViewUtils.setText(noLabelText, String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getNoLabelPenalty()));
        ViewUtils.setText(monoText, String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getNonMonotonicPenalty()));
        ViewUtils.setText(sectionText, String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getSectionNonProportionalPenalty()));
        ViewUtils.setText(globalText, String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getGlobalNonProportionalPenalty()));
        // The width is stored in pixels and shown in dp with one decimal.
        ViewUtils.setText(minBarWidthText, String.format(Locale.getDefault(), "%2.1fdp", AppUtils.pxToDp(parent.getContext(), BarGraphRatingParameters.getInstance().getMinimumVisibleBarWidth())));

        // One listener serves all six seek bars and tells them apart by view id.
        SeekListener listener = new SeekListener();

        if (overlapSeek != null) {
            overlapSeek.setOnSeekBarChangeListener(listener);
            // The three penalty bars run from 0 to 100000 on a logarithmic scale. The formula
            // truncates the penalty's share of log(100000) to a whole percentage and multiplies it
            // by 1000, so the position moves in steps of 1000. Example: penalty 1000 gives log
            // 1000 / log 100000 = 0.6, so 60 and position 60000. A penalty of 0 or 1 puts the bar
            // at 0.
            overlapSeek.setMax(100000);
            int penalty = BarGraphRatingParameters.getInstance().getOverlapPenalty();
            overlapSeek.setProgress(penalty <= 1 ? 0 : (int) (Math.log(penalty) * 100. / Math.log(100000)) * 1000);
        }

        if (noLabelSeek != null) {
            noLabelSeek.setOnSeekBarChangeListener(listener);
            noLabelSeek.setMax(100000);
            int penalty = BarGraphRatingParameters.getInstance().getNoLabelPenalty();
            noLabelSeek.setProgress(penalty <= 1 ? 0 : (int) (Math.log(penalty) * 100. / Math.log(100000)) * 1000);
        }

        if (monoSeek != null) {
            monoSeek.setOnSeekBarChangeListener(listener);
            monoSeek.setMax(100000);
            int penalty = BarGraphRatingParameters.getInstance().getNonMonotonicPenalty();
            monoSeek.setProgress(penalty <= 1 ? 0 : (int) (Math.log(penalty) * 100. / Math.log(100000)) * 1000);
        }

        if (sectionPropSeek != null) {
            sectionPropSeek.setOnSeekBarChangeListener(listener);
            // The two proportional penalties map linearly: the position equals the value, from 0
            // to 100.
            sectionPropSeek.setMax(100);
            sectionPropSeek.setProgress(BarGraphRatingParameters.getInstance().getSectionNonProportionalPenalty());
        }

        if (globalPropSeek != null) {
            globalPropSeek.setOnSeekBarChangeListener(listener);
            globalPropSeek.setMax(100);
            globalPropSeek.setProgress(BarGraphRatingParameters.getInstance().getGlobalNonProportionalPenalty());
        }

        if (minBarWidthSeek != null) {
            minBarWidthSeek.setOnSeekBarChangeListener(listener);
            // The position is the width in pixels truncated to int, limited to 0..50.
            minBarWidthSeek.setMax(50);
            minBarWidthSeek.setProgress((int) BarGraphRatingParameters.getInstance().getMinimumVisibleBarWidth());
        }

        if (fullWidthSwitch != null) {
            // The checked state is set before the listener created here is attached, so this
            // initial value does not write or redraw.
            fullWidthSwitch.setChecked(BarGraphRatingParameters.getInstance().isUseFullWidth());
            fullWidthSwitch.setOnCheckedChangeListener(new FullWidthListener());
        }
    }


    public final class SeekListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * This method is empty, so a drag changes nothing until release. The setProgress calls in
         * initViews also arrive here without writing anything.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // A position of 0 is stored as penalty 0, and any other position goes through
            // penaltyFromProgress.
            int progress = seekBar.getProgress();
            if (seekBar.getId() == R.id.seek_overlap_editor) {
                if (progress > 0) {
                    BarGraphRatingParameters.getInstance().setOverlapPenalty(penaltyFromProgress(progress));
                } else {
                    BarGraphRatingParameters.getInstance().setOverlapPenalty(progress);
                }
                overlapText.setText(String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getOverlapPenalty()));
            } else if (seekBar.getId() == R.id.seek_no_label_editor) {
                if (progress > 0) {
                    BarGraphRatingParameters.getInstance().setNoLabelPenalty(penaltyFromProgress(progress));
                } else {
                    BarGraphRatingParameters.getInstance().setNoLabelPenalty(progress);
                }
                noLabelText.setText(String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getNoLabelPenalty()));
            } else if (seekBar.getId() == R.id.seek_mono_editor) {
                if (progress > 0) {
                    BarGraphRatingParameters.getInstance().setNonMonotonicPenalty(penaltyFromProgress(progress));
                } else {
                    BarGraphRatingParameters.getInstance().setNonMonotonicPenalty(progress);
                }
                monoText.setText(String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getNonMonotonicPenalty()));
            } else if (seekBar.getId() == R.id.seek_section_prop_editor) {
                BarGraphRatingParameters.getInstance().setSectionNonProportionalPenalty(progress);
                sectionText.setText(String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getSectionNonProportionalPenalty()));
            } else if (seekBar.getId() == R.id.seek_global_prop_editor) {
                BarGraphRatingParameters.getInstance().setGlobalNonProportionalPenalty(progress);
                globalText.setText(String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getGlobalNonProportionalPenalty()));
            } else if (seekBar.getId() == R.id.seek_min_bar_width_editor) {
                // The raw position is taken as the width in pixels, and the label then shows it
                // converted to dp.
                BarGraphRatingParameters.getInstance().setMinimumVisibleBarWidth(progress);
                minBarWidthText.setText(String.format(Locale.getDefault(), "%2.1fdp", AppUtils.pxToDp(parent.getContext(), BarGraphRatingParameters.getInstance().getMinimumVisibleBarWidth())));
            }
            // Runs after every release, including one from an unrecognised id.
            adapter.notifyDataSetChanged();
        }

        // maps the progress logarithmically onto penalties from 1 to 100000
        public int penaltyFromProgress(int progress) {
            // start is log 1 = 0, so lp = log(100000) * (progress - 1) / 99999. Example: progress
            // 1 gives exp 0 = 1, and progress 50000 gives lp of about 5.756, which truncates to a
            // penalty of 316.
            double start = Math.log(1);
            double end = Math.log(100000);
            double lp = (end - start) * (progress - 1 + start) / 99999;
            return (int) Math.exp(lp);
        }

    }

    public final class FullWidthListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Writes the flag straight into the singleton and redraws; there is no label to
            // update.
            BarGraphRatingParameters.getInstance().setUseFullWidth(isChecked);
            adapter.notifyDataSetChanged();
        }
    }
}
