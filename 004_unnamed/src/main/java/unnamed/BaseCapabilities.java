package unnamed;

/**
 * Has no members, so it adds nothing to Object.
 */
public class BaseCapabilities {

}
