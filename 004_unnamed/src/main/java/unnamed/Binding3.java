package unnamed;

public class Binding3 {
}
