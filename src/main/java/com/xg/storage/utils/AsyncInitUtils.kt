package com.xg.storage.utils

import android.app.Application
import app.storage2.BoxStoreHolder
import io.objectbox.BoxStore

/**
 * The Application's entry point to storage; the one BoxStore is held by BoxStoreHolder, which
 * XGAsyncStorage reads too.
 */
class AsyncInitUtils {
    companion object{
        fun setBoxStore(store: BoxStore?){
            BoxStoreHolder.init(store)
        }
        fun getBoxStore():BoxStore?{
            // The result is typed nullable; AsyncStorageUtils asserts it non-null with !! before
            // use.
            return BoxStoreHolder.requireBoxStore()
        }
        @JvmStatic
        fun init(application: Application, isDebug:Boolean){
            BoxStoreHolder.initialize(application, isDebug)
        }
    }
}
