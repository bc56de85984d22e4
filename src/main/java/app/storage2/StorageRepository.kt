/*
 * Stores, reads and deletes key-value entries as StorageEntity records in the ObjectBox store from
 * BoxStoreHolder, leaving type conversion and encryption to StorageValueConverter. Each call looks
 * up the box through requireBoxStore, so BoxStoreHolder must be initialised first or an
 * IllegalStateException is thrown.
 */
package app.storage2

import com.xg.storage.entity.StorageEntity
import com.xg.storage.entity.StorageEntityInfo
import io.objectbox.Box

object StorageRepository {
    fun putValue(key: String, value: Any?, isEncrypt: Boolean): Boolean {
        // Reusing the entity found for the key keeps its id, so put updates that record rather
        // than adding a second one with the same key.
        val entity = findEntity(key) ?: StorageEntity()
        entity.key = key
        // This must come before writeValue, which reads isEncrypt from the entity to decide
        // whether to encrypt.
        entity.isEncrypt = isEncrypt
        StorageValueConverter.writeValue(entity, value)
        entityBox.put(entity)
        return true
    }

    fun getValue(key: String): Any? {
        return StorageValueConverter.readEntityValue(findEntity(key))
    }

    fun getAllKeys(): Array<String>? {
        return entityBox.query().build().property(StorageEntityInfo.keyProperty).distinct().findStrings();
    }

    /**
     * 清空所有保存的数据信息
     */
    fun clear(): Boolean {
        entityBox.removeAll()
        return true;
    }

    /**
     * 删除某一个数据信息
     *
     * @param key 数据key
     * @return 是否删除成功
     */
    fun remove(key: String): Boolean {
        val entity = findEntity(key)
        if (entity != null) entityBox.remove(entity)
        return true
    }

    /**
     * 删除某些数据信息
     *
     * @param keys 键名列表
     * @return 是否删除成功
     */
    fun removeAll(keys: ArrayList<String>): Boolean {
        // 空列表的查询没有条件，会匹配全部数据
        if (keys.isEmpty()) return true
        entityBox.remove(queryEntities(keys))
        return true
    }

    private fun findEntity(key: String): StorageEntity? {
        return entityBox.query()
                .equal(StorageEntityInfo.keyProperty, key)
                .build().findFirst()
    }

    private fun queryEntities(keys: ArrayList<String>): MutableList<StorageEntity> {
        var queryBuilder = entityBox.query()
        for ((index, key) in keys.withIndex()) {
            // For keys [a, b, c] this builds key = a OR key = b OR key = c, and or() is left off
            // the last condition so no operator is left dangling.
            queryBuilder = if (index != keys.lastIndex) queryBuilder.equal(StorageEntityInfo.keyProperty, key).or()
            else queryBuilder.equal(StorageEntityInfo.keyProperty, key)
        }
        return queryBuilder.build().find()
    }

    private val entityBox: Box<StorageEntity>
        get() = BoxStoreHolder.requireBoxStore().boxFor(StorageEntity::class.java)
}
