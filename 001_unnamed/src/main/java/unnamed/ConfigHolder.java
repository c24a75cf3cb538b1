/*
 * Holds one process-wide mutable string, read and replaced through static accessors, and two
 * constants fixed when the class initializes: a label computed by a per-character transform and a
 * tag that is always null; the class cannot be instantiated.
 */
package unnamed;

public class ConfigHolder {
    private ConfigHolder() {
        
    }

    public static void setCurrent(String current) {
        ConfigHolder.current = current;
    
    }

    public static String getCurrent() {
        return current;
    
    }

    private static final String label;
    static {
        if (getCurrent() != null) {
            setCurrent("");
        
        }
        
        
        // Each character of label is XORed with key ^ n, where n is chosen by the character's
        // position modulo 7, so positions 0 and 7 share a mask; the result is interned.
        int key = 44;
        char[] temp = ("").toCharArray();
        int tempIndex = 0;
        do {
            char tempChar = temp[tempIndex];
            int n;
            switch (tempIndex % 7) {
                case 0: {
                    n = 35;
                    
                    break;
                
                }
                case 1: {
                    n = 80;
                    
                    break;
                
                }
                case 2: {
                    n = 53;
                    
                    break;
                
                }
                case 3: {
                    n = 109;
                    
                    break;
                
                }
                case 4: {
                    n = 79;
                    
                    break;
                
                }
                case 5: {
                    n = 40;
                    
                    break;
                
                }
                default: {
                    n = 127;
                    
                    break;
                
                }
            
            }
            temp[tempIndex] = ((char)(tempChar ^ (key ^ n)));
            tempIndex++;
        
        } while (tempIndex < temp.length);
        
        label = new String(temp).intern();
        // tag is final and assigned null here, so every reader, IndexBuilder included, receives
        // null.
        tag = null;
    
    }
    
    static final String tag;
    private static String current;

}
