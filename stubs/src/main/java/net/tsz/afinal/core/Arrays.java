// Stand-in for afinal (net.tsz.afinal.core.Arrays), not served by Maven Central; written from the callers:
// a list view of the given array, like java.util.Arrays.asList.
package net.tsz.afinal.core;

import java.util.List;

public final class Arrays {
    private Arrays() {
    }

    @SafeVarargs
    public static <T> List<T> asList(T... array) {
        return java.util.Arrays.asList(array);
    }
}
