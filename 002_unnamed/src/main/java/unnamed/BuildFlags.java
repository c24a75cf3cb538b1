package unnamed;

// the build options a node file keeps as its value (NodeWriter's value type)
public interface BuildFlags {
}
