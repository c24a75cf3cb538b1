package unnamed;

public class Event5 extends Event4 {
}
