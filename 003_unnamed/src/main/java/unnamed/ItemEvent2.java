package unnamed;

public class ItemEvent2 {
}
