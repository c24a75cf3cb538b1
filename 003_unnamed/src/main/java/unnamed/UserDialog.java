package unnamed;

public interface UserDialog {
}
