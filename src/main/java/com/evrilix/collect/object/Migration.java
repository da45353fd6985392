/*
 * Realm migration callback that receives the old and new schema versions and makes no schema
 * changes.
 */
package com.evrilix.collect.object;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class Migration implements RealmMigration {

  @Override
  public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
  }
}
