/*
 * Checks that BundleConverter.toBundle turns a React Native map into an Android Bundle. Strings,
 * booleans and whole numbers keep their types, and nested maps become nested Bundles. Arrays
 * become Bundles keyed by each element's index as a string. A null map gives an empty Bundle
 * rather than an error.
 */
package app.bundle2;

import android.os.Bundle;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BundleConverterTest {

    @Test
    public void nestedMapsArraysAndNumbersBecomeBundles() {
        JavaOnlyMap inner = JavaOnlyMap.of("url", "https://example.test", "count", 3);
        JavaOnlyMap params = JavaOnlyMap.of("title", "page", "animated", true, "ratio", 1.5,
                "params", inner, "tabs", JavaOnlyArray.of("a", JavaOnlyMap.of("k", "v")));

        Bundle bundle = BundleConverter.toBundle(params);

        assertEquals("page", bundle.getString("title"));
        assertTrue(bundle.getBoolean("animated"));
        // The count was given as the number 3 and is read back with getInt, so a whole JS number
        // must land as an int inside the nested Bundle.
        assertEquals(3, bundle.getBundle("params").getInt("count"));
        assertEquals("https://example.test", bundle.getBundle("params").getString("url"));
        Bundle tabs = bundle.getBundle("tabs");
        // The array ("a", {k: v}) comes back as a Bundle with the keys "0" and "1", so its second
        // element, itself a map, is read with getBundle.
        assertEquals("a", tabs.getString("0"));
        assertEquals("v", tabs.getBundle("1").getString("k"));
    }

    @Test
    public void nullMapGivesEmptyBundle() {
        assertTrue(BundleConverter.toBundle(null).isEmpty());
    }
}
