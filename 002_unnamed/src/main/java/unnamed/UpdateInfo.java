package unnamed;

import java.io.File;

// what an update hands to its app (ManagedApp.setUpdate): the downloaded file, whether it opens read-only,
// and the address and access values the app is switched to
public class UpdateInfo {
    private final File tempFile;
    private final boolean readOnly;
    private final String baseUrl;
    private final String token;
    private final String apiKey;

    public UpdateInfo(File tempFile, boolean readOnly, String baseUrl, String token, String apiKey) {
        this.tempFile = tempFile;
        this.readOnly = readOnly;
        this.baseUrl = baseUrl;
        this.token = token;
        this.apiKey = apiKey;
    }

    public File getTempFile() {
        return tempFile;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getToken() {
        return token;
    }

    public String getApiKey() {
        return apiKey;
    }
}
