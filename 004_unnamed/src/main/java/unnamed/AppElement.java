package unnamed;

public class AppElement {
}
