package unnamed;

/**
 * Marks a store of user profiles.
 */
public interface ProfileSource {
}
