package unnamed;

public class Environment {
}
