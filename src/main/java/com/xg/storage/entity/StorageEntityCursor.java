/*
 * Writes StorageEntity objects into ObjectBox through a transaction-bound native cursor. The
 * nested factory lets ObjectBox create this cursor from a transaction, and the static fields cache
 * property ids taken from StorageEntityInfo. Put packs the entity's fields into two collect calls,
 * and their combined write yields the stored ID.
 */
package com.xg.storage.entity;

import com.facebook.react.bridge.ReadableType;
import com.xg.storage.convert.ReadableTypeConvert;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class StorageEntityCursor extends Cursor<StorageEntity> {
    /**
     * ObjectBox obtains cursors through this factory, which is reached via
     * StorageEntityInfo.cursorFactory.
     */
    @Internal
    static final class EntityCursorFactory implements CursorFactory<StorageEntity> {
        @Override
        public Cursor<StorageEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new StorageEntityCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Turns the entity's ReadableType into the integer kept in the valueType column.
     */
    private final ReadableTypeConvert typeConverter = new ReadableTypeConvert();

    private static final StorageEntityInfo.EntityIdGetter idGetter = StorageEntityInfo.idGetter;
    
    /**
     * Read once when the class loads, so put does not look the ids up on each write.
     */
    private final static int keyId = StorageEntityInfo.keyProperty.id;
    private final static int valueStringId = StorageEntityInfo.valueStringProperty.id;
    private final static int valueBooleanId = StorageEntityInfo.valueBooleanProperty.id;
    private final static int valueIntId = StorageEntityInfo.valueIntProperty.id;
    private final static int valueDoubleId = StorageEntityInfo.valueDoubleProperty.id;
    private final static int valueMapId = StorageEntityInfo.valueMapProperty.id;
    private final static int valueArrayId = StorageEntityInfo.valueArrayProperty.id;
    private final static int valueTypeId = StorageEntityInfo.valueTypeProperty.id;
    private final static int isEncryptId = StorageEntityInfo.isEncryptProperty.id;

    public StorageEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, StorageEntityInfo.instance, boxStore);
    }

    @Override
    public final long getId(StorageEntity entity) {
        return idGetter.getId(entity);
    }

    /**
     * @return The ID of the inserted entity.
     */
    @Override
    public final long put(StorageEntity entity) {
        String key = entity.getKey();
        // A null value passes 0 as its property id, which marks that slot as unused so the
        // property is not written.
        int __id1 = key != null ? keyId : 0;
        String valueString = entity.getValueString();
        int __id2 = valueString != null ? valueStringId : 0;
        String valueMap = entity.getValueMap();
        int __id7 = valueMap != null ? valueMapId : 0;
        String valueArray = entity.getValueArray();
        int __id8 = valueArray != null ? valueArrayId : 0;
    
        // The first call collects only the four strings, with no ID yet; the scalar properties
        // follow in the second call.
        collect400000(cursor, 0L, 1, __id1, key, __id2, valueString, __id7, valueMap, __id8, valueArray);
        
        Integer valueInt = entity.getValueInt();
        int __id5 = valueInt != null ? valueIntId : 0;
        ReadableType valueType = entity.getValueType();
        int __id9 = valueType != null ? valueTypeId : 0;
        Boolean valueBoolean = entity.getValueBoolean();
        int __id4 = valueBoolean != null ? valueBooleanId : 0;
        Double valueDouble = entity.getValueDouble();
        int __id6 = valueDouble != null ? valueDoubleId : 0;
        
        // Unused string slots are filled with 0 and null, and the entity's own ID is passed. A
        // Boolean becomes 1 or 0, and isEncrypt is always written because it is a primitive, so
        // false stores 0.
        long __assignedId = collect313311(cursor, entity.getId(), 2, 0, null, 0, null, 0, null, 0, null, __id5, __id5 != 0 ? valueInt.intValue() : 0, __id9, __id9 != 0 ? typeConverter.convertToDatabaseValue(valueType).intValue() : 0, __id4, __id4 != 0 ? valueBoolean.booleanValue() ? 1 : 0 : 0, isEncryptId, entity.isEncrypt() ? 1 : 0, 0, 0, 0, 0, 0, 0.0F, __id6, __id6 != 0 ? valueDouble.doubleValue() : 0.0);
        // The returned ID is written back so that a new entity carries the ID it was stored under.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
