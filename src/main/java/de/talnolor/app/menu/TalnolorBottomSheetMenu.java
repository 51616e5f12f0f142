/*
 * Shows a menu resource as items of a NavigationView inside a bottom sheet. Item taps close the
 * sheet and are then passed to the given listener. The instance registers itself with
 * MemoryLeakFragmentCounter when constructed.
 */
package de.talnolor.app.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.navigation.NavigationView;

import de.talnolor.android.R;
import de.talnolor.utils.MemoryLeakFragmentCounter;

/**
 * A {@link BottomSheetDialogFragment} that shows a menu resource inside a {@link NavigationView}.
 */
public class TalnolorBottomSheetMenu extends BottomSheetDialogFragment {

    public int menuResId;
    public NavigationView.OnNavigationItemSelectedListener navigationListener;

    public TalnolorBottomSheetMenu(int menuResId, NavigationView.OnNavigationItemSelectedListener navigationListener) {
        super();
        this.menuResId = menuResId;
        this.navigationListener = navigationListener;
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.haf_bottom_sheet_menu, container);
        NavigationView navigationView = root.findViewById(R.id.navigation_view);
        if (navigationView != null) {
            // A null tint list makes the icons draw in their own colors instead of the view's
            // tint.
            navigationView.setItemIconTintList(null);
            navigationView.inflateMenu(menuResId);

            navigationView.setNavigationItemSelectedListener(item -> {
                // The sheet is dismissed before the listener runs. With no listener, the tap is
                // reported as not handled.
                dismiss();
                return navigationListener != null && navigationListener.onNavigationItemSelected(item);
            });
        }

        return root;
    }

}
