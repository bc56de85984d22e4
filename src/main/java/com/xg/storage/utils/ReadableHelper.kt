/*
 * Converts stored values between a StorageEntity's typed fields, React Native bridge types and
 * JSON. setConvertValue writes an incoming value into the entity field that matches its type,
 * turning maps and arrays into Gson JSON and optionally encrypting strings and JSON.
 * getConvertValue reverses this, choosing the field by valueType and decrypting when isEncrypt is
 * set, so the flag must match between the write and the read. getWritableMap packs a result object
 * for the bridge, and the two recursive jsonToReact overloads rebuild JSON objects and arrays as
 * bridge maps and arrays.
 */
package com.xg.storage.utils

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.xg.storage.base.BaseDataResult
import com.xg.storage.base.BaseResult
import com.xg.storage.entity.StorageEntity
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stateless singleton: each conversion creates its own Gson, so calls share no state.
 */
@Suppress("unused")
object ReadableHelper {

    /**
     * Returns null when the entity is null, its valueType is null or Null, or the stored string is
     * null. Maps and arrays come back as Gson-parsed HashMap or ArrayList, and untyped Gson
     * parsing yields Double for JSON numbers, so a stored 3 inside a map reads back as 3.0.
     */
    fun getConvertValue(entity: StorageEntity?): Any? {
        val valueType = entity?.valueType
        var result: Any? = null

        if (entity != null && valueType != null) {
            when (valueType) {
                ReadableType.Null -> {
                }
                ReadableType.Boolean -> {
                    result = entity.valueBoolean

                }
                ReadableType.Number -> {
                    /* the int value takes precedence; the double is used when no int is stored */
                    result = if (entity.valueInt != null) entity.valueInt else entity.valueDouble
                }
                ReadableType.String -> {
                    // shouldDeEncrypt passes a null string through, so a missing valueString
                    // yields null.
                    result = this.shouldDeEncrypt(entity.isEncrypt, entity.valueString)
                }
                ReadableType.Map -> {
                    val mapString = this.shouldDeEncrypt(entity.isEncrypt, entity.valueMap)
                    // The null check keeps a missing JSON string out of Gson and leaves the result
                    // null.
                    if (mapString != null) result = Gson().fromJson(mapString, HashMap::class.java)
                }
                ReadableType.Array -> {
                    val arrayString = this.shouldDeEncrypt(entity.isEncrypt, entity.valueArray)
                    if (arrayString != null) result = Gson().fromJson(arrayString, ArrayList::class.java)
                }
            }
        }

        return result
    }
    /**
     * Reads one key as plain Kotlin values: Boolean, Int or Double, String, HashMap or ArrayList.
     * It returns null for a null map or a Null value, which is the shape setConvertValue accepts.
     */
    fun getReadableValue(key: String, readableMap: ReadableMap?): Any? {
        val type = readableMap?.getType(key)
        var result: Any? = null
        if (readableMap != null && type != null) {
            when (type) {
                ReadableType.Null -> {
                }
                ReadableType.Boolean -> {
                    result = readableMap.getBoolean(key)
                }
                ReadableType.Number -> {
                    /* getInt truncates non-integral numbers: whole numbers are kept as Int, others as double */
                    val number = readableMap.getDouble(key)
                    // For example, 3.0 becomes Int 3, and 2.5 stays 2.5 because 2.5.toInt() is 2.
                    // 3e9 also stays Double, because toInt saturates at Int.MAX_VALUE and the
                    // round trip no longer matches.
                    result = if (number.toInt().toDouble() == number) number.toInt() else number
                }
                ReadableType.String -> {
                    result = readableMap.getString(key)
                }
                ReadableType.Map -> {
                    // The non-null assertion relies on the type check above having reported Map.
                    // toHashMap also converts nested bridge values into Java collections.
                    result = readableMap.getMap(key)!!.toHashMap()
                }
                ReadableType.Array -> {
                    result = readableMap.getArray(key)!!.toArrayList()
                }
            }
        }
        return result
    }
    /**
     * Mutates and returns the same entity, and branches are tried in the order written. Only the
     * field for the new type is written, apart from the two number cases, and any older field
     * values stay in place. Reads still come out right because getConvertValue picks the field by
     * valueType. null, Long, Float and any other type reach the else branch and are stored as
     * Null.
     */
    fun setConvertValue(targetStorage: StorageEntity, value: Any?): StorageEntity {
        val isEncrypt = targetStorage.isEncrypt
        when (value) {
            is String -> {
                targetStorage.valueString = this.shouldEncrypt(isEncrypt, value)
                targetStorage.valueType = ReadableType.String
            }
            is Double -> {
                targetStorage.valueDouble = value
                // Clearing the int is required because getConvertValue prefers valueInt; a stale
                // int would otherwise hide this double.
                targetStorage.valueInt = null
                targetStorage.valueType = ReadableType.Number
            }
            is Int -> {
                targetStorage.valueInt = value
                // Clearing the double keeps the two number fields consistent, mirroring the Double
                // branch.
                targetStorage.valueDouble = null
                targetStorage.valueType = ReadableType.Number
            }
            is HashMap<*, *> -> {
                // The map is serialised to JSON first, and encryption, when enabled, applies to
                // that JSON text.
                val mapString = Gson().toJson(value, HashMap::class.java)
                targetStorage.valueMap = this.shouldEncrypt(isEncrypt, mapString)
                targetStorage.valueType = ReadableType.Map
            }
            is ArrayList<*> -> {
                val arrayString = Gson().toJson(value, ArrayList::class.java)
                targetStorage.valueArray = this.shouldEncrypt(isEncrypt, arrayString)
                targetStorage.valueType = ReadableType.Array
            }
            is ReadableMap -> {
                // The bridge map is converted to a HashMap so Gson serialises plain collections.
                // It is stored exactly like the HashMap branch.
                val mapString = Gson().toJson(value.toHashMap(), HashMap::class.java)
                targetStorage.valueMap = this.shouldEncrypt(isEncrypt, mapString)
                targetStorage.valueType = ReadableType.Map
            }
            is ReadableArray -> {
                val arrayString = Gson().toJson(value.toArrayList(), ArrayList::class.java)
                targetStorage.valueArray = this.shouldEncrypt(isEncrypt, arrayString)
                targetStorage.valueType = ReadableType.Array
            }
            is Boolean -> {
                targetStorage.valueBoolean = value
                targetStorage.valueType = ReadableType.Boolean
            }
            else -> {
                targetStorage.valueType = ReadableType.Null
            }
        }
        return targetStorage
    }
    /**
     * resultCode must be non-null. resultDesc is added only when present. resultData is added only
     * for a BaseDataResult with non-null data.
     */
    fun getWritableMap(baseResult: BaseResult): WritableMap {
        var map = WritableNativeMap()
        baseResult.resultDesc?.let { map.putString("resultDesc", it) }
        map.putInt("resultCode", baseResult.resultCode!!)
        if (baseResult is BaseDataResult && baseResult.resultData != null) {
            try {
                // convertToWriteable fills and returns the same map instance, so the reassignment
                // keeps the earlier keys.
                map = this.convertToWriteable(baseResult.resultData!!, map)
            } catch (e: Exception) {
                e.printStackTrace()
                // A conversion failure overwrites resultDesc with the exception text and
                // resultCode with -1, while keeping any keys already written.
                map.putString("resultDesc", e.toString())
                map.putInt("resultCode", -1)
            }
        }

        return map
    }
    /**
     * Values of other types, such as Long, add no resultData key. Maps and lists go to JSON
     * through Gson, pass through Gson's JsonParser, and are reparsed by org.json so jsonToReact
     * can walk them.
     */
    private fun convertToWriteable(resultData: Any, writableNativeMap: WritableNativeMap): WritableNativeMap {
        when (resultData) {
            is String -> {
                writableNativeMap.putString("resultData", resultData)
            }
            is Boolean -> {
                writableNativeMap.putBoolean("resultData", resultData)
            }
            is Int -> {
                writableNativeMap.putInt("resultData", resultData)
            }
            is Double -> {
                writableNativeMap.putDouble("resultData", resultData)
            }
            is HashMap<*, *> -> {
                val jsonObject = JSONObject(JsonParser().parse(Gson().toJson(resultData)).toString())
                writableNativeMap.putMap("resultData", jsonToReact(jsonObject))
            }
            is ArrayList<*> -> {
                val jsonArray = JSONArray(JsonParser().parse(Gson().toJson(resultData)).toString())
                writableNativeMap.putArray("resultData", jsonToReact(jsonArray))
            }
        }
        return writableNativeMap
    }

    /**
     * Float and Double are matched before Number, so 1.5 goes to putDouble while 7 goes to putInt.
     * Nested objects and arrays recurse, and values of any other kind are skipped.
     */
    fun jsonToReact(jsonObject: JSONObject): WritableMap {
        val writableMap = Arguments.createMap()
        val iterator = jsonObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            when (val value = jsonObject[key]) {
                is Float, is Double -> writableMap.putDouble(key, jsonObject.getDouble(key))
                is Number -> writableMap.putInt(key, jsonObject.getInt(key))
                is String -> writableMap.putString(key, jsonObject.getString(key))
                is Boolean -> writableMap.putBoolean(key, value)
                is JSONObject -> {
                    val nestedObject = jsonObject.getJSONObject(key)
                    writableMap.putMap(key, jsonToReact(nestedObject))
                }
                is JSONArray -> {
                    val jsonArray = jsonObject.getJSONArray(key)
                    writableMap.putArray(key, jsonToReact(jsonArray))
                }
                // JSONObject.NULL is org.json's null marker; it is matched by equality and written
                // as a JavaScript null.
                JSONObject.NULL -> writableMap.putNull(key)
            }
        }
        return writableMap
    }
    /**
     * Uses the same type dispatch as the object overload, pushing values by index so the element
     * order is kept.
     */
    fun jsonToReact(jsonArray: JSONArray): WritableArray {
        val writableArray = Arguments.createArray()
        for (i in 0 until jsonArray.length()) {
            when (val value = jsonArray[i]) {
                is Float, is Double -> writableArray.pushDouble(jsonArray.getDouble(i))
                is Number -> writableArray.pushInt(jsonArray.getInt(i))
                is String -> writableArray.pushString(jsonArray.getString(i))
                is Boolean -> writableArray.pushBoolean(value)
                is JSONObject -> {
                    val jsonObject = jsonArray.getJSONObject(i)
                    writableArray.pushMap(jsonToReact(jsonObject))
                }
                is JSONArray -> {
                    val nestedArray = jsonArray.getJSONArray(i)
                    writableArray.pushArray(jsonToReact(nestedArray))
                }
                JSONObject.NULL -> writableArray.pushNull()
            }
        }
        return writableArray
    }

    /**
     * Decrypts only when the flag is set and the value is non-null; otherwise the input is
     * returned unchanged.
     */
    private fun shouldDeEncrypt(isEncrypt: Boolean, value: String?): String? {
        if (isEncrypt && value != null) {
            return EncryptUtils.deEncrypt(value)
        }
        return value
    }

    /**
     * Encrypts only when the entity's flag is set. The result is stored directly in the entity
     * field that setConvertValue is filling.
     */
    private fun shouldEncrypt(isEncrypt: Boolean, value: String): String? {
        if (isEncrypt) {
            return EncryptUtils.encrypt(value)
        }
        return value
    }
}
