/*
 * Converts data between Kotlin objects, org.json values, React Native bridge maps and arrays, and
 * Android Bundles. Objects reach org.json through a Gson round trip. From org.json, data goes
 * three ways: jsonToReact builds WritableMap and WritableArray, toMap and toList build plain
 * collections, and objectToBundle builds Bundles. The object holds no state, and every method
 * builds new containers from its input.
 */
package com.xg.xgrnproductlist.utils

import android.os.Bundle

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.google.gson.Gson
import com.google.gson.JsonParser

import org.json.JSONArray
import org.json.JSONObject

object UtilsConvert {
        /**
         * Gson serializes obj, and its parser turns the text back into a string that org.json
         * reads. If obj serializes to anything but a JSON object, such as a list or a string, the
         * JSONObject constructor throws JSONException.
         */
        fun objectToJsonObject(obj: Any): JSONObject {
            return JSONObject(JsonParser().parse(Gson().toJson(obj)).toString())
        }

        /**
         * This is the same round trip for lists, so Gson's reflection rules decide how each
         * element appears.
         */
        fun objectToJsonArray(obj: List<*>): JSONArray {
            return JSONArray(
                JsonParser().parse(
                    Gson().toJson(obj)
                ).toString()
            )
        }

        fun jsonToReact(jsonArray: JSONArray): WritableArray {
            val writableArray = Arguments.createArray()
            // For an empty array the range 0..-1 has no steps, so an empty WritableArray comes
            // back.
            for(i in 0..(jsonArray.length()-1)){
                val value = jsonArray.get(i)
                // Every number, integers included, goes through pushDouble, so 7 arrives as 7.0.
                // Nested containers recurse through the two overloads, and a value matching no
                // branch is skipped.
                when(value){
                    is Float, is Double -> writableArray.pushDouble(jsonArray.getDouble(i))
                    is Number -> writableArray.pushDouble(jsonArray.getDouble(i))
                    is String -> writableArray.pushString(jsonArray.getString(i))
                    is Boolean -> writableArray.pushBoolean(jsonArray.getBoolean(i))
                    is JSONObject -> writableArray.pushMap(jsonToReact(jsonArray.getJSONObject(i)))
                    is JSONArray -> writableArray.pushArray(jsonToReact(jsonArray.getJSONArray(i)))
                    // This branch matches by equality against the JSONObject.NULL marker that
                    // org.json uses for an explicit null.
                    JSONObject.NULL -> writableArray.pushNull()
                }
            }
            return writableArray
        }

        fun jsonToReact(jsonObject: JSONObject): WritableMap {
            val writableMap = Arguments.createMap()
            val iterator = jsonObject.keys()
            while (iterator.hasNext()){
                val key = iterator.next()
                val value = jsonObject.get(key)
                // This works key by key like the array version, and JSONObject.NULL is kept as a
                // null entry rather than dropped.
                when(value){
                    is Float,is Double-> writableMap.putDouble(key, jsonObject.getDouble(key))
                    is Number-> writableMap.putDouble(key, jsonObject.getDouble(key))
                    is String-> writableMap.putString(key,jsonObject.getString(key))
                    is Boolean-> writableMap.putBoolean(key, jsonObject.getBoolean(key))
                    is JSONObject -> writableMap.putMap(key,jsonToReact(jsonObject.getJSONObject(key)))
                    is JSONArray -> writableMap.putArray(key,jsonToReact(jsonObject.getJSONArray(key)))
                    JSONObject.NULL -> writableMap.putNull(key)
                }
            }
            return writableMap
        }

        /**
         * Recursively wraps maps into JSONObjects, skipping null values.
         * Iterables become a JSONArray holding their elements as they are.
         * in:  HashMap(value="Hello")
         * out: JSONObject(value: "Hello")
         *
         *      ArrayList<String>
         *      JSONArray
         *
         *      String
         *      String
         */
        fun toJSON(value: Any): Any {
            return value.let { v ->
                when (v) {
                    is Map<*, *> -> {
                        val json = JSONObject()
                        for (key in v.keys) {
                            val entryValue = v[key]
                            if (entryValue != null) {
                                // Keys are stringified, so mapOf(1 to mapOf("a" to 2)) gives
                                // {"1":{"a":2}}, and a null key becomes "null".
                                json.put("$key", toJSON(entryValue))
                            }
                        }
                        json
                    }
                    is Iterable<*> -> {
                        val json = JSONArray()
                        for (element in v) {
                            json.put(element)
                        }
                        json
                    }
                    else -> v;
                }
            }
        }

        /**
         * return true if Json object doesn't have any keys
         *
         */
        public fun isEmptyObject(jsonObject: JSONObject): Boolean {
            // org.json returns null from names() when there are no keys, so nothing needs
            // counting.
            return jsonObject.names() == null
        }

        /**
         * Reads the object stored under [key] and recursively unwraps it into HashMaps
         *
         *
         * in:  JSONObject(value="Hello")
         * out: HashMap(value="Hello")
         *
         * @param jsonObject
         * @param key
         */
        fun getMap(jsonObject: JSONObject, key: String): Map<String, Any> {
            key.let {
                // getJSONObject throws JSONException when the key is absent or holds a non-object,
                // so a missing key never yields an empty map.
                return toMap(jsonObject.getJSONObject(it))
            }
        }

        /**
         * toMap, toList and fromJson recurse into one another, producing HashMaps and ArrayLists
         * all the way down.
         */
        fun toMap(json: JSONObject): Map<String, Any> {
            val map: MutableMap<String,Any> = HashMap()
            val keys = json.keys()
            while (keys.hasNext()) {
                val name = keys.next()
                val jsonProperty = fromJson(json.get(name));
                // fromJson turns JSONObject.NULL into null, and let skips it, so {"a":null,"b":1}
                // becomes {b=1}.
                jsonProperty?.let { jsonProperty->
                    map[name] = jsonProperty;
                }
            }
            return map
        }

        fun toList(array: JSONArray): List<Any> {
            val list = ArrayList<Any>()
            for (i in 0 until array.length()) {
                val value = fromJson(array.get(i));
                // Nulls are dropped here too, which shifts later indices, so [1,null,2] becomes
                // [1,2].
                value?.let { list.add(it) }
            }
            return list
        }

        /**
         * Strings, numbers and booleans come back unchanged.
         */
        private fun fromJson(json: Any?): Any? {
            return if (json == JSONObject.NULL) {
                null
            } else if (json is JSONObject) {
                toMap(json)
            } else if (json is JSONArray) {
                toList(json)
            } else json
        }

        fun arrayToBundle(array: JSONArray): java.util.ArrayList<Bundle> {
            val list: java.util.ArrayList<Bundle> = ArrayList()
            // For an empty array the range 0..-1 is empty; optJSONObject yields null for elements
            // that are not objects, and those are left out of the list.
            for(i in 0..(array.length() - 1)){
                val mapChild = array.optJSONObject(i)
                // objectToBundle calls back into this method for nested arrays.
                mapChild?.let { list.add(objectToBundle(it)) }
            }
            return list;
        }

        fun objectToBundle(obj: JSONObject): Bundle {
            val bundle =  Bundle()
            val iterator = obj.keys()
            while (iterator.hasNext()){
                val key = iterator.next()
                val value = obj.get(key)
                // Numbers are stored as doubles. JSONObject.NULL matches no branch, so a null
                // value leaves its key out of the Bundle.
                when(value){
                    is Float,is Double-> bundle.putDouble(key, obj.getDouble(key))
                    is Number-> bundle.putDouble(key, obj.getDouble(key))
                    is String-> bundle.putString(key,obj.getString(key))
                    is Boolean-> bundle.putBoolean(key, obj.getBoolean(key))
                    is JSONObject -> bundle.putBundle(key, objectToBundle(obj.getJSONObject(key)))
                    is JSONArray -> bundle.putParcelableArrayList(key, arrayToBundle(obj.getJSONArray(key)))
                }
            }
            return bundle
        }
}
