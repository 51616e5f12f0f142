/*
 * Builds an alert dialog with an hours wheel and a minutes wheel whose entries are multiples of a
 * step; the chained setters configure it before create is called. create clamps the settings,
 * fills the wheels and wires the OK and Reset buttons. OK sums the wheels into a minute count
 * capped at maxMinutes, Reset sends resetValue, and both hand that number to the DurationListener.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;

public final class DurationPickerDialog {
    public int selectedSeconds = 0;
    public int maxMinutes = 5999;
    public int minuteStep = 1;
    public String title;
    /**
     * Null makes Reset report 0.
     */
    public Integer resetValue;

    public DurationListener durationListener;
    public NumberPicker hoursPicker;
    public NumberPicker minutesPicker;

    /**
     * Walks nested view groups so the picker's inner text field accepts digits only.
     */
    public static void restrictToNumericInput(ViewGroup viewgroup) {
        for (int i = 0; i < viewgroup.getChildCount(); i++) {
            View view = viewgroup.getChildAt(i);
            if (view instanceof ViewGroup)
                restrictToNumericInput((ViewGroup) view);
            else if (view instanceof EditText) {
                ((EditText) view).setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }
    }

    private void onOkClicked(DialogInterface dialog, int which) {
        // Clearing focus commits any number typed into a wheel's text field before getValue is
        // read.
        hoursPicker.clearFocus();
        minutesPicker.clearFocus();
        int maxMin = maxMinutes;
        // The minute wheel holds an index, so it is scaled by the step; e.g. hours 1, index 3 and
        // step 15 give 60 + 45 = 105 minutes.
        int minutes = hoursPicker.getValue() * 60 + minutesPicker.getValue() * minuteStep;
        minutes = Math.min(maxMin, minutes);

        if (durationListener != null)
            durationListener.onDurationSelected(minutes);
    }

    private void onResetClicked(DialogInterface dialog, int which) {
        int actualResetValue = resetValue == null ? 0 : resetValue;

        if (durationListener != null)
            durationListener.onDurationSelected(actualResetValue);
    }

    public AlertDialog create(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater onreclicklistener = LayoutInflater.from(context);
        ViewGroup content = (ViewGroup) onreclicklistener.inflate(R.layout.haf_dialog_duration_picker, null);
        hoursPicker = content.findViewById(R.id.number_hours);
        minutesPicker = content.findViewById(R.id.number_minutes);

        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(99);
        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);

        AlertDialog dialog = builder.setView(content).setPositiveButton(R.string.haf_ok, this::onOkClicked)
                .setNegativeButton(R.string.haf_reset, this::onResetClicked).setTitle(title).create();

        if (hoursPicker == null || minutesPicker == null)
            return dialog;

        // fix unfitting parameters;
        if (maxMinutes < 1)
            maxMinutes = 1;
        else if (maxMinutes >= 6000)  // use a limit, so the wheels don't go up to infinity
            maxMinutes = 5999;

        // The preset is capped at the same limit, so the hours wheel value set below never exceeds
        // that wheel's maximum.
        if (selectedSeconds > maxMinutes)
            selectedSeconds = maxMinutes;

        // A step of 60 or more falls back to 30; the loop below then lowers any step until it
        // divides 60, e.g. 45 drops through 44 to 31 down to 30, and 7 drops to 6.
        if (minuteStep < 1)
            minuteStep = 1;
        else if (minuteStep >= 60)
            minuteStep = 30;

        while (true) {
            if (60 % minuteStep <= 0)
                break;
            minuteStep--;
        }

        hoursPicker.setMinValue(0);
        // With maxMinutes at most 5999 the hours wheel tops out at 99; e.g. 150 minutes gives a
        // maximum of 2.
        hoursPicker.setMaxValue(maxMinutes / 60);
        hoursPicker.setValue(selectedSeconds / 60);

        minutesPicker.setMinValue(0);
        // One entry per step within an hour, e.g. step 15 gives indices 0 to 3 labelled 00, 15,
        // 30, 45, each padded to two digits.
        minutesPicker.setMaxValue(60 / minuteStep - 1);
        String[] aString = new String[60 / minuteStep];

        for (int i = 0; i < aString.length; i++) {
            int j = minuteStep * i;
            aString[i] = (j < 10 ? "0" : "") + j;
        }

        minutesPicker.setDisplayedValues(aString);
        restrictToNumericInput(minutesPicker);
        // The preset's remainder past the full hour becomes a wheel index, e.g. 135 with step 15
        // gives hours 2 and index 1; a remainder that is not a multiple of the step rounds down.
        minutesPicker.setValue(selectedSeconds % 60 / minuteStep);
        return dialog;
    }

    public DurationPickerDialog setMaxMinutes(int maxMinutes) {
        this.maxMinutes = maxMinutes;
        return this;
    }

    public DurationPickerDialog setMinuteStep(int minuteStep) {
        this.minuteStep = minuteStep;
        return this;
    }

    public DurationPickerDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public DurationPickerDialog setSelectedSeconds(int seconds) {
        this.selectedSeconds = seconds;
        return this;
    }

    public DurationPickerDialog setResetValue(Integer resetValue) {
        this.resetValue = resetValue;
        return this;
    }

    public DurationPickerDialog setDurationListener(DurationListener durationListener) {
        this.durationListener = durationListener;
        return this;
    }

    public interface DurationListener {
        void onDurationSelected(int seconds);
    }
}
