package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javafx.scene.media.Media;

import org.opencv.core.Mat;
import org.opencv.videoio.VideoCapture;

/**
 * The media source for videos.
 */
public class VideoFileSource extends MediaSource
{
    /** The project this file belongs to.*/
    final MediaLibrary project;

	private static final String[] messages;

	static
	{
		String[] decoded = new String[2];
		String packed = "";
		int length = '&';
		int start = 0;
		int count = 0;
		while (true)
		{
			char[] chars = packed.substring(start, start + length).toCharArray();
			int index = 0;
			do
			{
				chars[index] = (char) (chars[index] ^ (23 ^ mask(index)));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			start += length;
			if (start >= packed.length())
			{
				break;
			}
			length = packed.charAt(start);
			start++;
		}
		messages = decoded;
	}

	private static int mask(int index)
	{
		switch (index % 7)
		{
			case 0:
				return 14;
			case 1:
				return 92;
			case 2:
				return 60;
			case 3:
				return 91;
			case 4:
				return 115;
			case 5:
				return 123;
			default:
				return 65;
		}
	}

	/**
	 * Creates a new video file source.
	 * @param project       the project to which this video file belongs
	 * @param path          the filesystem path of the video file.
	 */
	VideoFileSource(MediaLibrary project, Path path)
	{
		super(path);
		this.project = project;
	}

    /**
     * Loads the file media object.
     * @return the file media object, or null for an archived project.
     */
	public Media toMedia()
	{
		if (Entity.isArchived(project))
		{
			Log.report(messages[0], getPath());
			return null;
		}
		return new Media(getPath().toUri().toString());
	}

	/**
	 * Returns the first frame of the video as an image.
	 *
	 * @return the first frame, or null if none could be read
	 */
	@Override
	public BufferedImage loadImage()
	{
		if (Entity.isArchived(project))
		{
			return null;
		}

		BufferedImage result = null;
		VideoCapture capture = new VideoCapture(getPath().toAbsolutePath().toString());
		if (!capture.isOpened())
		{
			Log.logger.error(new Messages(messages[1]));
		}
		Mat frame = new Mat();
		if (capture.read(frame) && !frame.empty())
		{
			result = ImagePanel.toBufferedImage(frame);
		}
		return result;
	}
    
}
