package unnamed;

import geometry2.DoublePoint3;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

// the header file of an encoded octree: the root box (origin and size), the records per node chunk, the layout of the
// data, the coarse tolerance, then the entries of the configuration as key/value texts (a count first)
public class OctreeWriter {

	public static void write(BoundingBox header, OutputStream stream, int chunkCapacity, LayoutMode layout,
			Config settings, ConfigStore config) throws IOException {
		// Closing the DataOutputStream also closes the stream passed in.
		try (DataOutputStream out = new DataOutputStream(stream)) {
			DoublePoint3 origin = header.origin();
			out.writeDouble(origin.x);
			out.writeDouble(origin.y);
			out.writeDouble(origin.z);
			out.writeDouble(header.size());
			out.writeInt(chunkCapacity);
			// writeUTF throws UTFDataFormatException for a text over 65535 encoded bytes.
			out.writeUTF(layout.name());
			out.writeFloat(settings.coarseTolerance);
			out.writeInt(config.entrySet().size());
			for (Map.Entry<Object, Object> entry : config.entrySet()) {
				// A null key or value is written as the text "null".
				out.writeUTF(String.valueOf(entry.getKey()));
				out.writeUTF(String.valueOf(entry.getValue()));
			}
		}
	}
}
