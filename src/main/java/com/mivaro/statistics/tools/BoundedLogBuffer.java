/*
 * Holds a sliding window of the newest entries behind one lock; add appends and trims from the
 * front, and snapshot copies the entries oldest first so callers iterate without holding the lock.
 */
package com.mivaro.statistics.tools;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the last capacity entries; older ones drop off the front.
 */
public class BoundedLogBuffer<T> {

    private final int capacity;
    private final LinkedList<T> entries = new LinkedList<>();

    public BoundedLogBuffer(int capacity) {
        this.capacity = capacity;
    }

    public synchronized void add(T entry) {
        entries.addLast(entry);
        // With capacity 0 each added entry is dropped at once.
        while (entries.size() > capacity) {
            entries.removeFirst();
        }
    }

    public synchronized List<T> snapshot() {
        return new ArrayList<>(entries);
    }

    public synchronized int size() {
        return entries.size();
    }

    public synchronized void clear() {
        entries.clear();
    }
}
