package com.xg.storage.utils

import android.app.Application
import com.xg.storage.entity.MyObjectBox
import io.objectbox.BoxStore
import io.objectbox.android.AndroidObjectBrowser

class AsyncInitUtils {
    companion object{
        private val ERROR_HINT = "You should init AsyncInitUtils first"
        private var boxStore:BoxStore? = null
        fun setBoxStore(store: BoxStore?){
            boxStore = store
        }
        fun getBoxStore():BoxStore?{
            return boxStore ?: throw IllegalStateException(ERROR_HINT)
        }
        fun init(sapplication: Application, isDebug:Boolean){
            setBoxStore(MyObjectBox.builder().androidContext(sapplication).build())
            if(isDebug){
                AndroidObjectBrowser(getBoxStore()).start(sapplication)
            }
        }
    }
}
