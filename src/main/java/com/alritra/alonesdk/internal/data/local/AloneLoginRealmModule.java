package com.alritra.alonesdk.internal.data.local;

import com.alritra.alonesdk.internal.data.local.legacy.LocalLoginData;

import io.realm.annotations.RealmModule;

/**
 * The SDK's tables in the account database.
 */
@RealmModule(library = true, classes = {AloneLoginData.class, LocalLoginData.class})
public class AloneLoginRealmModule {
}
