/*
 * Picks the Kotlin reflection factory once, at class load: the full implementation if it can be
 * loaded by name and instantiated, otherwise the basic one, so FACTORY is never null.
 */
package unnamed;

public final class ReflectionFactoryHolder {
    public static final kotlin.jvm.internal.ReflectionFactory FACTORY;
    
    static {
        kotlin.jvm.internal.ReflectionFactory factory = null;
        try {
            factory = (kotlin.jvm.internal.ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (final ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            // Not available: the default factory is used below.
        }
        FACTORY = factory != null ? factory : new kotlin.jvm.internal.ReflectionFactory();
    }
    
    /**
     * Builds a new ClassReference for clazz on each call.
     */
    public static kotlin.jvm.internal.ClassReference createKotlinClass(final Class clazz) {
        FACTORY.getClass();
        return new kotlin.jvm.internal.ClassReference(clazz);
    }
}
