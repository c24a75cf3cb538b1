/*
 * Gathers application, build and runtime details into a text report and hands it, with a support
 * address and subject, to the desktop browser as a URI. Every fixed text piece comes from a static
 * string table that decodeStrings fills once at class load, and crt reads it by index.
 * composeAndSendReport builds the body, openInBrowser formats and launches the URI, and urlEncode
 * prepares the subject and body for it. The status field is static, so every instance reports the
 * same value.
 */
package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class BrowserReporter {
    /**
     * Declared before reportPrefix because that field's initializer calls crt, and static
     * initializers run in source order.
     */
    private static final String[] STRINGS = decodeStrings();

    public static final String reportPrefix = crt(15);

    private AppContext2 settings = null;

    private static String pendingNote = "";

    private static String pendingBody = "";

    /**
     * Status whose code is written into each report; it starts as UNDEFINED and is shared across
     * all instances.
     */
    private static Status status = Status.UNDEFINED;

    public SettingsStore reporter;

    public static Status getStatus() {
        return status;
    }

    public BrowserReporter(AppContext2 settings) {
        this.settings = settings;

        reporter = new SettingsStore();
    }

    /**
     * True when the document flags an issue itself or AppServices finds one for it; a null
     * document never qualifies.
     */
    public static boolean shouldReport(Document5 document) {
        if (null == document) {
            return false;
        }

        if (document.hasIssue()) {
            return true;
        }

        // Checked only when the document's own flag is clear.
        if (null != AppServices.findIssue(document, false)) {
            return true;
        }

        return false;
    }

    /**
     * Any exception while collecting values or launching the browser is logged with its message
     * and becomes false. The result of openInBrowser is not checked, so true means only that no
     * exception occurred.
     */
    private boolean composeAndSendReport() {
        // compose the report and hand it to the browser
        ManagedApp managedApp = AppContext5.getInstance().getService(ManagedApp.class);

        String address = managedApp.getSupportAddress();
        String subject = crt(19);

        try {
            String text = "";
            text += crt(22) + managedApp.getVersion() + crt(23) + "\n";
            text += crt(5) + BuildInfo.getVersionDescription() + crt(20) + BuildInfo.getBuildTime() + "\n";
            text += "\n";

            text += crt(3);
            text += crt(14) + managedApp.getJavaVersion() + "\n";
            text += crt(13) + managedApp.getMemoryInfo(true) + "\n";
            text += crt(16) + managedApp.getOsName() + "\n";
            text += crt(4) + managedApp.getLocale() + "\n";
            text += crt(21) + managedApp.getJavaHome() + "\n";
            text += crt(6) + managedApp.getProcessorCount() + "\n";
            text += crt(11) + managedApp.getVersion() + crt(18) + String.valueOf(managedApp.isUpdateEnabled()) + "\n";
            text += crt(17) + managedApp.getDisplayName() + crt(2) + managedApp.getHash() + "\n";
            // settings is the AppContext2 given to the constructor; if it is null this line
            // throws, and the catch below returns false.
            text += crt(7) + settings.getRegistryInfo() + "\n";
            text += crt(9) + status.getCode() + "\n";
            text += crt(12);

            text += "\n";

            text += crt(0);

            text += "\n";

            openInBrowser(address, subject, text);
            return true;
        } catch (Exception e) {
            Log.LOGGER.error(crt(24) + e.getMessage());
            return false;
        }
    }

    /**
     * Returns false and does nothing when the desktop API or its BROWSE action is unavailable; a
     * malformed URI reaches the caller as URISyntaxException. Only subject and message are
     * encoded, while recipients are inserted as given.
     */
    public static boolean openInBrowser(String recipients, String subject, String message) throws IOException, URISyntaxException {
        final String uriStr = String.format(crt(10),
                recipients,
                urlEncode(subject),
                urlEncode(message)
        );

        // Desktop.getDesktop throws on systems without desktop support, so support is checked
        // before calling it.
        final Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;

    if ((desktop != null) && desktop.isSupported(Desktop.Action.BROWSE)) {

        Desktop.getDesktop().browse(new URI(uriStr));
        return true;
    }

    else return false;

  }

  /**
   * <p>Encodes a value using URL encoding and then post-processes the encoded text.</p>
   *
   * @param value the value to encode
   *
   * @return the encoded value
   */
  private static final String urlEncode(final String value) {
    try {
      // The charset name comes from the table; UnsupportedEncodingException is wrapped in an
      // unchecked exception so callers need not declare it.
      return URLEncoder.encode(value, crt(1)).replace("", crt(8));
    } catch (final UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

    /**
     * index must be below the table size of 25.
     */
    private static String crt(int index) {
        return STRINGS[index];
    }

    // Unpacks the class's string table: chunks of packed text, each one XOR-decoded with a rotating mask.
    private static String[] decodeStrings() {
        // After the first chunk, each chunk's length is read from the packed text: the character
        // right after a chunk holds the next length, and the increment at the top of the loop
        // steps past it.
        String[] table = new String[25];
        // count keeps running across both parts, so the table holds part 0's chunks followed by
        // part 1's, and 25 slots must cover their total.
        int count = 0;
        String[] packedParts = {"", ""};
        int[] firstChunkLengths = {17, 2};
        int[] keys = {43, 54};
        for (int part = 0; part < packedParts.length; part++) {
            String packed = packedParts[part];
            int length = packed.length();
            int chunkLength = firstChunkLengths[part];
            int position = -1;
            while (true) {
                position++;
                table[count++] = decodeChunk(packed.substring(position, position + chunkLength), keys[part]);
                position += chunkLength;
                if (position >= length) {
                    break;
                }
                chunkLength = packed.charAt(position);
            }
        }
        return table;
    }

    /**
     * Each character is XORed with key ^ mask, the mask cycling through seven values by position;
     * for example, index 8 takes the case-1 mask 75, so with key 43 that character is XORed with
     * 43 ^ 75 = 96. The result is interned so equal strings share one instance.
     */
    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
