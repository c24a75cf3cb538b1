package unnamed;

public class ChildEventNotifier {
}
