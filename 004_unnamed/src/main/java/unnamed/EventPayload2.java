package unnamed;

public class EventPayload2 {
}
