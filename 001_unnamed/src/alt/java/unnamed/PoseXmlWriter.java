/*
 * Writes a rotation and a translation into an XML pose document kept in a region of a file, then
 * rewrites that region in place. OffsetCalculator metadata is read first to locate and parse the
 * document, and is written back afterwards with the new content and file lengths. The rotation
 * becomes a quaternion of four values and the offset three values, set on each transform element
 * found, or on one created under the required parent elements. I/O and XML transform failures are
 * logged and reported as false.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import geometry2.DoubleVector3;
import geometry2.Matrix3;
import geometry2.Matrix4Buffer;

public class PoseXmlWriter {
	/**
	 * Target file, read and rewritten on each write call.
	 */
	private Path path;

	public PoseXmlWriter(Path xmlpath) {
		path = xmlpath;
	}

	/**
	 * Splits the 4x4 pose into its rotation matrix and translation vector through the buffer's get
	 * overloads, then returns whatever writeTransform returns.
	 */
	public boolean applyPose(Matrix4Buffer pose) {
		Matrix3 matrix = new Matrix3();
		pose.get(matrix);
		DoubleVector3 offset = new DoubleVector3();
		pose.get(offset);
		return writeTransform(matrix, offset);
	}

	/**
	 * Metadata is read before parsing because both the read and the rewrite depend on its offset
	 * and capacity. It is written back only after both streams close without error.
	 */
	public boolean writeTransform(Matrix3 matrix, DoubleVector3 offset) {
		try {
			File file = this.path.toFile();
			FileMeta fileMeta = OffsetCalculator.readMeta(file);
			Document doc = OffsetCalculator.parseDocument(OffsetCalculator.readContent(file, fileMeta));
			if (doc == null) {
				return false;
			}

			Element realRoot = doc.getDocumentElement();
			// Normalizing merges adjacent text nodes before the tag lookups run.
			realRoot.normalize();
			// Every element with this tag anywhere under the root gets updated, not only the
			// first.
			List motionXforms = XmlUtil.wrapNodes(realRoot.getElementsByTagName(strings[7]));
			if (CollectionChecks.isEmpty(motionXforms)) {
				// no transform entries yet: create one under the expected parent elements
				motionXforms = new ArrayList(1);
				// Only the first matching parent is used; a missing one throws IOException, which
				// is logged and turned into false.
				Element data = (Element)realRoot.getElementsByTagName(strings[1]).item(0);
				if (data == null) {
					throw new IOException(strings[8]);
				}
				Element motionXform = (Element)data.getElementsByTagName(strings[11]).item(0);
				if (motionXform == null) {
					throw new IOException(strings[0]);
				}
				Element structXform = XmlUtil.appendChildElement(motionXform, strings[2], "");
				motionXforms.add(structXform);
			}

			Quat4f quat = new Quat4f();
			// The quaternion is computed once and shared by every transform element in the loop.
			quat.set(matrix);

			for (Iterator iterator = motionXforms.iterator(); iterator.hasNext(); ) {
				Element motionXform = (Element) iterator.next();
				motionXform.setAttribute(strings[22], strings[24]);
				Node position = motionXform.getElementsByTagName(strings[25]).item(0);
				if (!(position instanceof Element)) {
					position = XmlUtil.appendChildElement(motionXform, strings[21], "");
				}

				Element xtag = (Element)position;
				// Clearing the text content removes the old child elements, so repeated writes
				// replace the values instead of appending to them.
				xtag.setTextContent("");
				xtag.setAttribute(strings[26], strings[16]);
				// Values are written as float strings in x, y, z, w order; an identity rotation
				// gives "0.0", "0.0", "0.0", "1.0".
				Element ptag = XmlUtil.appendChildElement(xtag, "", String.valueOf(quat.x));
				ptag.setAttribute(strings[26], strings[13]);
				ptag = XmlUtil.appendChildElement(xtag, "", String.valueOf(quat.y));
				ptag.setAttribute(strings[26], strings[15]);
				ptag = XmlUtil.appendChildElement(xtag, "", String.valueOf(quat.z));
				ptag.setAttribute(strings[26], strings[15]);
				ptag = XmlUtil.appendChildElement(xtag, "", String.valueOf(quat.w));
				ptag.setAttribute(strings[26], strings[15]);
				Node cgxform = motionXform.getElementsByTagName(strings[4]).item(0);
				if (!(cgxform instanceof Element)) {
					cgxform = XmlUtil.appendChildElement(motionXform, strings[18], "");
				}

				Element cgxform1 = (Element) cgxform;
				cgxform1.setAttribute(strings[26], strings[16]);
				// Cleared for the same reason as the rotation element, so old offset values are
				// dropped.
				cgxform1.setTextContent("");
				// An offset of (1.5, 0, -2) is written as "1.5", "0.0", "-2.0".
				ptag = XmlUtil.appendChildElement(cgxform1, "", String.valueOf(offset.x));
				ptag.setAttribute(strings[26], strings[15]);
				ptag = XmlUtil.appendChildElement(cgxform1, "", String.valueOf(offset.y));
				ptag.setAttribute(strings[26], strings[15]);
				ptag = XmlUtil.appendChildElement(cgxform1, "", String.valueOf(offset.z));
				ptag.setAttribute(strings[26], strings[15]);
			}

			realRoot.normalize();

			// Output goes to the region that starts at contentOffset, sized by contentCapacity
			// from the metadata.
			SegmentedOutputStream fout = new SegmentedOutputStream(file, fileMeta.contentOffset, fileMeta.contentCapacity);
			Throwable foutError = null;

			// This nesting closes both streams even on failure and attaches any close error as
			// suppressed to the original error.
			try {
				// Counts the bytes written so the new content length is known.
				CountingOutputStream cout = new CountingOutputStream(fout);
				Throwable coutError = null;

				try {
					Transformer transform = TransformerFactory.newInstance().newTransformer();
					transform.setOutputProperty(strings[9], strings[17]);
					transform.setOutputProperty(strings[6], strings[12]);
					transform.setOutputProperty(strings[10], strings[19]);
					transform.setOutputProperty(strings[5], strings[23]);
					transform.setOutputProperty(strings[14], "");
					transform.transform(new DOMSource(realRoot), new StreamResult(cout));
					long end = fileMeta.contentLength;
					// The stored content length becomes the size of the serialized document.
					fileMeta.contentLength = cout.getByteCount();
				} catch (Throwable e) {
					coutError = e;
					throw e;
				} finally {
					if (cout != null) {
						if (coutError != null) {
							try {
								cout.close();
							} catch (Throwable closeError) {
								coutError.addSuppressed(closeError);
							}
						} else {
							cout.close();
						}
					}

				}
			} catch (Throwable e) {
				foutError = e;
				throw e;
			} finally {
				if (fout != null) {
					if (foutError != null) {
						try {
							fout.close();
						} catch (Throwable closeError) {
							foutError.addSuppressed(closeError);
						}
					} else {
						fout.close();
					}
				}

			}

			// The file length is read again after the streams close, since writing may have
			// changed it.
			fileMeta.fileLength = file.length();
			OffsetCalculator.writeMeta(file, fileMeta);
			return true;
		} catch (TransformerException e) {
			Log.logger.error(strings[20]);
			Log.logger.error(Log.formatThrowable(e));
			return false;
		} catch (IOException e) {
			Log.logger.error(strings[3]);
			Log.logger.error(Log.formatThrowable(e));
			return false;
		}
	}
	/**
	 * Tag, attribute and output-property strings used above, filled by the static initializer.
	 */
	private static final String[] strings;
	static {
		// decodes the string table: each block holds segments, every segment after the first
		// is preceded by its length, and each character is XORed with a rolling mask
		String[] decoded = new String[27];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char segmentLength = '\u001c';
		int pos = -1;
		int key = 22;
		boolean lastBlock = false;

		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 38;
						break;
					case 1:
						mask = 40;
						break;
					case 2:
						mask = 121;
						break;
					case 3:
						mask = 119;
						break;
					case 4:
						mask = 117;
						break;
					case 5:
						mask = 71;
						break;
					default:
						mask = 14;
						break;
				}
				// Each character is XORed with key ^ mask. The mask cycles with index % 7, and the
				// key is 22 for the first block and 101 for the second.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			// Moves past the segment. The character now at pos is the next segment's length, and
			// the pos++ at the top of the loop skips over it.
			if ((pos += segmentLength) < encodedLength) {
				segmentLength = encoded.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// Loads the second block; lastBlock makes the loop end once that block is used up.
			encoded = "";
			encodedLength = "".length();
			segmentLength = '\b';
			pos = -1;
			key = 101;
			lastBlock = true;
		}
		strings = decoded;
	}
}
