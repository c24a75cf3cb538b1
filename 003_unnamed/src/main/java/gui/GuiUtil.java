package gui;

import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

public final class GuiUtil {

    private GuiUtil() {
    }

    public static IconPaint loadIcon(Path path, int size, Object owner) {
        try (InputStream in = Files.exists(path) ? Files.newInputStream(path)
                : owner.getClass().getClassLoader().getResourceAsStream(path.toString().replace('\\', '/'))) {
            if (in == null) {
                throw new IOException("Icon not found: " + path);
            }
            BufferedImage image = ImageIO.read(in);
            BufferedImage scaled = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            scaled.createGraphics().drawImage(image.getScaledInstance(size, size, Image.SCALE_SMOOTH), 0, 0, null);
            return new IconPaint(scaled);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Paint conditionalPaint(Paint whenTrue, Paint whenFalse, BooleanSupplier condition) {
        return new Paint() {
            private Paint current() {
                return condition.getAsBoolean() ? whenTrue : whenFalse;
            }

            @Override
            public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                              AffineTransform xform, RenderingHints hints) {
                return current().createContext(cm, deviceBounds, userBounds, xform, hints);
            }

            @Override
            public int getTransparency() {
                return current().getTransparency();
            }
        };
    }
}
