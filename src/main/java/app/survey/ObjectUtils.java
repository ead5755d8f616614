/*
 * Null-tolerant equality (true for the same reference, including two nulls, or when a.equals(b))
 * and varargs hashing through Arrays.hashCode.
 */
package app.survey;

import java.util.Arrays;

public class ObjectUtils {
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
    public static int hash(Object... objects) {
        return Arrays.hashCode(objects);
    }
}
