package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.List;

public final class Tokenizers {

    private Tokenizers() {
    }

    // template syntax: words of letters, digits and name characters, double-quoted strings, line ends as tokens;
    // every other printable character is a token of its own
    public static TemplateTokenizer create(Reader reader) {
        TemplateTokenizer tokenizer = new TemplateTokenizer(reader);
        // resetSyntax makes every character ordinary and drops number parsing. Only the ranges set
        // below count, so "12" comes back as a word, not a number.
        tokenizer.resetSyntax();
        tokenizer.wordChars('a', 'z');
        tokenizer.wordChars('A', 'Z');
        tokenizer.wordChars('0', '9');
        // Characters 160 to 255 also form words.
        tokenizer.wordChars(128 + 32, 255);
        for (char c : "_-.$%#@+*~!?&|<>".toCharArray()) {
            tokenizer.wordChars(c, c);
        }
        // Control characters and the space separate tokens.
        tokenizer.whitespaceChars(0, ' ');
        tokenizer.eolIsSignificant(true);
        // A quoted token has type '"', and its sval holds the text without the quotes.
        tokenizer.quoteChar('"');
        return tokenizer;
    }

    // the tokens up to the end of the current line, each as text; the line end itself is left as the current token
    public static List<String> readLine(StreamTokenizer tokenizer) throws IOException {
        List<String> words = new ArrayList<>();
        while (true) {
            int type = tokenizer.nextToken();
            // End of file also ends the line; an empty line gives an empty list.
            if (type == StreamTokenizer.TT_EOL || type == StreamTokenizer.TT_EOF) {
                return words;
            }
            // nextToken clears sval for ordinary characters, so the token type itself is the
            // character.
            words.add(tokenizer.sval != null ? tokenizer.sval : Character.toString((char) type));
        }
    }
}
