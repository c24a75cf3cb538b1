package unnamed;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import geom.Point4;
import geometry.PointPair;
import geom.Point5;
import org.apache.logging.log4j.Logger;

/**
 * Computes the angle between two annotations and writes it, together with the source file's points, into the target file.
 */
public class AngleAdjuster {
	//variables storing data about the adjustment job
	public String title = null, description = null, author = null, sourcePath = null, unit = null, version = null, targetPath = null, note = null;
	public Camera2 start = null, end = null; //annotations used for the angle calculation
	public Point5 startSize = null, endSize = null; //used for angle calculations
	public boolean enabled = false; //selects the status text

	/**
	 * Get the title
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * Get the shortened title
	 */
	public String getShortTitle() {
		if(title==null) return "";
		String result = title.replace("", "");
		if(result.contains("")) result = result.substring(result.lastIndexOf("")+1);
		return result;
	}
	
	/**
	 * Get the description
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * Get the author
	 */
	public String getAuthor() {
		return author;
	}
	
	/**
	 * Get the path to the source file
	 */
	public String getSourcePath() {
		return sourcePath;
	}
	
	/**
	 * Get the unit
	 */
	public String getUnit() {
		return unit;
	}
	
	/**
	 * Get the version
	 */
	public String getVersion() {
		return version;
	}
	
	/**
	 * Get the path to the target file
	 */
	public String getTargetPath() {
		return targetPath;
	}
	
	/**
	 * Get the note
	 */
	public String getNote() {
		return note;
	}
	
	/**
	 * Get whether this adjuster is enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Get the status text, depending on whether this adjuster is enabled
	 */
	public String getStatusText() {
		if(enabled) return messages[9];
		else return messages[14];
	}
	
	/**
	 * Set the start annotation
	 */
	public void setStart(Camera2 start) {
		this.start = start;
	}
	
	/**
	 * Set the end annotation
	 */
	public void setEnd(Camera2 end) {
		this.end = end;
	}
	
	/**
	 * Apply the angle between the start and end annotations to the target file
	 */
	public void save(boolean b) {
		FileRotation l = new FileRotation(Paths.get(targetPath), null, true);
		l.write(angleBetweenSizes(start, end, new Dimension(startSize.x, startSize.y), 
				new Dimension(endSize.x, endSize.y)), b);
	}
	
	/**
	 * Calculates the angle between two annotations
	 * @param a the first annotation
	 * @param b the second annotation
	 * @return the delta angle in radians
	 */
	public static double angleBetween(Camera2 a, Camera2 b) { 
		return angleBetweenSizes(a,b,a.getSize(),b.getSize());
	}
	
	/**
	 * Calculate the delta angle with the information about the used unit sizes added to this calculation
	 * @param a the first annotation
	 * @param b the second annotation
	 * @param as the first annotation's unit size
	 * @param bs the second annotation's unit size
	 * @return the delta angle in radians
	 */
	public static double angleBetweenSizes(Camera2 a, Camera2 b, Dimension as, Dimension bs) {
		PointPair p1 = a.getPosition(); //get the first point
		double x1 = p1.x / as.width, x2 = b.getPosition().x / bs.width, distance = x2-x1; //fetch correct x values and their difference
		return distance * 2 * Math.PI; //return distance in radians
	}

	/**
	 * Computes the angle between the start and end annotations and writes it, with the source file's points, into the target file
	 */
	public void adjustAngles() {
		//print out diagnostic data
		Log.logger.info(messages[12]+targetPath);

		File sourceFile = new File(sourcePath); //verify that the input path given led to a file
		if(!sourceFile.exists()) {
			Log.logger.error(messages[22]+sourcePath);
			return;
		}
		FileRotation sourceLocator = new FileRotation(Paths.get(sourcePath), null, true); //load the source file
		Path sourceData = sourceLocator.toPath(); //the rotation file must exist too
		if(!sourceData.toFile().exists()) {
			Log.logger.error(messages[7]+sourcePath);
			return;
		}
		File targetFile = new File(targetPath); //verify that the output path given led to a file
		if(!targetFile.exists()) {
			Log.logger.error(messages[8]+targetPath);
			return;
		}
		PointPair startPos = start.getPosition();
		if(startPos==null) {
			Log.logger.error(messages[16]+sourcePath);
			return;
		}
		PointPair endPos = end.getPosition(); //get geometry data for the source annotations
		if(endPos==null) {
			Log.logger.error(messages[4]+targetPath);
			return;
		}
		if(startSize==null) {
			Log.logger.error(messages[0]+sourcePath);
			return;
		}
		if(endSize==null) {
			Log.logger.error(messages[3]+targetPath);
			return;
		}
		//calculate the angle (change) between the two annotations
		double angle = ((endPos.x/endSize.x) - (startPos.x/startSize.x)) * 2 * Math.PI; //angle in radians
		if(angle==0) {
			Log.logger.warn(messages[19]+targetPath);
			return;
		}

		//read the target file
		ArrayList<String> targetLines = new ArrayList<String>(); //initializing the list
		try(FileReader in = new FileReader(targetPath)) { //read the file line by line
			BufferedReader reader = new BufferedReader(in);
			String str; //iterate over the lines to save them into the array
			while((str = reader.readLine()) != null) {
				targetLines.add(str); //save the line to the ArrayList
			
			}
			//find the marker lines and replace the point lines with the source file's points
			int startIndex = -1; //the start marker index
			int endIndex = -1; //the end marker index
			int index = 0; //remember the current line's index
			for(String line : targetLines) {
				String[] words = line.split(messages[15]);
				if(words.length>1) {
					String name = words[0];
					if(name.equals(messages[13])) {
						startIndex = index;
					} else if(name.equals(messages[17])) {
						endIndex = index;
					} else if(name.equals(messages[1])) {
						double x = -sourceLocator.getPointA().x, z = sourceLocator.getPointA().z, y = sourceLocator.getPointA().y;
						targetLines.set(index, messages[25] + x + " " + z + " " + y);
					} else if(name.equals(messages[18])) {
						double x = -sourceLocator.getPointB().x, z = sourceLocator.getPointB().z, y = sourceLocator.getPointB().y;
						targetLines.set(index, messages[2] + x + " " + z + " " + y);
					} else if(name.equals(messages[10])) {
						double x = -sourceLocator.getPointD().x, z = sourceLocator.getPointD().z, y = sourceLocator.getPointD().y;
						targetLines.set(index, messages[23] + x + " " + z + " " + y);
					} else if(name.equals(messages[21])) {
						double x = -sourceLocator.getPointC().x, z = sourceLocator.getPointC().z, y = sourceLocator.getPointC().y;
						targetLines.set(index, messages[5] + x + " " + z + " " + y);
					}
				}
				index++; //increment the index for the next element
			}
			
			if(startIndex != -1) { //replace the start marker line with the angle line
				targetLines.set(startIndex, messages[24] + angle);
			} else if(endIndex == -1) { //no marker found, append the angle line
				targetLines.add(messages[20] + angle);
			} else { //insert the angle line before the end marker line
				targetLines.add(endIndex, messages[24] + angle);
			}
			reader.close();
			
		} catch(Exception e) {Log.logger.error(messages[6]+Log.describe(e));}
		//write the file again if possible
		try(FileWriter out = new FileWriter(targetPath)) { //write the file content again
			PrintWriter writer = new PrintWriter(out);
			if(writer != null) {
				for(String line : targetLines) {
					writer.println(line);
				}
			writer.close();
			}
		} catch(IOException e) {Log.logger.error(messages[11]+Log.describe(e));}
	}

	private static final String[] messages;

	//decodes the message table from two packed strings, each entry prefixed by its length
	static {
		String[] result = new String[26];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '3';
		int position = -1;
		int key = 64;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0: mask = 79; break;
				case 1: mask = 99; break;
				case 2: mask = 111; break;
				case 3: mask = 27; break;
				case 4: mask = 24; break;
				case 5: mask = 75; break;
				default: mask = 43; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			result[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			//continue with the second packed string, which uses another key
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0011';
			position = -1;
			key = 33;
			secondPart = true;
		}
		messages = result;
	}
}
