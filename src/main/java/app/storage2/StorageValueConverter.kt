/*
 * Converts values among React Native bridge maps, ObjectBox StorageEntity fields and the
 * WritableMap replies sent back over the bridge. readValue takes a value out of a ReadableMap,
 * writeValue stores it in the entity field for its type and records valueType, and readEntityValue
 * uses valueType to read it back. Strings are kept as text and maps and lists as Gson JSON, each
 * passed through AesCrypto when the entity's isEncrypt is set. toWritableMap turns a BaseResult or
 * DataResult into resultCode, resultDesc and resultData, rebuilding collections through org.json
 * with jsonToMap and jsonToArray.
 */
package app.storage2

import app.result.BaseResult
import app.result.DataResult
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.xg.storage.entity.StorageEntity
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object StorageValueConverter {
    /**
     * Returns null for a null entity, a missing valueType, or a type with no branch such as Null;
     * valueType picks the one field read, so fields left from an earlier type are ignored.
     */
    fun readEntityValue(entity: StorageEntity?): Any? {
        val valueType = entity?.valueType
        var readableResult: Any? = null
        if (entity != null && valueType != null) {
            when (valueType) {
                ReadableType.Array -> {
                    val arrayJson = decryptIfNeeded(entity.isEncrypt, entity.valueArray)
                    // Gson parses into an untyped ArrayList, so numbers come back as Double by
                    // default: a stored [1, 2] reads as [1.0, 2.0].
                    if (arrayJson != null) readableResult = Gson().fromJson(arrayJson, java.util.ArrayList::class.java)
                }

                ReadableType.Map -> {
                    val mapJson = decryptIfNeeded(entity.isEncrypt, entity.valueMap)
                    if (mapJson != null) readableResult = Gson().fromJson(mapJson, java.util.HashMap::class.java)
                }

                ReadableType.String -> {
                    // A wrong key or damaged text gives an empty string here, because
                    // AesCrypto.decrypt catches its failures.
                    readableResult = decryptIfNeeded(entity.isEncrypt, entity.valueString)
                }

                ReadableType.Number -> {
                    // writeValue clears the other numeric field, so normally only one is set;
                    // valueInt is checked first.
                    readableResult = if (entity.valueInt != null) {
                        entity.valueInt
                    } else {
                        entity.valueDouble
                    }
                }

                ReadableType.Boolean -> {
                    readableResult = entity.valueBoolean
                }

                else -> {}
            }
        }
        return readableResult
    }

    fun readValue(key: String, readableMap: ReadableMap?): Any? {
        // A null map, or an entry of Null or any unlisted type, leaves the result null.
        val readableType = readableMap?.getType(key)
        var value: Any? = null
        if (readableMap != null && readableType != null) {
            when (readableType) {
                ReadableType.Array -> {
                    value = readableMap.getArray(key).toArrayList();
                }

                ReadableType.Map -> {
                    value = readableMap.getMap(key).toHashMap();
                }

                ReadableType.String -> {
                    value = readableMap.getString(key);
                }

                ReadableType.Number -> {
                    // getInt truncates 1.5 to 1 without throwing: whole numbers are kept as Int
                    val number = readableMap.getDouble(key)
                    // Worked cases: 2.0 gives 2, which equals 2.0, so Int 2 is kept; 2.5 gives 2,
                    // unequal, so it stays Double; 3e10 saturates to Int.MAX_VALUE on toInt,
                    // unequal, so it also stays Double.
                    value = if (number.toInt().toDouble() == number) number.toInt() else number
                }

                ReadableType.Boolean -> {
                    value = readableMap.getBoolean(key);
                }

                else -> {}
            }
        }
        return value
    }

    /**
     * Reads isEncrypt from the entity, so callers must set it before calling; fields for other
     * types are left as they were.
     */
    fun writeValue(targetStorage: StorageEntity, value: Any?): StorageEntity {
        val isEncrypt = targetStorage.isEncrypt
        when (value) {
            is String -> {
                targetStorage.valueString = encryptIfNeeded(isEncrypt, value)
                targetStorage.valueType = ReadableType.String
            }

            is Boolean -> {
                targetStorage.valueBoolean = value
                targetStorage.valueType = ReadableType.Boolean
            }

            is Int -> {
                targetStorage.valueInt = value
                // Clearing valueDouble keeps an older decimal from lingering beside the new whole
                // number.
                targetStorage.valueDouble = null
                targetStorage.valueType = ReadableType.Number
            }

            is Double -> {
                targetStorage.valueDouble = value
                // Needed because readEntityValue returns valueInt whenever it is non-null: an Int
                // 3 overwritten by 2.5 would otherwise still read back as 3.
                targetStorage.valueInt = null
                targetStorage.valueType = ReadableType.Number
            }

            is HashMap<*, *> -> {
                val json = Gson().toJson(value, java.util.HashMap::class.java)
                targetStorage.valueMap = encryptIfNeeded(isEncrypt, json)
                targetStorage.valueType = ReadableType.Map
            }

            is java.util.ArrayList<*> -> {
                val json = Gson().toJson(value, java.util.ArrayList::class.java)
                targetStorage.valueArray = encryptIfNeeded(isEncrypt, json)
                targetStorage.valueType = ReadableType.Array
            }

            is ReadableMap -> {
                // The bridge map is turned into a HashMap first, so it is stored as the same JSON
                // text a HashMap would give.
                val json = Gson().toJson(value.toHashMap(), java.util.HashMap::class.java)
                targetStorage.valueMap = encryptIfNeeded(isEncrypt, json)
                targetStorage.valueType = ReadableType.Map
            }

            is ReadableArray -> {
                val json = Gson().toJson(value.toArrayList(), java.util.ArrayList::class.java)
                targetStorage.valueArray = encryptIfNeeded(isEncrypt, json)
                targetStorage.valueType = ReadableType.Array
            }

            else -> {
                // null and types with no branch, such as Long or Float, are recorded as Null, so
                // readEntityValue then returns null for the key.
                targetStorage.valueType = ReadableType.Null;
            }
        }
        return targetStorage
    }

    fun toWritableMap(baseResult: BaseResult): WritableMap {
        var writable: WritableMap = Arguments.createMap();
        val resultDesc = baseResult.description
        if (resultDesc != null) {
            writable.putString("resultDesc", resultDesc);
        }
        // code must be set before calling, or the non-null assertion throws NullPointerException.
        val resultCode: Int = baseResult.code!!;
        writable.putInt("resultCode", resultCode);
        if (baseResult is DataResult<*>) {
            val resultData = baseResult.value
            if (resultData != null) {
                // If converting the payload throws, resultDesc and resultCode are overwritten with
                // the exception text and -1, and no resultData is added.
                try {
                    writable = putResultData(resultData, writable)
                } catch (e: Exception) {
                    e.printStackTrace()
                    writable.putString("resultDesc", e.toString())
                    writable.putInt("resultCode", -1)
                }
            }
        }
        return writable
    }

    /**
     * Handles String, Boolean, Int, Double, HashMap, ArrayList and object arrays; any other type,
     * such as Long, is skipped and the reply has no resultData key.
     */
    private fun putResultData(resultData: Any, writable: WritableMap): WritableMap {
        if (resultData is String) {
            writable.putString("resultData", resultData)
        } else if (resultData is Boolean) {
            writable.putBoolean("resultData", resultData)
        } else if (resultData is Array<*>) {
            // An object array, such as the keys from getAllKeys, is wrapped in an ArrayList and
            // sent through the list branch; the recursive call fills the same writable.
            putResultData(java.util.ArrayList(resultData.asList()), writable)
        } else if (resultData is Int) {
            writable.putInt("resultData", resultData)
        } else if (resultData is Double) {
            writable.putDouble("resultData", resultData)
        } else if (resultData is HashMap<*, *>) {
            // Collections go through JSON: Gson writes them, the text is parsed again into
            // org.json nodes, and jsonToMap rebuilds them as bridge values typed by each node.
            val formatJson = JsonParser().parse(Gson().toJson(resultData)).toString()
            val json = JSONObject(formatJson)
            writable.putMap("resultData", jsonToMap(json))
        } else if (resultData is java.util.ArrayList<*>) {
            val formatJson = JsonParser().parse(Gson().toJson(resultData)).toString()
            val array: JSONArray = JSONArray(formatJson)
            writable.putArray("resultData", jsonToArray(array))
        }
        return writable
    }

    @Throws(JSONException::class)
    fun jsonToMap(jsonObject: JSONObject): WritableMap {
        val writableMap = Arguments.createMap()
        val iterator = jsonObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val value = jsonObject[key]
            // Float and Double are tested before Number because Number also matches them, and the
            // Int branch would cut 1.5 down to 1.
            if (value is Float || value is Double) {
                writableMap.putDouble(key, jsonObject.getDouble(key))
            } else if (value is Number) {
                writableMap.putInt(key, jsonObject.getInt(key))
            } else if (value is String) {
                writableMap.putString(key, jsonObject.getString(key))
            } else if (value is Boolean) {
                writableMap.putBoolean(key, value)
            } else if (value is JSONObject) {
                writableMap.putMap(key, jsonToMap(jsonObject.getJSONObject(key)))
            } else if (value is JSONArray) {
                writableMap.putArray(key, jsonToArray(jsonObject.getJSONArray(key)))
            } else if (value === JSONObject.NULL) {
                writableMap.putNull(key)
            }
        }
        return writableMap
    }

    @Throws(JSONException::class)
    fun jsonToArray(jsonArray: JSONArray): WritableArray {
        val writableArray = Arguments.createArray()
        for (i in 0 until jsonArray.length()) {
            val value = jsonArray[i]
            if (value is Float || value is Double) {
                writableArray.pushDouble(jsonArray.getDouble(i))
            } else if (value is Number) {
                writableArray.pushInt(jsonArray.getInt(i))
            } else if (value is String) {
                writableArray.pushString(jsonArray.getString(i))
            } else if (value is Boolean) {
                writableArray.pushBoolean(value)
            } else if (value is JSONObject) {
                writableArray.pushMap(jsonToMap(jsonArray.getJSONObject(i)))
            } else if (value is JSONArray) {
                writableArray.pushArray(jsonToArray(jsonArray.getJSONArray(i)))
            } else if (value === JSONObject.NULL) {
                writableArray.pushNull()
            }
        }
        return writableArray
    }

    private fun decryptIfNeeded(isEncrypt: Boolean, cipherText: String?): String? {
        // A null field passes through as null even when isEncrypt is set, so readEntityValue
        // leaves its result null.
        return if (isEncrypt && cipherText != null) AesCrypto.decrypt(cipherText) else cipherText
    }

    private fun encryptIfNeeded(isEncrypt: Boolean, plainText: String): String {
        // With isEncrypt set, the stored text is the Base64 of the AES output, not readable JSON.
        return if (isEncrypt) AesCrypto.encrypt(plainText) else plainText
    }
}
