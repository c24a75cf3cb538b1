package unnamed;

public class EditingState {
}
