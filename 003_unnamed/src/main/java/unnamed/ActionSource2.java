package unnamed;

/**
 * An empty class: it has no members, so its instances carry no state.
 */
public class ActionSource2 {
}
