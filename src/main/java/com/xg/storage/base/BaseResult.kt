/*
 * Base result holding a nullable numeric code and a text description.
 */
package com.xg.storage.base

open class BaseResult {
   var resultCode:Int? = null
   var resultDesc:String? = null
}
