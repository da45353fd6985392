// Stand-in for Realm's io.realm.RealmQuery: filters the stored objects of one class by field values.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> cls;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> cls) {
        this.realm = realm;
        this.cls = cls;
    }

    /**
     * Only String values are accepted here; Realm also overloads equalTo for numeric, boolean and
     * date fields.
     */
    public RealmQuery<E> equalTo(String field, String value) {
        fields.add(field);
        values.add(value);
        return this;
    }

    public E findFirst() {
        for (E object : realm.all(cls)) {
            boolean match = true;
            for (int i = 0; i < fields.size() && match; i++) {
                Object v = Realm.fieldValue(object, fields.get(i));
                match = v == null ? values.get(i) == null : v.equals(values.get(i));
            }
            if (match) {
                return object;
            }
        }
        return null;
    }
}
