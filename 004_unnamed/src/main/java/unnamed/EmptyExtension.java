/*
 * Extension whose dotted form adds no dot, unlike its parent.
 */
package unnamed;

class EmptyExtension extends FileExtension {

    EmptyExtension(String fileName) {
        super(fileName);
    }

    @Override
    public String getDottedExtension() {
        return "";
    }
}
