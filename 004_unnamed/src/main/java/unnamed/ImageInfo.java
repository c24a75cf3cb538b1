/*
 * Holds the metadata of one embedded image parsed from a DOM node and decodes its preview or full
 * image on demand. The constructor collects make and model and passes a nested info element to
 * readImageInfo, which stores width, height and the offset and length of each image. The read
 * methods each open a fresh stream through the shared ControlFlags and decode a bounded slice, so
 * they depend on the constructor having found those elements.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.io.input.BoundedInputStream;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class ImageInfo {
	private static final String[] strings;

	static {
		// decodes the string table, which is stored in two parts
		String[] decoded = new String[21];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char segmentLength = '\n';
		int pos = -1;
		int base = 102;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				char key;
				switch (index % 7) {
					case 0: {
						key = '\u0015';
						break;
					}
					case 1: {
						key = '\u0078';
						break;
					}
					case 2: {
						key = '\u0049';
						break;
					}
					case 3: {
						key = '\u0015';
						break;
					}
					case 4: {
						key = 'O';
						break;
					}
					case 5: {
						key = '\b';
						break;
					}
					default: {
						key = '_';
					}
				}
				chars[index] = (char)(chars[index] ^ (base ^ key));
				++index;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += segmentLength) < encodedLength) {
				segmentLength = encoded.charAt(pos);
				continue;
			}
			// When the first part runs out, the state is reset with a new base for the second
			// part; running out a second time ends decoding.
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			segmentLength = '\n';
			pos = -1;
			base = 106;
			secondPart = true;
		}
		strings = decoded;
	}

	final ControlFlags context;

	final String model;

	private final String make;

	/**
	 * Set to JPG only when a preview element is seen; otherwise it stays null.
	 */
	ImageFormat format;

	private int width;

	private int height;

	private long previewOffset;

	private int previewLength;

	private long fullOffset;

	private int fullLength;

	/**
	 * Children whose names match no case, such as text or comment nodes, are ignored, so make and
	 * model stay empty when absent.
	 */
	ImageInfo(ControlFlags controlFlags, Node node) {
		this.context = controlFlags;
		NodeList nodeList = node.getChildNodes();
		String make = "";
		String model = "";
		for (int n = 0; n < nodeList.getLength(); n++) {
			Node child = nodeList.item(n);
			String nodeName = child.getNodeName();
			// cases are the hash codes of the recognised child names
			switch (nodeName.hashCode()) {
				case -238084094: {
					// The equals check rejects a different name that happens to share the hash
					// code.
					if (nodeName.equals(strings[12])) {
						this.readImageInfo(child);
					}
					break;
				}
				case 3184265: {
					if (nodeName.equals(strings[6])) {
						make = child.getTextContent();
					}
					break;
				}
				case 3373707: {
					if (nodeName.equals(strings[18])) {
						model = child.getTextContent();
					}
					break;
				}
				default: {
					break;
				}
			}
		}
		this.make = make;
		this.model = model;
	}

	/**
	 * Opens and closes its own stream on each call; with previewOffset 4096 it seeks to 4112, 16
	 * bytes past the stored offset.
	 */
	public BufferedImage readPreview() throws FileNotFoundException, IOException {
		try (SeekableInputStream seekableInputStream = new SeekableInputStream(this.context.openStream(), this.context.settings.blockSize);){
			seekableInputStream.seek(this.previewOffset + 16L);
			// The bound stops the decoder after previewLength bytes so it cannot read into
			// following data; ImageIO.read returns null when no registered reader recognises the
			// bytes.
			BoundedInputStream boundedInputStream = new BoundedInputStream(seekableInputStream, this.previewLength);
			BufferedImage bufferedImage = ImageIO.read(boundedInputStream);
			return bufferedImage;
		}
	}

	/**
	 * Same steps as readPreview with the full-image offset and length; format is left unchanged.
	 */
	public BufferedImage readFullImage() throws FileNotFoundException, IOException {
		try (SeekableInputStream seekableInputStream = new SeekableInputStream(this.context.openStream(), this.context.settings.blockSize);){
			seekableInputStream.seek(this.fullOffset + 16L);
			BoundedInputStream boundedInputStream = new BoundedInputStream(seekableInputStream, this.fullLength);
			BufferedImage bufferedImage = ImageIO.read(boundedInputStream);
			return bufferedImage;
		}
	}

	private void readImageInfo(Node node) {
		NodeList nodeList = node.getChildNodes();
		for (int n = 0; n < nodeList.getLength(); n++) {
			// Only element children are examined; text nodes between them are skipped.
			if (nodeList.item(n) instanceof Element element) {
				String string = element.getNodeName();
				switch (string.hashCode()) {
					case -1450494677: {
						if (string.equals(strings[9])) {
							this.width = new ChannelDescriptor(element).getConstantValue().intValue();
						}
						break;
					}
					case 1846310498: {
						if (string.equals(strings[16])) {
							this.height = new ChannelDescriptor(element).getConstantValue().intValue();
						}
						break;
					}
					case 1772739027: {
						if (string.equals(strings[11])) {
							// The length attribute must parse as an int or parseInt throws
							// NumberFormatException, leaving the object unconstructed.
							this.previewOffset = ControlFlags.parseOffset(element.getAttribute(strings[0]), node.getNodeName() + strings[19], true);
							this.previewLength = Integer.parseInt(element.getAttribute(strings[7]));
							this.format = ImageFormat.JPG;
						}
						break;
					}
					case -878379289: {
						if (string.equals(strings[15])) {
							this.fullOffset = ControlFlags.parseOffset(element.getAttribute(strings[3]), node.getNodeName() + strings[1], true);
							this.fullLength = Integer.parseInt(element.getAttribute(strings[17]));
						}
						break;
					}
					default: {
						break;
					}
				}
			}
		}
	}
}
