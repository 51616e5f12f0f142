/*
 * Callback receiving a result bundle tagged with its request key.
 */
package app.core;

import android.os.Bundle;

public interface FragmentResultListener {
    public void onFragmentResult(String requestKey, Bundle result);
}
