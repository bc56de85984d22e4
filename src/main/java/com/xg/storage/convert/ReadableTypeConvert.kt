/*
 * Lets ObjectBox store a ReadableType as its enum ordinal and read it back.
 */
package com.xg.storage.convert

import com.facebook.react.bridge.ReadableType
import io.objectbox.converter.PropertyConverter

class ReadableTypeConvert: PropertyConverter<ReadableType, Int> {
    override fun convertToDatabaseValue(entityProperty: ReadableType?): Int {
        return entityProperty?.ordinal ?: ReadableType.Null.ordinal
    }

    /**
     * Null, or an ordinal with no matching constant, reads back as ReadableType.Null; stored ints
     * follow the enum's declaration order.
     */
    override fun convertToEntityProperty(databaseValue: Int?): ReadableType? {
        if (databaseValue == null) {
            return ReadableType.Null
        }
        val value: ReadableType? = ReadableType.entries.firstOrNull { it.ordinal == databaseValue }
        return value ?: ReadableType.Null
    }
}
