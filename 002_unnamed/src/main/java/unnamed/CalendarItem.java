package unnamed;

public class CalendarItem {
}
