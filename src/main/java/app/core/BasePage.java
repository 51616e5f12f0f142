/*
 * Base for pages owned by a BaseScreenFragment: subclasses supply a presenter, a view built for a
 * container, and a way to post actions.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class BasePage {
	public final BaseScreenFragment fragment;

	public BasePage(BaseScreenFragment baseScreenFragment) {
		this.fragment = baseScreenFragment;
	}

	public abstract LiveFlagProvider createPresenter();

	public abstract View createView(ViewGroup container);

	public abstract void postAction(Runnable action);

	public final Context getContext() {
		// requireContext throws IllegalStateException while the fragment is detached, so call this
		// only when attached.
		return fragment.requireContext();
	}
}
