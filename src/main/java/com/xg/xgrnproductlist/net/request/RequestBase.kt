/*
 * Declares an empty class with no properties, constructor parameters or methods.
 */
package com.xg.xgrnproductlist.net.request

class RequestBase {
}
