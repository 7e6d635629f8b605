/*
 * Registers call records, credit grants and number lookups on a new BoxStoreBuilder; an entity
 * left out here gets no box in the store built from it.
 */
package com.us.free.phone.number.model;

import io.objectbox.BoxStoreBuilder;

/**
 * Entry point to the ObjectBox store: a builder that knows every entity of the app.
 */
public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder();
        builder.entity(CallRecord_.__INSTANCE);
        builder.entity(AddCreditsRecord_.__INSTANCE);
        builder.entity(PhoneNumberInfo_.__INSTANCE);
        return builder;
    }
}
