package unnamed;

public class HandleComponent {
}
