package app.storage2

import android.app.Application
import com.xg.storage.entity.StorageEntityModel
import io.objectbox.BoxStore
import io.objectbox.android.AndroidObjectBrowser

/**
 * 持有全局的 BoxStore 实例。
 */
class BoxStoreHolder {
    companion object {
        private var boxStore: BoxStore? = null
        // Why initialize could not open the store (ObjectBox's JVM native library is served for
        // x86-64 only, so it does not load on other CPUs); storage calls then fail with it.
        private var loadError: LinkageError? = null

        /**
         * Passing null leaves requireBoxStore throwing until a store is set.
         */
        fun init(store: BoxStore?) {
            boxStore = store
        }

        /**
         * When a load error was recorded, it supplies both the message and the cause.
         */
        fun requireBoxStore(): BoxStore {
            return boxStore ?: throw IllegalStateException(loadError?.let { "ObjectBox's JVM native library can't load (served for x86-64 only): $it" }
                    ?: "You should init AsyncInitUtils first", loadError)
        }

        /**
         * 提供完整的初始化流程：
         * 1. build BoxStore
         * 2. 可选启动 AndroidObjectBrowser
         */
        fun initialize(application: Application, useAndroidBrowser: Boolean) {
            // Only LinkageError is caught; any other failure while building propagates to the
            // caller.
            try {
                init(
                        StorageEntityModel.createModel().androidContext(application).build()
                )
            } catch (e: LinkageError) {
                loadError = e
                System.err.println("BoxStore not opened: $e")
                // Returning here also skips the object browser, whose requireBoxStore call would
                // throw.
                return
            }
            if (useAndroidBrowser) {
                AndroidObjectBrowser(requireBoxStore()).start(application)
            }
        }
    }
}
