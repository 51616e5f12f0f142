/*
 * Joins the data-loading and progress callbacks into one listener type.
 */
package app.core;

import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.utils.ProgressCallback;

public interface LoadDataWithProgressCallback extends LoadDataCallback, ProgressCallback {
}
