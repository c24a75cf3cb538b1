/*
 * Runnable that shows the owner's progress dialog only if it is hidden, then sets its message to
 * the title and makes it indeterminate. A dialog that is already visible keeps its current message
 * and mode. The title is decoded once, when the class loads.
 */
package unnamed;

//=====================================================================
 //=== CLASS ==================================== ShowWindowTask2 ===
  //===================================================================

    /**
     * Shows the progress dialog if it is hidden.
     */

class ShowWindowTask2 implements Runnable
{
    ShowWindowTask2(MainWindow7 owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (!owner.progressDialog.isVisible())
         {
            owner.progressDialog.setVisible(true);
            owner.progressDialog.setMessage(title);
            owner.progressDialog.setIndeterminate(true);
         }
    }

    final MainWindow7 owner;
    private static final String title;

    // Decodes the masked title.
    static
    {
        // A single pass without length prefixes. Each character is XORed with 1 XOR a mask that
        // cycles every seven characters.
        char[] chars = "".toCharArray();
        int z = 0;

        do
         {
            int mask;

            switch (z % 7)
             {
                case 0: mask = 1; break;
                case 1: mask = 67; break;
                case 2: mask = 114; break;
                case 3: mask = 52; break;
                case 4: mask = 101; break;
                case 5: mask = 117; break;
                default: mask = 111; break;
             }

            chars[z] = (char) (chars[z] ^ (1 ^ mask));
            z++;
         }
        while (z < chars.length);

        title = new String(chars).intern();
    }

}
