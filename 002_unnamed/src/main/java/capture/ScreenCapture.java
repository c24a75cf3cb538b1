package capture;

import java.awt.AWTException;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import unnamed.AppContext4;
import unnamed.CollectionUtils;
import unnamed.FileEntry;
import unnamed.ImageSource;
import unnamed.KeyHandler;
import unnamed.Log;
import unnamed.PovWindow;
import unnamed.ScreenshotDialog;
import unnamed.Settings4;

/**
 * Renders an image from a source and shows it in a {@link ScreenshotDialog}
 * for saving below the user's default directory.
 *
 */
public class ScreenCapture {

  private static final Path saveDirectory;
  
  private final FileEntry profile;

  private final ImageSource source;

  private final KeyHandler listener = new CaptureListener(this);

  private static final String[] messages;

  static {
    // messages are stored encoded as length-prefixed chunks in two packed strings
    final String[] decoded = new String[15];
    final int count = decodeInto(decoded, 0, "", 8, 32);
    decodeInto(decoded, count, "", 29, 96);
    messages = decoded;
    saveDirectory = new JFileChooser().getFileSystemView().getDefaultDirectory().toPath();
  }

  /* Constructors */
  /**
   * Instantiates a new screen-capture Object for the given image source.
   *
   * @param ph the source to render from
   */
  public ScreenCapture(final ImageSource ph) {
    source = ph;
    profile = source.createEntry(true,true,true);
  }
  
  /**
   * Instantiates a new screen-capture Object for the source of the given window.
   *
   * @throw <ref>IllegalStateException</ref> if {@code rl} is not active, or if it does not
   * {@linkplain PovWindow#getLocationEntry() provide} a suitable location
   */
  public ScreenCapture(final PovWindow rl) {
    // verify correct state
    if (!rl.isActive()) throw new IllegalStateException(messages[14]);

    try {
      profile = rl.getLocator();
      if (profile==null) throw new IllegalStateException(messages[9]);			
    } catch (IllegalStateException ex) {
      throw unwrap(ex);
    }

    try {
      if (!profile.isValid()) throw new IllegalStateException(messages[3]);			
    } catch (IllegalStateException ex) {
      throw unwrap(ex);
    }

    source = rl.getImageSource();
  }

  public void capture(final double aspect, final boolean givenName) {
    final Settings4[] flags = CaptureFlags.current();
  	final AppContext4 toolbox = AppContext4.getInstance();
    String capture;
    try {
      final JFrame frame = toolbox.getFrame();

      toolbox.addListener(listener);

      final int targetWidth = 200;
      final int targetHeight = (int)(targetWidth/aspect);	
  		final Function<BufferedImage,ScreenshotDialog> dialogSupplier = image -> {
  			try {
  				return new ScreenshotDialog(frame,image,toolbox,8);
  			} catch (AWTException e1) {
  				throw new RuntimeException(e1);
  			}
  		};
  		// the image is rendered asynchronously and then wrapped in a dialog
  		final CompletableFuture<ScreenshotDialog> post_rl = CompletableFuture
  				.supplyAsync(() -> source.render(targetWidth,targetHeight)).thenApply(dialogSupplier);

  		final CompletableFuture<Void> pre_ps = post_rl.thenAccept(tree -> {
  			Log.LOGGER.info(messages[11]+profile.getName());
  			new Thread(() -> {
  				tree.setProgress(true,0.005);
  				final BufferedImage image = tree.getImage();
  				final Consumer<Double> c = (value) -> {
  					tree.setProgress(true,value);
  				};
  				source.process(image,c);
  				tree.setProgress(false,1.0);
  			}).start();
  		}).exceptionally(throwable -> {
  			Log.LOGGER.error(messages[6]);
  			Log.LOGGER.error(Log.stackTrace(throwable));
  			return null;
  		});

      if (givenName) {
      	capture = JOptionPane.showInputDialog(frame,messages[10]);
      	source.setName(capture,true);
      	if (flags==null) capture = source.getName();
      } else {
      	capture = source.getName();
      }
  		final String noColon = capture.replaceAll(messages[7],"");
      
      final ScreenshotDialog tree = post_rl.get(10,TimeUnit.SECONDS);
      final Path saveDir = ScreenCapture.saveDirectory;
      final String description = profile.describe(messages[0],messages[12],messages[8]);
      final String stamp = new SimpleDateFormat(messages[1]).format(new Date());
      tree.beginTask(noColon,saveDir.resolve(Paths.get(messages[2]+stamp))
          .resolve(CollectionUtils.format(messages[5],new Object[]{description,profile.getName(),noColon})),pre_ps);
      tree.setVisible(true);
    } catch (final InterruptedException ex) {
      // re-assert
      Thread.currentThread().interrupt();
    } catch (final ExecutionException|TimeoutException ex) {
      Log.LOGGER.error(messages[4]);
      Log.LOGGER.error(Log.stackTrace(ex));
    } finally {
    	toolbox.removeListener(listener);
    }
  }

  /* Commands */
  /** 
   * Captures from the active window, asking the user for a name
   */
  public static void captureDefault() {
    try {
      final PovWindow rl = PovWindow.findActive();
      new ScreenCapture(rl).capture(4.d/3.d,true);
    } catch (final IllegalStateException ex) {
      Log.LOGGER.error(messages[13]);
      Log.LOGGER.error(Log.stackTrace(ex));
    }
  }
  
  /** 
   * Captures from the given source
   * @param ph the source to render from
   * @param givenName whether to ask the user for a name
   */
  public static void captureFrom(final ImageSource ph,final boolean givenName) {
    new ScreenCapture(ph).capture(4.d/3.d,givenName);
  }

  private static IllegalStateException unwrap(final IllegalStateException ex) {
    return ex;
  }

  /**
   * Decodes the length-prefixed chunks of {@code encoded} into {@code target}, starting at {@code count}
   * @return the number of entries filled in {@code target} afterwards
   */
  private static int decodeInto(final String[] target, int count, final String encoded, final int firstLength, final int key) {
    int pos = -1;
    int length = firstLength;
    while (true) {
      pos++;
      target[count++] = decode(encoded.substring(pos, pos + length), key);
      pos += length;
      if (pos >= encoded.length()) {
        return count;
      }
      length = encoded.charAt(pos);
    }
  }

  private static String decode(final String chunk, final int key) {
    final char[] chars = chunk.toCharArray();
    int index = 0;
    do {
      final int mask;
      switch (index % 7) {
        case 0:
          mask = 49;
          break;
        case 1:
          mask = 43;
          break;
        case 2:
          mask = 126;
          break;
        case 3:
          mask = 55;
          break;
        case 4:
          mask = 80;
          break;
        case 5:
          mask = 29;
          break;
        default:
          mask = 37;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
