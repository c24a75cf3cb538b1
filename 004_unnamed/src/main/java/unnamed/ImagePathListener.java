package unnamed;

public class ImagePathListener {
}
