package unnamed;

public class EditorContext2 {
}
