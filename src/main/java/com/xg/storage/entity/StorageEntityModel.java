/*
 * Builds the ObjectBox schema for StorageEntity as bytes and returns a store builder that already
 * holds the entity's metadata; the caller finishes configuring and building the store.
 */
package com.xg.storage.entity;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class StorageEntityModel {
    
    public static BoxStoreBuilder createModel() {
        BoxStoreBuilder storeBuilder = new BoxStoreBuilder(buildModelBytes());
        storeBuilder.entity(StorageEntityInfo.instance);
        return storeBuilder;
    }
    
    private static byte[] buildModelBytes() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Each id travels with a paired long, and every pair repeats wherever the same item
        // recurs: this pair reappears on the entity, and the lastPropertyId pair matches
        // isEncrypt, property 10.
        modelBuilder.lastEntityId(1, 5392911233138909984l);
        modelBuilder.lastIndexId(1, 7541859520852562481l);
        modelBuilder.lastRelationId(0, 0);
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("StorageEntity");
        entityBuilder.id(1, 5392911233138909984l).lastPropertyId(10, 3957038014176205923l);
        // Property ids 1 through 10 must agree with the ids in StorageEntityInfo's Property
        // declarations.
        entityBuilder.property("id", 6).id(1, 2246542381339300519l).flags(1);
        // This second pair repeats the one passed to modelBuilder.lastIndexId above.
        entityBuilder.property("key", 9).id(2, 6073389457200272099l).flags(8).indexId(1, 7541859520852562481l);
        entityBuilder.property("valueString", 9).id(3, 395708039566823838l);
        entityBuilder.property("valueBoolean", 1).id(4, 7500334924785211386l).flags(2);
        entityBuilder.property("valueInt", 5).id(5, 2630247236105568614l).flags(2);
        entityBuilder.property("valueDouble", 8).id(6, 7208209818414523408l).flags(2);
        entityBuilder.property("valueMap", 9).id(7, 693160587684965734l);
        entityBuilder.property("valueArray", 9).id(8, 3918256056312516851l);
        entityBuilder.property("valueType", 5).id(9, 7146580450642320497l).flags(2);
        entityBuilder.property("isEncrypt", 1).id(10, 3957038014176205923l).flags(4);
        // Closes the entity so that build can serialize the model.
        entityBuilder.entityDone();
        return modelBuilder.build();
    }
}
