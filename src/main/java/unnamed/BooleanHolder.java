/*
 * Holds one static nullable Boolean shared process-wide, null until assigned.
 */
package unnamed;

import javax.annotation.Nullable;

public final class BooleanHolder {
    @Nullable
    public static Boolean cachedValue;
}
