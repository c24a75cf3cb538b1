package unnamed;

public class EventFlags {
}
