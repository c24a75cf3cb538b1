package unnamed;

public interface Config2 {
}
