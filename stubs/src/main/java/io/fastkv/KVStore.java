// Stand-in part of io.fastkv (FastKV, not served here): the file behind FastKV and MPFastKV. Keeps the
// values in memory and writes the whole map to <path>/<name>.kv after each change, so a value put
// without commit() is still there after a restart. One store per file in the process.
package io.fastkv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

final class KVStore {
    private static final Map<String, KVStore> STORES = new HashMap<>();

    final Map<String, Object> values = new HashMap<>();
    private final File file;

    private KVStore(File file) {
        this.file = file;
        if (file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                @SuppressWarnings("unchecked")
                Map<String, Object> stored = (Map<String, Object>) in.readObject();
                values.putAll(stored);
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                // An unreadable file counts as empty; the next write replaces it.
                values.clear();
            }
        }
    }

    static KVStore open(String path, String name) {
        File file = new File(path, name + ".kv").getAbsoluteFile();
        synchronized (STORES) {
            KVStore store = STORES.get(file.getPath());
            if (store == null) {
                store = new KVStore(file);
                STORES.put(file.getPath(), store);
            }
            return store;
        }
    }

    synchronized Object get(String key) {
        return values.get(key);
    }

    synchronized void put(String key, Object value) {
        if (value == null) values.remove(key); else values.put(key, value);
        write();
    }

    synchronized void clear() {
        values.clear();
        write();
    }

    synchronized Map<String, Object> snapshot() {
        return new HashMap<>(values);
    }

    /** Writes the map to a temporary file and renames it over the store file. */
    synchronized boolean write() {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) return false;
        File tmp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(new HashMap<>(values));
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(file);
    }
}
