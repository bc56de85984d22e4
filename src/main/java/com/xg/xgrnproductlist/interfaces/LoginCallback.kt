/*
 * Callback with two outcomes of a login attempt, success and failure.
 */
package com.xg.xgrnproductlist.interfaces

interface LoginCallback {
    fun success()
    fun fail()
}
