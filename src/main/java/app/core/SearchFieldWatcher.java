/*
 * Enables the shortcut editor's add button only while the watched text field holds at least one
 * character. The before-change and on-change callbacks do nothing.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchFieldWatcher
	implements TextWatcher
{

	public final ShortcutEditorScreen dialog;

	public SearchFieldWatcher(ShortcutEditorScreen shortcuteditorscreen)
	{
		super();
		dialog = shortcuteditorscreen;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		dialog.addButton.setEnabled(editable.length() != 0);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
