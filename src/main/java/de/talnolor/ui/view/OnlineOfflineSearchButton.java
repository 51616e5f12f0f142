/*
 * A horizontal row holding a default search button, an optional offline search button and an
 * optional offline switch, inflated in a compact or full layout. Visibility depends on hybrid
 * search mode, the GLOBAL_OFFLINE_SWITCH config flag and offlineAvailable. With the flag set, the
 * switch stores the offline preference and the default button searches offline when that
 * preference is active. Without the flag, a separate offline button appears when offline data is
 * available. Clicks report to OnSearchListener with an offline flag, and in edit mode no config or
 * preferences are read.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;

import de.talnolor.android.R;
import de.talnolor.app.AppPreferences;
import de.talnolor.app.MainConfig;
import de.talnolor.utils.ViewUtils;

public class OnlineOfflineSearchButton extends LinearLayout {

    public Button offlineSearchButton;
    public Button onlineSearchButton;
    public SwitchMaterial offlineSwitch;
    public View offlineGroup;
    /**
     * May be null; clicks then do nothing.
     */
    public OnSearchListener onSearchListener;

    /**
     * Chooses the layout, so it must be read from attrs before inflation, as initView does.
     */
    public boolean compact;
    /**
     * Zero means no override, leaving the layout's text color on the default button.
     */
    public int buttonTextColor;
    /**
     * Starts false, so the offline button stays hidden until setOfflineAvailable(true).
     */
    public boolean offlineAvailable;

    public OnlineOfflineSearchButton(Context context) {
        super(context);
        initView(null);
    }

    public OnlineOfflineSearchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public OnlineOfflineSearchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public final void initView(AttributeSet attrs) {

        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.OnlineOfflineSearchButton, 0, 0);

            try {
                compact = typedArray.getBoolean(R.styleable.OnlineOfflineSearchButton_compact, false);
                buttonTextColor = typedArray.getColor(R.styleable.OnlineOfflineSearchButton_buttonTextColor, 0);
            } finally {
                typedArray.recycle();
            }
        }

        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(compact ? R.layout.haf_view_online_offline_search_button_compact
                : R.layout.haf_view_online_offline_search_button, this, true);
        // Layout previews stop after inflation, so no config, preferences or listeners are
        // touched.
        if (isInEditMode()) return;

        // The switch is found by tag, not id, and may be absent from a layout, hence the null
        // checks that follow.
        offlineSwitch = findViewWithTag("id_check_offline");

        offlineGroup = findViewById(R.id.group_check_offline);
        offlineSearchButton = findViewById(R.id.button_search_offline);
        onlineSearchButton = findViewById(R.id.button_search_default);
        if (onlineSearchButton != null && buttonTextColor != 0) {
            onlineSearchButton.setTextColor(buttonTextColor);
        }

        updateVisibility();
        setupListeners();
    }

    public final void setupListeners() {
        if (offlineSwitch != null) {
            offlineSwitch.setOnCheckedChangeListener(OnlineOfflineSearchButton::onOfflineSwitchChanged);
        }

        if (offlineSearchButton != null) {
            offlineSearchButton.setOnClickListener(v -> {
                if (onSearchListener != null) onSearchListener.onSearch(this, true);
            });
        }

        onlineSearchButton.setOnClickListener(this::onDefaultSearchClick);
    }

    /**
     * Requests offline search only in hybrid mode with the global switch flag set and the stored
     * offline mode active; otherwise it reports online.
     */
    private void onDefaultSearchClick(View v) {
        if (onSearchListener != null) {
            onSearchListener.onSearch(this, !isInEditMode()
                    && isHybridMode()
                    && (isInEditMode() ? true : MainConfig.getInstance().getBoolean("GLOBAL_OFFLINE_SWITCH", false))
                    && AppPreferences.getInstance().isOfflineModeActive());
        }
    }

    /**
     * Stores the offline mode setting when the switch is toggled in hybrid mode
     */
    public static void onOfflineSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // The toggle is persisted as "1" or "0" only under the HYBRID search method; in other
        // modes it is not stored.
        AppPreferences preferences = AppPreferences.getInstance();
        if (MainConfig.getInstance().getSearchMethod() == MainConfig.SearchMethod.HYBRID) {
            preferences.rmsOnOffStorage.put("rmsonoffmode", isChecked ? "1" : "0");
        }
    }

    /**
     * Update ui to match current settings
     */
    public final void updateVisibility() {
        // E.g. hybrid mode, flag false and offlineAvailable true show the button; turning the flag
        // on hides it in favor of the switch.
        ViewUtils.setVisible(offlineSearchButton, isHybridMode()
                && (isInEditMode() ? false : !MainConfig.getInstance().getBoolean("GLOBAL_OFFLINE_SWITCH", false))
                && offlineAvailable);

        if (offlineSwitch != null) {
            // Group and switch appear only in hybrid mode with the flag set; the checked state is
            // reloaded from preferences, so it always reflects the saved setting.
            ViewUtils.setVisible(offlineGroup, isHybridMode()
                    && (isInEditMode() ? true : MainConfig.getInstance().getBoolean("GLOBAL_OFFLINE_SWITCH", false)));

            ViewUtils.setVisible(offlineSwitch, isHybridMode()
                    && (isInEditMode() ? true : MainConfig.getInstance().getBoolean("GLOBAL_OFFLINE_SWITCH", false)));

            offlineSwitch.setChecked(!isInEditMode()
                    && isHybridMode()
                    && (isInEditMode() ? true : MainConfig.getInstance().getBoolean("GLOBAL_OFFLINE_SWITCH", false))
                    && AppPreferences.getInstance().isOfflineModeActive());
        }
    }

    /**
     * Edit mode reports hybrid so previews show the offline controls; otherwise HYBRID must be
     * configured and searches must use local data.
     */
    public final boolean isHybridMode() {
        if (isInEditMode()) return true;
        if (MainConfig.getInstance().getSearchMethod() != MainConfig.SearchMethod.HYBRID) {
            return false;
        }
        return MainConfig.getInstance().isSearchUsingLocalData();
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Re-evaluated on becoming visible, since config or preferences may have changed while
        // hidden.
        if (visibility == View.VISIBLE) {
            updateVisibility();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passes the enabled state to each direct child so the buttons and the switch follow the
        // container.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewUtils.setEnabled(child, enabled);
        }
    }

    public void setOfflineAvailable(boolean offlineAvailable) {
        // Unchanged values return early, skipping a needless visibility update.
        if (this.offlineAvailable == offlineAvailable) return;
        this.offlineAvailable = offlineAvailable;
        updateVisibility();
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    public interface OnSearchListener {
        void onSearch(View view, boolean offline);
    }
}
