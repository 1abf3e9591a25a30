/*
 * A ValueSource that returns the value given at construction and reports isEmpty as false even
 * when that value is null.
 */
package unnamed;

public final class StaticSource implements ValueSource {

    public final SourceValue value;

    public StaticSource(SourceValue sourceValue) {
        value = sourceValue;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final SourceValue getValue() {
        return value;
    }

}
