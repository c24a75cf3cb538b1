package unnamed;

public class ElbowSnapshot {
}
