/*
 * Shows a modal loading dialog with an animated GIF and an optional message; it is non-cancelable
 * unless a caller asks otherwise.
 */
package com.xg.xgrnproductlist.view

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.xg.xgrnproductlist.R

import kotlin.properties.Delegates

class DialogWaiting constructor(context: Context, themeResId: Int = R.style.pl_location_dialog_theme) : Dialog(context, themeResId) {

    var rootView: View by Delegates.notNull()
    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.pl_beatifulloading_wait_layout, null, false)
        Glide.with(context).load(R.drawable.beatifulloading).asGif().into(rootView.findViewById<ImageView>(R.id.img_waiting))
        setContentView(rootView)
        setCancelable(false)

    }
    fun showWaiting(){
        showWaiting(null, false)
    }
    /**
     * A null msg keeps the text from the previous call or from the layout. Cancelable is applied
     * again on every call, so showWaiting() always makes the dialog non-cancelable.
     */
    fun showWaiting(msg:String?, cancelable: Boolean = false){
        if(msg != null){
            rootView.findViewById<TextView>(R.id.tv_waiting).text = msg
        }
        setCancelable(cancelable)
        show()
    }



}
