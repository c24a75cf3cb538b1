package unnamed;

public class AxisOffset {
}
