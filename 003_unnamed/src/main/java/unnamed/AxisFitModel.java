package unnamed;

public class AxisFitModel {
}
