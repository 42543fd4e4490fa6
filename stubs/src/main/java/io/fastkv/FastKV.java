// Stand-in for io.fastkv.FastKV (FastKV key-value store, not served here): string values kept in a file
// under the given directory (see KVStore). Written from the callers in this project.
package io.fastkv;

public class FastKV {
    private final KVStore store;

    FastKV(KVStore store) {
        this.store = store;
    }

    public String getString(String key, String defValue) {
        Object value = store.get(key);
        return value instanceof String ? (String) value : defValue;
    }

    /** Stores the value at once; a null value removes the key. */
    public FastKV putString(String key, String value) {
        store.put(key, value);
        return this;
    }

    /** Writes the store file now; false when it could not be written. */
    public boolean commit() {
        return store.write();
    }

    /** Removes every key. */
    public FastKV clear() {
        store.clear();
        return this;
    }

    public static class Builder {
        private final String path;
        private final String name;

        public Builder(String path, String name) {
            this.path = path;
            this.name = name;
        }

        public FastKV build() {
            return new FastKV(KVStore.open(path, name));
        }
    }
}
