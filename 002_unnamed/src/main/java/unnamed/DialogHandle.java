package unnamed;

public final class DialogHandle {
}
