package unnamed;

public final class ReflectionFactoryHolder {
    public static final qa0 FACTORY;
    
    static {
        qa0 factory = null;
        try {
            factory = (qa0) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (final ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            // Not available: the default factory is used below.
        }
        qa0 factory2;
        if (factory == null) {
            factory2 = new qa0();
        }
        else {
            factory2 = factory;
        }
        FACTORY = factory2;
    }
    
    public static fc createKotlinClass(final Class clazz) {
        FACTORY.getClass();
        return new fc(clazz);
    }
}
