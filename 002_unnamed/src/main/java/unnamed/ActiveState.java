package unnamed;

public class ActiveState {
}
