/*
 * Builds and shows a modal information window with a fixed pixel layout. A top panel holds a logo
 * and a summary line, and a bordered lower panel holds name, version, vendor and build headings,
 * path rows, a profile name and two clickable link labels. The constructor registers the dialog
 * with the given Session3, and dispose unregisters it. Esc, the window button and direct calls all
 * close the dialog through dispose. Displayed texts come from the static strings table, mostly
 * used as keys for Messages2.get, and openUrl hands a formatted address to the desktop browser
 * when browsing is supported.
 */
package unnamed;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class InfoDialog extends JDialog implements KeyHandler
{
  /**
   * The dialog adds itself to this registry in the constructor and removes itself in dispose, so
   * it must be non-null when the constructor runs.
   */
  private Session3 registry = null;
  private static final long serialVersionUID = -1544412928926339905L;

  /**
   * Used to resolve the shown data path and, in addInfoLabels, to supply the root value; it is
   * assigned before either use.
   */
  private AppContext session;

  Window parentWindow = null;

  /**
   * Bound to Esc below; calling the overridden dispose removes the registry entry as well.
   */
  ActionListener escapeAction = new ActionListener()
  {
    @Override public void actionPerformed(final ActionEvent e)
    {
      dispose();
    }
  };

  public InfoDialog(final Session3 reg, final Window parent, final AppContext appContext)
  {
    // Application modality makes setVisible(true) block the caller until the dialog is disposed.
    super(parent, ModalityType.APPLICATION_MODAL);
    registry = reg;

    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    registry.register(this);

    // Register Esc key to close dialog.
    KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // WHEN_IN_FOCUSED_WINDOW fires the action no matter which child holds focus.
    getRootPane().registerKeyboardAction(escapeAction, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
    
    this.addComponentListener(new LocationOnShowListener(this));

    parentWindow = parent;
    setResizable(false);
    setTitle(Messages2.get(strings[12]));

    session = appContext;

    final Container contentPane = getContentPane();

    // Only compared with null below; its contents are never read here.
    final Checks[] flags = SettingsDialog.getFlags();

    // With no layout manager, each component is placed by its own setBounds call, so new or moved
    // labels need free coordinates picked by hand.
    contentPane.setLayout(null);

    final JPanel panel = new JPanel();
    panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    panel.setBackground(UIManager.getColor(strings[6]));
    // The lower panel spans y 102 to 358, overlapping the top panel (y 11 to 103) by one pixel.
    panel.setBounds(10, 102, 528, 256);
    panel.setLayout(null);
    contentPane.add(panel);

    final Config2 conf = Services.getInstance().getConfig();
    // Without a configuration, the headings and the root and data path rows are skipped, and only
    // the warning is logged.
    if (conf != null)
    {
      addInfoLabels(panel, conf);

      // With flags present, the activation of the checks is toggled and the warning is logged as well.
      if (flags != null)
      {
        Checks.setActive(!Checks.isActive());
        Log.logger.warn(strings[18]);
      }
    }
    else
    {
      Log.logger.warn(strings[18]);
    }

    // Fetched again rather than reusing conf, and passed on even when conf was null.
    final Config2 currentConf = Services.getInstance().getConfig();
    final Path dataPath = session.resolvePath(currentConf, false);
    final JLabel pathValue = new JLabel(dataPath.toString());
    pathValue.setToolTipText(dataPath.toString());
    SwingStyles.attachPathListener(this, pathValue, dataPath);
    pathValue.setFont(new Font(strings[8], Font.PLAIN, 10));
    // Sits at y 205 under the data path row at y 191 from addInfoLabels, beside the caption added
    // there.
    pathValue.setBounds(62, 205, 342, 14);
    panel.add(pathValue);

    final JLabel blankValueCaption = new JLabel(Messages2.get(strings[20]));
    blankValueCaption.setBounds(10, 116, 56, 14);
    panel.add(blankValueCaption);
    blankValueCaption.setFont(new Font(strings[5], Font.PLAIN, 10));

    // Starts with no text, beside the caption row at y 116.
    final JLabel blankValue = new JLabel((String)null);
    blankValue.setBounds(62, 116, 342, 14);
    panel.add(blankValue);
    blankValue.setFont(new Font(strings[5], Font.PLAIN, 10));

    final JLabel modelNameCaption = new JLabel(Messages2.get(strings[9]));
    modelNameCaption.setFont(new Font(strings[5], Font.PLAIN, 10));
    modelNameCaption.setBounds(10, 133, 56, 14);
    panel.add(modelNameCaption);

    final JLabel pathLinkCaption = new JLabel(Messages2.get(strings[17]));
    pathLinkCaption.setFont(new Font(strings[5], Font.PLAIN, 10));
    pathLinkCaption.setBounds(10, 150, 95, 14);
    panel.add(pathLinkCaption);

    // Each link label uses its table entry both as the visible text and as the target handed to
    // UrlLinkListener.
    final String pathLinkText = strings[0];
    final JLabel pathLink = new JLabel(pathLinkText);
    pathLink.addMouseListener(new UrlLinkListener(this, pathLinkText));
    pathLink.setForeground(SwingStyles.createBlueTint());
    pathLink.setFont(new Font(strings[5], Font.ITALIC, 10));
    pathLink.setBounds(98, 150, 112, 14);
    panel.add(pathLink);

    final JLabel urlLinkCaption = new JLabel(Messages2.get(strings[21]));
    urlLinkCaption.setFont(new Font(strings[5], Font.PLAIN, 10));
    urlLinkCaption.setBounds(10, 223, 95, 14);
    panel.add(urlLinkCaption);

    final String urlLinkText = strings[2];
    final JLabel urlLink = new JLabel(urlLinkText);
    urlLink.addMouseListener(new UrlLinkListener(this, urlLinkText));
    urlLink.setForeground(SwingStyles.createBlueTint());
    urlLink.setFont(new Font(strings[5], Font.ITALIC, 10));
    urlLink.setBounds(98, 223, 112, 14);
    panel.add(urlLink);

    final JLabel modelNameValue = new JLabel(AppContext2.getInstance().getProfileName());
    modelNameValue.setFont(new Font(strings[5], Font.PLAIN, 10));
    modelNameValue.setBounds(62, 133, 342, 14);
    panel.add(modelNameValue);

    final JPanel dimmedPanel = new JPanel();
    dimmedPanel.setBorder(null);
    dimmedPanel.setBounds(10, 11, 528, 92);
    getContentPane().add(dimmedPanel);
    dimmedPanel.setLayout(null);

    JLabel headerLabel = null;
    headerLabel = new javax.swing.JLabel();
    // Joins the localized prefix, the summary, a space and the build date into one right-aligned
    // line.
    headerLabel.setText(Messages2.get(strings[14]) + AppInfo.getSummary() + " " + AppInfo.getBuildDate());
    headerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    headerLabel.setFont(new Font(strings[11], Font.PLAIN, 10));
    headerLabel.setBounds(32, 68, 486, 24);
    dimmedPanel.add(headerLabel);

    final JLabel logoLabel = new JLabel("");
    logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
    logoLabel.setIcon(ResourceLocator.getIconFor(false));
    logoLabel.setBounds(0, 0, 528, 72);
    dimmedPanel.add(logoLabel);

    // The panels end at x 538 (10 plus 528), leaving 14 pixels of width for the frame; the lower
    // panel ends at y 358, within the 395 height.
    setSize(552, 395);
    // Centers over the parent window, or on the screen when the parent is null.
    setLocationRelativeTo(parentWindow);
  }

  /**
   * Despite the parameter name, the constructor passes the bordered lower panel here. The four
   * bold headings are centered rows 20 pixels apart (y 8, 28, 48, 68). Captions sit at x 10 and
   * values at x 62, matching the constructor's rows. session must already be set, which it is when
   * the constructor calls this.
   */
  private void addInfoLabels(final JPanel dimmedPanel, final Config2 conf)
  {
    final JLabel displayName = new JLabel(conf.getName());
    displayName.setHorizontalAlignment(SwingConstants.CENTER);
    displayName.setFont(new Font(strings[7], Font.BOLD, 14));
    displayName.setBounds(10, 8, 528, 18);
    dimmedPanel.add(displayName);
    final JLabel versionLabel = new JLabel(conf.getVersion());
    versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
    versionLabel.setFont(new Font(strings[7], Font.BOLD, 14));
    versionLabel.setBounds(10, 28, 528, 18);
    dimmedPanel.add(versionLabel);
    final JLabel vendorLabel = new JLabel(conf.getVendor());
    vendorLabel.setHorizontalAlignment(SwingConstants.CENTER);
    vendorLabel.setFont(new Font(strings[7], Font.BOLD, 14));
    vendorLabel.setBounds(10, 48, 528, 18);
    dimmedPanel.add(vendorLabel);

    // Combines the localized label, a separator from the table and the configuration's build id.
    final JLabel buildLabel = new JLabel(Messages2.get(strings[16]) + strings[3] + conf.getBuildId());
    buildLabel.setHorizontalAlignment(SwingConstants.CENTER);
    buildLabel.setFont(new Font(strings[7], Font.BOLD, 14));
    buildLabel.setBounds(10, 68, 528, 18);
    dimmedPanel.add(buildLabel);

    final JLabel rootCaption = new JLabel(Messages2.get(strings[19]));
    rootCaption.setFont(new Font(strings[5], Font.PLAIN, 10));
    rootCaption.setBounds(10, 178, 56, 14);
    dimmedPanel.add(rootCaption);

    final JLabel dataPathCaption = new JLabel(Messages2.get(strings[13]));
    dataPathCaption.setFont(new Font(strings[5], Font.PLAIN, 10));
    dataPathCaption.setBounds(10, 191, 56, 14);
    dimmedPanel.add(dataPathCaption);

    final JLabel resolvedPathCaption = new JLabel(Messages2.get(strings[1]));
    resolvedPathCaption.setFont(new Font(strings[5], Font.PLAIN, 10));
    resolvedPathCaption.setBounds(10, 205, 56, 14);
    dimmedPanel.add(resolvedPathCaption);

    final JLabel rootValue = new JLabel(session.getRoot());
    rootValue.setFont(new Font(strings[5], Font.PLAIN, 10));
    rootValue.setBounds(62, 178, 276, 14);
    dimmedPanel.add(rootValue);

    // Taken straight from the configuration, whereas the row at y 205 shows the path resolved
    // through the session.
    final Path dataPath = conf.getDataPath();
    final JLabel dataPathValue = new JLabel(dataPath.toString());
    dataPathValue.setToolTipText(dataPath.toString());
    SwingStyles.attachPathListener(this, dataPathValue, dataPath);
    dataPathValue.setFont(new Font(strings[5], Font.PLAIN, 10));
    dataPathValue.setBounds(62, 191, 342, 14);
    dimmedPanel.add(dataPathValue);
  }
  
  // GUESS: the dialog of the item's session, over the session's main window
  public static void show(Item3 item)
  {
    // Because the dialog is modal, this call returns only after the dialog is closed.
    Session3 session = Session3.current();
    new InfoDialog(session, session.getMainWindow(), AppContext.getInstance()).setVisible(true);
  }

  public static void openUrl(String prefix, String firstParam, String secondParam) throws IOException, URISyntaxException
  {
    // Only the two parameters are encoded; prefix goes in as given, so it must already be valid
    // URI text, or new URI throws URISyntaxException.
    final String url = String.format(strings[15], prefix, urlEncode(firstParam), urlEncode(secondParam));
    final Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
    // Without desktop support or the BROWSE action the method returns quietly, and the caller is
    // not told that nothing opened.
    if (desktop == null || !desktop.isSupported(Desktop.Action.BROWSE))
    {
      return;
    }
    Desktop.getDesktop().browse(new URI(url));
  }

  private static final String urlEncode(String val)
  {
    try
    {
      return URLEncoder.encode(val, strings[10]).replace("", strings[4]);
    }
    catch (UnsupportedEncodingException e)
    {
      // The charset name comes from the table; if the runtime rejects it, the checked exception
      // surfaces to openUrl callers as an unchecked RuntimeException.
      throw new RuntimeException(e);
    }
  }

  @Override
  public void dispose()
  {
    // Unregistering first drops the registry entry before Swing releases the window.
    registry.unregister(this);
    super.dispose();
  }

  // implementation of the interface KeyHandler

  @Override
  public boolean handleKey(KeyEvent event)
  {
    // Returns true for every event without inspecting it.
    return true;
  }

  /**
   * Assigned once by the static initializer; the rest of the class reads entries by fixed index.
   */
  private final static String[] strings;

  // Decodes the obfuscated string table.
  static
  {
    final String[] decoded = new String[22];
    final String[] sources = { "", "" };
    final int[] firstLengths = { 22, 30 };
    final int[] keys = { 84, 71 };
    final int[] mask = { 32, 127, 85, 92, 43, 11, 49 };
    int count = 0;
    // Each block holds entries laid out one after another with a length before each. The first
    // length comes from firstLengths, and each later length is the char that follows the previous
    // entry. Results from both blocks are stored consecutively in decoded.
    for (int block = 0; block < sources.length; block++)
    {
      final String source = sources[block];
      int length = firstLengths[block];
      int pos = 0;
      while (true)
      {
        final char[] chars = source.substring(pos, pos + length).toCharArray();
        int i = 0;
        do
        {
          // The mask repeats every 7 positions, so in block 0 the char at i = 8 is XORed with key
          // 84 combined with mask[1].
          chars[i] = (char)(chars[i] ^ (keys[block] ^ mask[i % 7]));
          i++;
        }
        while (i < chars.length);
        decoded[count++] = new String(chars).intern();
        pos += length;
        // The block ends once the position reaches the end of the source; otherwise the char at
        // pos gives the next length and is skipped.
        if (pos >= source.length())
        {
          break;
        }
        length = source.charAt(pos);
        pos++;
      }
    }
    strings = decoded;
  }

}
