package unnamed;

public class FrameModel {
    private static int[] stateTable;

    public static int[] stateTable() { return stateTable; }
}
