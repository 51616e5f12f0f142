/*
 * Back-press handler that starts disabled (super(false)); once enabled, a back press calls hide()
 * on the navigator it holds.
 */
package app.core;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
	public final ScreenNavigator2 navigation;

	public BackPressCallback(ScreenNavigator2 navigation) {
		super(false);
		this.navigation = navigation;
	}

	@Override
	public final void handleOnBackPressed() {
		this.navigation.hide();
	}
}
