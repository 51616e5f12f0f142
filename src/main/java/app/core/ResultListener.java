/*
 * Callback that receives a list of screen fragments as its result.
 */
package app.core;

import java.util.List;

public interface ResultListener {
    void onResult(List<BaseScreenFragment> results);
}
