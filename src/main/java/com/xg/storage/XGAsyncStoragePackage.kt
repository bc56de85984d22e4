/*
 * Registers the storage native module with React Native and supplies no view managers.
 */
package com.xg.storage

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class XGAsyncStoragePackage : ReactPackage {
    override fun createViewManagers(reactContext: ReactApplicationContext?): List<ViewManager<View, ReactShadowNode<*>>> {
        return emptyList()
    }

    /**
     * A new XGAsyncStorageModule is built from the given context each time React asks for modules.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext?): List<NativeModule> {
        return listOf<NativeModule>(
            XGAsyncStorageModule(reactContext),
        )
    }
}
