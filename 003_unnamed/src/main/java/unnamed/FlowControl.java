package unnamed;

public class FlowControl {
}
