/*
 * Size-bounded cache of CachedResource values; each removed resource is handed to the listener's
 * recycler.
 */
package unnamed;

public final class ResourceLruCache extends SizeBoundedCache {

    public ResourceEngine listener;

    @Override
    public final int sizeOf(Object obj) {
        CachedResource resource = (CachedResource) obj;
        // A null value still counts as 1 against maxSize.
        if (resource == null) {
            return 1;
        }
        return resource.getSize();
    }

    @Override
    public final void onRemoved(Object key, Object value) {
        CacheKey cacheKey = (CacheKey) key;
        CachedResource resource = (CachedResource) value;
        ResourceEngine engine = this.listener;
        // Without a listener, removed resources are dropped and not recycled.
        if (engine != null && resource != null) {
            engine.recycler.recycle(resource, true);
        }
    }

    public ResourceLruCache(long maxSize) {
        super(maxSize);
    }
}
