package unnamed;

public class Guard3 {
    private static int[] state;

    public static int[] check() {
        return state;
    }

    public static int[] captureState() {
        return state == null ? null : state.clone();
    }
}
