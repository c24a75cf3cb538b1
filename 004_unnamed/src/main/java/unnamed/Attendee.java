package unnamed;

public class Attendee {
}
