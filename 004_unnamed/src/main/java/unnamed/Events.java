package unnamed;

public class Events {
}
