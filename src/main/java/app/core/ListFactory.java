/*
 * Builds a list for a given context and journey request.
 */
package app.core;

import android.content.Context;

import java.util.AbstractList;

public interface ListFactory {
    AbstractList createList(Context context, JourneyRequest request);
}
