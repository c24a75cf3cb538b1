package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;

// reads the answers from a plain input stream when no console is attached; bytes are read one by one
// so that nothing past the answer is taken from the stream
public class ConsoleInput {

    private ConsoleInput() {}

    // shows the prompt and waits for any input: true once some came, false at the end of the stream
    public static boolean readPrompt(InputStream in, String prompt, PrintStream out) {
        out.println(prompt);
        out.flush();
        try {
            // Any single byte counts as input. Only that byte is taken, and the rest of the line
            // stays in the stream. An IOException is logged and answers false.
            return in.read() != -1;
        }
        catch (IOException e) {
            Log.LOGGER.error(Log.getStackTrace(e));
        }
        return false;
    }

    // one line of input, without its line end and surrounding blanks
    public static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        // End of stream also ends the line, so an empty stream gives "". A '\r' before the '\n' is
        // removed by trim. Bytes are decoded only once the line is whole, so multibyte characters
        // stay intact.
        while ((b = in.read()) != -1 && b != '\n') {
            line.write(b);
        }
        return line.toString(Charset.defaultCharset()).trim();
    }
}
