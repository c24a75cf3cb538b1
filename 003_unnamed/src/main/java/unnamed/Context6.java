package unnamed;

public class Context6 {
}
