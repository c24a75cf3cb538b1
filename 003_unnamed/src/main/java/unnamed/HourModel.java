package unnamed;

public class HourModel {
}
