/*
 * Pairs a parent scope with equal-length values and pending arrays, sized by the constructor
 * argument, and an index starting at zero.
 */
package unnamed;

public final class ParamBuffer {
    public final ComponentScope parent;
    public final ParamSlot<Object>[] pending;
    public int index = 0;
    public final Object[] values;

    public ParamBuffer(final int i, final ComponentScope parent) {
        this.parent = parent;
        values = new Object[i];
        pending = new ParamSlot[i];
    }
}
