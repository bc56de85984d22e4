/*
 * Adds an optional typed payload, sent as resultData by toWritableMap.
 */
package app.result

class DataResult<T>: BaseResult(){
    var value: T? = null
}
