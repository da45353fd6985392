/*
 * GenericJson entity whose id field maps to the JSON key "_id" through @Key.
 */
package com.evrilix.collect.object;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public class Organisation extends GenericJson {

    @Key("_id")
    private String id;
}
