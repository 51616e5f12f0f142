/*
 * Pairs a list of items with a set of ids and keeps the collections it is passed directly, without
 * copying them.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SearchResultsHolder {

	public final List<LabeledFlag> items;
	public final Set<CertificateFingerprint> ids;

	public SearchResultsHolder(ArrayList items, HashSet ids) {
		this.items = items;
		this.ids = ids;
	}

}
