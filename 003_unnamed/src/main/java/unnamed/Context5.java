package unnamed;

public class Context5 {
}
