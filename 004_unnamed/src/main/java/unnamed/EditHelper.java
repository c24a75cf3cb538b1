package unnamed;

public class EditHelper {
}
