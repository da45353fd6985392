// Stand-in for Realm's io.realm.DynamicRealm: the handle passed to RealmMigration.migrate (the app does not use it).
package io.realm;

public class DynamicRealm {
}
