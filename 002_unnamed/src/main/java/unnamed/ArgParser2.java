package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

public class ArgParser2 {

    static final double UNSET_VALUE = -Math.PI / 2;
    public double scale = 0.5;
    List<BenchCase> benchCases;
    double value = Double.NaN;
    boolean interactive = true;
    boolean force = false;
    Path pathOne = null;
    Path pathTwo = null;
    Path pathThree = null;
    Path pathFour = null;
    public boolean parallel = false;

    public boolean hasValue() {
        return !Double.isNaN(value);
    }


    public void setPath(String name, Path target, PrintStream output) throws IllegalArgumentException {
        boolean exists = target.toFile().exists();
        output.println(MessageFormat.format(STRINGS[25], name, target));
        Path current;
        if (name.equals(STRINGS[31])) {
            if (!exists) {
                throw new IllegalArgumentException(STRINGS[32] + target);
            }
            current = pathOne;
            pathOne = target;
        } else if (name.equals(STRINGS[51])) {
            if (!exists) {
                throw new IllegalArgumentException(STRINGS[5] + target);
            }
            current = pathTwo;
            pathTwo = target;
        } else if (name.equals(STRINGS[26])) {
            current = pathThree;
            pathThree = target;
        } else if (name.equals(STRINGS[12])) {
            current = pathFour;
            pathFour = target;
        } else {
            throw new IllegalArgumentException(STRINGS[47] + name);
        }
        if (!CollectionUtils.isEmpty(current)) {
            throw new IllegalArgumentException(STRINGS[53] + target + STRINGS[59] + name + STRINGS[37] + current);
        }
    }


    public static ArgParser2 parse(String[] inputArgs, PrintStream output) {
        List<String> args = CollectionUtils.asList(inputArgs);
        ArgParser2 parser = new ArgParser2();
        LinkedList<String> enumeratedArgs = new LinkedList<>(CollectionUtils.asList(OPTION_A, OPTION_B, OPTION_C, OPTION_D));
        List<String> unmatchedArgs = new LinkedList<>();

        String arg = "";
        try {
            Iterator<String> iterator = args.iterator();
            while (iterator.hasNext()) {
                arg = iterator.next();
                String option = arg.toLowerCase();
                if (option.equals(STRINGS[23]) || option.equals(STRINGS[60])) {
                    parser.parallel = true;
                } else if (option.equals(STRINGS[39])) {
                    parser.scale = NumberParser.parseOr(iterator.next(), parser.scale);
                } else if (option.equals(STRINGS[0]) || option.equals(STRINGS[66]) || option.equals(STRINGS[56])) {
                    String currentValue = iterator.next();
                    if (parser.hasValue()) {
                        throw new IllegalArgumentException(STRINGS[21] + currentValue + STRINGS[1] + parser.value);
                    }
                    output.println(STRINGS[45] + currentValue);
                    if (currentValue.equalsIgnoreCase(STRINGS[20])) {
                        parser.force = true;
                        continue;
                    }
                    parser.value = NumberParser.parse(currentValue).doubleValue();
                } else if (option.equals(STRINGS[62]) || option.equals(STRINGS[43]) || option.equals(STRINGS[14])) {
                    parser.setPath(OPTION_A, Paths.get(iterator.next()), output);
                    enumeratedArgs.remove(OPTION_A);
                } else if (option.equals(STRINGS[22]) || option.equals(STRINGS[64]) || option.equals(STRINGS[48])) {
                    parser.setPath(OPTION_B, Paths.get(iterator.next()), output);
                    enumeratedArgs.remove(OPTION_B);
                } else if (option.equals(STRINGS[8]) || option.equals(STRINGS[6]) || option.equals(STRINGS[7])) {
                    parser.setPath(OPTION_C, Paths.get(iterator.next()), output);
                    enumeratedArgs.remove(OPTION_C);
                } else if (option.equals(STRINGS[35]) || option.equals(STRINGS[24]) || option.equals(STRINGS[34])
                        || option.equals(STRINGS[19])) {
                    parser.setPath(OPTION_D, Paths.get(iterator.next()), output);
                    enumeratedArgs.remove(OPTION_D);
                } else if (option.equals(STRINGS[11]) || option.equals(STRINGS[42]) || option.equals(STRINGS[44])
                        || option.equals(STRINGS[9])) {
                    parser.interactive = false;
                } else {
                    unmatchedArgs.add(arg);
                }
            }

            for (String extraArg : unmatchedArgs) {
                if (CollectionUtils.isEmpty(enumeratedArgs)) {
                    throw new IllegalArgumentException(STRINGS[67] + extraArg + STRINGS[57]);
                }
                parser.setPath(enumeratedArgs.remove(0), Paths.get(extraArg), output);
            }


        } catch (NoSuchElementException e) {
            output.println(STRINGS[27] + arg + STRINGS[18]);
            return null;
        } catch (IllegalArgumentException e) {
            output.println(e.getMessage());
            return null;
        }
        return parser;
    }

    public RunStatus validate(PrintStream stream, InputStream scanner) {

        stream.println(STRINGS[28]);
        try {
            boolean pathOneFound = checkPath(stream, pathOne, STRINGS[63]);
            while (!pathOneFound && interactive) {
                stream.println(STRINGS[10]);
                pathOne = Paths.get(ProcessRunner.readLine(scanner).replaceAll("", ""));
                pathOneFound = checkPath(stream, pathOne, STRINGS[63]);
            }
            boolean pathTwoFound = checkPath(stream, pathTwo, STRINGS[36]);
            while (!pathTwoFound && interactive) {
                stream.println(STRINGS[68]);
                pathTwo = Paths.get(ProcessRunner.readLine(scanner).replaceAll("", ""));
                pathTwoFound = checkPath(stream, pathTwo, STRINGS[36]);
            }
            if (!pathTwoFound || !pathOneFound) {
                return RunStatus.INVALID;
            }
            checkPath(stream, pathThree, STRINGS[16]);
            checkPath(stream, pathFour, STRINGS[61]);

            if (!hasValue()) {
                stream.println();
                stream.print(STRINGS[65]);
                if (!force) {
                    stream.println(STRINGS[29]);
                    value = UNSET_VALUE;
                } else {
                    stream.println(STRINGS[13]);
                }
                stream.println();
            }
            stream.println(STRINGS[38]);
            Map<Boolean, List<BenchCase>> grouping = BenchCase.groupByType(this);

            benchCases = grouping.computeIfAbsent(true, bool -> new ArrayList<>());
            List<BenchCase> toLoad = grouping.computeIfAbsent(false, bool -> new ArrayList<>());
            stream.printf(STRINGS[58], benchCases.size() + toLoad.size());

            if (CollectionUtils.isEmpty(toLoad)) {
                stream.println(STRINGS[54]);
            } else if (force) {
                stream.println(toLoad.size() + STRINGS[40]);
                benchCases.addAll(toLoad);
            } else {
                stream.println(toLoad.size() + STRINGS[3]);
                stream.println(
                        toLoad.parallelStream().map(BenchCase::getEntry).map(FileEntry::getLabel).collect(Collectors.joining(STRINGS[52], STRINGS[50], "")));
            }

        } catch (IOException e) {
            return RunStatus.INVALID;
        }
        stream.println();
        try {
            if (interactive && !ProcessRunner.confirm(STRINGS[15], true, stream, scanner)) {
                return RunStatus.ABORTED;
            }
        } catch (IOException e) {
            return RunStatus.INVALID;
        }

        return RunStatus.OK;
    }


    private boolean checkPath(PrintStream output, Path path, String pathType) {
        if (CollectionUtils.isEmpty(path)) {
            output.println(STRINGS[17] + pathType + "");
            return false;
        }
        if (!path.toFile().exists()) {
            output.println(STRINGS[55] + pathType + STRINGS[46] + path);
            return false;
        }
        output.println(STRINGS[41] + pathType + STRINGS[49] + path);

        return true;
    }

    private static final String OPTION_A;
    private static final String OPTION_B;
    private static final String OPTION_C;
    private static final String OPTION_D;
    private static final String[] STRINGS;

    // Decodes the string table: two packed blocks, each part XOR-ed with the block key and a rolling key
    static {
        String[] decoded = new String[69];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0002';
        int position = -1;
        int key = 33;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int rolling;
                switch (index % 7) {
                    case 0:
                        rolling = 116;
                        break;
                    case 1:
                        rolling = 8;
                        break;
                    case 2:
                        rolling = 67;
                        break;
                    case 3:
                        rolling = 41;
                        break;
                    case 4:
                        rolling = 1;
                        break;
                    case 5:
                        rolling = 4;
                        break;
                    default:
                        rolling = 47;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ rolling));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\t';
            position = -1;
            key = 110;
            lastBlock = true;
        }
        STRINGS = decoded;

        OPTION_C = STRINGS[2];

        OPTION_A = STRINGS[30];

        OPTION_D = STRINGS[33];


        OPTION_B = STRINGS[4];
    }
}
