package unnamed;

public class FlowCheck {
}
