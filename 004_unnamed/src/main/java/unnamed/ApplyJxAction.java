package unnamed;

public class ApplyJxAction {
}
