package unnamed;

public class EventModel {
}
