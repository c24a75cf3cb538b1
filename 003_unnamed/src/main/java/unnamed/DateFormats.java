package unnamed;

public class DateFormats {
}
