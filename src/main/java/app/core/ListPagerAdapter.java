/*
 * Backs a ViewPager with a list of BasePage objects. instantiateItem asks the page at a position
 * to create its view and adds that view to the container, and destroyItem removes the same view
 * again. The view itself serves as the page key.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public final class ListPagerAdapter extends PagerAdapter {

    public final List<BasePage> items;

    public ListPagerAdapter(List<BasePage> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BasePage page = items.get(position);
        View view = page.createView(container);
        // The view returned here is the key object that ViewPager later hands back to destroyItem
        // and isViewFromObject.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View target = (View) object;
        container.removeView(target);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // An identity check is enough because instantiateItem returns the view itself as the key.
        return o == view;
    }
}
