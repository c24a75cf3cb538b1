package unnamed;

import annotations.NonNull;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;

import org.apache.logging.log4j.Level;

public abstract class App {
    public static boolean debug;
    private static App current;

    /**
     * Copy-on-write, so windows can be added or removed while another thread walks the list,
     * without a ConcurrentModificationException.
     */
    private final List<Window> windows = new CopyOnWriteArrayList<>();

    /**
     * Each new App replaces the static one, so current() and getInstance() return the last one
     * constructed.
     */
    protected App() {
        current = this;
    }

    public static App current() {
        return current;
    }

    public static App getInstance() {
        return current;
    }

    public static AppContext getContext() {
        return AppContext.getInstance();
    }

    public static AppContext settings() {
        return AppContext.getInstance();
    }

    public static EventBus getEventBus() {
        return EventBus.getInstance();
    }

    // the application's document list (the bus keeps it)
    public FileTable getDocumentStore() {
        return getEventBus().getDocuments();
    }

    /**
     * Before any App is constructed, defaultValue is returned and getter is never called.
     */
    public static <T> T getOrDefault(Function<App, T> getter, T defaultValue) {
        return current == null ? defaultValue : getter.apply(current);
    }

    public static void setLogLevel(Level level) {
        AppContext.setLevel(level);
    }

    public static String runtimeInfo() {
        return AppContext.getRuntimeInfo();
    }

    /**
     * String.valueOf turns a null directory into a folder named "null" rather than throwing.
     */
    public static File resolveFile(Object directory, String name) {
        return new File(String.valueOf(directory), name);
    }

    /**
     * The handler gets current as it is at shutdown, which is null if no App was ever made. It
     * runs on its own thread during JVM exit.
     */
    public static void addExitHandler(Consumer<App> handler, StringValue2 name) {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> handler.accept(current), String.valueOf(name)));
    }

    public void addWindow(Window window) {
        windows.add(window);
    }

    public void removeWindow(Window window) {
        windows.remove(window);
    }

    /**
     * Always the opposite of isReadOnly.
     */
    public boolean isEditable() {
        return !isReadOnly();
    }

    /**
     * The boolean that initialize returns is dropped.
     */
    public void prepare() {
        initialize();
    }

    /**
     * reportMessage and showMessage do the same thing: both hand the message straight to onDraw.
     */
    public void reportMessage(Messages title, Messages subtitle, MessageLevel level, Icon icon) {
        onDraw(title, subtitle, level, icon);
    }

    public void showMessage(Messages title, Messages subtitle, MessageLevel level, Icon icon) {
        onDraw(title, subtitle, level, icon);
    }

    /**
     * The answer is whatever isEnabledFor returns for the same arguments, in the same order.
     */
    public boolean confirm(Messages title, Messages question, MessageLevel level) {
        return isEnabledFor(title, question, level);
    }

    /**
     * Wraps each label's value in Messages; a null label throws NullPointerException.
     */
    public void showMessage(Label title, Label subtitle, MessageLevel level, Icon icon) {
        onDraw(new Messages(title.value()), new Messages(subtitle.value()), level, icon);
    }

    public abstract void setFollowMode(boolean follow);

    public abstract CameraRig selectRig(Map<String, String> arguments, AppContext context, ProjectInfo project);

    public abstract ExitCode execute(AppContext context, CameraRig rig, Map<String, String> arguments);

    public abstract boolean isCreatorMode();

    public abstract void onPause();
    public abstract void onResume();
    public abstract boolean isStarted();
    public abstract DetailLevel getPriority();
    public abstract MenuProvider getWindowHost();
    public abstract Object handleEvent(ActionId requestCode, Object extra);
    public abstract void onShow();
    public abstract boolean accepts(ProjectDocument worker);
    public abstract void onEventDone(ActionId requestCode, Object extra);
    public abstract ButtonFactory createView(Document2 event, ResultCode actionId);
    public abstract void onViewClosed(@NonNull Document2 requestCode, @NonNull ResultCode actionId);
    public abstract boolean isSupportedPath(Path file1);
    public abstract JFrame getFrame();
    public abstract JDialog getDialog();
    public abstract JFrame getMainFrame();
    public abstract void onAttach(Object obj);
    public abstract void onDetach(Object obj);
    public abstract boolean isModal();
    public abstract TaskFactory2 getTasks();
    public abstract void onStart();
    public abstract boolean canHandle(Context6 s, InstallItem key);
    public abstract Debug getLayout();
    public abstract boolean initialize();
    public abstract void onDraw(Messages titleText, Messages subtitleText, MessageLevel titleLevel, Icon icon);
    public abstract boolean isEnabledFor(Messages options, Messages current, MessageLevel level);
    public abstract ExitCode runTask(AppContext2 taskHost, InstallItem key, Map<String, String> p3);
    public abstract InstallItem resolveTarget(Map<String, String> p3, AppContext2 targetHost, Marker pt);
    public abstract void onMessage(Message marker);
    public abstract boolean isInitialized();
    public abstract String getTitle();
    public abstract String getIconName();
    public abstract boolean isBusy();
    public abstract void onWindowChange(Window child, Messages coordinates, Messages size, String event);
    public abstract void onSelect(Debug actionId);
    public abstract void onRefresh();
    public abstract boolean onKey(int keyCode, ViewType event);
    public abstract boolean isReadOnly();
    public abstract FileTable getHelp();
    public abstract Config getMenu();
    public abstract DocumentWorkflow getToolbar();
    public abstract void onConfigure(Binding requestCode);
    public abstract void onClose();
    public abstract String getSubtitle();
    public abstract String getDescription();
    public abstract StatusInfo getStatus();
    public abstract void onUpdate(Metadata info);
}
