/*
 * Exposes a key-value store to JavaScript as the native module XGAsyncStorage, with each bridge
 * method delegating to StorageRepository. Every method builds a BaseResult or DataResult and fills
 * its code, plus a description when an exception is caught. In a finally block it converts that
 * result with StorageValueConverter.toWritableMap and resolves the promise. A failure therefore
 * reaches JavaScript as a resolved result carrying a fail code, not as a rejection.
 */
package com.xg.storage

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import app.result.BaseResult
import app.result.DataResult
import app.storage2.StorageRepository
import app.storage2.StorageValueConverter

class XGAsyncStorageModule(reactContext: ReactApplicationContext?) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "XGAsyncStorage"
    }

    /**
     * Stores every entry of the map under its own key, passing the same encrypt flag for all of
     * them; each value is read by key through StorageValueConverter before its write.
     */
    @ReactMethod
    fun setItem(readableMap: ReadableMap, encrypt: Boolean, promise: Promise) {
        val result = BaseResult()
        try {
            val iterator = readableMap.keySetIterator()
            // Entries are written one at a time, so if one throws, keys written earlier in the
            // loop are not undone here, even though the result reports failure.
            while (iterator.hasNextKey()) {
                val key = iterator.nextKey()
                val value = StorageValueConverter.readValue(key, readableMap)
                StorageRepository.putValue(key, value, encrypt)
            }
            result.code = Constants.RESULT_CODE_SUCCESS
        } catch (throwable: Exception) {
            // Only this method prints the stack trace; the others record just the exception text.
            throwable.printStackTrace()
            result.code = Constants.RESULT_CODE_FAIL
            result.description = throwable.toString()
        } finally {
            promise.resolve(StorageValueConverter.toWritableMap(result))
        }
    }

    /**
     * The stored value, of whatever type the repository returns, travels back in DataResult.value.
     */
    @ReactMethod
    fun getItem(key: String, promise: Promise) {
        val result = DataResult<Any>()
        try {
            result.value = StorageRepository.getValue(key)
            result.code = Constants.RESULT_CODE_SUCCESS
        } catch (throwable: Exception) {
            result.code = Constants.RESULT_CODE_FAIL
            result.description = throwable.toString()
        } finally {
            promise.resolve(StorageValueConverter.toWritableMap(result))
        }
    }

    @ReactMethod
    fun getAllKeys(promise: Promise) {
        val result = DataResult<Any>()
        try {
            result.value = StorageRepository.getAllKeys()
            result.code = Constants.RESULT_CODE_SUCCESS
        } catch (throwable: Exception) {
            result.code = Constants.RESULT_CODE_FAIL
            result.description = throwable.toString()
        } finally {
            promise.resolve(StorageValueConverter.toWritableMap(result))
        }
    }

    @ReactMethod
    fun clear(promise: Promise) {
        val result = BaseResult()
        try {
            // A false return from the repository gives a fail code with no description; only a
            // caught exception fills the description.
            result.code = if (StorageRepository.clear()) {
                Constants.RESULT_CODE_SUCCESS
            } else {
                Constants.RESULT_CODE_FAIL
            }
        } catch (throwable: Exception) {
            result.code = Constants.RESULT_CODE_FAIL
            result.description = throwable.toString()
        } finally {
            promise.resolve(StorageValueConverter.toWritableMap(result))
        }
    }

    @ReactMethod
    fun removeItem(key: String, promise: Promise) {
        val result = BaseResult()
        try {
            result.code = if (StorageRepository.remove(key)) {
                Constants.RESULT_CODE_SUCCESS
            } else {
                Constants.RESULT_CODE_FAIL
            }
        } catch (throwable: Exception) {
            result.code = Constants.RESULT_CODE_FAIL
            result.description = throwable.toString()
        } finally {
            promise.resolve(StorageValueConverter.toWritableMap(result))
        }
    }

    /**
     * Non-string entries are dropped silently: for example, ["a", 3, "b"] removes only "a" and
     * "b".
     */
    @ReactMethod
    fun multiRemove(keys: ReadableArray, promise: Promise) {
        val dataList = ArrayList<String>()
        for (index in 0 until keys.size()) {
            if (keys.getType(index) == ReadableType.String) {
                dataList.add(keys.getString(index))
            }
        }
        val result = BaseResult()
        try {
            // A single combined call covers all keys, so the code reports on the whole batch, not
            // on each key.
            result.code = if (StorageRepository.removeAll(dataList)) {
                Constants.RESULT_CODE_SUCCESS
            } else {
                Constants.RESULT_CODE_FAIL
            }
        } catch (throwable: Exception) {
            result.code = Constants.RESULT_CODE_FAIL
            result.description = throwable.toString()
        } finally {
            promise.resolve(StorageValueConverter.toWritableMap(result))
        }
    }
}
