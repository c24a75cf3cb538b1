/*
 * Pairs a numeric code and a description with a function that builds a BaseSolid from BuildOptions
 * and a StringMultimap, and runs that function so that an exception is logged instead of thrown.
 * The static initializer fills the message table once, when the class loads. applySafely reads
 * three entries of that table to frame its warning.
 */
package unnamed;

import java.util.function.BiFunction;

class FunctionEntry {
    private final int code;
    final String description;
    private final BiFunction<BuildOptions, StringMultimap, BaseSolid> function;

    private static final String[] messages;
    
    static {
        String[] strs = new String[3];
        int i = 0;
        String str = "";
        int strLen = str.length();
        int cnt = 2;
        int initIdx = -1;
        int seed = 69;
        mainloop: while (true) {
            initIdx++;
            char[] chars = str.substring(initIdx, initIdx + cnt).toCharArray();
            
            int keyLen = 7;
            int key;
            
            for (int keyIdx = 0; keyIdx < chars.length; keyIdx++) {
                switch (keyIdx % keyLen) {
                    case 0: key = 38; break;
                    case 1: key = 101; break;
                    case 2: key = 60; break;
                    case 3: key = 32; break;
                    case 4: key = 6; break;
                    case 5: key = 3; break;
                    default: key = 46; break;
                }
                
                // Each char is XORed with the seed combined with a key that cycles through seven
                // values by position within the segment.
                chars[keyIdx] ^= (seed ^ key);
            }            
            
            strs[i++] = new String(chars).intern();
            // The char that follows a segment gives the length of the next segment. Reaching the
            // end of the source string stops the loop.
            if ((initIdx += cnt) < strLen) {
                cnt = str.charAt(initIdx);
            } else {
                break mainloop;
            }
        }
        messages = strs;
    }
    
    FunctionEntry(int code, String descr, BiFunction<BuildOptions, 
                StringMultimap, BaseSolid> func) {
        this.code = code;
        this.description = descr;
        this.function = func;
    }



    /**
     * Returns the function's result, or null when it throws any Exception. The warning joins
     * messages[1], the code, messages[0], the description and messages[2] in that order, and the
     * stack trace is then logged separately as an error.
     */
    public BaseSolid applySafely(BuildOptions options, StringMultimap args) {
        try {
            return function.apply(options, args);
        } catch (Exception ex) {
            Log.logger.warn(messages[1] + code + 
                messages[0] + description + messages[2]);
            Log.logger.error(Log.stackTrace(ex));
            return null;
        }
    }

}
