/*
 * Exercises StorageValueConverter's value rules without a database. The tests cover how JS numbers
 * are read from a map and how each supported type survives being written into a StorageEntity and
 * read back, plain or encrypted. They also check how stored values, booleans included, come out in
 * the map handed to JS. The roundTrip helper writes a value into a fresh entity with writeValue
 * and passes what that returns to readEntityValue, so those tests cover both directions at once.
 */
package app.storage2;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.xg.storage.entity.StorageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.result.DataResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The value rules XGAsyncStorage and AsyncStorageUtils store by; no database needed. */
@RunWith(RobolectricTestRunner.class)
public class StorageValueConverterTest {
    private static final StorageValueConverter converter = StorageValueConverter.INSTANCE;

    private static Object roundTrip(Object value, boolean encrypt) {
        StorageEntity entity = new StorageEntity();
        entity.setEncrypt(encrypt);
        return converter.readEntityValue(converter.writeValue(entity, value));
    }

    @Test
    public void jsNumbersKeepFractions() {
        JavaOnlyMap map = JavaOnlyMap.of("half", 1.5, "three", 3.0);
        // A number with a fraction stays the double 1.5, while 3.0 is read as the integer 3. That
        // is why the expected value on the next line is an int literal, not 3.0.
        assertEquals(1.5, converter.readValue("half", map));
        assertEquals(3, converter.readValue("three", map));
    }

    @Test
    public void eachTypeRoundTripsAndMissingEntryIsNull() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("city", "Hangzhou");
        ArrayList<Object> list = new ArrayList<>(Arrays.asList("a", "b"));
        for (Object value : new Object[]{"text", 7, 2.5, true, map, list}) {
            assertEquals(value, roundTrip(value, false));
        }
        // A missing entry reaches readEntityValue as null and reads as null rather than throwing.
        assertNull(converter.readEntityValue(null));
    }

    @Test
    public void encryptedValuesAreStoredEncryptedAndReadPlain() {
        StorageEntity entity = new StorageEntity();
        entity.setEncrypt(true);
        converter.writeValue(entity, "secret");
        // The stored string must not contain the plain text, yet reading the same entity gives it
        // back. Encryption happens on write and decryption on read.
        assertFalse(entity.getValueString().contains("secret"));
        assertEquals("secret", converter.readEntityValue(entity));
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", "t1");
        assertEquals(map, roundTrip(map, true));
    }

    @Test
    public void storedBooleansReachJsAloneAndInMapsAndArrays() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("push", true);
        map.put("tags", new ArrayList<>(Arrays.asList(true, "a")));
        DataResult<Object> result = new DataResult<>();
        result.setCode(0);
        result.setValue(roundTrip(map, false));
        // toWritableMap puts the stored value under "resultData". A boolean nested in a map or in
        // a list inside it must still read as a boolean on the JS side.
        ReadableMap data = converter.toWritableMap(result).getMap("resultData");
        assertTrue(data.getBoolean("push"));
        assertTrue(data.getArray("tags").getBoolean(0));
        result.setValue(roundTrip(true, false));
        assertTrue(converter.toWritableMap(result).getBoolean("resultData"));
    }
}
