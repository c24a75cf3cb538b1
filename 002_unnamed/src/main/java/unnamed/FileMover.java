package unnamed;

public class FileMover {
}
