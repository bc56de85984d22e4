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

        fun init(store: BoxStore?) {
            boxStore = store
        }

        fun requireBoxStore(): BoxStore {
            return boxStore ?: error("You should init AsyncInitUtils first")
        }

        /**
         * 提供完整的初始化流程：
         * 1. build BoxStore
         * 2. 可选启动 AndroidObjectBrowser
         */
        fun initialize(sapplication: Application, useAndroidBrowser: Boolean) {
            init(
                    StorageEntityModel.createModel().androidContext(sapplication).build()
            )
            if (useAndroidBrowser) {
                AndroidObjectBrowser(requireBoxStore()).start(sapplication)
            }
        }
    }
}
