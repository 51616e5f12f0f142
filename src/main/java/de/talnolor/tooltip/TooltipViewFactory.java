/*
 * Builds the overlay for one tooltip item and adds it to the window manager as a panel window
 * above the given window. The item's theme styles the inflated layout and also serves as the
 * window animation style. A targeted item whose anchor resolves gets a target rectangle, a dimmer
 * that clears a hole around it, and a pointer styled from theme attributes. A targeted item whose
 * anchor does not resolve is shown like a normal one. The returned view is already added, so
 * callers remove it through the window manager.
 */
package de.talnolor.tooltip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.android.R;

import app.core.PaintParams;
import app.core.PaintedMarker;

/**
 * Creates tooltip views and adds them to the window manager.
 */
public final class TooltipViewFactory {

    public interface TooltipDismissListener {
        /**
         * Receives the item key after a touch on the target of a targeted tooltip is lifted and
         * handled by the window; TooltipManager passes its dismissByKey.
         */
        void onDismissed(String key);
    }

    /**
     * Creates a tooltip view and shows it above the given window.
     *
     * @param window            Window the tooltip belongs to.
     * @param item              Tooltip to show.
     * @param dismissListener   Notified when a targeted tooltip is dismissed by touching its target.
     * @return the created view.
     */
    @NonNull
    public static TooltipView createTooltipView(
            @NonNull Window window,
            @NonNull TooltipItem item,
            @Nullable TooltipDismissListener dismissListener
    ) {
        // Wrapping the window's context in the item theme lets the TooltipView constructor read
        // alignment, gravity and blocking mode from that theme.
        Context context = new ContextThemeWrapper(window.getContext(), item.themeRes);
        // The layout's root must be a TooltipView holding a view with id tooltip_text for the cast
        // and setText below to work. It is inflated without a parent, so the window params built
        // below are its only layout params.
        View root = LayoutInflater.from(context).inflate(R.layout.tooltip_text, null);

        TooltipView tooltipView = (TooltipView) root;
        tooltipView.setTooltipKey(item.key);
        tooltipView.setOnResidualEventsListener(
                new ResidualEventsHandler(window, item, dismissListener)
        );

        TextView textView = root.findViewById(R.id.tooltip_text);
        textView.setText(item.text);

        if (item.kind == TooltipItem.TOOLTIP_KIND_TARGETED) {
            Rect targetRect = new Rect();

            if (item.resolveTargetRect(window, targetRect)) {
                tooltipView.setTarget(targetRect);

                // index holds the overlay color, offsetX the margin around the hole and offsetY
                // its corner radius, as dispatchDraw reads them.
                PaintParams dimmer = new PaintParams();
                dimmer.paint = new Paint();

                dimmer.paint.setColor(context.getResources().getColor(R.color.haf_transparent));
                dimmer.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

                dimmer.index = context.getResources().getColor(R.color.haf_tooltip_overlay);
                dimmer.offsetX = context.getResources().getDimension(R.dimen.haf_tiny);
                dimmer.offsetY = context.getResources().getDimension(R.dimen.haf_medium);
                tooltipView.setDimmer(dimmer);

                PaintedMarker pointer = new PaintedMarker();
                pointer.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                // Indices 0 to 2 below follow the order of this attribute array; missing
                // attributes fall back to color 0, which is fully transparent, and to zero width
                // and height.
                TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{
                        R.attr.tooltipPointerFillColor,
                        R.attr.tooltipPointerWidth,
                        R.attr.tooltipPointerHeight,
                });

                try {
                    pointer.paint.setColor(array.getColor(0, 0x000000));
                    pointer.width = array.getDimension(1, 0f);
                    pointer.height = array.getDimension(2, 0f);
                } finally {
                    array.recycle();
                }

                pointer.paint.setStyle(Paint.Style.FILL);

                tooltipView.setPointer(pointer);
            }
        }

        int animations = item.themeRes;

        // A full-size panel laid out in screen space, and into display cutouts on Android P and
        // later, with a translucent format so the hole cleared by the dimmer shows the window
        // below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.setTitle(TooltipViewFactory.class.getName());
        params.packageName = context.getPackageName();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = animations;
        // The token comes from the host window's decor view, which ties the panel to that window.
        params.token = window.getDecorView().getWindowToken();

        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager == null) {
            throw new IllegalStateException("WindowManager is not available");
        }

        windowManager.addView(root, params);
        return tooltipView;
    }
}
