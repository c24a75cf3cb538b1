package unnamed;

public class DialogOption {
}
