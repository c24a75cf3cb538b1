/*
 * Dock panel that hosts a WalkView 3D view and offers toolbar actions built in the constructor:
 * primary, check toggle, extra, quick and settings buttons. The view is torn down and rebuilt over
 * the panel's life. saveState and refreshView keep the canvas transform, look-at target, scale and
 * border flag in fields, so a freshly created view gets the previous camera back. The active flag
 * makes open and minimize return at once while one of them is already running. Title, description
 * and visibility depend on the application's quality setting and license state, and every text and
 * icon name comes from a static table built by getStrings.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.Transform3D;

import geometry.Coordinate;
import geometry.DoubleMatrix4;
public class SceneDockable extends ActionTrigger {

   private WalkView view = null;
   private boolean active = false;
   /**
    * Camera state carried across view rebuilds: written by saveState and refreshView, reapplied by
    * refreshView; scale starts at 20 when nothing has been saved.
    */
   private DoubleMatrix4 transform = null;
   private geometry2.DoublePoint3 position = null;
   private double scale = 20d;
   private Boolean showBorder = true;
   /**
    * Created in addCheckAction and read by applySelection and updateCheckText whenever the toggle
    * changes.
    */
   private SimpleSelectableAction checkAction = null;
   private String selectedIcon;
   private String icon;

   @Override
   protected final DefaultDockActionSource createActionSource() {
      // Actions from this source are placed left of all others under the ACTION_GUARD hint.
      return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL));
   }

   public WalkView getView() {
      return this.view;
   }

   public WalkView getViewPanel() {
      return getView();
   }

   public boolean getActive() {
      return active;
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   /**
    * Title becomes the dock Path, while name, title and x go to createView as localization id,
    * custom title and placing.
    */
   public SceneDockable(MainWindow3 mainWindow3, String name, String title, int x, String Title) {

      super(mainWindow3, new Path(Title));
      selectedIcon = CHECK_SELECTED_ICON;
      icon = CHECK_ICON;

      // The BorderLayout is set before createView adds the view to this panel.
      initialize();
      DefaultDockActionSource actionSource = createActionSource();

      // create the view and set all required properies
      setLayout(new BorderLayout());
      // createView calls destroyView first, which returns at once here because view is still null.
      view = createView(name, title, x);

      addActions(actionSource);
      // Offered only after addActions has filled the source, so all buttons appear together.
      setActionOffers(actionSource);
   }

   public AppContext4 getApplication() {
      return AppContext4.getInstance();
   }

   private void addActions(DefaultDockActionSource actionSource) {

      // add the primary action button
      if (!AppContext4.getInstance().isRestricted()) {
         addPrimaryButton(actionSource);
      }

      // add select button
      addCheckAction(actionSource);

      // add the extra action button
      addExtraButton(actionSource);

      // add the quick action button
      DockActionFactory.addButtonAction(actionSource, QUICK_ACTION_KEY, QUICK_ACTION_ICON, 18, (ActionListener) (event) -> {
         // Reads the view field at click time, so the quick action reaches whichever view is
         // current after rebuilds.
         view.runQuickAction();
      });

      // add settings button
      addSecondaryButton(actionSource);

   }

   private void addPrimaryButton(DefaultDockActionSource actionSource) {
      SimpleButtonAction b = new SimpleButtonAction();
      b.setText(Messages.format(PRIMARY_TOOLTIP, new Object[0]));
      b.setIcon(IconLoader.getIcon("", PRIMARY_ICON, 18));
      b.addActionListener((action) -> getApplication().runPrimaryAction());
      actionSource.add(b);
   }

   private void addCheckAction(DefaultDockActionSource actionSource) {

      checkAction = new SimpleSelectableAction.Check();
      checkAction.setText(Messages.format(TOGGLETOOLTIP, new Object[0]));
      checkAction.setIcon(IconLoader.getIcon("", icon, 18));
      checkAction.setSelectedIcon(IconLoader.getIcon("", selectedIcon, 18));

      // Each toggle passes the selected state to the view and swaps the tooltip between the
      // selected and unselected texts.
      checkAction.addSelectableListener((selectableAction, selection) -> applySelection());
      actionSource.add(checkAction);
   }

   private void applySelection() {
      view.setActive(checkAction.isSelected());
      updateCheckText();
   }

   private void updateCheckText() {
      checkAction.setText(checkAction.isSelected()
              ? Messages.format(SELECTED_TOOLTIP, new Object[0])
              : Messages.format(UNSELECTED_TOOLTIP, new Object[0]));
   }

   private void addSecondaryButton(DefaultDockActionSource actionSource) {
      SimpleButtonAction button = new SimpleButtonAction();
      button.setText(Messages.format(SETTINGSTOOLTIP, new Object[0]));
      button.setIcon(IconLoader.getIcon(SETTINGS_ICON_DIR, SETTINGS_ICON, 18));
      button.addActionListener((action) -> toggleWindow());
      actionSource.add(button);
   }

   public void toggleWindow() {
      UnitSettingsDialog dialog = getMainWindow().getUnitSettingsDialog();
      // Always opens the dialog on tab index 2 beside the root window, and flips visibility so a
      // second click hides it.
      dialog.selectTab(2);
      dialog.setLocationRelativeTo(getController().findRootWindow());
      dialog.setVisible(!dialog.isVisible());
   }

   private void addExtraButton(DefaultDockActionSource actionSource) {
      SimpleButtonAction button = new SimpleButtonAction();
      button.setText(Messages.format(EXTRA_TOOLTIP, new Object[0]));
      button.setIcon(IconLoader.getIcon(EXTRA_ICON_DIR, EXTRA_ICON, 18));
      button.addActionListener(this::onAction);
      actionSource.add(button);
   }

   @Override
   public synchronized void open() {
      if (getActive()) {
         return;
      }

      setActive(true);
      SwingUtilities.invokeLater(() -> {
         try {
            super.open();
         } catch (Exception e) {
            Log.logger.error(CLOSE_ERROR);
            return;
         }

         // release the view if it is still loaded
         if (view != null && view.isOpen()) {
            view.setOpen(false);
            saveState();
            view.storeState();
            destroyView();
         }

         getMainWindow().setDockableLoaded(this, false);
         setActive(false);
      });
   }

   /**
    * Requires a non-null view; copies border flag, eye transform into a new matrix, look-at point
    * and scale into the fields that refreshView reapplies.
    */
   public void saveState() {

      this.showBorder = this.view.isBorderShown();

      Transform3D eye = view.getCanvas().getTransform();

      transform = new DoubleMatrix4();
      eye.get(transform);

      position = view.getCanvas().getLookAt((ClashContext) null);

      scale = view.getCanvas().getScale();
   }

   @Override
   public void minimize() {
      // checks if the plugin allows the current settings to open
      // the view
      if (getActive() || !getApplication().isLicensed()) {
         return;
      }

      setActive(true);
      super.minimize();
      refreshView();
      view.setOpen(true);

      Project2 project = AppContext3.getCurrentProject();
      view.setProject(project);

      refreshContent();
      getMainWindow().setDockableLoaded(this, true);
      getApplication().sendCommand(CommandType.UPDATE_3DVIEW, null);
      setActive(false);
   }

   public boolean isLoaded() {
      return view.isOpen();
   }

   @Override
   public String getSubtitle() {
      return buildTitle(null);
   }

   @Override
   public String getTitleText() {
      // Uses any context that has a model project; whether one exists changes the title additions
      // the view supplies.
      ModelProject scanProject = AppState.getInstance().getContexts(true).stream()
              .map(ClashContext::getModelProject)
              .filter(Objects::nonNull)
              .findAny().orElse(null);
      WalkView panel = getView();

      List<String> additional = panel.getTitleAdditions(scanProject != null);

      if (scanProject != null
              && scanProject.isEditable()
              && scanProject.isLoading()) {
         // While an editable project is loading, its scale as a percentage is appended, e.g. 0.5
         // becomes 50 formatted with PERCENT_FORMAT.
         additional.add(
                 MessageFormat.format(
                         Localizer.get(PERCENT_FORMAT),
                         scanProject.getScale() * 100f));
      }

      return buildTitle(additional);
   }

   /**
    * Custom title or the default message, followed by TITLE_SEPARATOR and the list joined with
    * LIST_SEPARATOR; a null or empty list yields the bare title, as getSubtitle uses.
    */
   public String buildTitle(List<String> list2) {
      String mainTitle = getView().getCustomTitle() != null
              ? getView().getCustomTitle()
              : Messages.format(DEFAULT_TITLE, new Object[0]);

      if (!CollectionUtils.isEmpty(list2)) {

         String join = String.join(LIST_SEPARATOR, list2);
         mainTitle += TITLE_SEPARATOR + join;
      }

      return mainTitle;
   }

   @Override
   protected boolean canShow() {
      if (!super.canShow()) {
         return false;
      }
      
      // check the QUALITY and LIC status
      boolean allowedQuality = getApplication().getQuality() != Quality.VERY_LOW;

      boolean allowedLic = getApplication().isLicensed();

      if (allowedQuality && allowedLic) {
         return true;
      }
      return false;
   }

   @Override
   protected boolean allowsOpen() {
      // Opening is refused only when unlicensed and LicenceFeatures2.getApplying() is true.
      if (!getApplication().isLicensed() && LicenceFeatures2.getApplying()) {
         return false;
      }
      return true;
   }

   @Override
   protected java.nio.file.Path getStoragePath() {
      return Paths.get(STORAGE_DIR, STORAGE_FILE);
   }
   
   @Override
   protected String getDescription() {
      // Low quality is reported first; the unlicensed text, naming the license edition, appears
      // only when getApplying() is false, unlike the check in allowsOpen.
      boolean something = getApplication().getQuality() != Quality.VERY_LOW;
      if (!something) {
         return Messages.format(LOW_QUALITY_DESCRIPTION,
                 new Object[0]);
      } else if (!getApplication().isLicensed() && !LicenceFeatures2.getApplying()) {
         return Messages.format(UNLICENSED_DESCRIPTION,
                 Application.getInstance().getLicense().getEdition().getName());
      }
      return super.getDescription();
   }

   /**
    * Destroys any previous view first, so it is unregistered and off the content pane before the
    * new one is configured, registered as view and command listener, canvas-initialized and added.
    */
   private synchronized WalkView createView(String localizationID, String customTitle, int placing) {
      destroyView();

      view = new WalkView(getApplication(), ViewMode.AUTOMATIC, true, null);
      view.setShowHeader(false);
      view.setNavigationEnabled(false, false);
      view.setAutoUpdate(true);
      view.setRenderMode(RenderMode.SCAN, true, true);
      view.setRenderMode(RenderMode.UHD, true, true);
      view.setRenderMode(RenderMode.SCANUHD, true, true);
      view.setShowLegend(false);
      view.setShowInfo(false);

      view.setMinimumSize(new Dimension(20, 20));
      view.setLocalizationId(localizationID);
      view.setCustomTitle(customTitle);
      view.setPlacing(placing);
      view.setAlignment(Alignment2.CENTER);
      getApplication().register(view);
      getApplication().addCommandListener((ActionContextListener) view);
      view.getCanvas().initialize();
      add(view);
      return view;
   }

   /**
    * Captures the current view's camera state into the fields, reusing an existing matrix, then
    * rebuilds the view and reapplies the saved transform, target, scale and border flag.
    */
   public void refreshView() {
      if (view != null) {
         if (transform == null) {
            transform = new DoubleMatrix4();
         }
         view.getCanvas().getTransform().get(transform);
         position = view.getCanvas().getLookAt((ClashContext) null);
         scale = view.getCanvas().getScale();
      }

      // Arguments are read from the old view before createView replaces the field; with no view
      // they are null, null and -1.
      view = createView(view != null ? view.getLocalizationId() : null,
              view != null ? view.getCustomTitle() : null,
              view != null ? view.getPlacing() : -1);

      if (transform != null) {
         view.getCanvas().setViewTransform(transform, null, false);
      }
      if (position != null) {
         view.getCanvas().setTarget(position, null);
      }

      view.getCanvas().setScale((float) scale);

      if (showBorder != null) {
         // Border visibility is applied only once the canvas reports ready.
         view.getCanvas().runWhenReady(true, () -> view.setBorderShown(showBorder));
      }

   }

   /**
    * Detaches the view from the application, stops its canvas and empties the content pane; the
    * field keeps the old instance until createView replaces it.
    */
   private synchronized void destroyView() {
      if (view == null) {
         return;
      }

      view.detach();
      getApplication().unregister(view);
      getApplication().removeCommandListener((ActionContextListener) view);
      view.getCanvas().stop();

      try {
         getContentPane().removeAll();
      } catch (Exception ex) {
         Log.logger.error(DESTROY_ERROR);
      }

   }

   @Override
   public ComponentHost getNode() {
      return getView();
   }

   @Override
   public Component getComponent() {
      return getViewPanel();
   }

   /**
    * Declared before the constants below because static initializers run in textual order and each
    * constant indexes this table.
    */
   private static final String[] strings = getStrings();

   private static final String CHECK_SELECTED_ICON = strings[0];
   private static final String CHECK_ICON = strings[1];
   private static final String EXTRA_ICON = strings[2];
   private static final String DEFAULT_TITLE = strings[3];

   private static final String SETTINGS_ICON = strings[4];
   private static final String EXTRA_ICON_DIR = strings[5];
   private static final String SELECTED_TOOLTIP = strings[6];
   private static final String TITLE_SEPARATOR = strings[7];
   private static final String LOW_QUALITY_DESCRIPTION = strings[8];

   private static final String STORAGE_DIR = strings[9];
   private static final String TOGGLETOOLTIP = strings[10];
   private static final String STORAGE_FILE = strings[11];
   private static final String SETTINGS_ICON_DIR = strings[12];
   private static final String PRIMARY_ICON = strings[13];
   private static final String PRIMARY_TOOLTIP = strings[14];
   private static final String PERCENT_FORMAT = strings[15];

   private static final String LIST_SEPARATOR = strings[16];
   private static final String QUICK_ACTION_ICON = strings[17];
   private static final String EXTRA_TOOLTIP = strings[18];

   private static final String CLOSE_ERROR = strings[19];
   private static final String UNLICENSED_DESCRIPTION = strings[20];
   private static final String SETTINGSTOOLTIP = strings[21];
   private static final String QUICK_ACTION_KEY = strings[22];
   private static final String DESTROY_ERROR = strings[23];
   private static final String UNSELECTED_TOOLTIP = strings[24];

   // decodes the string table in two passes, each over its own blob with its own key
   private static String[] getStrings() {

      String[] strings = new String[25];
      int stringIndex = 0;

      String obfuscated = "";
      int n = "".length();
      char chunkSize = '$';
      int realOff = -1;
      int key = 67;
      boolean secondPass = false;

      // The first chunk's length is the initial chunkSize; each later chunk is preceded by one
      // character holding its length, which the increment of realOff skips.
      while (true) {
         realOff++;
         String chunk = obfuscated.substring(realOff, realOff + chunkSize);
         char[] chars = chunk.toCharArray();

         int idx = 0;
         do {
            // Each character is XORed with key ^ mask(idx), so the mask pattern restarts every
            // seven positions within a chunk.
            chars[idx] = (char) (chars[idx] ^ (key ^ mask(idx)));
            idx++;
         } while (idx < chars.length);

         // Entries fill strings in order across both passes, matching the 25 constants.
         strings[stringIndex++] = new String(chars).intern();

         if ((realOff += chunkSize) < n) {
            chunkSize = obfuscated.charAt(realOff);
            continue;
         }

         if (secondPass) {
            return strings;
         }

         secondPass = true;
         obfuscated = "";
         n = "".length();
         chunkSize = ' ';
         realOff = -1;
         key = 126;
      }
   }

   /**
    * Picks one of seven fixed values by idx % 7.
    */
   private static int mask(int idx) {
      switch (idx % 7) {
         case 0:
            return 6;
         case 1:
            return 67;
         case 2:
            return 18;
         case 3:
            return 15;
         case 4:
            return 14;
         case 5:
            return 58;
         default:
            return 77;
      }
   }

}
