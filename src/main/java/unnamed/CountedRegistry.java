/*
 * Holds a fixed availability source and a count map that starts empty; nothing in this class
 * changes the counts.
 */
package unnamed;

import android.util.SparseIntArray;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Pairs a non-null GoogleApiAvailabilityLight with a sparse int-to-int map of counts.
 */
public final class CountedRegistry {

    public final GoogleApiAvailabilityLight source;
    public final SparseIntArray counts;

    public CountedRegistry(GoogleApiAvailabilityLight availabilityChecker) {
        counts = new SparseIntArray();
        // Preconditions.checkNotNull throws NullPointerException on null, so a registry never
        // exists without a source.
        Preconditions.checkNotNull(availabilityChecker);
        source = availabilityChecker;
    }

}
