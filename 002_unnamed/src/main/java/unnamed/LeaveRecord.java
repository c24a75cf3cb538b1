package unnamed;

public class LeaveRecord {
}
