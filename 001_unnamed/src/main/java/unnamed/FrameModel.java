package unnamed;

import java.awt.Window;

public class FrameModel {
    private static int[] stateTable;

    Window openDialog;
    private int style;

    public static int[] stateTable() { return stateTable; }

    public void onDialogClosed() {
        openDialog = null;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
