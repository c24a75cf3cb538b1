package unnamed;

public class DateRangeDialog {
}
