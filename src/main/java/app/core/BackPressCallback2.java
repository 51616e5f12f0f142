package app.core;

import androidx.activity.OnBackPressedCallback;

/**
 * Closes a screen shown as a dialog on back.
 */
public final class BackPressCallback2 extends OnBackPressedCallback {
    public final BaseScreenFragment screen;

    public BackPressCallback2(BaseScreenFragment screen) {
        super(true);
        this.screen = screen;
    }

    @Override
    public void handleOnBackPressed() {
        screen.dismiss();
    }
}
