package unnamed;

public class Context4 {
}
