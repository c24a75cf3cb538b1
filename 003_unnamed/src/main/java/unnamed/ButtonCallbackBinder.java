package unnamed;

public class ButtonCallbackBinder {
}
