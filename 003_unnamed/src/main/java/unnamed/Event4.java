package unnamed;

public class Event4 {
}
