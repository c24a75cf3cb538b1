package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.UIManager;

public class FileDialogs {
    private static final int HISTORY_SIZE = 20;
    private static final Deque<String> history = new ArrayDeque<>();
    private static String flag;

    public static String defaultTitle() {
        String title = UIManager.getString("FileChooser.openDialogTitleText");
        return title == null ? "" : title;
    }

    public static synchronized void record(String entry) {
        history.addFirst(entry == null ? "" : entry);
        while (history.size() > HISTORY_SIZE) {
            history.removeLast();
        }
    }

    public static synchronized String current() {
        return history.peekFirst();
    }

    public static String getFlag() {
        return flag;
    }

    public static void setFlag(String value) {
        flag = value;
    }
}
