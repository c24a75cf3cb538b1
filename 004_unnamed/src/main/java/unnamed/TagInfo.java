package unnamed;

// one entry of a tagged file's table of contents: the tag, where its block starts and how long it is
// (TaggedBinaryFile.getTagEntry, answered by TagTree.getTagInfo)
public class TagInfo {
    public final TagType tag;
    public final long position;
    /**
     * The end minus the start of the entry's record, in the same units as position.
     */
    public final long length;

    public TagInfo(TagType tag, long position, long length) {
        this.tag = tag;
        this.position = position;
        this.length = length;
    }
}
