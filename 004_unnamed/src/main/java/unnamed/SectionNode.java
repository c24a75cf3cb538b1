/*
 * Base for tagged binary section files whose entries carry a bounding box, metadata and an export
 * kind on top of what TaggedBinaryFile handles. Reading and writing go tag by tag: each override
 * first lets the superclass handle the tag and only acts on its own tags when the superclass
 * reports nothing done. readIndex parses the header and seeks the node index, verifySection sizes
 * the heavy data and reports progress, and writeTo resets the byte counter and tree before writing
 * the header, the subclass's data tags and the heavy-data entry.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.function.Consumer;

import geometry.Vector3;

public abstract class SectionNode<T extends BaseRecord> extends TaggedBinaryFile<T> {

	/**
	 * Set by readBounds or shared by copyFrom; writeEntryBody dereferences it for BB_32F_XYZ, so
	 * it must be set before that tag is written.
	 */
	public Body bounds = null;
	public Settings3 meta = null;
	/**
	 * Stored by enum name under SOURCE_TYPE and restored through ExportMode.fromName, so the name
	 * is the persisted form.
	 */
	protected ExportMode kind = ExportMode.UNDEFINED;

	
	/**
	 * Message table read by index in the log and exception calls below; the static block fills it
	 * before any method of the class runs.
	 */
	private static final String[] messages2;
	
	// decodes the message table
	static {
		String[] strings = new String[9];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char step = '\b';
		int pos = -1;
		l1: while (true) {
			int key = 7;
			String chunk = encoded.substring(++pos, pos + step);
			int mode = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int len = chars.length;
				int idx = 0;
				do {
					int n5;
					switch (idx % 7) {
					case 0:
						n5 = 41;
						break;
					case 1:
						n5 = 64;
						break;
					case 2:
						n5 = 101;
						break;
					case 3:
						n5 = 27;
						break;
					case 4:
						n5 = 57;
						break;
					case 5:
						n5 = 23;
						break;
					default:
						n5 = 119;
						break;
					}
					chars[idx] = (char) (chars[idx] ^ key ^ n5);
					idx++;
				} while (idx < len);
				String s = new String(chars).intern();
				switch (mode) {
				case 0: {
					strings[count++] = s;
					if ((pos += step) >= encodedLength)
						break l1;
					step = encoded.charAt(pos);
					break;
				}
				default: {
					strings[count++] = s;
					if ((pos += step) < encodedLength) {
						step = encoded.charAt(pos);
						continue l1;
					}
					encoded = "";
					encodedLength = encoded.length();
					step = '@';
					pos = -1;
					break;
				}
				}
				key = 81;
				chunk = encoded.substring(++pos, pos + step);
				mode = 0;
			}
		}
		messages2 = strings;
	}
	
	/**
	 * Logs zero and negative ids as a notice and an error, then adds a SOURCE_ID record of
	 * unsigned type to the group, with the id widened to long and passed through
	 * CollectionUtils.toInt.
	 */
	public static void writeSourceId(GroupList mein, int srcId) {
		Guard2[] marker = AbstractSpatialSource.getMarker();
		if (srcId == 0) {
			Log.logger.info(messages2[5]);
			if (marker != null) {
				return;
			}
		}
		if (srcId < 0) {
			Log.logger.error(messages2[8]);
			if (marker != null) {
				return;
			}
		}
		int sid = CollectionUtils.toInt((long) srcId);
		mein.addItem(new unnamed.SourceRecord(AttributeSemantic.SOURCE_ID, sid, AttributeType.UNSIGNED,
				AttributeScope.DEFAULT, messages2[4]));
	}

	protected SectionNode(Class<T> inner, boolean inv, NameScheme fmt) {
		super(inner, inv, fmt);
	}

	/**
	 * Ignores a null source; otherwise copies the superclass state first and then shares the
	 * bounds and metadata references rather than copying them, logging at debug level when the
	 * bounds are absent.
	 */
	protected void copyFrom(SectionNode<T> src) {
		if (src == null) {
			return;
		}
		super.copyFrom(src);
		bounds = src.bounds;
		meta = src.meta;
		if (bounds == null) {
			Log.logger.debug(messages2[7]);
		}
	}

	@Override
	public long writeEntryBody(DataOutputStream output, TagType tag) throws IOException {
		Guard2[] marker = AbstractSpatialSource.getMarker();
		// A positive result means the superclass already wrote this tag, so it is returned
		// unchanged and this class writes nothing more.
		long result = super.writeEntryBody(output, tag);
		if (result > 0L) {
			return result;
		}
		switch (tag) {
		case BB_32F_XYZ: {
			// Six floats of 4 bytes each, the min corner and then the max corner, give the 24-byte
			// size written before them; each double coordinate is narrowed to float.
			long bytes = 24L;
			TagType.writeSize(output, bytes);
			Vector3 corner = new Vector3(bounds.getMin());
			output.writeFloat((float) corner.x);
			output.writeFloat((float) corner.y);
			output.writeFloat((float) corner.z);
			corner = new Vector3(bounds.getMax());
			output.writeFloat((float) corner.x);
			output.writeFloat((float) corner.y);
			output.writeFloat((float) corner.z);
			result = bytes;
			if (marker != null)
				return result;
		}
		// falls through
		case NUM_POINTS_GLOBAL:
			// The end offset goes out as an 8-byte field, while the data offset below uses 4
			// bytes.
			result = writeLongField(output, getEndOffset(), 8);
			if (marker != null)
				return result;
			// falls through
		case NUM_NODES_GLOBAL:
			result = writeLongField(output, getDataOffset(), 4);
			if (marker != null)
				return result;
			// falls through
		case SOURCE_TYPE:
			result = writeShortString(output, kind.name());
			if (marker != null)
				return result;
			return 0L;

		// Returning 0 tells the caller this class wrote nothing for the tag.
		default:
			return 0L;
		}
	}

	/**
	 * Reads one tag and its size; an unknown tag is skipped by its length and counts as success
	 * only if the whole length was skipped, while a known tag goes to readTagValue.
	 */
	public boolean readSection(CacheReader input) throws IOException {
		@SuppressWarnings("resource")
		DataInputStream data = (DataInputStream) input;
		TagType tag = TaggedBinaryFile.readTag(data);
		int len = TagType.readSize(input);
		if (tag == TagType.UNDEFINED) {
			boolean isAsExpected = data.skip(len) == len;
			return isAsExpected;
		}
		return readTagValue(input, tag);
	}

	/**
	 * Returns true when the superclass or this class consumed the tag's value, and false so the
	 * caller can deal with tags neither knows.
	 */
	@Override
	public boolean readTagValue(CountingInput input, TagType tag) throws IOException {

		Guard2[] marker = AbstractSpatialSource.getMarker();
		if (super.readTagValue(input, tag)) {
			return true;
		}
		switch (tag) {
		case BB_32F_XYZ:
			readBounds(input);
			if (marker != null)
				return true;
			// falls through
		case SOURCE_TYPE:
			// Reads the stored name and maps it back to an ExportMode through setKind, which
			// subclasses can override.
			setKind(ExportMode.fromName(TagType.readString(input)));
			if (marker != null)
				return true;
			break;
		default:
			break;
		}
		return false;
	}

	protected void setKind(ExportMode kind) {
		this.kind = kind;
	}

	/**
	 * Throws on a non-positive size from readHeader; with an empty payload it searches for any of
	 * the subclass's required tags and closes the input. It then checks whether the tree holds the
	 * checksummed index as a direct child, which sets hasChecksum, and seeks the chosen index tag,
	 * throwing with the tag name if it is not found.
	 */
	@Override
	public void readIndex(CountingInput input) throws IOException {
		Guard2[] marker = AbstractSpatialSource.getMarker();
		int fileSize = readHeader((DataInputStream) input);
		if (fileSize <= 0) {
			throw new IOException(messages2[1] + fileSize);
		}
		if (isPayloadEmpty()) {
			findAnyTag(input, getRequiredTypes());
			closeInput();
			if (marker != null)
				return;
		}
		TagType firstTag;
		if (getTree().contains(TagType.ALLNODE_INDEX_CHECKSUM, TraversalMode.CHILD_DIRECT)) {
			hasChecksum = true;
			firstTag = TagType.ALLNODE_INDEX_CHECKSUM;
			if (marker == null) {
				firstTag = TagType.ALLNODE_INDEX;
			}
		} else {
			firstTag = TagType.ALLNODE_INDEX;
		}
		if (findTag(input, firstTag) == null) {
			throw new IOException(messages2[3] + firstTag);
		}
	}

	protected abstract TagType[] getRequiredTypes();

	/**
	 * Builds a fresh Body from two corners of three floats each, read in the order writeEntryBody
	 * emits them, by including each point in turn.
	 */
	protected void readBounds(DataInputStream input) throws IOException {
		this.bounds = new Body();
		Vector3 corner = new Vector3(input.readFloat(), input.readFloat(), input.readFloat());
		bounds.include(corner);
		corner.set(input.readFloat(), input.readFloat(), input.readFloat());
		bounds.include(corner);
	}

	@Override
	public File getSectionFile(int index) throws IOException {
		// Resolves the section's name at the given index against the base path.
		return getPath().resolve(getNameAt(index)).toFile();
	}

	@Override
	protected boolean verifySection() {
		Guard2[] marker = AbstractSpatialSource.getMarker();
		// A negative heavyDataSize means it is not yet known, so it is taken from the
		// SMALLNODE_DATA tag size; if that is still negative the tag is missing and the check
		// fails after logging the current file.
		if (heavyDataSize < 0L) {
			heavyDataSize = getTagSize(TagType.SMALLNODE_DATA);
			if (heavyDataSize < 0L) {
				Log.logger.error(messages2[6] + currentFile);
				return false;
			}
			splitMode = SplitMode.FLAT;
			if (marker == null)
				splitMode = SplitMode.SIZE_LIMIT;
		} else {
			splitMode = SplitMode.SIZE_LIMIT;
		}
		if (sectionCount == 0) {
			// A zero section count reports a small positive value as progress.
			setProgress(1.0E-4f);
			if (marker != null)
				return true;
		}
		// Progress is the current section index over the count, e.g. section 3 of 12 gives 0.25.
		setProgress((float) sectionIndex / sectionCount);
		return true;
	}

	protected abstract TagType[] getDataTypes();

	@SuppressWarnings("boxing")
	public static void logWrite(Body bbox, OutputStream output, int sourceId, Mode splitMode, TreeBuildConfig nodeSource,
			Settings3 meta) throws IOException {
		Log.logger.info(messages2[0] + output);
	}

	@Override
	public long writeTo(DataOutputStream output, Consumer<Float> listener) throws IOException {
		bytePosition = 0L;
		resetTree();
		setProgressListener(listener);
		TagType[] tags = getDataTypes();
		int numTags = tags.length;
		// The header declares one entry more than the subclass's data tags, to cover the
		// heavy-data entry written last; the returned bytePosition is the total counted from the
		// reset to zero.
		writeHeader(output, numTags + 1);
		writeTags(output, tags);
		writeEntry(output, TagType.ALLNODE_HEAVY_DATA);
		Log.logger.debug(messages2[2] + getTree());
		return bytePosition;
	}
}
