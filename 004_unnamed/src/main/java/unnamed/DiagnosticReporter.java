package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

/**
 * Container class for methods and objects used
 * for creating and delivering diagnostic reports.  The report text is
 * handed to the desktop browser.
 */
public class DiagnosticReporter {
    public static final String appName;
    private AppContext2 context = null;
    private static String pendingKey = "";
    private static String pendingValue = "";
    private static ReturnCode state;
    public PropertyBag properties;
    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[25];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000f';
        int position = -1;
        int key = 70;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u000f';
            position = -1;
            key = 76;
            lastPart = true;
        }
        strings = decoded;
        appName = strings[1];
        state = ReturnCode.UNDEFINED;
    }

    /**
     * Returns the current state.
     */
    public static ReturnCode getState() {
        return state;
    }

    /**
     * Creates a reporter for the given context.
     *
     * @param context Holds environment and configuration information.
     */
    public DiagnosticReporter(AppContext2 context) {
        this.context = context;
        properties = new PropertyBag();
    }

    public static boolean isAvailable(ClashContext context) {
        if (context == null) {
            return false;
        }
        if (context.isReady()) {
            return true;
        }

        if (null != ItemIndex.find(context, false)) {
            return true;
        }

        return false;
    }

    private boolean sendReport() {

        String reportAddress;
        String reportSubject;

        ExportBase p =
            AppState.getInstance().getComponent(ExportBase.class);

        reportAddress = p.getReportAddress();

        reportSubject = strings[24];
        try {
            String r = "";

            String applicationString = p.getApplicationName();

            r += strings[22] + applicationString + strings[14];
            r += "\n";

            String platformString = BuildInfo.getPlatform();
            String date = BuildInfo.getDate();

            r += strings[6] + platformString + strings[13] + date + "\n";
            r += "\n";
            r += strings[8];
            String codeIso = p.getCodeIso();
            r += strings[7] + codeIso + "\n";
            String lastCodePageSet = p.getLastCodePageSet(true);
            r += strings[16] + lastCodePageSet + "\n";

            String lastOpenedPath = p.getLastOpenedPath();

            r += strings[18] + lastOpenedPath + "\n";
            String lastSearch = p.getLastSearch();
            r += strings[0] + lastSearch + "\n";

            String lastIndexPath = p.getLastIndexPath();

            r += strings[23] + lastIndexPath + "\n";
            int recentIndexCount = p.getRecentIndexCount();
            r += strings[15] + recentIndexCount + "\n";
            String runInfo = strings[4] + p.getApplicationName()
                + strings[5] + String.valueOf(p.getRunCount());
            r += runInfo + "\n";
            String mostRecentPage = p.getMostRecentPage();
            String previousAppIn = p.getPreviousApplication();
            r += strings[9] + mostRecentPage
                + strings[10] + previousAppIn + "\n";
            String diagReportStr = context.getDiagnosticReport();
            r += strings[11] + diagReportStr + "\n";
            r += strings[12] + state.getCode() + "\n";
            r += strings[17];
            r += "\n";
            r += strings[3];
            r += "\n";

            openUrlWithParams(
                reportAddress, reportSubject, r);


            return true;
        } catch (Exception e) {
            Log.logger.error(strings[19]
                + e.getMessage());
            return false;
        }
    }

    public static boolean openUrlWithParams(String address, String subject, String text) throws IOException, URISyntaxException {
        String baseUrl = String.format(strings[2],
                address,
                urlEncode(subject),
                urlEncode(text));
        java.awt.Desktop dt = null;
        if (java.awt.Desktop.isDesktopSupported())
            dt = java.awt.Desktop.getDesktop();
        if (dt == null || !dt.isSupported(java.awt.Desktop.Action.BROWSE))
            return false;
        Desktop.getDesktop().browse(new URI(baseUrl));
        return true;
    }

    final private static String urlEncode(String text) {
        try {
            return URLEncoder.encode(
                    text,
                    strings[20])
                    .replace("", strings[21]);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

}
