package unnamed;

public class HoverEvent {
}
