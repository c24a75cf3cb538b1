package unnamed;

public class FileRotation {
}
