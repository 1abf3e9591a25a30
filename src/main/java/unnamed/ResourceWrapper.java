/*
 * Deprecated abstract ResourceSource that adds one requirement, isReady.
 */
package unnamed;

@Deprecated
public abstract class ResourceWrapper<ResourceT> implements ResourceSource<ResourceT> {
    public abstract boolean isReady();
}
