/*
 * Lays out a Swing Box and, on the first layout after the owner's content sets its mouseListener
 * flag, also builds that content's settings and button panels and loads its image file. The flag
 * lives on the object LayoutHost.getContent(owner) returns, and doLayout clears it, so the setup
 * runs once each time the flag is raised. Log lines come from MESSAGES, which is filled at class
 * load.
 */
package unnamed;

import javax.swing.Box;

class LayoutBox extends Box {

    final LayoutHost owner;

    
    LayoutBox(LayoutHost owner, int axis) {
        super(axis);
        this.owner = owner;
    }//<init>
    
    @Override
    public void doLayout() {
        System.out.println(MESSAGES[2]);
        System.out.println(MESSAGES[1]);
        if (LayoutHost.getContent(owner).mouseListener) {
            // The flag is cleared before the panels are built, so any layout those builds start
            // takes the plain path.
            LayoutHost.getContent(owner).mouseListener = false;
            LayoutHost.getContent(owner).buildSettingsPanel();
            super.doLayout();
            LayoutHost.getContent(owner).buildButtonPanel();
            owner.loadFromPath(LayoutHost.getContent(owner).imageFile);
        }//fi
        super.doLayout();
        LayoutHost.getContent(owner).mouseListener = false;
        System.out.println(MESSAGES[0]);
    }

    private static final String[] MESSAGES;

    // decodes the packed message strings
    static {
        // Each chunk is XORed by position with 43 combined with the mask for k % 7. The first
        // chunk is ten chars long, and each later chunk is preceded by a char giving its length,
        // which is read at offset before offset++ steps past it.
        final String[] table = new String[3];
        int count = 0;
        final String packed = "";
        final int packedLength = packed.length();
        char chunkLength = '\n';
        int offset = -1;
        for (;;) {
            offset++;
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (43 ^ mask));
                k++;
            } while (k < chars.length);
            table[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            MESSAGES = table;
            break;
        }//rof
    }

    
}
