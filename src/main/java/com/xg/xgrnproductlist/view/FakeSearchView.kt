/*
 * Provides a search bar made of a back icon, a text field with a clear icon, and a search icon.
 * Children are looked up by id on each call, so the layout holding them must already be inflated
 * into this view. Callers attach click listeners through the two properties, fill the field with
 * initComponent or setText, read it with getText, and switch between a dark translucent style and
 * a gray style.
 */
package com.xg.xgrnproductlist.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.xg.xgrnproductlist.R

class FakeSearchView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {


    var onBackClickListener:View.OnClickListener? = null
    set(value) {
        findViewById<ImageView>(R.id.img_back).setOnClickListener(value)
    }

    var onSearchInputClickListener:View.OnClickListener? = null
    set(value) {
        findViewById<TextView>(R.id.et_search).setOnClickListener(value)
    }


    fun initComponent(keyWord: String?, backEnable: Boolean = true) {
        findViewById<ImageView>(R.id.img_back).visibility = if (backEnable) View.VISIBLE else View.GONE
        // The watcher is added before the keyword is set below, so setting the keyword already
        // shows or hides the clear icon. Each call adds one more watcher.
        findViewById<TextView>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (findViewById<TextView>(R.id.et_search).text == null || findViewById<TextView>(R.id.et_search).text!!.isEmpty()) {
                    findViewById<ImageView>(R.id.img_clean).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.img_clean).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        findViewById<TextView>(R.id.et_search).text = keyWord
        // Setting the text to an empty string fires the watcher, which hides the clear icon again.
        findViewById<ImageView>(R.id.img_clean).setOnClickListener { findViewById<TextView>(R.id.et_search).text = "" }
    }

    fun setText(keyWord: String?){
        findViewById<TextView>(R.id.et_search).text = keyWord
    }

    fun getText():String{
        return findViewById<TextView>(R.id.et_search).text.toString()
    }

    fun changeSCMFakeSearchView(){
        findViewById<LinearLayout>(R.id.ll_fake_input).setBackgroundResource(R.drawable.pl_black_circulars_background)
        // Alpha 0.1 applies to the input container and to everything drawn inside it;
        // changeNormalFakeSearchView sets it back to 1.
        findViewById<LinearLayout>(R.id.ll_fake_input).alpha=0.1f
        findViewById<ImageView>(R.id.img_search_icon).setImageResource(R.drawable.pl_icon_search_white)
        findViewById<TextView>(R.id.et_search).setHintTextColor(ContextCompat.getColor(context, R.color.white))
    }
    fun changeNormalFakeSearchView(){
        findViewById<LinearLayout>(R.id.ll_fake_input).setBackgroundResource(R.drawable.pl_gray_circulars_background)
        findViewById<LinearLayout>(R.id.ll_fake_input).alpha=1f
        findViewById<ImageView>(R.id.img_search_icon).setImageResource(R.drawable.icon_search_gray)
        findViewById<TextView>(R.id.et_search).setHintTextColor(ContextCompat.getColor(context, R.color.pl_color_cccccc))
    }

}
