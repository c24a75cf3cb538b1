package unnamed;

public class JointSet {
}
