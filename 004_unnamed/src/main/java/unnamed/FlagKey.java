package unnamed;

// a key of a link's flags (AnchorLink.setFlag); the action types are such keys
public interface FlagKey {

}
