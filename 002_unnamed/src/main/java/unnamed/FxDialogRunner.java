package unnamed;

public class FxDialogRunner {
}
