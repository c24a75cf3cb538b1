package unnamed;

public enum Frequency {
    SECONDLY, MINUTLY, HOURLY, HALF_DAY, WEEKLY, MONTHLY, YEAR
}
