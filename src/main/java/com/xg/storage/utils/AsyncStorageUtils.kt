/*
 * Key-value storage over one ObjectBox box of StorageEntity rows. The typed add methods all funnel
 * into setItem, which finds the existing row by key, fills it through StorageValueConverter and
 * puts it; getItemValue reads a row back through the same converter. Every call reaches the box
 * through getBox, so the store must be set up through AsyncInitUtils first.
 */
package com.xg.storage.utils

import com.xg.storage.entity.StorageEntity
import com.xg.storage.entity.StorageEntityInfo
import app.storage2.StorageValueConverter
import io.objectbox.Box

object AsyncStorageUtils {
    /**
     * add string
     */
    fun addString(key: String, value: String, isEncrypt:Boolean): Boolean {
        return this.setItem(key, value, isEncrypt)
    }

    /**
     * add boolean
     */
    fun addBoolean(key: String, value: Boolean): Boolean {
        // Booleans, doubles and ints are always stored with the encrypt flag false.
        return this.setItem(key, value, false)
    }


    /**
     * add double
     */
    fun addDouble(key: String, value: Double): Boolean {
        return this.setItem(key, value, false)
    }

    /**
     * add int
     */
    fun addInt(key: String, value: Int): Boolean {
        return this.setItem(key, value, false)
    }

    /**
     * add array
     */
    fun addArray(key: String, value: ArrayList<*>, isEncrypt:Boolean): Boolean {
        return this.setItem(key, value, isEncrypt)
    }

    /**
     * add map
     */
    fun addMap(key: String, value: HashMap<String, Any>, isEncrypt:Boolean): Boolean {
        return this.setItem(key, value, isEncrypt)
    }

    /**
     * set item
     */
    fun setItem(key: String, value: Any?, isEncrypt:Boolean): Boolean {
        // Reusing the row found by key makes put update that row in place; a new entity is created
        // only when the key is absent, so repeated writes to a key add no second row.
        var item = getItem(key)
        if(item == null) {
            item = StorageEntity()
        }
        item?.key = key
        item?.isEncrypt = isEncrypt
        this.getBox().put(StorageValueConverter.writeValue(item, value))

        // Always returns true; a failing getBox or put throws instead.
        return true
    }

    /**
     * get item value
     */
    fun getItemValue(key: String): Any? {
        return StorageValueConverter.readEntityValue(getItem(key))
    }

    private fun getItem(key: String):StorageEntity?{
        // findFirst gives null when no row has this key.
        return this.getBox().query().equal(StorageEntityInfo.keyProperty,key).build().findFirst()
    }

    /**
     * get All keys
     */
    fun getAllKeys(): Array<String>? {
        // Reads the key property of every row, with duplicates dropped.
        return this.getBox().query().build().property(StorageEntityInfo.keyProperty).distinct().findStrings()
    }

    /**
     * clear
     */
    fun clear():Boolean{
        this.getBox().removeAll()
        return true
    }
    /**
     * remove item
     */
    fun removeItem(key: String):Boolean {
        val item = getItem(key)
        if(item != null){
            this.getBox().remove(item)
        }
        // Returns true even when no row had the key.
        return true
    }

    /**
     * multi Remove
     */
    fun multiRemove(keys: ArrayList<String>):Boolean {
        // a query without conditions would match every entry
        if (keys.isEmpty()) {
            return true
        }
        this.getBox().remove(getItems(keys))
        return true
    }

    private fun getItems(keys: ArrayList<String>):MutableList<StorageEntity>{
        var queryBuild  = this.getBox().query()
        // Adds one equal condition per key, joined by or(); for keys a, b, c this builds a or b or
        // c, with no or() after the last key so the condition is complete before build.
        keys.forEachIndexed { index, it ->
            queryBuild = if(index != keys.size-1){
                queryBuild.equal(StorageEntityInfo.keyProperty,it).or()
            }else{
                queryBuild.equal(StorageEntityInfo.keyProperty,it)
            }
        }
        return queryBuild.build().find()
    }

    private fun getBox():Box<StorageEntity>{
        val box = AsyncInitUtils.getBoxStore()
        // The !! throws if getBoxStore returns null.
        return box!!.boxFor(StorageEntity::class.java)
    }
}
