package unnamed;

public interface FileFormat2 {
}
