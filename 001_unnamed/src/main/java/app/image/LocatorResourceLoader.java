/*
 * Resolves an ArtifactType to a file under a root path, taking the file name from the Filter3
 * profile's naming. It then tries each format in ImageFormat.LOC_IMAGE_TYPES until one gives a
 * valid ResourceLocation. Any failed step falls back to ResourceLoader.defaultLoader with an entry
 * from the messages table. loadWrapped takes a generic key and goes on only when that key is a
 * Descriptor whose context is this loader's profile.
 */
package app.image;

import java.nio.file.Path;
import java.util.Objects;

import annotations2.ParamMemberTarget;
import unnamed.ArtifactType;
import unnamed.CollectionUtils;
import unnamed.CopyJob;
import unnamed.Descriptor;
import unnamed.Filter3;
import unnamed.ImageFormat;

/**
 * Loads resources by <code>ArtifactType</code> or <code>Descriptor</code> entries from a root path.
 */
@Deprecated
public class LocatorResourceLoader implements ResourceLoader<ArtifactType> {

	@ParamMemberTarget
	private final Filter3 source;
	@ParamMemberTarget
	private final Path root;

	public LocatorResourceLoader(@ParamMemberTarget Filter3 profile,
			@ParamMemberTarget Path root) {
		this.source = Objects.requireNonNull(profile, messages[1]);
		this.root = Objects.requireNonNull(root, messages[4]);
	}

	@ParamMemberTarget
	protected CopyJob getProfile() {
		return source.profile();
	}

	public ResourceLocation loadWrapped(@ParamMemberTarget Context context,
			@ParamMemberTarget ImageKey<ArtifactType> key, Object... data) {
		if((Object) key instanceof Descriptor id) {
			// Compared by identity, so a Descriptor tied to an equal but distinct profile object
			// takes the fallback path.
			if(id.getContext() != getProfile())
				return ResourceLoader.defaultLoader.load(context, messages[0]);
			return load(context, id.getKey().getArtifactType(), data);
		}
		return ResourceLoader.defaultLoader.load(context, messages[6]);
	}

	@Override
	public ResourceLocation load(Context context, ArtifactType id, Object... data) {
		Path file = resolvePath(id);
		if(file == null) {
			return ResourceLoader.defaultLoader.load(context, messages[2] + id);
		}
		ImageFormat[] exts = ImageFormat.LOC_IMAGE_TYPES;
		// Formats are tried in array order and the first valid result is returned, so an earlier
		// format wins when files exist for several.
		for (ImageFormat ext : exts) {
			ResourceLocation res = Location.GENERIC.load(context, ext.resolve(file, false), data);
			if(res.isValid())
				return res;
		}
		String msg = CollectionUtils.format(messages[3], getProfile().getName(), id,
				file);
		return ResourceLoader.defaultLoader.load(context, msg);
	}

	private Path resolvePath(ArtifactType id) {
		String name = getProfile().naming().fileName(id);
		return root.resolve(name);
	}

	@Override
	public String toString() {
		return String.format(messages[5], getProfile().getName(), getRoot());
	}

	@Override
	@ParamMemberTarget
	public Path getRoot() {
		return root;
	}

	// Stored as XOR-masked, length-prefixed chunks and unmasked when the class loads.
	private static final String[] messages = new String[7];

	static {
		int count = unpack("", '4', 16, 0);
		unpack("", '\u001c', 101, count);
	}

	/**
	 * The first chunk's length is passed in, and each later chunk's length is the char just before
	 * it; the returned count is the next free slot, so the second call in the static block keeps
	 * filling the same array.
	 */
	private static int unpack(String packed, int length, int key, int count) {
		int pos = 0;
		while (true) {
			messages[count++] = decode(packed.substring(pos, pos + length), key);
			pos += length;
			if (pos >= packed.length())
				return count;
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static String decode(String masked, int key) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0: mask = 73; break;
				case 1: mask = 16; break;
				case 2: mask = 96; break;
				case 3: mask = 31; break;
				case 4: mask = 36; break;
				case 5: mask = 77; break;
				default: mask = 60; break;
			}
			// Each char is XORed with the key combined with a mask that repeats every seven
			// positions, so running the same routine again restores the input.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
