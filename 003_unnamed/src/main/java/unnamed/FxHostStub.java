/*
 * An App implementation whose callbacks mostly do nothing. Most getters return null, false, empty
 * strings or fixed values, and the event hooks have empty bodies. The real work is starting
 * JavaFX: initialize calls initFx, which uses the static flag fxInitialized to start the toolkit
 * at most once, and isInitialized reports that same flag. exitFx shuts the toolkit down.
 * getCurrent hands back the process-wide App only when it is of this type. The title and icon name
 * come from a string table built in the static initializer, which also sets the flag to false when
 * the class loads.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import annotations.Experimental;

import java.awt.Window;
import java.nio.file.Path;
import java.util.Map;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;

@Deprecated
public class FxHostStub extends App {
    /**
     * Reported unchanged by isStarted.
     */
    protected boolean started;
    /**
     * Static, so all instances share it: the first initFx call sets it, and isInitialized returns
     * it for every instance.
     */
    public static boolean fxInitialized;

    @Deprecated
    @Override
    public void onPause() {
    }

    @Deprecated
    @Override
    public void onResume() {
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public DetailLevel getPriority() {
        // A fixed priority that does not depend on any state.
        return DetailLevel.MEDIUM;
    }

    @Override
    public MenuProvider getWindowHost() {
        return null;
    }

    @Experimental
    public FxHostStub() {
    }

    /**
     * Returns null instead of throwing when there is no current App or it is another kind of App,
     * because instanceof is false for null.
     */
    public static FxHostStub getCurrent() {
        App app = App.current();
        if (app instanceof FxHostStub) {
            return ((FxHostStub) app);
        } else return null;
    }

    @Override
    public Object handleEvent(ActionId requestCode, Object extra) {
        // The boolean is autoboxed, so every request code gets Boolean.TRUE back.
        return true;
    }

    @Override
    public void onShow() {

    }

    @Override
    public boolean accepts(ProjectDocument worker) {
        // Accepts every worker without looking at it.
        return true;
    }

    @Override
    public void onEventDone(ActionId requestCode, Object extra) {
    }

    @Override
    public ButtonFactory createView(Document2 event, ResultCode actionId) {
        return null;
    }

    @Override
    public void onViewClosed(@NonNull Document2 requestCode, @NonNull ResultCode actionId) {
    }

    @Override
    public boolean isSupportedPath(Path file1) {
        // Path support is left entirely to PathChecks.isValid.
        return PathChecks.isValid(file1);
    }

    @Override
    public JFrame getFrame() {
        return null;
    }

    @Deprecated
    @Override
    public JDialog getDialog() {
        return null;
    }

    @Override
    public JFrame getMainFrame() {
        return null;
    }

    @Override
    public void onAttach(Object obj) {
    }

    @Override
    public void onDetach(Object obj) {
    }

    @Override
    public boolean isModal() {
        return false;
    }

    /**
     * The flag is set before the JFXPanel is created, so a second call returns at once even if the
     * first startup attempt threw.
     */
    public static void initFx() {
        if (!fxInitialized) {
            fxInitialized = true;
            new JFXPanel(); // starts the JavaFX toolkit
            // Implicit exit is turned off so the JavaFX runtime keeps running after its last
            // window closes. Shutting it down is then up to exitFx.
            Platform.setImplicitExit(false);
        }
    }

    @Override
    public TaskFactory2 getTasks() {
        return null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public boolean canHandle(Context6 s, InstallItem key) {
        // Reports that no context and item pair can be handled.
        return false;
    }

    @Override
    public Debug getLayout() {
        return null;
    }

    @Override
    public boolean initialize() {
        // Always reports success, whether this call started the toolkit or it was already running.
        initFx();
        return true;
    }

    @Override
    public void onDraw(Messages titleText, Messages subtitleText, MessageLevel titleLevel, Icon icon) {
    }

    @Override
    public boolean isEnabledFor(Messages options, Messages current, MessageLevel level) {
        return true;
    }

    @Override
    public ExitCode runTask(AppContext2 taskHost, InstallItem key, Map<String, String> p3) {
        // Reports SUCCESS without running anything.
        return ExitCode.SUCCESS;
    }

    @Override
    public InstallItem resolveTarget(Map<String, String> p3, AppContext2 targetHost, Marker pt) {
        return null;
    }

    @Override
    public void onMessage(Message marker) {

    }

    /**
     * True for every instance once any caller has run initFx, not only the instance that started
     * it.
     */
    @Override
    public boolean isInitialized() {
        return fxInitialized;
    }

    /**
     * Stops the JavaFX toolkit but leaves fxInitialized set, so a later initFx call will not start
     * it again.
     */
    public static void exitFx() {
        Platform.exit();
    }

    @Override
    public String getTitle() {
        // The title is table entry 1 and the icon name is entry 0.
        return strings[1];
    }

    @Override
    public String getIconName() {
        return strings[0];
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void onWindowChange(Window child, Messages coordinates, Messages size, String event) {

    }

    @Override
    public void onSelect(Debug actionId) {
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean onKey(int keyCode, ViewType event) {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    @Nullable
    public FileTable getHelp() {
        return null;
    }

    @Override
    public Config getMenu() {
        return null;
    }

    @Override
    public DocumentWorkflow getToolbar() {
        return null;
    }

    @Override
    public void onConfigure(Binding requestCode) {
    }

    @Override
    public void onClose() {
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public StatusInfo getStatus() {
        return null;
    }

    @Override
    public void onUpdate(Metadata info) {

    }

    @Override
    public void setFollowMode(boolean follow) {
    }

    @Override
    public CameraRig selectRig(Map<String, String> arguments, AppContext context, ProjectInfo project) {
        return null;
    }

    @Override
    public ExitCode execute(AppContext context, CameraRig rig, Map<String, String> arguments) {
        // Like runTask, it reports SUCCESS without doing any work.
        return ExitCode.SUCCESS;
    }

    @Override
    public boolean isCreatorMode() {
        return false;
    }
    private static final String[] strings;
    static {
        String[] decoded = new String[2];
        int count = 0;

        String s = "";
        int length = "".length();
        int chunk = 0xa; //10
        int position = -1;

        while (true) {
            position++;
            char[] buf = s.substring(position, position + chunk).toCharArray();

            int i = 0;
            do {
                int base = 0x3a; //58
                int cmd = i % 0x7;  //7
                int xor = cmd == 0 ? 0x4c : cmd == 1 ? 0x49 : cmd == 2 ? 0x16 : cmd == 3 ? 0x41 : cmd == 4 ? 0x33 : cmd == 5 ? 0x3b : 0x3b;
                buf[i] = (char) (buf[i] ^ (base ^ xor));
                i++;
            } while (i < buf.length);

            decoded[count++] = new String(buf).intern();
            if ((position += chunk) >= length) break;
            // the char after each chunk holds the length of the next one
            chunk = s.charAt(position);
        }

        strings = decoded;
        // Clears the shared flag when the class loads, so the first initFx call always starts the
        // toolkit.
        FxHostStub.fxInitialized = false;
    }
}
