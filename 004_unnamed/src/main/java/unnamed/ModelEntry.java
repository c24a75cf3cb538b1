/*
 * Each ModelEntry stands for one file on disk, carrying a name taken from the file name, a pose
 * (position, offset and an angle in radians) and a property bag filled from the file's own lines.
 * The constructor sets the name and zeroed pose defaults, then calls loadProperties, which reads
 * the file once. The static fields scene and sphere are shared by every entry and created in the
 * static initializer together with the strings table.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.utils.geometry.Sphere;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.Matrix2;

public class ModelEntry {
	public static Matrix2 scene;
	public static Sphere sphere;
	private String name;
	private File file;
	private PropertyBag properties;

	public PropertyBag getProperties() {
		return properties;
	}

	public DoublePoint3 getPosition() {
		return position;
	}

	public void setPosition(DoublePoint3 position) {
		this.position = position;
	}
	private DoublePoint3 position=null;
	private DoubleVector3 offset=null;
	private Double angle=0.;

	/**
	 * The name is the file name without its extension, upper-cased, so "model.obj" becomes
	 * "MODEL"; properties must exist before loadProperties runs, since that method fills it.
	 */
	public ModelEntry(File _file) {
		file = _file;
		setName(FilenameUtils.removeExtension(file.getName()).toUpperCase());
		properties=new PropertyBag();
		setPosition(new DoublePoint3(0., 0., 0.));
		setOffset(new DoubleVector3(0., 0., 0.));
		setAngle(0.);
		loadProperties();
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DoubleVector3 getOffset() {
		return offset;
	}

	public void setOffset(DoubleVector3 offset) {
		this.offset = offset;
	}
	/**
	 * Writes into the current offset vector in place, so anyone holding the vector returned by
	 * getOffset sees the change; after setOffset(null) this throws NullPointerException.
	 */
	public void setOffsetComponents(double x, double y,double z) {
		offset.x = x;
		offset.y = y;
		offset.z = z;
	}

	public Double getAngle() {
		return angle;
	}

	public void setAngle(Double angle) {
		this.angle = angle;
	}

	/**
	 * The angle is kept in radians; an angle of π/2 returns 90.
	 */
	public Double getAngleDegrees() {
		return 180. * (angle/Math.PI);
	}

	/**
	 * Degrees are converted to the stored radians, so 180 becomes π.
	 */
	public void setAngleDegrees(Double angle) {
		this.angle = angle * Math.PI/180.;
	}
	/**
	 * Only lines containing strings[1] are used; each is split with strings[2] as a regular
	 * expression, the first field trimmed as the key. Any exception is logged rather than thrown,
	 * leaving the properties read so far.
	 */
	private void loadProperties() {
		BufferedReader BufferedReader1 = null;
		FileReader FileReader1 = null;
		String entry="";
		try {
			FileReader1 = new FileReader(file);
			 BufferedReader1 = new BufferedReader(FileReader1);


			while ((entry = BufferedReader1.readLine()) != null) {
				 if ( entry.contains(strings[1]) ) {
					 String fields[]=entry.split(strings[2]);
					 String value="";
					 String name = fields[0].trim();
					 // A line with no second field stores an empty string as the value.
					 if (fields.length>1) {
					 value = fields[1].trim();
					 }
					 properties.put(name, value);
				 }
			}
			BufferedReader1.close(); BufferedReader1 = null;
			FileReader1.close(); FileReader1 = null;
			entry = "";
		} catch (Exception e) {
			Logger log = Log.log;
			log.error(strings[0] + e);
			Log.log.error(Log.stackTrace(e));
		}
	}
	private static final String strings[];

	static {
		String[] decoded = new String[3];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '6';
		int position = -1;
		// packed string made of length-prefixed chunks
		while (true) {
			position++;
			decoded[count++] = decode(data.substring(position, position + chunkLength));
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			break;
		}
		strings = decoded;
		// Created once when the class loads and shared by all entries.
		scene=new Matrix2();
		sphere=new Sphere();
	}

	/**
	 * Each character is XORed with 52 combined with a mask that repeats every seven positions, and
	 * the result is interned.
	 */
	private static String decode(String chunk) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 67;
				break;
			case 1:
				mask = 29;
				break;
			case 2:
				mask = 52;
				break;
			case 3:
				mask = 32;
				break;
			case 4:
				mask = 70;
				break;
			case 5:
				mask = 111;
				break;
			default:
				mask = 99;
				break;
			}
			chars[index] = (char) (chars[index] ^ (52 ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
