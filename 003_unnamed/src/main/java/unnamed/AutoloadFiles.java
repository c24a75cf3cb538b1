package unnamed;

/**
 * The class declares no members.
 */
public class AutoloadFiles {
}
