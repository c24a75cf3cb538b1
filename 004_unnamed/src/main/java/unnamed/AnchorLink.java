package unnamed;

public class AnchorLink {
}
