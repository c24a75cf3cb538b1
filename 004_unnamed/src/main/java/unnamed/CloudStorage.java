/*
 * Makes any ExtraOptions implementation report itself as not local and of cloud storage kind.
 */
package unnamed;

public interface CloudStorage extends ExtraOptions {

    @Override
    default public boolean isLocal() {
        return false;
    }

    @Override
    default public StorageKind getStorage() {
        return StorageKind.CLOUD;
    }
}
