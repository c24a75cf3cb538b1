package unnamed;

public class JointDocument {
}
