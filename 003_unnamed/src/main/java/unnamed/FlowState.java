package unnamed;

public class FlowState {
}
