/*
 * Measures how wide a grouped departure time view would be for a given text and list of bitmaps,
 * without attaching the view to any window. One inflated view is kept in holder and refilled on
 * every call, and ViewHolder caches the root and its two children, which are looked up once.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;

import java.util.ArrayList;

public final class DepartureTimeMeasurer {

    public static final class ViewHolder {

        public final View root;
        public final TextView text;
        public final LinearLayout imageHolder;

        public ViewHolder(View root) {
            this.root = root;
            this.text = root.findViewById(R.id.widget_departure_grouped_time_view_text);
            this.imageHolder = root.findViewById(R.id.widget_departure_grouped_time_view_image_holder);
        }
    }

    /**
     * Null until the first measureWidth call inflates the layout; later calls reuse it and
     * overwrite its content.
     */
    public ViewHolder holder;

    // Fills the reused grouped time view with the text and images and returns its unconstrained width
    public final int measureWidth(Context context, SpannableStringBuilder text, ArrayList<Bitmap> images) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        if (holder == null) {
            holder = new ViewHolder(inflater.inflate(R.layout.haf_widget_departure_grouped_time_view, null, false));
        }
        holder.text.setText(text);
        // Image views from the previous call are removed first; without this the row would grow by
        // one set of images per call and the measured width would keep increasing.
        holder.imageHolder.removeAllViews();
        for (Bitmap bitmap : images) {
            ImageView imageView = (ImageView) inflater.inflate(R.layout.haf_widget_departure_grouped_time_view_image, null, false);
            imageView.setImageBitmap(bitmap);
            holder.imageHolder.addView(imageView);
        }
        // UNSPECIFIED in both directions lets the view take its natural size, so the width
        // returned is what the content needs with no parent limit.
        holder.root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return holder.root.getMeasuredWidth();
    }
}
