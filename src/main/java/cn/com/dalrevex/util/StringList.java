/*
 * Iterable string list supporting append, indexed get, size, and whole or ranged conversion to
 * arrays.
 */
package cn.com.dalrevex.util;

public abstract interface StringList extends Iterable<String> {
  public abstract boolean add(String value);

  public abstract String get(int index);

  public abstract int size();

  public abstract String[] toStringArray();

  public abstract String[] toStringArray(int from, int to);
}
