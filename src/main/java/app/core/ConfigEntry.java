/*
 * Mutable settings entry exposing id, name, label, description, active flag, order, choices and
 * tags through the ChannelModels interface. Id, order and the tags list reference are fixed at
 * construction; the rest can be replaced through setters.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class ConfigEntry implements ChannelModels {
	public final String id;
	public String description;
	public final int order;
	public final List<ChannelModels.TypedValue2> tags;
	public List<ChannelModels.ContentType2> choices;
	public String name;
	public boolean active;
	public String label;

	public ConfigEntry(String id, String name, String label, boolean active, int order,
			ArrayList subAreaList, String description, ArrayList tagList) {

		this.id = id;
		this.name = name;
		this.label = label;
		this.active = active;
		this.order = order;
		// The constructor keeps the passed lists themselves, so later changes by the caller show
		// through; the getters and setChoices work on copies instead.
		this.choices = subAreaList;
		this.description = description;
		this.tags = tagList;
	}

	@Override
	public final void setLabel(String label) {
		this.label = label;
	}

	@Override
	public final String getLabel() {
		return this.label;
	}

	@Override
	public final String getDescription() {
		return this.description;
	}

	@Override
	public final ArrayList getChoices() {
		return new ArrayList(choices);
	}

	@Override
	public final int getOrder() {
		return this.order;
	}

	@Override
	public final String getId() {
		return this.id;
	}

	@Override
	public final String getName() {
		return this.name;
	}

	@Override
	public final boolean isActive() {
		return this.active;
	}

	@Override
	public final void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public final void setDescription(String description) {
		this.description = description;
	}

	@Override
	public final void setChoices(ArrayList choices) {
		this.choices = new ArrayList(choices);
	}

	@Override
	public final ArrayList getTags() {
		return new ArrayList(tags);
	}

	@Override
	public final void setTags(List<ChannelModels.TypedValue2> newTags) {
		// Fills the existing list in place because tags is final, so the list given to the
		// constructor changes too.
		tags.clear();
		tags.addAll(newTags);
	}
}
