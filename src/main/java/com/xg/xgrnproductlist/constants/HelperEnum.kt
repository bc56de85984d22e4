/*
 * Nests two enums: sort types that carry a display string, and ascending or descending order.
 */
package com.xg.xgrnproductlist.constants

class HelperEnum {
    enum class SortType(var typeValue: String) {
        TIME("新品"),
        PRICE("价格"),
        SALES("销量")
    }

    enum class SortOrder {
        ASC, DESC
    }
}
