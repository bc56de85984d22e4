/*
 * Result that adds an optional typed payload to the inherited code and description.
 */
package com.xg.storage.base

class BaseDataResult<T>:BaseResult(){
    var resultData:T? = null
}
