package cn.lanriza.crypto.util;

/**
 * Precondition checks for the crypto facade: a null argument gives NullPointerException, a
 * false argument condition IllegalArgumentException, a false state condition
 * IllegalStateException. Messages are formatted with String.format.
 */
public final class Checker {

    private Checker() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static void checkArgument(boolean expression, String format, Object... args) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(format, args));
        }
    }

    public static void checkState(boolean expression, String format, Object... args) {
        if (!expression) {
            throw new IllegalStateException(String.format(format, args));
        }
    }
}
