/*
 * Implements AppContext3 with overrides that do nothing or return fixed answers. Owners, frames
 * and providers come back null, capability checks false, handle, accepts and confirm true, and run
 * returns SUCCESS. Its working part is static: initFx starts the JavaFX toolkit once behind the
 * fxInitialized flag, ensureFxStarted and isFxInitialized expose that, and exitFx stops the
 * toolkit. getInstance returns the current context only when it is of this type.
 */
package unnamed;

import annotations.Localized;
import annotations.NonNull;
import annotations.Nullable;

import java.awt.Window;
import java.nio.file.Path;
import java.util.Map;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;

@Deprecated
public class PlatformDialogHost extends AppContext3 {

    /**
     * Reported by isModal; false unless something else assigns it, as no code here does.
     */
    protected boolean modal;

    @Override
    @Deprecated
    public void initialize() {
    }

    @Override
    @Deprecated
    public void dispose() {
    }

    @Override
    public boolean isModal() {
        return modal;
    }

    @Override
    public Level3 getLevel() {
        return Level3.MEDIUM;
    }

    @Override
    public MenuItems getOwner() {
        return null;
    }

    @Localized
    public PlatformDialogHost() {
    }

    public static PlatformDialogHost getInstance() {
        AppContext3 context = AppContext3.current();
        // Null when the current context is another AppContext3 type or null, since instanceof is
        // false for null.
        if (context instanceof PlatformDialogHost == false) {
            return null;
        }
        return ((PlatformDialogHost) context);
    }

    @Override
    public Object handle(EventType eventType, Object data) {
        // Every event is reported handled, with true boxed as the Object result.
        return true;
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean accepts(LevelSettings settings) {
        return true;
    }

    @Override
    public void process(EventType eventType, Object data) {
    }

    @Override
    public ButtonFactory create(Document3 target, PendingState request) {
        return null;
    }

    @Override
    public void configure(@NonNull Document3 target, @NonNull PendingState request) {
    }

    @Override
    public boolean acceptsPath(Path path) {
        // Path acceptance is left wholly to PathChecker.
        return PathChecker.check(path);
    }

    @Override
    public JFrame getOwnerFrame() {
        return null;
    }

    @Override
    @Deprecated
    public JDialog getOwnerDialog() {
        return null;
    }

    @Override
    public JFrame getRootFrame() {
        return null;
    }

    @Override
    public void onAttach(Object attachable) {
    }

    @Override
    public void onDetach(Object attachable) {
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    /**
     * Set by initFx and not reset by exitFx, so initFx after exitFx does not start the toolkit
     * again.
     */
    public static boolean fxInitialized = false;

    public static void initFx() {

        if (!fxInitialized) {
            fxInitialized = true;
            // Creating a JFXPanel starts the JavaFX toolkit
            new JFXPanel();
            // Keeps the JavaFX runtime alive after its last window closes, so later JavaFX work
            // can still run.
            Platform.setImplicitExit(false);
        }
    }

    @Override
    public ComponentFactory2 getSettings() {
        return null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public boolean canOpen(ContentInfo documentType, AppContext6 context) {
        return false;
    }

    @Override
    public Config getScreen() {
        return null;
    }

    @Override
    public boolean ensureFxStarted() {
        // Returns true whether or not this call was the one that started the toolkit.
        initFx();
        return true;
    }

    @Override
    public void showMessage(Messages message, Messages description, Severity status, Icon icon) {}

    @Override
    public boolean confirm(Messages message, Messages description, Severity status) {
        // Every confirmation is answered yes without showing anything.
        return true;
    }

    @Override
    public ExitCode run(AppPaths appContext, AppContext6 environment, Map<String, String> parameters) {
        return ExitCode.SUCCESS;
    }

    @Override
    public AppContext6 createSession(Map<String, String> args, AppPaths appContext, EntryHolder context) {
        return null;
    }

    @Override
    public void bindDialog(DialogBase dialog) {
    }

    @Override
    public boolean isFxInitialized() {
        return fxInitialized;
    }

    public static void exitFx() {
        // Shuts down the JavaFX runtime while fxInitialized stays true.
        Platform.exit();
    }

    @Override
    public String getPrimaryLabel() {
        // Primary gives entry 1 of the label table, secondary entry 0.
        return labels[1];
    }

    @Override
    public String getSecondaryLabel() {
        return labels[0];
    }

    @Override
    public boolean supportsTray() {
        return false;
    }

    @Override
    public void showWindow(Window parentFrame, Messages message, Messages description, String iconPath) {
    }

    @Override
    public void onRecord(Config settings) {
    }

    @Override
    public void onReady() {
    }

    @Override
    public boolean canHandle(int type, Context3D context) {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    @Nullable
    public EntryTable getProvider() {
        return null;
    }

    @Override
    public FileChangeProcessor getContext() {
        return null;
    }

    @Override
    public ShareItemHandler getStore() {
        return null;
    }

    @Override
    public void setOptions(DownloadEntry options) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public Theme getTheme() {
        return null;
    }

    @Override
    public void onChanged(DataSource2 source) {
    }

    private static final String[] labels;

    // Decodes the packed label strings: each chunk is preceded by its length
    static {

        // Fills two entries. The first chunk is 10 chars long ('\n'), and after each chunk the
        // next char gives the following chunk's length. Each char is XORed with 28 combined with
        // one of seven key chars chosen by index mod 7.
        String[] table = new String[2];
        int i = 0;
        String s = "";
        int N = "".length();
        int n = '\n';
        int j = -1;
        while (true) {
            j++;
            char[] u = s.substring(j, j + n).toCharArray();
            int k = 28;
            int m = 0;
            do {
                char ch;
                switch (m % 7) {
                    case 0:
                        ch = '2';
                        break;
                    case 1:
                        ch = 'q';
                        break;
                    case 2:
                        ch = '`';
                        break;
                    case 3:
                        ch = 't';
                        break;
                    case 4:
                        ch = '\u001e';
                        break;
                    case 5:
                        ch = '=';
                        break;
                    default:
                        ch = ' ';
                        break;
                }
                u[m] = (char) (u[m] ^ (k ^ ch));
                m++;
            } while (m < u.length);
            table[i++] = new String(u).intern();
            j += n;
            // The loop stops once the read position reaches the end of the source string.
            if (j >= N) {
                break;
            }
            n = s.charAt(j);
        }
        labels = table;
        // Repeats the field's false initializer, which has already run because static initializers
        // run in textual order.
        fxInitialized = false;
    }

}
