package de.talnolor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;

import app.core.ListEntry;

import java.util.Properties;

/**
 * Provides access to icon and text of {@link ListEntry} attributes.
 */
public class AttributeResourceProvider {

	public final ListEntry attribute;
	public final Context context;

	public final String iconName;

	/**
	 * Loaded once on first use and shared by all instances; the context of the first instance
	 * reads it.
	 */
	public static Properties resourceTable;

	public AttributeResourceProvider(Context context, ListEntry attribute) {
		this.context = context;
		this.attribute = attribute;
		iconName = resolveIconName(attribute.getId());
	}
	
	public AttributeResourceProvider(Context context, String attribute) {
		this.context = context;
		// No ListEntry here, so getText must not be called on such an instance.
		this.attribute = null;
		iconName = resolveIconName(attribute);
	}

	public final String resolveIconName(final String ressourceName) {
		if (resourceTable == null) {
			resourceTable = AppUtils.readResourceTable(context, "haf_attrib");
		}
		// The lookup uses the trimmed name, but the fallback keeps the name as given; e.g. an
		// unmapped "ab" gives "haf_attr_ab".
		String iconPropertyValue = resourceTable.getProperty(ressourceName.trim());
		if (iconPropertyValue == null) {
			iconPropertyValue = ressourceName;
		}

		return "haf_attr_" + iconPropertyValue;
	}

	/** @return resolved drawable or <i>null</i> if drawable could not be resolved*/
	public Drawable getDrawable() {
		final int resId = GraphicUtils.getIconResIdByName(context, iconName, R.drawable.haf_attribute_default);
		return (resId == 0 ? null : ContextCompat.getDrawable(context, resId));
	}

	public String getText() {
		return TalnolorTextUtils.nullToEmpty(attribute.getText());
	}

	/**
	 * Checks if an icon resource was defined for the attribute.
	 * @return resource is defined
	 */
	public boolean hasAttributeIcon() {
		// Passes 0 as fallback so the default attribute icon does not count as defined.
		return GraphicUtils.getIconResIdByName(context, iconName, 0) != 0;
	}

}
