/*
 * Contract for code that attaches a dialog using a fragment manager and lifecycle owner.
 */
package app.core;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

public interface DialogLauncher {
    void attachFragment(FragmentManager fragmentManager, LifecycleOwner lifecycleOwner);
}
