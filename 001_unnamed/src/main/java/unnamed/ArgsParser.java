package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

public class ArgsParser {
    private static final String inputOption;
    private static final String targetOption;
    private static final String cacheOption;
    private static final String outputOption;
    
    static final double negativeHalfPi = -(Math.PI / 2);

    double angle = Double.NaN;
    Path inputPath = null, outputPath = null;
    Path logPath = null, configPath = null;
    boolean promptEnabled = true;
    public boolean verbose = false;
    boolean includeAll = false;
    List<PageExporter> results;
    public double threshold = 0.5D;

    private static final String[] strings;

    // Decodes the string table from its length-prefixed, XOR-encoded parts.
    static {
        final String[] table = new String[69];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\n';
        int position = -1;
        int key = 67;
        boolean lastPart = false;

        while (true) {
            position++;
            table[count++] = decode(data.substring(position, position + chunkLength), key);

            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }

            if (lastPart)
                break;

            data = "";
            dataLength = data.length();
            chunkLength = '\u000f';
            position = -1;
            key = 84;
            lastPart = true;
        }

        strings = table;
        targetOption = strings[19];
        cacheOption = strings[30];
        inputOption = strings[36];
        outputOption = strings[67];
    }

    private static String decode(String chunk, int key) {
        final char[] chars = chunk.toCharArray();
        int index = 0;

        do {
            int mask;
            switch (index % 7) {
            case 0:
                mask = 66;
                break;
            case 1:
                mask = 1;
                break;
            case 2:
                mask = 33;
                break;
            case 3:
                mask = 84;
                break;
            case 4:
                mask = 97;
                break;
            case 5:
                mask = 38;
                break;
            default:
                mask = 116;
                break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
        } while (++index < chars.length);

        return new String(chars).intern();
    }

    public boolean hasAngle() {
        return !Double.isNaN(angle);
    }

    public void setPathOption(String option, Path filePath, PrintStream console) throws IllegalArgumentException {
        final boolean exists = filePath.toFile().exists();
        console.println(MessageFormat.format(strings[63], option, filePath));
        Path prev;

        if (option.equals(strings[9])) {
            if (exists) {
                prev = inputPath;
                inputPath = filePath;
            } else {
                throw new IllegalArgumentException(strings[8] + filePath);
            }
        } else if (option.equals(strings[0])) {
            if (exists) {
                prev = outputPath;
                outputPath = filePath;
            } else {
                throw new IllegalArgumentException(strings[17] + filePath);
            }
        } else if (option.equals(strings[7])) {
            prev = logPath;
            logPath = filePath;
        } else if (option.equals(strings[13])) {
            prev = configPath;
            configPath = filePath;
        } else {
            throw new IllegalArgumentException(strings[51] 
                    + option);
        }

        if (!CollectionUtils.isNull(prev)) {
            throw new IllegalArgumentException(strings[44] 
                    + filePath + strings[59] 
                    + option + strings[42] + prev);
        }
    }

    public static ArgsParser parse(String[] args, PrintStream console) {
        final var argStack = CollectionUtils.toList(args);
        final var parser = new ArgsParser();
        var reference = new LinkedList<>(CollectionUtils.toList(new String[] 
                { inputOption, targetOption, cacheOption, outputOption }));
        final var queue = new LinkedList<String>();
        String arg = "";
        
        try {
            for (var iter = argStack.iterator(); iter.hasNext();) {
                final String option = (arg = iter.next()).toLowerCase();

                if (option.equals(strings[56]) || option.equals(strings[21])) {
                    parser.verbose = true;
                } else if (option.equals(strings[32])) {
                    parser.threshold = IntParser.parseOrDefault(iter.next(), 
                            parser.threshold);
                } else if (option.equals(strings[34]) || option.equals(strings[28])
                        || option.equals(strings[48])) {
                    final var angleStr = iter.next();
                    
                    if (parser.hasAngle()) {
                        throw new IllegalArgumentException(strings[18] + angleStr + strings[37] + parser.angle);
                    }
                    
                    console.println(strings[2] + angleStr);
                    
                    if (angleStr.equalsIgnoreCase(strings[53])) {
                        parser.includeAll = true;
                    } else {
                        parser.angle = IntParser.parseDouble(angleStr);
                    }
                } else if (option.equals(strings[14]) || option.equals(strings[5])
                        || option.equals(strings[62])) {
                    parser.setPathOption(inputOption, Paths.get(iter.next()), console);
                    reference.remove(inputOption);
                } else if (option.equals(strings[20]) || option.equals(strings[38])
                        || option.equals(strings[26])) {
                    parser.setPathOption(targetOption, Paths.get(iter.next()), console);
                    reference.remove(targetOption);
                } else if (option.equals(strings[27]) || option.equals(strings[41])
                        || option.equals(strings[50])) {
                    parser.setPathOption(cacheOption, 
                            Paths.get(iter.next()), console);
                    reference.remove(cacheOption);
                } else if (option.equals(strings[52]) || option.equals(strings[66])
                        || option.equals(strings[16]) || option.equals(strings[55])) {
                    parser.setPathOption(outputOption, Paths.get(iter.next()), console);
                    reference.remove(outputOption);
                } else if (option.equals(strings[57]) || option.equals(strings[64])
                        || option.equals(strings[39]) || option.equals(strings[6])) {
                    parser.promptEnabled = false;
                } else {
                    queue.add(arg);
                }

                if (!iter.hasNext())
                    break;
            }
            
            for (final var e : queue) {
                if (CollectionUtils.isEmpty(reference)) {
                    throw new IllegalArgumentException(strings[11] 
                            + e + strings[15]);
                }

                parser.setPathOption(reference.remove(0), Paths.get(e), console);
            }
            
            return parser;
        } catch (NoSuchElementException e) {
            console.println(strings[3] 
                    + arg + strings[22]);
        } catch (IllegalArgumentException e) {
            console.println(e.getMessage());
        }
        
        return null;
    }
    
    public ResultStatus execute(PrintStream console, InputStream stdin) {
        console.println(strings[29]);

        try {
            boolean inputFileOK;
            while (true) {
                inputFileOK = validatePath(console, inputPath, strings[35]);

                if (inputFileOK || !promptEnabled)
                    break;
                console.println(strings[58]);
                inputPath = Paths.get(CommandRunner2.readLine(stdin).replaceAll("", ""));
            }
            
            boolean outputFileOK;
            while (true) {
                outputFileOK = validatePath(console, outputPath, strings[60]);
                if (outputFileOK || !promptEnabled)
                    break;
                console.println(strings[40]);
                outputPath = Paths.get(CommandRunner2.readLine(stdin).replaceAll("", ""));
            }
            
            if (outputFileOK && inputFileOK) {
                validatePath(console, logPath, strings[12]);
                validatePath(console, configPath, strings[45]);
                
                if (!hasAngle()) {
                    console.println();
                    console.print(strings[4]);
                    
                    if (!includeAll) {
                        console.println(strings[68]);
                        angle = negativeHalfPi;
                    } else {
                        console.println(strings[33]);
                    }

                    console.println();
                }

                console.println(strings[23]);
                final var groups = PageExporter.groupPages(this);
                results = groups.computeIfAbsent(true, (e) -> new ArrayList<>());
                final var rejected = groups.computeIfAbsent(false, (e) -> new ArrayList<>());
                console.printf(strings[61], results.size() 
                        + rejected.size());

                if (CollectionUtils.isEmpty(rejected)) {
                    console.println(strings[54]);
                } else if (includeAll) {
                    console.println(rejected.size() 
                            + strings[46]);
                    results.addAll(rejected);
                } else {
                    console.println(rejected.size() 
                            + strings[25]);
                    console.println(rejected.parallelStream()
                            .map(PageExporter::getPage)
                            .map(CopyJob::describe)
                            .collect(Collectors.joining(strings[10], strings[43], "")));
                }
            } else {
                return ResultStatus.INVALID;
            }
        } catch (IOException e) {
            return ResultStatus.INVALID;
        }
        
        console.println();
        
        try {
            if (promptEnabled
                && !CommandRunner2.promptYesNo(strings[49], true, console, stdin))
                return ResultStatus.ABORTED;
            
        } catch (IOException e) {
            return ResultStatus.INVALID;
        }
        
        return ResultStatus.OK;
    }
    
    private boolean validatePath(PrintStream console, Path path, String option) {
        if (CollectionUtils.isNull(path)) {
            console.println(strings[47] 
                    + option + "");
            return false;
        }

        if (!path.toFile().exists()) {
            console.println(strings[31] 
                    + option + strings[24] + path);
            return false;
        }
        
        console.println(strings[65] 
                + option + strings[1] + path);
        return true;
    }
}
