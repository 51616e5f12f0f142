/*
 * Menu action that opens PushHelpActivity without a transition animation. It gets its Context from
 * the provider each time it is executed or asked for a tooltip, rather than storing one.
 */
package de.talnolor.app.menu.actions;

import android.content.Context;
import android.content.Intent;

import de.talnolor.android.R;

import app.core.MenuAction;
import app.core.PushHelpActivity;

public final class ShowEmergencyMenuAction extends MenuAction {
    public interface ContextProvider {
        Context getContext();
    }

    public final ContextProvider contextProvider;

    public ShowEmergencyMenuAction(ContextProvider contextProvider) {
        // The base constructor gets the title string resource, and the same title and the warning
        // icon are then also set through the setters.
        super(R.string.haf_action_dial_emergency);
        this.contextProvider = contextProvider;
        setTitleResId(R.string.haf_action_dial_emergency);
        setIconResId(R.drawable.haf_action_warning);
    }

    @Override
    final public void execute() {
        // The context is fetched on every execution, so the started activity uses whatever context
        // the provider returns at that moment.
        Context context = contextProvider.getContext();
        Intent intent = new Intent(context, PushHelpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    public int getItemId() {
        return R.id.emergency_menu_item;
    }

    @Override
    public String getTooltipKey() {
        // The tooltip key is read from string resources through the provider's current context.
        return contextProvider.getContext().getString(R.string.haf_tooltip_menuaction_help_key);
    }

    @Override
    public int getPriority() {
        // The priority is always 0, whatever the base class would otherwise report.
        return 0;
    }
}
