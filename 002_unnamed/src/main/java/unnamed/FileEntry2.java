/*
 * Wraps one file on disk: the constructor takes an upper-case name from the filename without its
 * extension, sets position, orientation and angle to zero, and then reads the file line by line
 * into a SettingsStore of trimmed key/value pairs. Only lines containing the marker text
 * strings[2] are stored, split on strings[1]. The angle is kept in radians, and the degree
 * accessors convert on each call. The static block fills the strings table and creates the shared
 * transform and sphere.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.java3d.utils.geometry.Sphere;

import geometry.Geometry2;
import geometry.Matrix4;
import geometry.Vector3;

public class FileEntry2
{

	private String name;
	private File file;
	private SettingsStore settings;

	public SettingsStore getSettings() {
		return settings;
	}
	private Geometry2 position = null;
	private Vector3 orientation = null;
	private static final String[] strings;
	private Double angle = 0.0;

	public File getFile() {
		return this.file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}
	

	public Geometry2 getPosition() {
		return this.position;
	}

	public void setPosition(Geometry2 new_position) {
		this.position = new_position;
	}

	public Vector3 getOrientation() {
		return this.orientation;
	}

	public void setOrientation(Vector3 new_orientation) {
		this.orientation = new_orientation;
	}

	/**
	 * Writes into the current orientation object instead of replacing it, so any caller holding
	 * that Vector3 sees the new values.
	 */
	public void setOrientation(double new_x, double new_y, double new_z) {
		orientation.x = new_x;
		orientation.y = new_y;
		orientation.z = new_z;
	}

	public Double getAngle() {
		return this.angle;
	}

	public void setAngle(Double angle) {
		this.angle = angle;
	}

	/**
	 * Converts the stored radians each time, for example an angle of π/2 gives 90.0.
	 */
	public Double getAngleDegrees() {
		return 180.0 * (this.angle / Math.PI);
	}

	/**
	 * Stores radians, for example 180.0 becomes π.
	 */
	public void setAngleDegrees(Double new_angle_degrees) {
		this.angle = new_angle_degrees * Math.PI / 180.0;
	}


	
	public static Matrix4 transform;
	public static Sphere sphere;

	public FileEntry2(File file) {
		this.file = file;
		// removeExtension drops only the last extension, so "a.b.txt" becomes "A.B".
		this.setName(FilenameUtils.removeExtension(this.file.getName()).toUpperCase());
		this.settings = new SettingsStore();
		this.setPosition(new Geometry2(0.0,0.0,0.0));
		this.setOrientation(new Vector3(0.0,0.0,0.0));
		this.setAngle(0.0);
		
		// Runs last, because it fills the settings store created above.
		loadProperties();
	}
	
	private void loadProperties() {
		FileReader fis = null;
		BufferedReader br = null;
		try {
			fis = new FileReader(this.file);
			br = new  BufferedReader(fis);
			String line_text = null;
			while ((line_text = br.readLine()) != null) {
				if (line_text.contains(strings[2])) {
					// split treats strings[1] as a regular expression, and any text after a second
					// separator is dropped.
					String[] key_value_array = line_text.split(strings[1]);
					String key_string = "";
					key_string = key_value_array[0].trim();
					String value_string = "";
					// A line that ends in the separator splits into one part, because trailing
					// empty strings are removed, so its value stays empty.
					if (key_value_array.length > 1) {
						value_string = key_value_array[1].trim();
					}
					this.settings.put(key_string, value_string);
				}
			}
			br.close();
			fis.close();
		} catch (Exception e) {
			// The failure is only logged, so the constructor still finishes and keeps the settings
			// read before the error.
			AppLog.logger.error(strings[0] + e);
			AppLog.logger.error(AppLog.stackTrace(e));
		}
	}


	static {
		// Builds the strings table from chunks, XOR-ing each character with a key chosen by its
		// position modulo 7. After the first chunk, each chunk's length is read from the character
		// that follows the previous chunk.
		String[] decrypted_strings0 = new String[3];
		int seed0 = 0;
		int i0 = -1;
		String e0 = "";
		int l0 = e0.length();
		char chunk_size0 = 54;
		do {
			i0++;
			String chunk0 = e0.substring(i0, i0+chunk_size0);
char[]cs0=chunk0.toCharArray(  ); 
for(int i=0,cl=cs0.length;i<cl;i++){
if(i%7==0)cs0[i]^=(char)((114 ^72));
else
if(i%7==1)cs0[i]^=(char)((114 ^95));
else
if(i%7==2)cs0[i]^=(char)((114 ^108));
else
if(i%7==3)cs0[i]^=(char)((114 ^18));
else
if(i%7==4)cs0[i]^=(char)((114 ^89));
else
if(i%7==5)cs0[i]^=(char)((114 ^126));
else cs0[i]^=(char)((114 ^107));;
}chunk0=new String(cs0);
			String decryped0 = chunk0.intern();
			decrypted_strings0[seed0++] = decryped0;
			i0 += chunk_size0;
			if (i0 >= l0) {
				break;
			}
			chunk_size0 = e0.charAt(i0);
		} while (true);
		strings = decrypted_strings0;
		transform = new Matrix4();
		sphere = new Sphere();
	}
	
}
