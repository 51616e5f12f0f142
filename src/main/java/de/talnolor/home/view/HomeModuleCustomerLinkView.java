/*
 * Shows a customer link entry whose click on home_module_customerlink_view reports a press through
 * trackPressed.
 */
package de.talnolor.home.view;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import de.talnolor.android.R;

public class HomeModuleCustomerLinkView extends HomeModuleView {

    public HomeModuleCustomerLinkView(FragmentActivity context, int currentIndex) {
        super(context, null, 0);
        initView();
    }

    public final void initView() {
        inflateLayout(R.layout.haf_view_home_module_customerlink);

        // Looked up in contentView, which inflateLayout must have set. The view only tracks the
        // press here.
        View clickableView = contentView.findViewById(R.id.home_module_customerlink_view);
        if (clickableView != null) {
            clickableView.setOnClickListener(v -> trackPressed());
        }
    }

}
