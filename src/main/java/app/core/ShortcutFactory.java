/*
 * Single-method contract that configures a ShortcutInfo.Builder for a given shortcut candidate and
 * returns a boolean.
 */
package app.core;

import android.content.Context;
import android.content.pm.ShortcutInfo;

import de.talnolor.shortcuts.ShortcutCandidate;

public interface ShortcutFactory {

    boolean createShortcut(Context context, ShortcutCandidate candidate, ShortcutInfo.Builder builder);

}
