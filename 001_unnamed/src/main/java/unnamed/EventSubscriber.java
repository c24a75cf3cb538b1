package unnamed;

// an object the event bus hands its events to (MainWindow3 registers its object lists as such)
public interface EventSubscriber {
}
