package unnamed;

// what an edit event reports as changed
public interface ChangeRecord {
}
