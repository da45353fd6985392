// Stand-in for Kinvey Java 2.x com.kinvey.java.Query: builds a Kinvey (Mongo-style) JSON filter.
package com.kinvey.java;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kinvey.java.core.KinveyJson;

public class Query {

    private JsonObject filter = new JsonObject();

    public Query() {
    }

    public Query equals(String key, Object value) {
        filter.add(key, KinveyJson.toJson(value));
        return this;
    }

    public Query and(Query query) {
        JsonArray both = new JsonArray();
        both.add(filter);
        both.add(query.filter);
        filter = new JsonObject();
        filter.add("$and", both);
        return this;
    }

    public String getQueryFilterJson() {
        return filter.toString();
    }
}
