package unnamed;

public class App2 {
}
