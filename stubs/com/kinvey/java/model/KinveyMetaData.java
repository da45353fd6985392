// Stand-in for Kinvey Java 2.x com.kinvey.java.model.KinveyMetaData ("_kmd") and its AccessControlList ("_acl").
package com.kinvey.java.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public class KinveyMetaData extends GenericJson {

    @Key("lmt")
    private String lastModifiedTime;

    @Key("ect")
    private String entityCreationTime;

    public KinveyMetaData() {
    }

    public static class AccessControlList extends GenericJson {

        @Key("creator")
        private String creator;

        public AccessControlList() {
        }
    }
}
