package unnamed;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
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

public class AboutDialog extends JDialog implements KeyFilter2 {

   private static final long serialVersionUID = -1544412928926339905L;
   private AppContext4 dialogManager = null;
   private AppContext2 pathResolver;

   Window parentWindow = null;

   ActionListener escapeListener = e -> dispose();

   private static final String[] strings;

   // Builds the string table from two encoded blocks of length-prefixed chunks.
   static {
      String[] decoded = new String[22];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = '\u0003';
      int pos = -1;
      int key = 99;
      boolean secondPart = false;
      while (true) {
         pos++;
         decoded[count++] = decode(data.substring(pos, pos + chunkLength), key);
         pos += chunkLength;
         if (pos < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
         }
         if (secondPart) {
            break;
         }
         secondPart = true;
         data = "";
         dataLength = data.length();
         chunkLength = '\u0003';
         pos = -1;
         key = 58;
      }
      strings = decoded;
   }

   private static String decode(String chunk, int key) {
      char[] chars = chunk.toCharArray();
      int i = 0;
      do {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 86;
               break;
            case 1:
               mask = 113;
               break;
            case 2:
               mask = 103;
               break;
            case 3:
               mask = 90;
               break;
            case 4:
               mask = 124;
               break;
            case 5:
               mask = 124;
               break;
            default:
               mask = 74;
               break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
         i++;
      } while (i < chars.length);
      return new String(chars).intern();
   }

   public AboutDialog(final AppContext4 dialogManager, final Window parentWindow, final AppContext2 pathResolver) {
      super(parentWindow, Dialog.ModalityType.APPLICATION_MODAL);
      int[] flowState = Guard3.check();

      this.dialogManager = dialogManager;

      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      this.dialogManager.register(this);

      KeyStroke strokeEsc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      getRootPane().registerKeyboardAction(escapeListener, strokeEsc, JComponent.WHEN_IN_FOCUSED_WINDOW);

      addComponentListener(new RelocateOnShowListener(this));

      this.parentWindow = parentWindow;
      setResizable(false);
      setTitle(Messages2.translate(strings[2]));

      this.pathResolver = pathResolver;

      Container container = getContentPane();
      container.setLayout(null);

      JPanel panel = new JPanel();
      panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      panel.setBackground(UIManager.getColor(strings[7]));
      panel.setBounds(10, 102, 528, 256);
      container.add(panel);
      panel.setLayout(null);

      ActionCommand command = EventBus.getInstance().getCurrentCommand();
      if (command != null) {
         addDetails(panel, command);
         // Without the flow flag the log entry and the warning follow as well.
         if (flowState == null) {
            Log2.print("");
            Log.logger.warn(strings[15]);
         }
      }
      else {
         Log.logger.warn(strings[15]);
      }

      command = EventBus.getInstance().getCurrentCommand();
      Path path = this.pathResolver.resolvePath(command, false);

      JLabel lblProfilePath = new JLabel(path.toString());
      lblProfilePath.setToolTipText(path.toString());
      ComponentUtil.installPathActions(this, lblProfilePath, path);
      lblProfilePath.setFont(new Font(strings[14], Font.PLAIN, 10));
      lblProfilePath.setBounds(62, 205, 342, 14);

      panel.add(lblProfilePath);

      JLabel lblApplication = new JLabel(Messages2.translate(strings[8]));
      lblApplication.setBounds(10, 116, 56, 14);
      panel.add(lblApplication);
      lblApplication.setFont(new Font(strings[14], Font.PLAIN, 10));

      JLabel lblApplicationName = new JLabel((String)null);
      lblApplicationName.setBounds(62, 116, 342, 14);
      panel.add(lblApplicationName);
      lblApplicationName.setFont(new Font(strings[14], Font.PLAIN, 10));

      JLabel lblCompiled = new JLabel(Messages2.translate(strings[4]));
      lblCompiled.setFont(new Font(strings[14], Font.PLAIN, 10));
      lblCompiled.setBounds(10, 133, 56, 14);
      panel.add(lblCompiled);

      JLabel lblEmailComments = new JLabel(Messages2.translate(strings[13]));
      lblEmailComments.setFont(new Font(strings[14], Font.PLAIN, 10));
      lblEmailComments.setBounds(10, 150, 95, 14);
      panel.add(lblEmailComments);

      String commentsToEmail = strings[10];
      JLabel lblCommentsEmail = new JLabel(commentsToEmail);
      lblCommentsEmail.addMouseListener(new DialogLinkListener(this, commentsToEmail));
      lblCommentsEmail.setForeground(ComponentUtil.getLinkColor());
      lblCommentsEmail.setFont(new Font(strings[14], Font.ITALIC, 10));
      lblCommentsEmail.setBounds(98, 150, 112, 14);
      panel.add(lblCommentsEmail);

      JLabel lblMoreInformationAt = new JLabel(Messages2.translate(strings[9]));
      lblMoreInformationAt.setFont(new Font(strings[14], Font.PLAIN, 10));
      lblMoreInformationAt.setBounds(10, 223, 95, 14);
      panel.add(lblMoreInformationAt);

      String websiteUrl = strings[12];
      JLabel lblWebsite = new JLabel(websiteUrl);
      lblWebsite.addMouseListener(new UrlLinkListener(this, websiteUrl));
      lblWebsite.setForeground(ComponentUtil.getLinkColor());
      lblWebsite.setFont(new Font(strings[14], Font.ITALIC, 10));
      lblWebsite.setBounds(98, 223, 112, 14);
      panel.add(lblWebsite);

      JLabel lblProfileName = new JLabel(this.pathResolver.getProfileName());
      lblProfileName.setFont(new Font(strings[14], Font.PLAIN, 10));
      lblProfileName.setBounds(62, 133, 342, 14);
      panel.add(lblProfileName);

      JPanel panelHeader = new JPanel();
      panelHeader.setBorder(null);
      panelHeader.setBounds(10, 11, 528, 92);
      getContentPane().add(panelHeader);
      panelHeader.setLayout(null);

      JLabel lblVersionNumber = new JLabel();

      lblVersionNumber.setText(Messages2.translate(strings[17]) +
                                                  SystemInfo.getVersion() +
                                                  " " +
                                                  SystemInfo.getEdition());
      lblVersionNumber.setHorizontalAlignment(SwingConstants.RIGHT);
      lblVersionNumber.setFont(new Font(strings[19], Font.PLAIN, 10));
      lblVersionNumber.setBounds(32, 68, 486, 24);
      panelHeader.add(lblVersionNumber);

      JLabel lblImage = new JLabel("");
      lblImage.setHorizontalAlignment(SwingConstants.CENTER);
      lblImage.setIcon(ResourceLocator.getThemedIcon(false));
      lblImage.setBounds(0, 0, 528, 72);
      panelHeader.add(lblImage);

      setSize(552, 395);
      setLocationRelativeTo(this.parentWindow);

   }

   private void addDetails(JPanel panel, ActionCommand command) {
      JLabel lblLgp = new JLabel(command.getTitle());
      lblLgp.setHorizontalAlignment(SwingConstants.CENTER);
      lblLgp.setFont(new Font(strings[6], Font.BOLD, 14));
      lblLgp.setBounds(10, 8, 528, 18);
      panel.add(lblLgp);

      JLabel lblRelease = new JLabel(command.getRelease());
      lblRelease.setHorizontalAlignment(SwingConstants.CENTER);
      lblRelease.setFont(new Font(strings[19], Font.BOLD, 14));
      lblRelease.setBounds(10, 28, 528, 18);
      panel.add(lblRelease);

      JLabel lblVendor = new JLabel(command.getVendor());
      lblVendor.setHorizontalAlignment(SwingConstants.CENTER);
      lblVendor.setFont(new Font(strings[19], Font.BOLD, 14));
      lblVendor.setBounds(10, 48, 528, 18);
      panel.add(lblVendor);

      JLabel lblBuild = new JLabel(Messages2.translate(strings[16]) +
                                   strings[20] +
                                   command.getBuild());
      lblBuild.setHorizontalAlignment(SwingConstants.CENTER);
      lblBuild.setFont(new Font(strings[19], Font.BOLD, 14));
      lblBuild.setBounds(10, 68, 528, 18);
      panel.add(lblBuild);

      JLabel lblProfile = new JLabel(Messages2.translate(strings[3]));
      lblProfile.setFont(new Font(strings[5], Font.PLAIN, 10));
      lblProfile.setBounds(10, 178, 56, 14);
      panel.add(lblProfile);

      JLabel lblPropertiesDir = new JLabel(Messages2.translate(strings[21]));
      lblPropertiesDir.setFont(new Font(strings[14], Font.PLAIN, 10));
      lblPropertiesDir.setBounds(10, 191, 56, 14);
      panel.add(lblPropertiesDir);

      JLabel lblExecutabledir = new JLabel(Messages2.translate(strings[1]));
      lblExecutabledir.setFont(new Font(strings[14], Font.PLAIN, 10));
      lblExecutabledir.setBounds(10, 205, 56, 14);
      panel.add(lblExecutabledir);

      JLabel lblPath = new JLabel(this.pathResolver.getProfileName());
      lblPath.setFont(new Font(strings[14], Font.PLAIN, 10));
      lblPath.setBounds(62, 178, 276, 14);
      panel.add(lblPath);

      Path propertiesDir = command.getPropertiesDir();

      JLabel lblPropertiesPath = new JLabel(propertiesDir.toString());
      lblPropertiesPath.setToolTipText(propertiesDir.toString());
      ComponentUtil.installPathActions(this, lblPropertiesPath, propertiesDir);
      lblPropertiesPath.setFont(new Font(strings[14], Font.PLAIN, 10));
      lblPropertiesPath.setBounds(62, 191, 342, 14);
      panel.add(lblPropertiesPath);

   }

   public static void openBrowserLink(String mainUrl,
                                      String responseType,
                                      String clientId)
   throws IOException, URISyntaxException {

      String fullUrlFormat = strings[18];

      String url = String.format(fullUrlFormat,
                                 mainUrl,
                                 encodeUrlPart(responseType),
                                 encodeUrlPart(clientId));

      Desktop desktop = null;
      if (Desktop.isDesktopSupported()) {
         desktop = Desktop.getDesktop();
      }

      if ((desktop != null) && desktop.isSupported(Desktop.Action.BROWSE)) {
         URI uri = new URI(url);
         Desktop.getDesktop().browse(uri);
      }

   }

   private static final String encodeUrlPart(String value) {

      try {
         return URLEncoder
                  .encode(value, strings[11])
                  .replace("",
                           strings[0]);
      }
      catch (UnsupportedEncodingException e) {
         throw new RuntimeException(e);
      }
   }

   @Override
   public void dispose() {

      this.dialogManager.unregister(this);

      super.dispose();
   }

   @Override
public boolean accepts(KeyEvent e) {
      return true;
   }


}
