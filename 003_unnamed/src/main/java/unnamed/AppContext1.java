package unnamed;

public class AppContext1 {
}
