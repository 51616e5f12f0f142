/*
 * Builds a tooltip manager bound to the given window.
 */
package app.core;

import android.view.Window;

import de.talnolor.tooltip.TooltipManager;

public interface TooltipProvider {

    TooltipManager createTooltip(Window window);
}
