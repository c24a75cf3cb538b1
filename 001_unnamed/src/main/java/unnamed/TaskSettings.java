package unnamed;

public interface TaskSettings {
}
