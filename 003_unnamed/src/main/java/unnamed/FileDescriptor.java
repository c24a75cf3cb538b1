package unnamed;

public class FileDescriptor {
}
