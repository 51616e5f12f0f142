/*
 * List adapter that inflates one button per preset product group from the presets array when it is
 * constructed, labels each with the group name and tags it with the group's mask. createViewAt
 * returns those same button instances, so they are built once and reused, while createView returns
 * null.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import de.talnolor.android.R;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.ProductGroupResourceProvider;

import java.util.ArrayList;

public final class ProductPresetAdapter extends CustomListAdapter {

    public Context context;
    public ArrayList buttons = new ArrayList();

    public ProductPresetAdapter(Context context) {
        this.context = context;
        this.buildButtons();
    }

    @Override
    public final int getCount() {
        return this.buttons.size();
    }

    public final void buildButtons() {
        // Clearing first lets buildButtons run again without leaving duplicate buttons.
        this.buttons.clear();
        LayoutInflater inflater = LayoutInflater.from(context);
        ProductGroupResourceProvider productGroupProvider = new ProductGroupResourceProvider(context, R.array.haf_prodgroups_presets);
        String[] groupNames = productGroupProvider.getGroupNames();
        for (int i = 0; i < groupNames.length; i++) {
            Button button = (Button) inflater.inflate(R.layout.haf_button_product_preset, null);
            button.setText(groupNames[i]);
            button.setTag(productGroupProvider.getGroupMask(i));
            this.buttons.add(button);
        }
    }

    @Override
    public final View createViewAt(CustomListView parent, int position) {
        // The position must be below getCount, or the list throws IndexOutOfBoundsException.
        return (View) this.buttons.get(position);
    }

    @Override
    public final View createView(CustomListView parent) {
        return null;
    }

}
