package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;

// the six slider parameters of a task, saved with it
public class TaskParams {
	public final ParamRecord rotateX = new ParamRecord();
	public final ParamRecord rotateY = new ParamRecord();
	public final ParamRecord rotateZ = new ParamRecord();
	public final ParamRecord scale = new ParamRecord();
	public final ParamRecord offset = new ParamRecord();
	public final ParamRecord zoom = new ParamRecord();

	private ParamRecord[] all() {
		return new ParamRecord[] { rotateX, rotateY, rotateZ, scale, offset, zoom };
	}

	public void write(DataOutputStream out, String filename, boolean force, Path docPath) throws IOException {
		for (ParamRecord param : all()) {
			out.writeUTF(param.name == null ? "" : param.name);
			out.writeUTF(param.label == null ? "" : param.label);
			out.writeBoolean(param.active);
			out.writeBoolean(param.detail);
			out.writeBoolean(param.enabled);
			out.writeBoolean(param.visible);
			out.writeFloat(param.min);
			out.writeFloat(param.max);
			out.writeFloat(param.steps);
			out.writeFloat(param.tickSpacing);
			out.writeDouble(param.x);
			out.writeDouble(param.y);
			out.writeDouble(param.z);
		}
	}

	public void writeLegacy(DataOutputStream out, String filename, boolean force, Path docPath) throws IOException {
		write(out, filename, force, docPath);
	}

	public void read(DataInputStream in, String filename) throws IOException {
		for (ParamRecord param : all()) {
			param.name = in.readUTF();
			param.label = in.readUTF();
			param.active = in.readBoolean();
			param.detail = in.readBoolean();
			param.enabled = in.readBoolean();
			param.visible = in.readBoolean();
			param.min = in.readFloat();
			param.max = in.readFloat();
			param.steps = in.readFloat();
			param.tickSpacing = in.readFloat();
			param.x = in.readDouble();
			param.y = in.readDouble();
			param.z = in.readDouble();
		}
	}
}
