/*
 * Generic serializable pair whose equality and hash come from both parts, so it can serve as a key
 * in hash collections. Key and value stay mutable through the setters. Changing either after
 * insertion changes the hash, and the entry can then no longer be found.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/**
 * A key and a value; equal when both are equal (the socket address list compares host/port
 * pairs this way).
 */
public class KeyValueEntity<K, V> implements Serializable {
    private static final long serialVersionUID = 1L;
    private K key;
    private V value;

    public KeyValueEntity() {
    }

    public KeyValueEntity(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() { return key; }
    public void setKey(K key) { this.key = key; }
    public V getValue() { return value; }
    public void setValue(V value) { this.value = value; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KeyValueEntity)) return false;
        KeyValueEntity<?, ?> other = (KeyValueEntity<?, ?>) o;
        return (key == null ? other.key == null : key.equals(other.key))
                && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        // Null parts count as 0. For example, key hash 3 and value hash 5 give 3*31+5 = 98, and
        // (null, null) hashes to 0.
        return (key == null ? 0 : key.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return "KeyValueEntity{key=" + key + ", value=" + value + "}";
    }
}
