/*
 * Holds one request parameter as an immutable name and value. The name must be non-null and the
 * value may be null. Equality and hashing use both fields.
 */
package com.mivaro.mobile.ebuy.snsdk.net.message;

/**
 * 名称/值对的基本实现。
 */
public class BasicNameValuePair implements NameValuePair {

    private final String name;
    private final String value;

    /**
     * A null name is rejected at once, so later name.equals and name.hashCode calls cannot fail. A
     * null value is accepted.
     */
    public BasicNameValuePair(String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // With name "page" and value "2" this gives "page=2". With a null value it gives just
        // "page".
        return value == null ? name : name + "=" + value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NameValuePair)) {
            return false;
        }
        NameValuePair that = (NameValuePair) obj;
        // Compares against any NameValuePair implementation, not only this class. Two null values
        // count as equal.
        return name.equals(that.getName())
                && (value == null ? that.getValue() == null : value.equals(that.getValue()));
    }

    @Override
    public int hashCode() {
        // Combines both fields as 31 times the name hash plus the value hash, with a null value
        // adding 0, so equal pairs hash alike.
        return 31 * name.hashCode() + (value == null ? 0 : value.hashCode());
    }
}
