package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class ReportLauncher {
    public static final String strings;
    private AppContext2 session = null;
    private static String userNote = "";
    private static String contact = "";
    private static Status status = Status.UNDEFINED;
    public PropertyMap buffer;
    private static final String[] strings2;

    public static Status getStatus() {
        return status;
    }

    public ReportLauncher(AppContext2 context) {
        this.session = context;
        this.buffer = new PropertyMap();
    }

    public static boolean isActive(ActionCommand command) {
        return command != null && (command.isAvailable() || Checker.check(command, false) != null);
    }

    private boolean sendReport() {
        InstallableBundle bundle = EventBus.current().find(InstallableBundle.class);
        String reportUrl = bundle.getReportUrl();
        String subject = strings2[20];

        try {
            String report = "";
            report = report + strings2[9] + bundle.getVersion() + strings2[23] + "\n";
            report = report + strings2[15] + SystemInfo.getOsName() + strings2[16] + SystemInfo.getOsVersion() + "\n";
            report = report + "\n";
            report = report + strings2[4] + strings2[21] + bundle.getInstallPath() + "\n";
            report = report + strings2[1] + bundle.describeState(true) + "\n";
            report = report + strings2[7] + bundle.getLocale() + "\n";
            report = report + strings2[8] + bundle.getUserName() + "\n";
            report = report + strings2[22] + bundle.getBuildDate() + "\n";
            report = report + strings2[24] + bundle.getCount() + "\n";
            report = report + strings2[2] + bundle.getVersion() + strings2[18] + bundle.isEnabled() + "\n";
            report = report + strings2[10] + bundle.getDescription() + strings2[0] + bundle.getSignature() + "\n";
            report = report + strings2[14] + this.session.getRuntimeInfo() + "\n";
            report = report + strings2[19] + status.getCode() + "\n";
            report = report + strings2[13];
            report = report + "\n";
            report = report + strings2[12];
            report = report + "\n";
            openReportUrl(reportUrl, subject, report);
            return true;
        } catch (Exception e) {
            AppLog.logger.error(strings2[17] + e.getMessage());
            return false;
        }
    }

    public static boolean openReportUrl(String reportUrl, String subject, String body) throws IOException, URISyntaxException {
        String url = String.format(strings2[6], reportUrl, encode(subject), encode(body));
        Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
        if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(new URI(url));
            return true;
        } else {
            return false;
        }
    }

    private static final String encode(String text) {
        try {
            return URLEncoder.encode(text, strings2[3]).replace("", strings2[11]);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    // Decodes the packed string table.
    static {
        String[] decoded = new String[25];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char pieceLength = '\u0005';
        int offset = -1;
        int key = 44;
        boolean lastPart = false;

        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + pieceLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((offset += pieceLength) < packedLength) {
                pieceLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }

            packed = "";
            packedLength = "".length();
            pieceLength = '\u0002';
            offset = -1;
            key = 85;
            lastPart = true;
        }

        strings2 = decoded;
        strings = decoded[5];
    }
}
