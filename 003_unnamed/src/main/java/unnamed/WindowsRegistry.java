package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class WindowsRegistry {

  private WindowsRegistry()
  {
  }

  public static String read(String key, String valueName)
    throws IOException, InterruptedException
  {
    // This runs Windows reg.exe. The error stream is merged so that reading one stream drains all
    // output.
    Process process = new ProcessBuilder("reg", "query", key, "/v", valueName)
      .redirectErrorStream(true).start();
    String value = null;
    try (BufferedReader reader = new BufferedReader(
      new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)))
    {
      String line;
      while (( line = reader.readLine() ) != null)
      {
        String trimmed = line.trim();
        if (trimmed.startsWith(valueName))
        {
          // A line like "Name    REG_SZ    a b c" splits on runs of two or more spaces or a tab
          // into at most three parts, so the data keeps its single spaces: "a b c". When several
          // lines match, the last one wins.
          String[] parts = trimmed.split("\\s{2,}|\\t", 3);
          if (parts.length == 3)
          {
            value = parts[2];
          }
        }
      }
    }
    // Any non-zero exit, such as a missing key or value, gives null even if a value was read.
    return process.waitFor() == 0 ? value : null;
  }

  public static void write(String key, String valueName, String value)
    throws IOException, InterruptedException
  {
    // /f overwrites an existing value without asking, and the value is stored as a string.
    Process process = new ProcessBuilder("reg", "add", key, "/v", valueName,
      "/t", "REG_SZ", "/d", value, "/f").redirectErrorStream(true).start();
    // The output is drained before waitFor so the process cannot stall on a full pipe.
    process.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
    if (process.waitFor() != 0)
    {
      throw new IOException("reg add failed for " + key);
    }
  }
}
