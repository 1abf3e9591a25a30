package unnamed;

import android.util.SparseIntArray;

/**
 * Pairs a non-null AvailabilityChecker with a sparse int-to-int map of counts.
 */
public final class CountedRegistry {

    public final AvailabilityChecker source;
    public final SparseIntArray counts;

    public CountedRegistry(AvailabilityChecker availabilityChecker) {
        counts = new SparseIntArray();
        PreconditionUtils.checkNotNull(availabilityChecker);
        source = availabilityChecker;
    }

}
