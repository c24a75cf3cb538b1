package unnamed;

public class ChangeAdapter {
}
