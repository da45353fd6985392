// Stand-in for Realm's io.realm.Realm: a small store of RealmObjects keyed by their @PrimaryKey field,
// kept as a JSON file (Gson) under the configured files folder so that it lasts across restarts.
package io.realm;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.realm.annotations.PrimaryKey;

public class Realm {

    private static final String TAG = "Realm";
    private static final Gson GSON = new Gson();
    private static final Object LOCK = new Object();

    private static RealmConfiguration defaultConfiguration;
    // file contents shared by every instance: {"schemaVersion": n, "tables": {class name: {primary key: object}}}
    private static JsonObject data;
    private static File dataFile;

    private boolean inTransaction;

    private Realm() {
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        synchronized (LOCK) {
            defaultConfiguration = configuration;
            data = null;
        }
    }

    public static Realm getDefaultInstance() {
        synchronized (LOCK) {
            if (defaultConfiguration == null) {
                throw new IllegalStateException("Call Realm.setDefaultConfiguration() first");
            }
            if (data == null || !defaultConfiguration.file.equals(dataFile)) {
                load(defaultConfiguration);
            }
        }
        return new Realm();
    }

    private static void load(RealmConfiguration configuration) {
        dataFile = configuration.file;
        data = null;
        if (dataFile.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), "UTF-8")) {
                data = GSON.fromJson(reader, JsonObject.class);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "could not read " + dataFile + ": " + e);
            }
        }
        if (data == null) {
            data = new JsonObject();
            data.addProperty("schemaVersion", configuration.schemaVersion);
            data.add("tables", new JsonObject());
            return;
        }
        long oldVersion = data.get("schemaVersion").getAsLong();
        // A lower stored version with no migration just takes the new version number here; real
        // Realm throws a migration-needed exception instead.
        if (oldVersion < configuration.schemaVersion) {
            if (configuration.migration != null) {
                configuration.migration.migrate(new DynamicRealm(), oldVersion, configuration.schemaVersion);
            }
            data.addProperty("schemaVersion", configuration.schemaVersion);
            save();
        }
    }

    private static void save() {
        File folder = dataFile.getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(dataFile), "UTF-8")) {
            GSON.toJson(data, writer);
        } catch (IOException e) {
            Log.e(TAG, "could not write " + dataFile + ": " + e);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> cls) {
        return new RealmQuery<>(this, cls);
    }

    public void beginTransaction() {
        // Calling this twice is not rejected here; real Realm throws IllegalStateException when a
        // transaction is already open.
        inTransaction = true;
    }

    /**
     * This returns the object passed in rather than a managed copy as real Realm does, and the
     * write lands in the shared data at once rather than on commit.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        Object key = null;
        for (Field field : fields(object.getClass())) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                key = fieldValue(object, field.getName());
            }
        }
        if (key == null) {
            throw new IllegalArgumentException(object.getClass().getName() + " has no primary key value");
        }
        synchronized (LOCK) {
            table(object.getClass().getName()).add(String.valueOf(key), GSON.toJsonTree(object));
        }
        return object;
    }

    public void commitTransaction() {
        // Committing with no open transaction still saves here; real Realm throws
        // IllegalStateException.
        inTransaction = false;
        synchronized (LOCK) {
            save();
        }
    }

    public void close() {
        inTransaction = false;
    }

    <E extends RealmObject> List<E> all(Class<E> cls) {
        List<E> objects = new ArrayList<>();
        synchronized (LOCK) {
            for (Map.Entry<String, JsonElement> entry : table(cls.getName()).entrySet()) {
                objects.add(GSON.fromJson(entry.getValue(), cls));
            }
        }
        return objects;
    }

    private static JsonObject table(String name) {
        JsonObject tables = data.getAsJsonObject("tables");
        if (!tables.has(name)) {
            tables.add(name, new JsonObject());
        }
        return tables.getAsJsonObject(name);
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                fields.add(field);
            }
        }
        return fields;
    }

    static Object fieldValue(Object object, String name) {
        for (Field field : fields(object.getClass())) {
            if (field.getName().equals(name)) {
                try {
                    field.setAccessible(true);
                    return field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + object.getClass().getName());
    }
}
