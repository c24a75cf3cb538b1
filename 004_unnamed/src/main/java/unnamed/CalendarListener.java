package unnamed;

public class CalendarListener {
}
