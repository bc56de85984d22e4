/*
 * Defines the ObjectBox row for one stored item: its key, one nullable column per value kind, the
 * ReadableType that says which column applies, and an encryption flag.
 */
package com.xg.storage.entity

import com.facebook.react.bridge.ReadableType
import com.xg.storage.convert.ReadableTypeConvert
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index

/**
 * The key is indexed but not unique; an id of 0 marks a new object for ObjectBox.
 */
@Entity
data class StorageEntity(
    @Id var id: Long = 0,
    @Index var key: String = "",
    var valueString: String? = null,
    var valueBoolean: Boolean? = null,
    var valueInt: Int? = null,
    var valueDouble: Double? = null,
    var valueMap: String? = null,
    var valueArray: String? = null,
    @Convert(converter = ReadableTypeConvert::class, dbType = Int::class)
    var valueType: ReadableType = ReadableType.Null,
    var isEncrypt: Boolean = false
)
