package unnamed;

public class EntryScheduleFrame {
}
