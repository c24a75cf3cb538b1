/*
 * Attaches a document to the frame's controller as a new account and selects it. The document
 * first gets a text property built from the current item count. The account then gets a camera
 * built from the controller's camera state, plus the document, its reference and the controller's
 * camera. It is added to the controller's account list and camera and then selected. A document
 * that already has the property named by the second label is left untouched.
 */
package unnamed;

import java.util.List;

public class TreeAttacher {
    /**
     * Two strings built in the static initializer: index 1 names the property whose presence stops
     * attachItem, index 0 names the property it writes.
     */
    private static final String[] labels;

    static {
        // decodes the packed labels; each chunk is prefixed by its length
        String[] result = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0019';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                // XORs each character with 88 combined with a mask that repeats every seven
                // characters, changing the chunk in place.
                chars[index] = (char) (chars[index] ^ (88 ^ mask));
                index++;
            } while (index < chars.length);
            result[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
            } else {
                break;
            }
        }
        labels = result;
    }

    public static void attachItem(MainFrame7 mainFrame, Document2 document2) {
        if (mainFrame == null) {
            return;
        }
        Document4 controller = mainFrame.getController();
        if (controller == null) {
            return;
        }
        mainFrame.getConfig();
        List items = controller.getAccounts();
        Camera camera = controller.getCamera();
        String label = "";
        // Stops before any change when the document already has this property set.
        if (((String) document2.getProperty(labels[1])) != null) {
            return;
        }
        String prefix = "";
        // The count is read before the new account is added, so with three existing items the text
        // reflects 3, the index the new account will take.
        String text = prefix + (prefix.equals("") ? "" : "") + items.size() + "";
        document2.setProperty(labels[0], text, false);
        Account account = new Account(new Camera(controller.getCameraState()));
        account.setDocument(document2);
        account.setReference(document2.getReference());
        account.setCamera(camera);
        if (document2 == null) {
            return;
        }
        // contains relies on Account equality; an equal account already in the list is not added
        // again, but the new account is still selected.
        if (!items.contains(account)) {
            items.add(account);
            camera.addItem(account);
        }
        controller.setSelectedItem(account);
    }
}
