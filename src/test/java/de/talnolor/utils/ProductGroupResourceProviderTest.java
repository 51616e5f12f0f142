/*
 * Checks that a product-group resource array, given a product bit mask, gives back the names and
 * masks of the groups that the mask falls into.
 */
package de.talnolor.utils;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import de.talnolor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProductGroupResourceProviderTest {

    @Test
    public void defaultGroupsResolveAProductMask() {
        Application app = RuntimeEnvironment.getApplication();
        // A single bit falls into one group, so only that group's name comes back.
        assertArrayEquals(new String[]{"Tram"},
                new ProductGroupResourceProvider(app, R.array.haf_prodgroups_default, 256).getGroupNames());
        // Two bits in different groups give back both names, in the order of the resource array.
        assertArrayEquals(new String[]{"Train", "Bus"},
                new ProductGroupResourceProvider(app, R.array.haf_prodgroups_default, 1 | 1024).getGroupNames());
        // The masks come back whole rather than cut down to the bits that were asked for: 1536 has
        // the bit 1024, which lies outside 1023.
        assertArrayEquals(new int[]{255, 256, 1536},
                new ProductGroupResourceProvider(app, R.array.haf_prodgroups_default, 1023).getGroupMasks());
    }
}
