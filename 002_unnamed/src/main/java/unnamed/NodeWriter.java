/*
 * Reads and writes a node-structured file: writeWithProgress emits a header, the index nodes and
 * then a heavy-data node, while readRoot reads the header and then looks for an index node. Node
 * bodies for bounds, offsets and source type go through writeNodeBody and readNodeData, and each
 * handles a node only when the base class did not. Bounds and context are shared with other
 * writers through copyFrom, and PageFileWriter sets rawOut and dataOut before writing. Several
 * steps branch on the global suppress-errors setting.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.function.Consumer;

import geometry.Point3f;

public abstract class NodeWriter<T extends BuildFlags> extends NodeFileBase<T>
{
    /**
     * Starts as UNDEFINED and is replaced by setState when a SOURCE_TYPE node is read;
     * writeNodeBody writes its enum name back out.
     */
    protected InputFormat state;
    public PropertyFile context;
    // bounding box:
    public BoundingBox bounds;
    /**
     * Set and closed by PageFileWriter; dataOut wraps a buffered view of this same stream.
     */
    public OutputStream rawOut;
    public DataOutputStream dataOut;
    {
        bounds = null;
        context = null;
        state = InputFormat.UNDEFINED;
    }

    /**
     * Filled once at class load and indexed by position in the log and exception messages below.
     */
    private static final String[] strings;

    static
    {
        String[] decoded = new String[9];
        // The second call writes after the entries of the first, so the returned count is the
        // start index for the next batch.
        int count = decodeStrings("", '!', 87, decoded, 0);
        decodeStrings("", '(', 27, decoded, count);
        strings = decoded;
    }

    // the packed text holds length-prefixed pieces; the first piece's length is passed separately
    private static int decodeStrings(String packed, int firstLength, int key, String[] out, int index)
    {
        int length = firstLength;
        int pos = 0;
        while (true)
        {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++)
                chars[i] = (char) (chars[i] ^ (key ^ maskAt(i)));
            out[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length())
                return index;
            // The char that follows each piece gives the length of the next piece.
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static int maskAt(int position)
    {
        switch (position % 7)
        {
            case 0:
                return 45;
            case 1:
                return 120;
            case 2:
                return 82;
            case 3:
                return 111;
            case 4:
                return 82;
            case 5:
                return 38;
            default:
                return 33;
        }
    }

    public static void addSourceId(AttributeList attributes, int sourceId)
    {
        final boolean suppressErrors = SpatialIndexBase.getSuppressErrors();
        // Zero and negative ids are each logged; when errors are suppressed the method returns
        // without adding the attribute, otherwise it still adds it.
        if (sourceId == 0)
        {
            Log.logger.info(strings[7]);
            if (suppressErrors)
                return;
        }
        if (sourceId < 0)
        {
            Log.logger.error(strings[0]);
            if (suppressErrors)
                return;
        }
        int id = CollectionUtils.toInt((long) sourceId);
        attributes.add(new KeyedAttribute(AttributeKey.SOURCE_ID, id, DataType.UNSIGNED, AttributeScope.DEFAULT, strings[6]));
    }

    protected NodeWriter(Class<T> flags, boolean allowInherit, NameTable format)
    {
        super(flags, allowInherit, format);
    }

    // copies the shared state of another writer
    protected void copyFrom(NodeWriter<T> other)
    {
        // A null source leaves this writer unchanged.
        if (other == null)
            return;
        super.copyFrom(other);
        // The bounds and context references are shared with the other writer, so changes to those
        // objects show in both.
        this.bounds = other.bounds;
        this.context = other.context;
        if (bounds == null)
        {
            Log.logger.debug(strings[1]);
        }
    }

    @Override
    public long writeNodeBody(final DataOutputStream output, NodeType node) throws IOException
    {
        final boolean suppressErrors = SpatialIndexBase.getSuppressErrors();
        final long super_handled = super.writeNodeBody(output, node);
        // A positive count means the base class already wrote this node, so it is returned as is.
        if (super_handled > 0L)
            return super_handled;
        long written;
        switch (node)
            {
                case BB_32F_XYZ:
                    {
                        // 24 bytes is six 4-byte floats: the min corner, then the max corner.
                        NodeType.writeLength(output, 24L);
                        Point3f p = new Point3f(bounds.min());
                        output.writeFloat(p.x); output.writeFloat(p.y); output.writeFloat(p.z);
                        p = new Point3f(bounds.max());
                        output.writeFloat(p.x); output.writeFloat(p.y); output.writeFloat(p.z);
                        // With errors suppressed each case returns after its own field; otherwise
                        // control falls into the cases below.
                        if (suppressErrors)
                            return 24L;
                    }
                    // falls through
                case NUM_POINTS_GLOBAL:
                    // The end offset goes out as an 8-byte field and the start offset below as a
                    // 4-byte field.
                    written = writeLongField(output, getEndOffset(), 8);
                    if (suppressErrors)
                        return written;
                    // falls through
                case NUM_NODES_GLOBAL:
                    written = writeLongField(output, getStartOffset(), 4);
                    if (suppressErrors)
                        return written;
                    // falls through
                case SOURCE_TYPE:
                    written = writeShortString(output, state.name());
                    if (suppressErrors)
                        return written;
                    // Zero signals to the caller that nothing was taken as handled here.
                    return 0L;
                default:
                    return 0L;
            }
    }

    /** skips an undefined node, otherwise reads the node's data */
    public boolean skipNode(final CountingInput input) throws IOException
    {
        NodeType node = readNodeType((DataInputStream)input);
        final int nodeLen = NodeType.readLength(input);
        // An UNDEFINED node is passed over by its length; the result is true only when the full
        // nodeLen bytes were skipped.
        if (node == NodeType.UNDEFINED)
        {
            //noinspection SimplifyStreamApiCallChains
            return input.skip(nodeLen) == nodeLen;
        }
        else
        {
            return readNodeData(input, node);
        }
    }

    @Override
    public boolean readNodeData(final CountingInput inputStream, NodeType dispatch) throws IOException
    {
        final boolean suppressErrors = SpatialIndexBase.getSuppressErrors();
        final boolean super_handled = super.readNodeData(inputStream, dispatch);
        if (super_handled)
            return true;
        switch (dispatch)
            {
                case BB_32F_XYZ:
                    readBounds(inputStream);
                    if (suppressErrors)
                        return true;
                    // falls through
                case SOURCE_TYPE:
                    {
                        // This local shadows the field; setState is what stores it, so a subclass
                        // override sees each decoded format.
                        InputFormat state = InputFormat.fromCode(
                                NodeType.readCode(inputStream));
                        setState(state);
                        // Returns true only when errors are suppressed.
                        return suppressErrors;
                    }
                default:
                    return false;
            }
    }

    protected void setState(InputFormat state)
    {
        // default implementation keeps this for us
        this.state = state;
    }

    @Override
    public void readRoot(final CountingInput fin) throws IOException
    {
        final boolean verifyMode = SpatialIndexBase.isNotSuppressed();
        {
            final int length = readHeader((DataInputStream) fin);
            // A zero or negative header length aborts with the length added to the message.
            if (length <= 0)
                throw new IOException(strings[3] + length);
            if (isValueNull())
            {
                // only the header nodes are read
                findNodeAny(fin, getHeaderNodes());
                // With a null value only the header nodes are read and the input is closed;
                // outside verify mode nothing more is read.
                closeInput();
                if (!verifyMode)
                    return;
            }
        }
        NodeType indexNode = NodeType.ALLNODE_INDEX;
        {
            boolean hasList = getRoot().contains(NodeType.ALLNODE_INDEX_CHECKSUM, ChildMode.CHILD_DIRECT);
            if (hasList)
            {
                // In verify mode the plain index node is still searched even when the checksum
                // node exists, but the flag is recorded either way.
                hasIndexChecksum = hasList;
                if (!verifyMode)
                    indexNode = NodeType.ALLNODE_INDEX_CHECKSUM;
            }
        }

        {
            if (findNode(fin, indexNode) == null)
                throw new IOException(strings[2] + indexNode);
        }
    }

    protected abstract NodeType[] getHeaderNodes();

    protected void readBounds(DataInputStream inputStream) throws IOException
    {
        // A fresh box takes in both stored corners, e.g. (0,0,0) and (2,3,4) give a box spanning
        // exactly those points.
        bounds = new BoundingBox();
        Point3f p = new Point3f(inputStream.readFloat(), inputStream.readFloat(), inputStream.readFloat());
        bounds.include(p);
        p.set(inputStream.readFloat(), inputStream.readFloat(), inputStream.readFloat());
        bounds.include(p);
    }

    @Override
    public File getBlockFile(int block) throws IOException
    {
        return getRootPath().resolve(getConfigAt(block)).toFile();
    }

    @Override
    protected boolean verifyBlock()
    {
        boolean extraChecks = SpatialIndexBase.isNotSuppressed();
        // A negative length means it is not known yet and is looked up from the SMALLNODE_DATA
        // node; if that is also negative the block fails.
        if (heavyDataLength < 0)
            {
                heavyDataLength = getNodeSize(NodeType.SMALLNODE_DATA);
                if (heavyDataLength < 0)
                {
                    Log.logger.error(strings[8] + blockFile);
                    return false;
                }
                layout = LoadMode.FLAT;
                if (extraChecks)
                    {
                        layout = LoadMode.SIZE_LIMIT;
                    }
            }
        else
            {
                layout = LoadMode.SIZE_LIMIT;
            }
        // With no blocks a tiny non-zero progress is reported, and outside extra-checks mode the
        // method returns before dividing by blockCount.
        if (blockCount == 0)
        {
            setProgress(0.0001f);
            if (!extraChecks)
                return true;
        }
        // Progress is the fraction of blocks done, e.g. currentIndex 3 of blockCount 12 gives
        // 0.25.
        setProgress((float) currentIndex / (float) blockCount);
        return true;
    }

    @Override
    public long writeWithProgress(DataOutputStream fout, Consumer<Float> progress) throws IOException
    {
        // byteCount and the tree are reset first; the byteCount value after the writes is what
        // gets returned.
        byteCount = 0L;
        clearTree();
        setProgressListener(progress);
        NodeType[] nodes = getIndexNodes();

        // The header counts one node more than the index nodes to cover the heavy-data node
        // written last.
        writeHeader(fout, nodes.length + 1);
        writeNodes(fout, nodes);
        writeNode(fout, NodeType.ALLNODE_HEAVY_DATA);
        Log.logger.debug(strings[5] + getRoot());
        return byteCount;
    }

    protected abstract NodeType[] getIndexNodes();

    /** only logs the target stream */
    public static void writeInfo(final BoundingBox bounds, final OutputStream source, final int compression,
                                 final LoadMode mode, JobConfig srParams, PropertyFile conf) throws IOException
    {
        Log.logger.info(strings[4] + source);
    }
}
