/*
 * Converts between OpenCV Mat objects and Java-side types: 4x4 Transform (double) and Matrix4
 * (float) matrices, float row arrays, and BufferedImage pixels in both directions. Matrix copies
 * go column by column through getColumn/setColumn, clipped to at most four rows and columns of the
 * Mat. Image input is checked with ImageUtil.isSupported, a Mat is allocated by newEmptyMat via
 * toCvType, and a per-type helper repacks the pixels in chunks of 32768 written with Mat.put.
 * Output picks a BufferedImage type from toImageType, reads the Mat's bytes once and copies or
 * packs them. Log texts come from MESSAGES, built once at class load.
 */
package app;

import static java.awt.image.BufferedImage.*;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

import annotations.NonNull;
import geometry.Matrix4;
import geometry.Transform;
import unnamed.ChannelIndex;
import unnamed.ImageUtil;
import unnamed.Log;

/**
 * Provides static methods for converting between {@link Mat} and various wrapper
 * objects.
 */
public class MatConverter
{
private MatConverter() {}


/*******************************************************************************
                                Matrices
*******************************************************************************/

/**
* Converts a Java matrix (with 4 rows and 4 columns) to its OpenCV counterpart.
*/
public static Mat toMatDouble(Transform jmat)
{
	// Allocated as 4x4 double before writeDoubleMatrix, which fills only as many cells as the Mat
	// holds.
	Mat m = new Mat(4, 4, CvType.CV_64FC1);
	writeDoubleMatrix(jmat, m);
	return m;
}
public static Mat toMatFloat(Matrix4 jmat)
{
	// 32-bit float type; writeFloatMatrix rounds each value to float precision before the put.
	Mat m = new Mat(4, 4, CvType.CV_32FC1);
	writeFloatMatrix(jmat, m);
	return m;
}

/**
 * The column count is taken from the first row, so every row is expected to have that length.
 */
public static Mat toMatFloat(float[][] rows)
{
	// An empty outer array yields a 0x0 Mat and the loop below does nothing.
	Mat m = new Mat(rows.length, rows.length == 0 ? 0 : rows[0].length, CvType.CV_32FC1);
	for (int r = 0; r < rows.length; r++)
	{
		// Each put writes one whole row starting at column 0.
		m.put(r, 0, rows[r]);
	}
	return m;
}

/**
* Converts an OpenCV matrix (with 4 rows and 4 columns) to its Java
* counterpart.
*/
public static Transform toDoubleMatrix(Mat m)
{
	Transform jmat = new Transform();
	readDoubleMatrix(m, jmat);
	return jmat;
}
public static Matrix4 toFloatMatrix(Mat m)
{
	Matrix4 jmat = new Matrix4();
	readFloatMatrix(m, jmat);
	return jmat;
}

/**
* Writes a Java matrix (with 4 rows and 4 columns) to an OpenCV matrix.
*/
public static void writeDoubleMatrix(Transform jmat, Mat m)
{
	// Transform hands out columns, so the copy runs column-major: one getColumn fills buffer, then
	// each row of that column is put.
	final int size = 4;
	double[] buffer = new double[size];
	
	// Clamping to the Mat's width and height lets a smaller Mat receive just its top-left part;
	// for a 3x3 Mat the fourth row and column are skipped.
	for (int col = 0; col < Math.min(size, m.width()); col++)
	{
		jmat.getColumn(col, buffer);
		for (int row = 0; row < Math.min(size, m.height()); row++)
		{
			m.put(row, col, buffer[row]);
		}
	}
}
public static void writeFloatMatrix(Matrix4 jmat, Mat m)
{
	final int size = 4;
	double[] buffer = new double[size];
	
	for (int col = 0; col < Math.min(size, m.width()); col++)
	{
		jmat.getColumn(col, buffer);
		for (int row = 0; row < Math.min(size, m.height()); row++)
		{
			// The float cast drops precision first, so the stored value matches what a float
			// matrix holds; 0.1 becomes 0.10000000149011612.
			double doubleValue = (float) buffer[row];
			m.put(row, col, doubleValue);
		}
	}
}

/**
* Reads up to 4 rows and 4 columns of an OpenCV matrix into a Java matrix,
* column by column.
*/
public static void readDoubleMatrix(Mat mat, Transform jmat)
{
	// Reads the first channel of each cell, one column at a time, and passes the column to
	// setColumn.
	final double[] buffer = new double[4];
	
	for (int col = 0; col < Math.min(4, mat.width()); col++)
	{
		for (int row = 0; row < Math.min(4, mat.height()); row++)
		{
			buffer[row] = mat.get(row, col)[0];
		}
		
		jmat.setColumn(col, buffer);
	}
}
public static void readFloatMatrix(Mat mat, Matrix4 jmat)
{
	final double[] buffer = new double[4];
	
	for (int col = 0; col < Math.min(4, mat.width()); col++)
	{
		for (int row = 0; row < Math.min(4, mat.height()); row++)
		{
			// Values are narrowed to float precision before reaching the Matrix4.
			buffer[row] = (float)mat.get(row,col)[0];
		}
		
		jmat.setColumn(col, buffer);
	}
}


/*******************************************************************************
                                  Images
*******************************************************************************/

/**
* Converts a {@link BufferedImage} to an OpenCV matrix, or returns null if the
* image is not supported.
*/
public static Mat toMat(BufferedImage bi)
{
	// Unsupported images are logged with width, height and type name and give null rather than an
	// exception.
	if (!ImageUtil.isSupported(bi))
	{
		Log.log(MESSAGES[2], bi.getWidth(), bi.getHeight(), ImageUtil.typeName(bi.getType()));
		return null;
	}
	
	// The Mat has height rows and width columns, with the type toCvType picks for this image.
	final Mat mat = newEmptyMat(bi);
	final Object pixels = ImageUtil.getData(bi);

    // Packed-int and ABGR layouts need reordering into OpenCV's interleaved byte order; the last
    // two types are copied as is.
    switch (bi.getType())
    {
        case TYPE_INT_BGR:              putRgbInts(mat, (int[])pixels); break;
        case TYPE_INT_RGB:              putBgrInts(mat, (int[])pixels); break;
        case TYPE_INT_ARGB:
        case TYPE_INT_ARGB_PRE:         putArgbInts(mat, (int[])pixels); break;
        case TYPE_4BYTE_ABGR_PRE:
        case TYPE_4BYTE_ABGR:           putAbgrBytes(mat, (byte[])pixels); break;
        case TYPE_3BYTE_BGR:
        // 3-byte BGR and 8-bit gray rasters already match OpenCV's interleaved byte layout, so one
        // put copies the whole array.
        case TYPE_BYTE_GRAY:            mat.put(0, 0, (byte[])pixels); break;
        default:                        throw new UnsupportedOperationException();
    }
    
    return mat;
}

/**
 * Reorders 4-byte ABGR pixels into BGRA, 32768 pixels per put so the temporary buffer stays
 * bounded.
 */
private static void putAbgrBytes(final Mat mat, final byte[] pixels)
{
    int offset, size;
    final byte[] buffer = new byte[32768 * 4]; // abgr is converted to bgra
    final int pixelCount = pixels.length / 4;

    for (offset = 0; offset < pixelCount; )
    {
        // The last chunk takes only the remaining pixels; with 70000 pixels the chunks are 32768,
        // 32768 and 4464.
        size = (offset + 32768 <= pixelCount) ? 32768 : pixelCount - offset;

        for (int i = 0; i < size; i++)
        {
            // p is the pixel's first byte in the source, four bytes per pixel with alpha first.
            int p = (offset + i) * 4;
            buffer[0 + i*4] = pixels[1 + p]; // b
            buffer[1 + i*4] = pixels[2 + p]; // g
            buffer[2 + i*4] = pixels[3 + p]; // r
            buffer[3 + i*4] = pixels[0 + p]; // a
        }

        // The chunk's pixel offset becomes a row and column; with 1000 columns, offset 32768
        // starts at row 32, column 768, and put continues across row ends.
        mat.put(offset / mat.cols(), offset % mat.cols(), buffer);

        offset += size;
    }
}

/**
 * Unpacks each int into bytes in B, G, R, A order for a four-channel Mat, with the same chunking
 * as putAbgrBytes.
 */
private static void putArgbInts(final Mat mat, final int[] pixels)
{
    int offset, size;
    final byte[] buffer = new byte[32768 * 4];

    for (offset = 0; offset < pixels.length; )
    {
        size = (offset + 32768 <= pixels.length) ? 32768 : pixels.length - offset;

        for (int i = 0; i < size; i++)
        {
            int argb = pixels[offset + i];
            buffer[0 + i*4] = (byte)ImageUtil.getChannel(argb, ChannelIndex.BLUE);
            buffer[1 + i*4] = (byte)ImageUtil.getChannel(argb, ChannelIndex.GREEN);
            buffer[2 + i*4] = (byte)ImageUtil.getChannel(argb, ChannelIndex.RED);
            buffer[3 + i*4] = (byte)ImageUtil.getChannel(argb, ChannelIndex.ALPHA);
        }

        mat.put(offset / mat.cols(), offset % mat.cols(), buffer);

        offset += size;
    }
}

/**
 * Three bytes per pixel with blue first; alpha is dropped.
 */
private static void putBgrInts(final Mat mat, final int[] pixels)
{
    int offset, size;
    final byte[] buffer = new byte[32768 * 3];

    for (offset = 0; offset < pixels.length; )
    {
        size = (offset + 32768 <= pixels.length) ? 32768 : pixels.length - offset;

        for (int i = 0; i < size; i++)
        {
            int argb = pixels[offset + i];
            buffer[0 + i*3] = (byte)ImageUtil.getChannel(argb, ChannelIndex.BLUE);
            buffer[1 + i*3] = (byte)ImageUtil.getChannel(argb, ChannelIndex.GREEN);
            buffer[2 + i*3] = (byte)ImageUtil.getChannel(argb, ChannelIndex.RED);
        }

        mat.put(offset / mat.cols(), offset % mat.cols(), buffer);

        offset += size;
    }
}

/**
 * Same chunked unpacking as putBgrInts but with red written first.
 */
private static void putRgbInts(final Mat mat, final int[] pixels)
{
    int offset, size;
    final byte[] buffer = new byte[32768 * 3];

    for (offset = 0; offset < pixels.length; )
    {
        size = (offset + 32768 <= pixels.length) ? 32768 : pixels.length - offset;

        for (int i = 0; i < size; i++)
        {
            int argb = pixels[offset + i];
            buffer[0 + i*3] = (byte)ImageUtil.getChannel(argb, ChannelIndex.RED);
            buffer[1 + i*3] = (byte)ImageUtil.getChannel(argb, ChannelIndex.GREEN);
            buffer[2 + i*3] = (byte)ImageUtil.getChannel(argb, ChannelIndex.BLUE);
        }

        mat.put(offset / mat.cols(), offset % mat.cols(), buffer);

        offset += size;
    }
}

/**
* Converts an OpenCV return value to a {@link BufferedImage}. The Mat must have
* a type corresponding (registered in the {@link #toImageType} function) to a
* BufferedImage type.
* 
* <p>
* {@code mat}'s data is copied, so its original data cannot be directly
* edited from the returned {@link BufferedImage}.
*/
public static BufferedImage toBufferedImage(Mat mat)
{
	// Single-channel float Mats bypass toImageType and become a float gray image.
	if (mat.type() == CvType.CV_32FC1)
	{
		return toFloatImage(mat);
	}
	// A type with no mapping has already been logged by toImageType.
	int imageType = toImageType(mat);
	
	if (imageType == -1)
	{
		return null;
	}
	
    final BufferedImage image = new BufferedImage(mat.width(), mat.height(), imageType);
    final Object pixels = ImageUtil.getData(image);
    // Byte count of the whole Mat: pixels times channels, e.g. 640x480 with 4 channels gives
    // 1228800.
    final int size = (int)(mat.total() * mat.channels());
    final byte[] mat_data = new byte[size];

    // One bulk read starting at row 0, column 0 fetches all the Mat's bytes.
    mat.get(0, 0, mat_data);

    if (pixels instanceof byte[])
    {
		// Byte-backed images take the Mat bytes unchanged.
		System.arraycopy(mat_data, 0, pixels, 0, mat_data.length);
    }
    else if (pixels instanceof int[])
    {
    	if (mat.channels() == 3)
    	{
	        // Alpha is fixed at 255 and the three bytes are passed to toArgb in reverse order,
	        // turning B, G, R storage into R, G, B arguments.
	        for (int i = 0; i < size; i += 3)
	        {
	        	((int[])pixels)[i / 3] = ImageUtil.toArgb(
	                    255, mat_data[i + 2], mat_data[i + 1], mat_data[i + 0]);
	        }
    	}
    	else if (mat.channels() == 4)
    	{
	        // The four bytes are passed in reverse, so the last byte of each group becomes alpha.
	        for (int i = 0; i < size; i += 4)
	        {
	        	((int[])pixels)[i / 4] = ImageUtil.toArgb(
	                        mat_data[i + 3], mat_data[i + 2], mat_data[i + 1], mat_data[i + 0]);
	        }
    	}
    	else
    	{
    		Log.LOGGER.error(MESSAGES[3] + mat.channels());
    		return null;
    	}
    }
    else
    {
		Log.LOGGER.error(MESSAGES[0] + mat.type());
    }
	
	return image;
}

/**
 * Builds an opaque gray image with float samples whose raster matches the Mat size, then copies
 * the samples in.
 */
private static BufferedImage toFloatImage(Mat mat)
{
	ComponentColorModel model = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY),
			false, false, Transparency.OPAQUE, DataBuffer.TYPE_FLOAT);
	WritableRaster raster = model.createCompatibleWritableRaster(mat.width(), mat.height());
	float[] data = new float[mat.width() * mat.height()];
	// Reads all width times height floats in one call; only CV_32FC1 Mats reach here.
	mat.get(0, 0, data);
	raster.setSamples(0, 0, mat.width(), mat.height(), 0, data);
	return new BufferedImage(model, raster, false, null);
}

/**
* Gets the corresponding {@link BufferedImage} type of an OpenCV type. -1 if
* it does not have a direct conversion.
*/
public static int toImageType(Mat mat)
{
	// Four-channel bytes map to packed ARGB ints, which toBufferedImage fills by reversing each
	// byte group; three- and one-channel bytes map to byte-backed types.
	if (mat.type() == CvType.CV_8UC4)        return TYPE_INT_ARGB;
	else if (mat.type() == CvType.CV_8UC3)   return TYPE_3BYTE_BGR;
	else if (mat.type() == CvType.CV_8UC1)   return TYPE_BYTE_GRAY;
	else if (mat.type() == CvType.CV_16UC1)  return TYPE_USHORT_GRAY;
	else
	{
		Log.LOGGER.error(MESSAGES[4] + mat.type());
		return -1;
	}
}

/**
* Gets the corresponding OpenCV type of a {@link BufferedImage} type. If the
* {@link BufferedImage} type cannot be transformed, this will return -1. For
* example, {@link BufferedImage#TYPE_CUSTOM} cannot be converted to an OpenCV
* type.
*/
public static int toCvType(@NonNull BufferedImage bi)
{
	// Several layouts collapse to one OpenCV type: all four-channel variants, premultiplied or
	// not, become 8UC4, and the three RGB-like types become 8UC3.
	switch (bi.getType())
	{
	case TYPE_4BYTE_ABGR:
	case TYPE_4BYTE_ABGR_PRE:
	case TYPE_INT_ARGB:
	case TYPE_INT_ARGB_PRE:
		return CvType.CV_8UC4;
	case TYPE_INT_RGB:
	case TYPE_INT_BGR:
	case TYPE_3BYTE_BGR:
		return CvType.CV_8UC3;
	case TYPE_BYTE_GRAY:
		return CvType.CV_8UC1;
	case TYPE_USHORT_GRAY:
		return CvType.CV_16UC1;
	default:
		Log.LOGGER.error(MESSAGES[1] + bi.getType());
		return -1;
	}
}

/**
 * Creates an empty OpenCV matrix with dimensions corresponding to a
 * {@link BufferedImage}, but with no data.
 */
public static Mat newEmptyMat(BufferedImage image)
{
	// Rows equal image height and columns image width, matching OpenCV's row-major order.
	final int imageType = toCvType(image);
	
	return new Mat(image.getHeight(), image.getWidth(), imageType);
}


/*******************************************************************************
                                  Other
*******************************************************************************/

public static boolean isDoubleMatrixEqual(Mat mat, Transform jmat)
{
	// Only a 4x4 double Mat can match, so a float Mat with the same values compares unequal.
	if (mat.size(0) != 4 || mat.size(1) != 4 || mat.type() != CvType.CV_64FC1)
	{
		return false;
	}
	
	double[] jmatAsMatColBuffer = new double[4];
	double[] matValue = new double[1];
	for (int col = 0; col < 4; col++)
	{
		jmat.getColumn(col, jmatAsMatColBuffer);
		for (int row = 0; row < 4; row++)
		{
			mat.get(row, col, matValue);
			
			// Comparison is exact with no tolerance, and a NaN entry never matches.
			if (matValue[0] != jmatAsMatColBuffer[row])
			{
				return false;
			}
		}
	}
	
	return true;
}

public static boolean matsEqual(Mat mat1, Mat mat2)
{
	// Both dimensions and the element type must agree before any value is read.
	if (mat1.size(0) != mat2.size(0) || mat1.size(1) != mat2.size(1) || mat1.type() != mat2.type())
	{
		return false;
	}
	
	double[] matValue1 = new double[1];
	double[] matValue2 = new double[1];
	for (int col = 0; col < 4; col++)
	{
		for (int row = 0; row < 4; row++)
		{
			mat1.get(row, col, matValue1);
			mat2.get(row, col, matValue2);
			
			if (matValue1[0] != matValue2[0])
			{
				return false;
			}
		}
	}
	
	return true;
}


/*******************************************************************************
                                  Constants
*******************************************************************************/

private static final int CHUNK_SIZE = 1 << 15;

/**
 * Message texts for the log calls above, indexed 0 to 4.
 */
private static final String[] MESSAGES;
static {
	String[] decoded = new String[5];
	int count = 0;
	String encoded = "";
	int encodedLength = encoded.length();
	char chunkLength = 28;
	int offset = -1;
	// The key is combined with a mask that cycles over seven values by character position, and
	// each character is XORed with the result.
	int key = 53;
	boolean secondPart = false;
	while (true)
	{
		// each chunk is preceded by its length
		offset++;
		// offset has just moved past the length character, so the substring is the chunk body.
		char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
		for (int j = 0; j < chars.length; j++)
		{
			int mask;
			switch (j % 7)
			{
			case 0: mask = 112; break;
			case 1: mask = 26; break;
			case 2: mask = 38; break;
			case 3: mask = 60; break;
			case 4: mask = 114; break;
			case 5: mask = 24; break;
			default: mask = 5; break;
			}
			chars[j] = (char)(chars[j] ^ (key ^ mask));
		}
		decoded[count++] = new String(chars).intern();
		
		// When more text remains, the character at the new offset gives the next chunk's length.
		if ((offset += chunkLength) < encodedLength)
		{
			chunkLength = encoded.charAt(offset);
			continue;
		}
		if (secondPart)
		{
			break;
		}
		
		// the remaining messages are stored in a second string with another key
		encoded = "";
		encodedLength = encoded.length();
		chunkLength = '%';
		offset = -1;
		// The second string has its own key and first chunk length; offset restarts at -1 so the
		// increment lands on 0.
		key = 99;
		secondPart = true;
	}
	MESSAGES = decoded;
}
}
