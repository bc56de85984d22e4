package com.xg.storage.entity;

import com.facebook.react.bridge.ReadableType;
import com.xg.storage.convert.ReadableTypeConvert;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import com.xg.storage.entity.IdGetter;

/**
 * Schema of StorageEntity for ObjectBox. Its entity id, name and property ids must agree with
 * StorageEntityModel.
 */
public final class StorageEntityInfo implements EntityInfo<StorageEntity> {
    
    public static final Class<StorageEntity> entityClass = StorageEntity.class;
    
    public static final StorageEntityInfo instance = new StorageEntityInfo();
    
    public static final CursorFactory<StorageEntity> cursorFactory = new StorageEntityCursor.EntityCursorFactory();
    
    @Internal
    static final EntityIdGetter idGetter = new EntityIdGetter();
    
    /**
     * The first argument is the index in allProperties and the second is the property id from
     * StorageEntityModel. true marks the id property.
     */
    public static final Property idProperty = new Property(0, 1, long.class, "id", true, "id");
    
    public static final Property keyProperty = new Property(1, 2, String.class, "key");
    
    public static final Property valueStringProperty = new Property(2, 3, String.class, "valueString");
    
    public static final Property valueBooleanProperty = new Property(3, 4, Boolean.class, "valueBoolean");
    
    public static final Property valueIntProperty = new Property(4, 5, Integer.class, "valueInt");
    
    public static final Property valueDoubleProperty = new Property(5, 6, Double.class, "valueDouble");
    
    public static final Property valueMapProperty = new Property(6, 7, String.class, "valueMap");
    
    public static final Property valueArrayProperty = new Property(7, 8, String.class, "valueArray");
    
    /**
     * Stored as an int through ReadableTypeConvert and read back as ReadableType. The cursor
     * converts with the same class.
     */
    public static final Property valueTypeProperty = new Property(8, 9, int.class, "valueType", false, "valueType", ReadableTypeConvert.class, ReadableType.class);
    
    public static final Property isEncryptProperty = new Property(9, 10, boolean.class, "isEncrypt");
    
    /**
     * The order must follow each property's first argument, 0 to 9.
     */
    public static final Property[] allProperties = new Property[]{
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
    
    public static final Property primaryKeyProperty = idProperty;
    
    @Internal
    static final class EntityIdGetter implements IdGetter<StorageEntity> {
        
        @Override
        public long getId(StorageEntity object) {
            return object.getId();
        }
    }
    
    /**
     * 1 is the entity id also given to both model builders in StorageEntityModel.
     */
    @Override
    public int a() {
        return 1;
    }

    @Override
    public Class<StorageEntity> b() {
        return entityClass;
    }

    @Override
    public String c() {
        // Same name as the one passed to modelBuilder.entity.
        return "StorageEntity";
    }

    @Override
    public Property[] d() {
        return allProperties;
    }

    @Override
    public IdGetter<StorageEntity> e() {
        return idGetter;
    }
    
    @Override
    public CursorFactory<StorageEntity> f() {
        return cursorFactory;
    }
}
