/*
 * Describes StorageEntity to ObjectBox: its class, names, entity id, properties, ID accessor and
 * cursor factory. Property ids here line up with the model built in StorageEntityModel, and
 * StorageEntityCursor reads these Property objects' ids and the id getter when writing.
 */
package com.xg.storage.entity;

import com.facebook.react.bridge.ReadableType;
import com.xg.storage.convert.ReadableTypeConvert;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class StorageEntityInfo implements EntityInfo<StorageEntity> {
    
    public static final Class<StorageEntity> entityClass = StorageEntity.class;
    
    /**
     * Declared before every Property because static fields initialize in source order and each
     * Property constructor receives this instance; moved below them, the properties would get
     * null.
     */
    public static final StorageEntityInfo instance = new StorageEntityInfo();
    
    public static final CursorFactory<StorageEntity> cursorFactory = new StorageEntityCursor.EntityCursorFactory();
    
    @Internal
    static final EntityIdGetter idGetter = new EntityIdGetter();
    
    /**
     * Arguments give the owner, the position in allProperties, the property id, the Java type and
     * the name; this one is also flagged as the ID property, with database name id.
     */
    public static final Property<StorageEntity> idProperty = new Property<>(instance, 0, 1, long.class, "id", true, "id");
    
    public static final Property<StorageEntity> keyProperty = new Property<>(instance, 1, 2, String.class, "key");
    
    public static final Property<StorageEntity> valueStringProperty = new Property<>(instance, 2, 3, String.class, "valueString");
    
    public static final Property<StorageEntity> valueBooleanProperty = new Property<>(instance, 3, 4, Boolean.class, "valueBoolean");
    
    public static final Property<StorageEntity> valueIntProperty = new Property<>(instance, 4, 5, Integer.class, "valueInt");
    
    public static final Property<StorageEntity> valueDoubleProperty = new Property<>(instance, 5, 6, Double.class, "valueDouble");
    
    public static final Property<StorageEntity> valueMapProperty = new Property<>(instance, 6, 7, String.class, "valueMap");
    
    public static final Property<StorageEntity> valueArrayProperty = new Property<>(instance, 7, 8, String.class, "valueArray");
    
    /**
     * Stored as an int column but exposed as ReadableType; ReadableTypeConvert translates between
     * the two.
     */
    public static final Property<StorageEntity> valueTypeProperty = new Property<>(instance, 8, 9, int.class, "valueType", false, "valueType", ReadableTypeConvert.class, ReadableType.class);
    
    /**
     * A primitive boolean, which matches the cursor writing isEncrypt on every put.
     */
    public static final Property<StorageEntity> isEncryptProperty = new Property<>(instance, 9, 10, boolean.class, "isEncrypt");
    
    /**
     * Order must follow each property's position argument, 0 through 9.
     */
    @SuppressWarnings("unchecked")
    public static final Property<StorageEntity>[] allProperties = new Property[]{
            idProperty,
            keyProperty,
            valueStringProperty,
            valueBooleanProperty,
            valueIntProperty,
            valueDoubleProperty,
            valueMapProperty,
            valueArrayProperty,
            valueTypeProperty,
            isEncryptProperty
    };
    
    public static final Property<StorageEntity> primaryKeyProperty = idProperty;
    
    @Internal
    static final class EntityIdGetter implements IdGetter<StorageEntity> {
        
        @Override
        public long getId(StorageEntity object) {
            // Reads the entity's own id field; StorageEntityCursor.getId delegates here.
            return object.getId();
        }
    }
    
    @Override
    public int getEntityId() {
        // Must equal the entity id 1 given to the model in StorageEntityModel.
        return 1;
    }

    @Override
    public Class<StorageEntity> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "StorageEntity";
    }

    @Override
    public String getDbName() {
        // Same name as the entity registered in the model.
        return "StorageEntity";
    }

    @Override
    public Property<StorageEntity> getIdProperty() {
        return idProperty;
    }

    @Override
    public Property<StorageEntity>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<StorageEntity> getIdGetter() {
        return idGetter;
    }
    
    @Override
    public CursorFactory<StorageEntity> getCursorFactory() {
        return cursorFactory;
    }
}
