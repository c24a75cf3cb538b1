package unnamed;

public class HourSpinnerModel {
}
