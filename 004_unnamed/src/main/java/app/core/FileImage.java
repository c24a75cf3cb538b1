package app.core;

import java.nio.FloatBuffer;

import com.jogamp.opencl.CLMemory.Mem;

import app.oblevo.ClBufferWrapper;
import app.oblevo.ClDataType;
import app.oblevo.ClUtil;
import geometry.DoublePoint3;
import unnamed.Element3;
import unnamed.Node4;

// the points of a point cloud node read into memory, three floats a point
public class FileImage {
	public FloatBuffer buffer;
	public RefCondition condition;
	private Node4 node;

	public FileImage(Node4 node) {
		setNode(node);
	}

	public void setNode(Node4 node) {
		// A different node drops the buffer so it is read again from the new node; the same node
		// keeps it.
		if (node != this.node) {
			this.node = node;
			this.buffer = null;
		}
	}

	public void close() {
		buffer = null;
	}

	public long estimateSize(boolean accurate) {
		// Once read, or when accuracy is asked for (which forces a read), the size is four bytes a
		// float; otherwise 12 bytes a point, without reading.
		if (accurate || buffer != null)
			return 4L * getBuffer().capacity();
		return 12L * node.size();
	}

	public FloatBuffer getBuffer() {
		if (buffer == null) {
			FloatBuffer points = FloatBuffer.allocate(3 * Math.toIntExact(node.size()));
			for (Element3 element : node) {
				// Stops if the node yields more points than its size reported.
				if (points.remaining() < 3)
					break;
				DoublePoint3 p = element.getPoint();
				points.put((float) p.x).put((float) p.y).put((float) p.z);
			}
			// Makes the buffer read from the start up to the last point written; fewer points than
			// the size leave the limit short.
			points.flip();
			buffer = points;
		}
		return buffer;
	}

	public void removeCondition(RefCondition refCondition) {
		if (condition == refCondition)
			condition = null;
	}

	public void setCondition(RefCondition refCondition) {
		this.condition = refCondition;
	}

	public ClBufferWrapper toBuffer() {
		// A duplicate, so the copy does not move the cached buffer's position.
		FloatBuffer points = getBuffer().duplicate();
		// One entry of three floats per point.
		ClBufferWrapper wrapper = ClUtil.getInstance().createBuffer(points.remaining() / 3, ClDataType.CL_FLOAT, 3, Mem.READ_ONLY);
		FloatBuffer target = (FloatBuffer) wrapper.getBuffer();
		target.put(points);
		target.rewind();
		return wrapper;
	}
}
