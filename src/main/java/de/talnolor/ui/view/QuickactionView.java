/*
 * Lays out quick action buttons in a flexbox and decides from a QuickActionState which buttons are
 * shown and where the line breaks. readAttributes sets the static textNextToIconFlag before
 * inflating its layout, so the QuickActionButtons created by that inflation choose the matching
 * design. The listener and state setters pass calls on to whichever buttons the layout contains.
 * updateVisibility shows the allowed buttons and collects them in a fixed order. It resets their
 * dividers and wrap flags, then splits them into two lines when there are more than
 * maxItemsInLine, and finally removes dividers at the edges of each line.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.google.android.flexbox.FlexboxLayout;

import de.talnolor.android.R;
import de.talnolor.utils.ViewUtils;

import app.core.AppConfig;

import java.util.ArrayList;

public class QuickactionView extends FlexboxLayout {
    public QuickActionButton pushButton;
    public QuickActionButton exportButton;
    public QuickActionButton tariffsButton;
    public QuickActionButton calendarButton;
    public QuickActionButton mapButton;
    public QuickActionButton navigateButton;
    public QuickActionButton saveButton;
    public QuickActionButton sygicButton;
    public boolean pushUnavailable;
    /**
     * Static, so every instance shares it; the value from the most recently constructed view
     * applies to buttons inflated afterwards.
     */
    public static boolean textNextToIconFlag;
    /**
     * Defaults to Integer.MAX_VALUE, which keeps all visible buttons on one line.
     */
    public int maxItemsInLine;

    public QuickactionView(Context context) {
        this(context, null);
    }

    public QuickactionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public QuickactionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    public final void readAttributes(AttributeSet attrs) {
        boolean isTextNextToIconFlag;
        final TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.QuickActionView, 0, 0);
        try {
            isTextNextToIconFlag = styledAttributes.getBoolean(R.styleable.QuickActionView_textNextToIconFlag, false);
            maxItemsInLine = styledAttributes.getInt(R.styleable.QuickActionView_maxItemsInLine, Integer.MAX_VALUE);
        } finally {
            styledAttributes.recycle();
        }
        // Text next to the icon needs both the XML attribute and the app config switch.
        textNextToIconFlag = isTextNextToIconFlag && AppConfig.instance.getBoolean("DETAILS_QUICK_ACTION_TEXT_NEXT_TO_ICON", false);

        // Must come after the flag assignment above, because each QuickActionButton reads the flag
        // while this inflation creates it.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_quickaction, this, true);

        // findViewById returns null for ids missing from the layout, which is why most setters
        // below check for null.
        pushButton = findViewById(R.id.button_push);
        exportButton = findViewById(R.id.button_export);
        calendarButton = findViewById(R.id.button_calendar);
        mapButton = findViewById(R.id.button_map);
        navigateButton = findViewById(R.id.button_start_navigation);
        saveButton = findViewById(R.id.button_action_favorite);
        tariffsButton = findViewById(R.id.button_ext_content_tariffs);
        sygicButton = findViewById(R.id.button_sygic_navigate);
    }

    public void setCalendarListener(OnClickListener listener) {
        if (calendarButton != null) {
            calendarButton.setOnClickListener(listener);
        }
    }

    public void setExportListener(OnClickListener listener) {
        if (exportButton != null) {
            exportButton.setOnClickListener(listener);
        }
    }

    public void setExtContentTariffsListener(OnClickListener listener) {
        if (tariffsButton != null) {
            tariffsButton.setOnClickListener(listener);
        }
    }

    public void setMapButtonEnabled(boolean enabled) {
        if (mapButton != null) {
            mapButton.setEnabled(enabled);
        }
    }

    public void setMapListener(OnClickListener listener) {
        if (mapButton != null) {
            mapButton.setOnClickListener(listener);
        }
    }

    public void setNavigateButtonState(boolean isActive) {
        if (navigateButton != null) {
            navigateButton.setSelected(isActive);
        }
    }

    public void setNavigateListener(OnClickListener listener) {
        if (navigateButton != null) {
            navigateButton.setOnClickListener(listener);
        }
    }

    public void setPushButtonInSections(boolean sectionState) {
        if (pushButton != null) {
            // This and setPushButtonUnavailable both replace the push icon, so the later call
            // decides which one is shown.
            pushButton.setImageDrawable(sectionState ? R.drawable.haf_quickaction_section_push : R.drawable.haf_quickaction_push);
        }
    }

    public void setPushButtonState(boolean state) {
        if (pushButton != null) {
            pushButton.setSelected(state);
        }
    }

    public void setPushButtonUnavailable(boolean unavailable) {
        this.pushUnavailable = unavailable;
        if (pushButton != null) {
            pushButton.setImageDrawable(unavailable ? R.drawable.haf_quickaction_push_unavailable : R.drawable.haf_quickaction_push);
        }
    }

    public void setPushListener(OnClickListener listener) {
        if (pushButton != null) {
            pushButton.setOnClickListener(listener);
        }
    }

    public void setSaveButtonState(boolean isActive) {
        if (saveButton != null) {
            saveButton.setSelected(isActive);
        }
    }

    public void setSaveListener(OnClickListener listener) {
        if (saveButton != null) {
            saveButton.setOnClickListener(listener);
        }
    }

    public void setSygicButtonListener(OnClickListener listener) {
        // A null listener hides the button; a non-null listener shows it and attaches the
        // listener.
        if (listener != null) {
            sygicButton.setVisibility(VISIBLE);
            sygicButton.setOnClickListener(listener);
        } else {
            sygicButton.setVisibility(GONE);
        }
    }

    public final void updateVisibility(QuickActionState quickActionState) {
        ViewUtils.setVisible(navigateButton, quickActionState.isNavigateVisible());
        ViewUtils.setVisible(mapButton, quickActionState.isMapVisible());
        ViewUtils.setVisible(exportButton, quickActionState.isExportVisible());
        ViewUtils.setVisible(calendarButton, quickActionState.isCalendarVisible());
        ViewUtils.setVisible(saveButton, quickActionState.isSaveVisible());
        ViewUtils.setVisible(pushButton, quickActionState.isPushVisible());
        ViewUtils.setVisible(tariffsButton, quickActionState.isTariffsVisible());
        // The tariffs button alone gets its label from the state.
        if (tariffsButton != null) {
            tariffsButton.setText(quickActionState.getLabel());
        }

        // The order of this list, not the layout, decides which button starts the second line and
        // which counts as last.
        final ArrayList<QuickActionButton> visibleQuickActions = new ArrayList<>();
        if (quickActionState.isPushVisible()) {
            visibleQuickActions.add(pushButton);
        }
        if (quickActionState.isExportVisible()) {
            visibleQuickActions.add(exportButton);
        }
        if (quickActionState.isCalendarVisible()) {
            visibleQuickActions.add(calendarButton);
        }
        if (quickActionState.isMapVisible()) {
            visibleQuickActions.add(mapButton);
        }
        if (quickActionState.isNavigateVisible()) {
            visibleQuickActions.add(navigateButton);
        }
        if (quickActionState.isSaveVisible()) {
            visibleQuickActions.add(saveButton);
        }
        if (quickActionState.isTariffsVisible()) {
            visibleQuickActions.add(tariffsButton);
        }

        // Every visible button gets both dividers and loses any wrap flag left by an earlier call,
        // before the rules below remove dividers again.
        for (QuickActionButton button : visibleQuickActions) {
            button.setHorizontalDivider(true);
            button.setVerticalDivider(true);
            if (button.getLayoutParams() instanceof FlexboxLayout.LayoutParams) {
                FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) button.getLayoutParams();
                layoutParams.setWrapBefore(false);
                button.setLayoutParams(layoutParams);
            }
        }
        final int quickActionCount = visibleQuickActions.size();
        // On a single line no button has a row below it, so all horizontal dividers are removed.
        if (quickActionCount <= maxItemsInLine) {
            for (QuickActionButton button : visibleQuickActions) {
                button.setHorizontalDivider(false);
            }
        } else {
            // Example: 6 visible buttons with a maximum of 4 wrap at index 3, giving two lines of
            // three; 5 wrap at index 2, giving two then three. Other counts above the maximum do
            // not wrap and keep all horizontal dividers.
            switch (quickActionCount) {
                case 8:
                    wrapLineAt(visibleQuickActions, 4);
                    break;
                case 7:
                    wrapLineAt(visibleQuickActions, 4);
                    break;
                case 6:
                    wrapLineAt(visibleQuickActions, 3);
                    break;
                case 5:
                    wrapLineAt(visibleQuickActions, 2);
                    break;
                default:
                    break;
            }
        }

        // the last button needs no vertical divider
        if (visibleQuickActions.size() > 0) {
            // quickActionCount still equals the list size here.
            visibleQuickActions.get(quickActionCount - 1).setVerticalDivider(false);
        }

        // The whole view is hidden when no button is visible.
        ViewUtils.setVisible(this, visibleQuickActions.size() > 0);
    }

    /**
     * Starts a new flex line at the button at index; index must lie between 1 and size - 1. The
     * button before it ends the first line and loses its vertical divider. Buttons from index
     * onward form the bottom line and lose their horizontal dividers. Unlike the loop in
     * updateVisibility, the cast here assumes FlexboxLayout layout params.
     */
    public static void wrapLineAt(ArrayList<QuickActionButton> visibleQuickActions, int index) {
        final QuickActionButton quickActionButton = visibleQuickActions.get(index);
        FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) quickActionButton.getLayoutParams();
        layoutParams.setWrapBefore(true);
        quickActionButton.setLayoutParams(layoutParams);
        visibleQuickActions.get(index - 1).setVerticalDivider(false);
        for (int i = index; i < visibleQuickActions.size(); i++) {
            visibleQuickActions.get(i).setHorizontalDivider(false);
        }
    }

    public static class QuickActionState {
        public boolean isExportVisible() {
            return false;
        }

        public boolean isCalendarVisible() {
            return false;
        }

        public boolean isNavigateVisible() {
            return false;
        }

        public boolean isSaveVisible() {
            return false;
        }

        public boolean isMapVisible() {
            throw new NullPointerException();
        }

        public boolean isPushVisible() {
            throw new NullPointerException();
        }

        public String getLabel() {
            return null;
        }

        public boolean isTariffsVisible() {
            return false;
        }
    }
}
