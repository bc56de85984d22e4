/*
 * Contract for a list holder: replace the data, append a page that may be null, or show the empty
 * state.
 */
package com.xg.xgrnproductlist.interfaces

interface IProductListRecycler<T> {
    fun refreshData(list: List<T>)
    fun loadMoreData(list: List<T>?)
    fun showEmpty()
}
