/*
 * Provides one search field on the home screen. The IME search action or the hardware search key
 * sends the typed text to searchListener.startSearch and hides the keyboard, and a voice button,
 * shown only when voice input is available, calls launchInput. searchListener must be assigned
 * before the user acts, because both handlers call it without a null check.
 */
package de.talnolor.home.view;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import de.talnolor.android.R;
import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ViewUtils;

import app.core.InputResultLauncher;

public class HomeModuleOneFieldSearchView extends HomeModuleView {

    public InputResultLauncher searchListener;
    public ErasableEditText input;

    public HomeModuleOneFieldSearchView(FragmentActivity context, int updateInterval) {
        super(context, null, 0);
        initView();
    }

    public final void initView() {
        inflateLayout(R.layout.haf_view_home_module_one_field_search);

        input = (ErasableEditText) contentView.findViewById(R.id.input_view);
        ViewUtils.setDrawableLeft(input.getInputEditText(), R.drawable.haf_ic_search);
        input.getInputEditText().setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.haf_large));
        input.getInputEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // A single-line field turns Enter into the IME search action instead of a new line.
        input.getInputEditText().setSingleLine();
        input.getInputEditText().setOnEditorActionListener(this::onEditorAction);
        input.getInputEditText().setOnClickListener(view -> trackPressed());

        View voiceInputButton = contentView.findViewById(R.id.button_location_voice);
        // Without voice input support the button is hidden, but it still gets its listener.
        ViewUtils.setVisible(voiceInputButton, AppUtils.isVoiceInputAvailable(getContext()));

        View.OnClickListener clickListener = view -> {
            trackPressed();
            searchListener.launchInput();
        };

        if (voiceInputButton != null) {
            voiceInputButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Returns true only for a search so that other actions get their default handling.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;

        // keyEvent is null when the action comes from the soft keyboard, so the key check guards
        // against that.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
            trackPressed();
            searchListener.startSearch(input.getInputEditText().getText());
            AppUtils.hideKeyboard(getContext(), contentView);
            handled = true;
        }
        return handled;
    }
}
