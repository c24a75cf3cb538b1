/*
 * Supplies an AppContext4 for running without a GUI window: most hooks are empty or return null,
 * false or a fixed default. ensureStarted calls initJavaFx, which creates a JFXPanel once to bring
 * up the JavaFX runtime and turns off implicit exit; exitJavaFx shuts that runtime down.
 * getInstance hands back the current context only when it is this type. App name and version come
 * from the strings table decoded in the static initializer.
 */
package unnamed;

import annotations.Bindable;
import annotations.NotNull;
import annotations.Nullable;

import java.awt.Window;
import java.nio.file.Path;
import java.util.Map;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;

/*
 * App context without a GUI: most hooks do nothing
 */
@Deprecated
public class NullDesktopApp extends AppContext4 {

    /**
     * Protected so subclasses can set it; isDirty reports it as is.
     */
    protected boolean dirty;
	/**
	 * Static, so it is shared by every instance; it guards initJavaFx so the JFXPanel is built at
	 * most once, and isJavaFxInitialized reports it.
	 */
	public static boolean javaFxInitialized;
	/**
     * Default constructor
     */
    @Bindable
    public NullDesktopApp() {
	}

    @Override
    public boolean ensureStarted()
    {
        initJavaFx();
        return true;
    }
	
	/**
	*	Initialize JavaFX
    */
    public static void initJavaFx()
    {
        // 	Ensure JavaFX is initialized
        if (!javaFxInitialized)
        {
            // The flag is set before the panel is built, so a repeated call returns at once.
            javaFxInitialized = true;

            // Creating a JFXPanel forces JavaFX to fully initialize.

            JFXPanel jfxPanel = new JFXPanel();
            // Keeps the JavaFX runtime alive after its last window closes; without this, later
            // JavaFX work after the first window closed would have no running runtime.
            Platform.setImplicitExit(false);
        }
    }
    @Override
    public RenderContext getRenderContext()
    {
        return null;
    }

	/**
	* Get the current context if it is a NullDesktopApp
* @return AppContext or null
*/
    public static NullDesktopApp getInstance()
    {
        // A null context or one of another type fails the instanceof test and yields null.
        AppContext4 appContext = AppContext4.current();
        if (appContext instanceof NullDesktopApp)
        {
            return (NullDesktopApp)appContext;
        }

        return null;
    }

	@Override
	public boolean checkProject(Annotation2 projectTag, Project2 ra) {
        return false;
	}

    @Override
    @Deprecated
    public JDialog getDialog()
    {
        return null;
    }

    @Override
    public boolean isHeadless()
    {
        // Reports false even though this context builds no frame, so callers that test it do not
        // treat this context as headless.
        return false;
    }

    @Override
    public JFrame getFrame()
    {
        return null;
    }




    @Override
    public boolean canLoad(ModelProject entry) {
        return true;
    }

    @Override
    public MenuProvider getMenuProvider()
    {
	    return null;
    }


    @Override
    public JFrame getOwnerFrame() {
        return null;
    }

    @Override
    public boolean isBusy()
    {
        return false;
    }

    @Override
    public void onBind(@NotNull AnchorLink verticalLayout, @NotNull PendingState replySocket) {

    }

    @Override
    public void onCommand(CommandType type, Object payload)
    {
        // no frame here
    }

    @Override
    public void onEvent(Object entry) {

    }

    @Override
    public void onReady()
    {
    }

    @Override
    public void onShutdown()
    {
    }

    @Override
    public boolean isDebug()
    {
        return false;
    }

    @Override
    public String getLanguage()
    {
        return "";
    }


    @Override
    public String getCountry() {
        return "";
    }

    @Override
    public Object canExecute(CommandType type, Object payload) {
        // Returns a boxed Boolean true, so every command counts as executable.
        return true;
    }

    @Override
    public void setRenderContext(RenderContext context) {

    }

    @Override
    public void showNotice(Window domNode, Messages date, Messages windowId, String parentName)
    {

    }

    @Override
    public void registerDialog(BaseDialog loopbackInterface)
    {

    }

    @Override
    public boolean isOptionEnabled(int type, Options2 value) {
        return false;
    }

    @Override
    public void applyOptions(Options config)
    {

    }


    @Override
    public void setCallback(Callback runnable) {

    }

    @Deprecated
    @Override
    public void beforeStart()
    {
    }


    @Override
    public Theme getTheme()
    {
        return null;
    }

    @Deprecated
    @Override
    public void afterStart()
    {
    }

    @Override
    public void onUpdate()
    {
    }

    @Override
    @Nullable
    public SubscriptionPanel getSubscriptionPanel()
    {

        return null;
    }

    @Override
    public FileValidationWatcher getValidationWatcher()
    {
        return null;
    }

    @Override
    public ShareActionHandler getShareHandler()
    {
        return null;
    }

    @Override
    public void onDispose(Object reload) {

    }

    @Override
    public boolean isDirty() {
	    return dirty;
    }

    @Override
    public void onClose() {

    }

    @Override
    public void showMessage(Messages summary, Messages details, MessageLevel severity, Icon icon) {

    }

    @Override
    public boolean confirm(Messages title, Messages message, MessageLevel level)
    {
        // Answers yes without asking, so every confirmation succeeds.
        return true;
    }

    @Override
    public Quality getQuality()
    {
        return Quality.MEDIUM;
    }

    @Override
    public SaveResult saveProject(AppSettings savePoolResourcesNode, Project2 ra, Map<String, String> targetProperties)
    {
        // Reports success without writing anything.
        return SaveResult.SUCCESS;
    }

    @Override public boolean isAllowed(Path path)
    {
        // The only non-trivial check here; path validity is left to PathChecks.isValid.
        return PathChecks.isValid(path);
    }

    @Override
    public Project2 loadProject(Map<String, String> sourceProperties, AppSettings service, EntryHolder import2)
    {
        return null;
    }

    @Override
    public boolean isJavaFxInitialized()
    {
        return javaFxInitialized;
    }

    @Override
    public Toolkit2 getToolkit() {

        return null;
    }

    public static void exitJavaFx() {
        // javaFxInitialized stays true after this, so a later initJavaFx call does nothing.
        Platform.exit();
    }

	static
	{
	    // Same segment decoding as elsewhere: the first segment has length 10, and each char is
	    // XORed with 70 combined with a key chosen by index mod 7.
	    String[] decoded = new String[2];
	    int count = 0;
	    String packed = "";
	    int packedLength = packed.length();
	    char partLength = '\n';
	    int offset = -1;
	    while (true)
	    {
	        offset++;
	        char[] chars = packed.substring(offset, offset + partLength).toCharArray();
	        int index = 0;
	        do
	        {
	            int mask;
	            switch (index % 7)
	            {
	                case 0:
	                    mask = 99;
	                    break;
	                case 1:
	                    mask = 27;
	                    break;
	                case 2:
	                    mask = 114;
	                    break;
	                case 3:
	                    mask = 22;
	                    break;
	                case 4:
	                    mask = 105;
	                    break;
	                case 5:
	                    mask = 2;
	                    break;
	                default:
	                    mask = 4;
	                    break;
	            }
	            chars[index] = (char) (chars[index] ^ (70 ^ mask));
	            index++;
	        }
	        while (index < chars.length);
	        decoded[count++] = new String(chars).intern();
	        if ((offset += partLength) < packedLength)
	        {
	            partLength = packed.charAt(offset);
	            continue;
	        }
	        break;
	    }

	    strings = decoded;
		// Resets the shared flag once the table is built, so no JavaFX start is assumed at class
		// load.
		javaFxInitialized = false;
	}
	@Override
	public String getAppName()
    {
        // The app name is the second decoded entry and the version is the first.
        return strings[1];
    }

	@Override
	public String getVersion()
    {
        return strings[0];
    }
    @Override
    public ButtonFactory createButton(AnchorLink name, PendingState runnable)
    {
        return null;
    }

    private static final String[] strings;
}
