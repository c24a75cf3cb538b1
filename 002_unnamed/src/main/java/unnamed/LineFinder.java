/*
 * Finds straight segments among the pure-black pixels of an image. findLines gathers the black
 * pixels as integer indices, and detectLines repeatedly runs a seeded RANSAC fit on the pixels not
 * yet claimed, removing each fitted set until a fit or the remainder drops below minPoints.
 * mergeLines then joins segments whose end-to-end angles are close and that have points near each
 * other. Pixels travel as single integers that Contours builds and unpacks with the image width,
 * so every step must be given the same width. main draws six test segments on a white image, runs
 * the finder and logs each group's coordinates.
 */
package unnamed;

import annotations.NonNull;

import geometry.Point3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javafx.util.Pair;

public class LineFinder {

    private static final int minPoints = 5; // Минимальное количество точек для отрезка (подбираем вручную)
    private static final double proximityThreshold = 3.0; // Пороговое расстояние для близости точек между линиями (пикселей)
    private static final double angleTolerance = 10.0; // Пороговое значение для разницы угла между двумя линиями (градусов)
    private static final int maxIterations = 100; // Максимальное кол-во итераций для RANSAC
    private static final double inlierDistance = 2.0; // Пороговое значение для расстояния, чтобы определить, является ли точка inlier (пикселей)
    private static String[] mandatoryBuild;

    public static String[] isMandatoryBuild() {
        return mandatoryBuild;
    }

    public static List<List<Integer>> findLines(BufferedImage image) {
        List<Integer> darkPixels = collectDarkPixels(image);
        if (darkPixels != null) {
            List<List<Integer>> result = detectLines(darkPixels, image.getWidth());
            return result;
        } else {
            return null;
        }
    }

    // Выделение всех группы точек (пикселей), соединяющая черные точки изображения
    public static List<List<Integer>> detectLines(@NonNull List<Integer> darkPixels, int width) {
        // Work on a copy so the caller's list is never changed; each round replaces this list with
        // a smaller one.
        List<Integer> remainingPixels = new ArrayList<>(darkPixels);
        List<List<Integer>> lines = new ArrayList<>();

        // Продолжаем, пока не найдем все отрезки
        while (!remainingPixels.isEmpty()) {
            List<Integer> line = ransacFit(remainingPixels, width); // Подбираем линию с помощью RANSAC
            // Inliers are always drawn from the remaining pixels, so a best fit under minPoints
            // means no useful line is left. This also covers ransacFit returning an empty list,
            // which happens when every sampled pair repeats the same pixel.
            if (line.size() < minPoints) {
                break;
            }
            Log.logger.debug(decodedStrings[8] + line.size());
            // Each fit is stored as its own copy, so later merging can append to groups without
            // touching the RANSAC result.
            lines.add(new ArrayList<>(line));
            Log.logger.debug(decodedStrings[2] + lines.size());
            if (lines.size() == 19) {
                FeatureFlags2.reset();
            }

            // Убираем найденные точки
            List<Integer> newRemainingPixels = new ArrayList<>();
            // A HashSet keeps removal linear in the remaining count. Indices are unique because
            // collectDarkPixels visits each pixel once.
            Set<Integer> foundLinePixels = new HashSet<>(line);
            for (Integer pixel : remainingPixels) {
                if (!foundLinePixels.contains(pixel)) {
                    newRemainingPixels.add(pixel);
                }
            }
            Log.logger.debug(decodedStrings[3]);
            remainingPixels = newRemainingPixels;

            try {
                // With fewer than minPoints pixels left, no later fit could reach minPoints, so
                // the loop stops here instead of running one more fit.
                if (CollectionUtils.isEmpty(line) || remainingPixels.size() < minPoints) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.logger.debug(decodedStrings[0]);

        // Merging waits until every fit is found, so a line split across several RANSAC rounds can
        // be rejoined whatever order its pieces were found in.
        lines = mergeLines(lines, width); // Объединяем линии
        return lines;
    }

    // Выделяет все черные пиксели изображения
    private static List<Integer> collectDarkPixels(BufferedImage image) {
        List<Integer> darkPixels = new ArrayList<>();

        // Находим все черные пиксели
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Masking off the alpha byte compares only RGB. Only exact black counts, so grey
                // anti-aliased pixels are ignored.
                int pixel = image.getRGB(x, y) & 0xFFFFFF;
                if (pixel == 0x000000) {
                    // Pixels are scanned row by row, so the list and every fit taken from it stay
                    // in row-major order, which lineAngle relies on.
                    darkPixels.add(Contours.toIndex(x, y, image.getWidth()));
                }
            }
        }
        return darkPixels;
    }

    // Нахождение прямой с помощью алгоритма RANSAC
    private static List<Integer> ransacFit(List<Integer> pixels, int width) {
        // The fixed seed makes every call on the same list sample the same pairs, so results
        // repeat from run to run.
        Random random = new Random(0);
        List<Integer> bestLine = new ArrayList<>();

        // Итеративное уточнение модели
        for (int i = 0; i < maxIterations; i++) {
            // Случайно выбираем две точки для построения гипотезной линии
            int idx1 = pixels.get(random.nextInt(pixels.size()));
            int idx2 = pixels.get(random.nextInt(pixels.size()));

            // A pair of identical pixels defines no line, so that iteration is skipped and fewer
            // than maxIterations hypotheses may be tested.
            if (idx1 != idx2) {
                double x1 = Contours.getX(idx1, width), y1 = Contours.getY(idx1, width), x2 = Contours.getX(idx2, width), y2 = Contours.getY(idx2, width);
                // The 1e-6 keeps a vertical pair from dividing by zero. For (100,100) and
                // (900,900) the slope is about 1 and the intercept about 0, so the point (500,501)
                // has a residual of about 1, which is below inlierDistance.
                double slope = (y2 - y1) / (x2 - x1 + 1e-6); // Уклон линии
                double intercept = y1 - slope * x1;
                List<Integer> line = new ArrayList<>();
                for (Integer pixel : pixels) { // Проверяем для каждой точки
                    double xtry = Contours.getX(pixel, width), ytry = Contours.getY(pixel, width);
                    // This is the vertical residual, not the perpendicular distance. For slope 4,
                    // as with (400,100)-(600,900), a point may be at most 0.5 px off horizontally.
                    double distance = Math.abs(slope * xtry + intercept - ytry); // Расстояние от точки до линии
                    if (distance < inlierDistance) { // Если точка является inlier
                        line.add(pixel);
                    }
                }
                // Выбираем наибольшее множество inliers
                if (line.size() > bestLine.size()) {
                    bestLine = line;
                }
            }
        }
        return bestLine;
    }

    // Вычисление угла линии
    private static double lineAngle(List<Integer> points, int width) {
        // Only the first and last entries are used. In row-major order the first has the smaller
        // y, so dy is at least 0 and the angle lies in 0 to 180 degrees; (100,100) to (900,900)
        // gives 45.
        Integer first = points.get(0), last = points.get(points.size() - 1);
        double dx = Contours.getX(last, width) - Contours.getX(first, width);
        double dy = Contours.getY(last, width) - Contours.getY(first, width);
        return Math.toDegrees(Math.atan2(dy, dx));
    }

    // Объединение отрезков исходя из угла и близости
    private static List<List<Integer>> mergeLines(List<List<Integer>> lines, int width) {
        List<List<Integer>> mergedLines = new ArrayList<>();
        boolean[] merged = new boolean[lines.size()];
        for (int i = 0; i < lines.size(); i++) {
            if (merged[i]) {
                continue;
            }

            // The angle stays that of the original segment i even as currentLine grows, while
            // proximity is tested against the grown line, so chains of nearby pieces can join.
            List<Integer> currentLine = new ArrayList<>(lines.get(i));
            double angle1 = lineAngle(lines.get(i), width);
            // продолжаем пока не проверим все отрезки
            for (int j = i + 1; j < lines.size(); j++) {
                if (!merged[j]) {
                    double angle2 = lineAngle(lines.get(j), width);
                    // The raw difference is compared, so 45 and 50 degrees pass (5 < 10) but 45
                    // and 60 do not.
                    if (Math.abs(angle1 - angle2) < angleTolerance) {// Проверяем углы отрезков
                        if (hasNearbyPoint(currentLine, lines.get(j), width)) { // Проверяем близость точек отрезков
                            currentLine.addAll(lines.get(j));
                            // A segment absorbed here is skipped by the outer loop, so it appears
                            // in exactly one merged group.
                            merged[j] = true;
                        }
                    }
                }
            }
            mergedLines.add(currentLine); // Добавляем объедиенный отрезок
            merged[i] = true;
        }
        return mergedLines;
    }

    // Проверка расстояния для линий
    private static boolean hasNearbyPoint(List<Integer> line1, List<Integer> line2, int width) {
        // Checks every pair, costing the product of both sizes, and stops at the first pair closer
        // than proximityThreshold.
        for (Integer p1 : line1) {
            for (Integer p2 : line2) {
                if (Contours.distance(p1, p2, width) < proximityThreshold) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * All six test segments pass through the centre (500,500), so the finder must separate
     * crossing lines that share pixels there.
     */
    public static void main(String[] args) {
        int width = 1000, height = 1000;
        List<Pair<Point3, Point3>> lines = new ArrayList<>();
        lines.add(new Pair<>(new Point3(100, 500), new Point3(900, 500)));
        lines.add(new Pair<>(new Point3(100, 100), new Point3(900, 900)));
        lines.add(new Pair<>(new Point3(300, 100), new Point3(700, 900)));
        lines.add(new Pair<>(new Point3(400, 100), new Point3(600, 900)));
        lines.add(new Pair<>(new Point3(100, 300), new Point3(900, 700)));
        lines.add(new Pair<>(new Point3(100, 400), new Point3(900, 600)));
        BufferedImage image = drawLines(width, height, lines);
        List<List<Integer>> result = LineFinder.findLines(image);
        Log.logger.debug(decodedStrings[7]);
        for (int j = 0; j < result.size(); j++) {
            List<Point3> points = new ArrayList<>();
            for (Integer index : result.get(j)) {
                // Indices are unpacked with the same width of 1000 that findLines used to build
                // them.
                points.add(new Point3(Contours.getX(index, width), Contours.getY(index, width)));
            }
            LinePoints pointList = new LinePoints(points);
            Log.logger.debug(decodedStrings[4] + (j + 1) + decodedStrings[5] + result.get(j).size() + decodedStrings[6] + CollectionUtils.join(pointList.getXs(), " ") + decodedStrings[1] + CollectionUtils.join(pointList.getYs(), " "));
        }
    }

    // Создает массив из черно-белых пикселей, где находятся отрезки
    private static BufferedImage drawLines(int width, int height, @NonNull List<Pair<Point3, Point3>> lines) {
        // The fill loop makes every pixel white, so after drawing only the segment pixels match
        // the exact-black test in collectDarkPixels.
        BufferedImage tempImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                tempImage.setRGB(x, y, 0xFFFFFF);
            }
        }
        Graphics2D G = tempImage.createGraphics();
        G.drawImage(tempImage, 0, 0, null);
        G.setPaint(Color.BLACK);
        for (Pair<Point3, Point3> line : lines) {
            Point3 p1 = line.getKey(), p2 = line.getValue();
            // Point3 coordinates are cast to int because drawLine takes integer pixel positions.
            G.drawLine((int) p1.x, (int) p1.y, (int) p2.x, (int) p2.y);
        }
        G.dispose();
        return tempImage;
    }

    private static String[] stringKeys;

public static void setStringKeys(String[] param) {
	stringKeys = param;
}

public static String[] getStringKeys() {
	return stringKeys;
}

private final static String[] decodedStrings;

// Расшифровка строковых констант: два блока данных, каждый разбит на куски с длиной в первом символе
static {
    // Nine slots, filled in order across both blocks; the log calls index into this array.
    final String[] strings = new String[9];
    int currentIndex = 0;
    String data = "";
    int length = data.length();
    char base = 30;
    setStringKeys(new String[1]);
    int index = -1;
    int decodingKey = 8;
    boolean secondBlock = false;

    while (true) {
        index++;
        // A chunk is the base characters that follow the current index; after it is decoded, index
        // moves past it to the character that gives the next chunk's length.
        char[] tempCharArray = data.substring(index, index + base).toCharArray();
        int position = 0;
        do {
            int mask;
            // Each character is XORed with decodingKey combined with one of seven masks chosen by
            // its position modulo 7, so the mask pattern repeats every seven characters.
            switch (position % 7) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 82;
                    break;
            }
            tempCharArray[position] = (char) (tempCharArray[position] ^ (decodingKey ^ mask));
            position++;
        } while (position < tempCharArray.length);

        strings[currentIndex++] = new String(tempCharArray).intern();
        index += base;
        if (index < length) {
            base = data.charAt(index);
            continue;
        }
        // When the first block runs out, the state is reset for the second block with its own
        // first chunk length and key. The loop ends when the second block runs out.
        if (secondBlock) {
            break;
        }
        data = "";
        length = data.length();
        base = 18;
        index = -1;
        decodingKey = 45;
        secondBlock = true;
    }
    decodedStrings = strings;
}
}
