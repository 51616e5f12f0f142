/*
 * Pager adapter that shows one tariff info box per page, taken from a group definition's list.
 * instantiateItem builds a new content view for the position, adds it to the container and returns
 * that view as the page key. isViewFromObject matches by identity, and destroyItem removes the
 * same view.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import de.talnolor.tariff.TariffInfoBoxContentView;

import java.util.List;

public final class TariffInfoPagerAdapter extends PagerAdapter {
    public List<TariffInfoBoxDefinition> tariffInfos;

    public TariffInfoPagerAdapter(TariffInfoBoxGroupDefinition tariffInfoBoxGroupDefinition) {
        // The list is kept as returned, so the page count follows its size.
        this.tariffInfos = tariffInfoBoxGroupDefinition.getDefinitions();
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView((View) object);
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public final int getCount() {
        return this.tariffInfos.size();
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public final Object instantiateItem(ViewGroup viewGroup, int position) {
        TariffInfoBoxContentView tariffInfoBoxContentView = new TariffInfoBoxContentView(viewGroup.getContext());
        // The box is shown under the "TariffDetailsHeaderInfo" identifier with the flag set to
        // true.
        tariffInfoBoxContentView.setTariffInfoBox(this.tariffInfos.get(position), "TariffDetailsHeaderInfo", true);
        // The view goes in at child index 0; the pager keeps track of pages through the returned
        // key, not child order.
        viewGroup.addView(tariffInfoBoxContentView, 0);
        viewGroup.invalidate();
        return tariffInfoBoxContentView;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
