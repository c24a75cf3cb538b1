package unnamed;

import geometry.Point22;
import geometry.RgbColor;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Defaults2 {
   public static final double DEFAULT_DISTANCE_A = 0.03;
   public static final double DEFAULT_DISTANCE_B = 0.01;
   public static final double DEFAULT_DISTANCE_C = 0.05;
   public static final double DEFAULT_DISTANCE_D = 0.05;
   public static final double DEFAULT_UNIT_SCALE = 1.0;
   public static final double UNIT_VALUE = 1.0;
   public static final double HALF_VALUE = 0.5;
   public static final double LIMIT_VALUE = 20.0;
   public static final boolean FLAG_ENABLED = true;
   public static final int COUNT_THREE = 3;
   public static final double KILO_FACTOR = 1000.0;
   public static final double DEG_TO_RAD = 0.017453292519943295;
   public static final double SMALL_STEP = 0.05;
   public static final double COS_ONE_DEGREE = Math.cos(0.017453292519943295);
   public static ColorScale defaultRange;
   // the editor tabs of the open item windows
   public static final List<EditorHost> editorHosts = new ArrayList<>();
   // the split of the two item tables, in percent, as last set in the settings dialog
   public static int primaryPercent;
   public static int secondaryPercent;

   // ==================== String Pool ====================
   private static final String[] stringTable;

   static {
      // Decodes the string table; the length of each chunk is stored in the char before it
      String[] table = new String[367];
      int count = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      char chunkLength = '\u0006';
      int offset = -1;
      boolean lastPart = false;

      while (true) {
         offset++;
         char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;

         do {
            int key;
            switch (index % 7) {
            case 0:
               key = 105;
               break;
            case 1:
               key = 44;
               break;
            case 2:
               key = 16;
               break;
            case 3:
               key = 2;
               break;
            case 4:
               key = 55;
               break;
            case 5:
               key = 97;
               break;
            default:
               key = 96;
               break;
            }

            chars[index] = (char)(chars[index] ^ (54 ^ key));
            index++;
         } while (index < chars.length);

         table[count++] = new String(chars).intern();
         if ((offset += chunkLength) < encodedLength) {
            chunkLength = encoded.charAt(offset);
         } else if (!lastPart) {
            lastPart = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0016';
            offset = -1;
         } else {
            break;
         }
      }

      stringTable = table;
   }

   public static final String keyH = stringTable[320];
   public static final String keyT = stringTable[253];
   public static final String keyAL = stringTable[3];
   public static final String keyV = stringTable[47];
   public static final String keyAq = stringTable[111];
   public static final String keyAz = stringTable[262];
   public static final String keyX = stringTable[95];
   public static final String keyR = stringTable[311];
   public static final String keyB = stringTable[15];
   public static final String keyI = stringTable[302];
   public static final String keyQ = stringTable[137];
   public static final String keyX2 = stringTable[126];
   public static final String keyAo = stringTable[288];
   public static final String keyAD = stringTable[56];
   public static final String keyAn = stringTable[257];
   public static final String keyY = stringTable[298];
   public static final String keyAr = stringTable[144];
   public static final String keyC = stringTable[161];
   public static final String keyAw = stringTable[278];
   public static final String keyL = stringTable[219];
   public static final String keyF = stringTable[162];
   public static final String keyUpper = stringTable[270];
   public static final String keyY2 = stringTable[351];
   public static final String keyAa = stringTable[273];
   public static final String keyW2 = stringTable[88];
   public static final String keyCp = stringTable[265];
   public static final String keyAc = stringTable[102];
   public static final String keyW = stringTable[172];
   public static final String keyM = stringTable[127];
   public static final String keyAp = stringTable[133];
   public static final String keyAt = stringTable[324];
   public static final String keyAx = stringTable[208];
   public static final String keyAF = stringTable[99];
   public static final String keyG = stringTable[277];
   public static final String keyZ2 = stringTable[256];
   public static final String keyAE = stringTable[289];
   public static final String keyO = stringTable[317];
   public static final String keyAI = stringTable[221];
   public static final String keyAB = stringTable[335];
   public static final String keyAJ = stringTable[189];
   public static final String keyAK = stringTable[130];
   public static final String keyA = stringTable[350];
   public static final String keyS = stringTable[280];
   public static final String keyAm = stringTable[163];
   public static final String keyAl = stringTable[205];
   public static final String keyD = stringTable[274];
   public static final String keyAb = stringTable[105];
   public static final String keyAy = stringTable[196];
   public static final String keyAG = stringTable[173];
   public static final String keyP = stringTable[60];
   public static final String keyAi = stringTable[24];
   public static final String keyAv = stringTable[261];
   public static final String keyK = stringTable[68];
   public static final String keyU = stringTable[182];
   public static final String keyAu = stringTable[119];
   public static final String keyCq = stringTable[197];
   public static final String keyCs = stringTable[360];
   public static final String keyJ = stringTable[142];
   public static final String keyCr = stringTable[135];
   public static final String keyAj = stringTable[109];
   public static final String keyAs = stringTable[291];
   public static final String keyE = stringTable[81];
   public static final String keyAk = stringTable[203];
   public static final String keyN = stringTable[313];
   public static final String keyZ = stringTable[214];
   public static final String keyAH = stringTable[268];
   public static final String keyAA = stringTable[39];
   public static final String keyV2 = stringTable[97];

   // ==================== Numeric State ====================
   public static double spacingA = 0.03;
   public static double spacingB = 0.01;
   public static double spacingC = 0.05;
   public static double scaleFactor = 1.0;
   // the angle within which two quads' planes count as one (as 001 Settings5.angleTolerance)
   public static double matchMode = Settings5.angleTolerance;
   // how far a quad's anchored content keeps from its border; a setting nothing sets: none (GUESS)
   public static double borderInset = 0.0;
   public static double spacingD = 0.05;
   public static List<Double> breakpointMultipliers = new ArrayList<>();
   public static List<Double> breakpoints = new ArrayList<>();
   public static double minStepA = 0.01;
   public static double minStepB = 0.01;
   public static boolean defaultFlagEnabled = true;

   // ==================== Int Constants ====================
   public static final int DEFAULT_COUNT = 18;

   // ==================== Settings ====================
   public static double coneCosA = Math.abs(Math.cos(0.8726646259971648));
   public static double coneCosB = Math.abs(Math.cos(0.8726646259971648));
   public static double coneCosC = Math.abs(Math.cos(0.3490658503988659));
   public static double limitLow = 5.0;
   public static double limitHigh = 10.0;
   public static int bufferSize = 8192;
   public static boolean flagS = false;
   public static boolean flagT = true;
   public static boolean flagU = true;
   public static boolean flagV = true;
   public static boolean flagW = true;
   public static int countX = 1;
   public static int countY = 1;
   public static int countZ = 1;
   public static int countA0 = 1;
   public static double factorA1 = 0.65;
   // QuadSelection's slicing defaults and ImageSlicer's gradient band (GUESS: ImageSlicer's own reset values, full size, fixed shapes on)
   public static double sliceSpacingX = 0.0;
   public static double sliceSpacingY = 0.0;
   public static double sliceWidthRatio = 1.0;
   public static double sliceHeightRatio = 1.0;
   public static boolean fixedShapes = true;
   public static int sliceMaxIterations = 1;
   public static double sliceSpacing = 0.0;
   public static boolean sliceCategorical = false;
   public static double gradientCutoff = 0.0;
   public static double gradientMax = 1.0;
   public static double factorA2 = 0.65;
   public static double factorA3 = 0.65;
   public static double factorA4 = 0.65;
   public static int limitA5 = 5;
   public static int limitA6 = 5;
   public static int limitA7 = 5;
   public static int limitA8 = 5;
   public static Map<String, List<String>> pageGroups = null;
   public static Map<String, TypePair> rangeByName = new HashMap<>();
   public static Map<String, Point22> rangeByKey = new HashMap<>();
   public static Map<String, Double> valueByName = new HashMap<>();
   public static double tuningBc = 0.01;
   public static double tuningBd = 0.01;
   private static double defaultRangeHalf = 0.02;
   private static Point22 defaultRangeValue = new Point22(-0.05, 0.05);
   public static double tuningBg = 0.05;
   public static double tuningBh = 0.02;
   public static double tuningBi = 0.02;
   public static double tuningBj = 0.02;
   public static double tuningBk = 0.02;
   public static double tuningBl = 1.5;
   public static double tuningBm = 1.5;
   public static double tuningBn = 0.8;
   public static double tuningBo = 0.8;
   public static double tuningBp = 1.5;
   public static double tuningBq = 2.5;
   public static double tuningBr = 0.8;
   public static double tuningBs = 2.0;
   public static double tuningBt = 1.5;
   public static double tuningBu = 1.5;
   public static double tuningBv = 0.8;
   public static double tuningBw = 0.8;
   public static double tuningBx = 1.5;
   public static double tuningBy = 1.5;
   public static double tuningBz = 1.5;
   public static double tuningBA = 1.5;
   public static double tuningBB = 1.5;
   public static double tuningBC = 1.5;
   public static double tuningBD = 1.5;
   public static double tuningBE = 1.5;
   public static double tuningBF = 1.0;
   public static double defaultAngleRad = 0.010000736613927507;
   public static double angleRadA = 0.017453292519943295;
   public static double tuningBI = 0.05;
   public static double tuningBJ = 0.005;
   public static double angleRadB = 0.010000736613927507;
   public static double tuningBL = 0.01;
   public static double tuningBM = 0.001;
   public static int sampleCount = 100;
   public static String nameBO = stringTable[250];
   public static String nameBP = stringTable[180];
   public static String nameBQ = stringTable[233];
   public static String nameBR = stringTable[183];
   public static String nameBS = stringTable[155];
   public static String nameBT = stringTable[7];
   public static int countBU = 3;
   public static boolean flagBV = true;
   public static double tuningBW = 0.003;
   public static boolean flagBX = false;
   public static double maxBY = 5.0;
   public static double maxBZ = 20.0;
   public static double tuningB0 = 0.1;
   public static int timeoutB1 = 60;
   public static double tuningB2 = 0.1;
   public static double tuningB3 = 4.0;
   public static double tuningB4 = 0.5;
   public static int limitB5 = 5;
   public static int limitB6 = 2;
   public static int limitB7 = 5;
   public static int limitB8 = 2;
   public static double tuningB9 = 0.05;
   public static double tuningB_ = 0.1;
   public static int cacheSize = 100;

   // ==================== Color ====================
   public static Color defaultColor = new Color(0.0F, 0.5F, 0.0F);

   // ==================== Config ====================
   public static String[] primaryValues = null;
   public static PropertyBag primaryConfig = null;
   public static String[] secondaryValues = null;
   public static PropertyBag quaternaryConfig = null;
   public static String[] tertiaryValues = null;
   public static PropertyBag secondaryConfig = null;
   public static String[] quinaryValues = null;
   public static PropertyBag tertiaryConfig = null;
   public static boolean flagCK = true;
   public static boolean flagCL = true;
   public static double tuningCm = 0.002;
   public static PropertyBag rootConfig = new PropertyBag();
   public static String[] pageLabels = null;
   public static String[] pageTitles = null;
   public static boolean flagCU = true;
   public static boolean debugModeActive = DebugFlags.isActive();
   public static boolean flagCW = false;
   // whether the quad selections draw their guides (as their twins' settings, 001 Settings5 / 002 Settings6)
   public static boolean showGuides = true;
   // whether the image slicer also writes its gradient maps (debug output; off)
   public static boolean exportGradientMaps = false;

   // ==================== Collections ====================
   public static List<EditorHost> listeners = new ArrayList<>();
   private static Map<String, BaseSelection[]> indexByName = new HashMap<>();
   private static boolean indexStale = true;

   public static double lookupMultiplier(double value) {
      int index = 0;
      Iterator<Double> thresholds = breakpoints.iterator();

      while (thresholds.hasNext()) {
         double threshold = thresholds.next();
         if (value <= threshold) {
            return breakpointMultipliers.get(index);
         }

         index++;
      }

      return breakpointMultipliers.get(breakpointMultipliers.size() - 1);
   }

   public static Point22 symmetricRange(double value) {
      double multiplier = lookupMultiplier(value);
      return new Point22(-multiplier, multiplier);
   }

   public static String stripMarkers(String text) {
      return text.replace(stringTable[53], "").replace(stringTable[346], "");
   }

   public static boolean hasTagB(String text) {
      return text.contains(stringTable[0]);
   }

   public static boolean hasTagC(String text) {
      return text.contains(stringTable[57]);
   }

   public static boolean hasTagD(String text) {
      return text.contains(stringTable[361]);
   }

   public static boolean hasTagE(String text) {
      return text.contains(stringTable[110]);
   }

   public static boolean hasTagF(String text) {
      return text.contains(stringTable[77]);
   }

   public static boolean hasTagG(String text) {
      return text.contains(stringTable[193]);
   }

   public static boolean hasTagH(String text) {
      return text.contains(stringTable[73]);
   }

   public static boolean hasTagI(String text) {
      return text.contains(stringTable[248]);
   }

   private static boolean matchesGroup(String group, String member) {
      if (pageGroups == null) {
         return true;
      } else {
         List<String> members = pageGroups.get(group);
         if (CollectionUtils.isEmpty(members)) {
            return false;
         } else {
            Iterator<String> iterator = members.iterator();

            String candidate;
            do {
               if (!iterator.hasNext()) {
                  return false;
               }

               candidate = iterator.next();
            } while(!candidate.equalsIgnoreCase(member));

            return true;
         }
      }
   }

   public static boolean matchesGroupOf(String group, BaseSelection selection) {
      return selection == null ? false : matchesGroup(group, selection.getTypeName());
   }

   public static List<String> findGroupsContaining(String member) {
      if (pageGroups == null) {
         return null;
      } else {
         List<String> groups = new ArrayList<>();
         Iterator<Map.Entry<String, List<String>>> entries = pageGroups.entrySet().iterator();

         while (entries.hasNext()) {
            Map.Entry<String, List<String>> entry = entries.next();
            String group = entry.getKey();
            List<String> members = entry.getValue();
            if (!CollectionUtils.isEmpty(members) && members.contains(member)) {
               groups.add(group);
            }
         }

         return groups;
      }
   }

   public static void markIndexStale() {
      indexStale = true;
   }

   public static void rebuildIndex() {
      if (indexStale) {
         indexByName.clear();
         Iterator<EditorHost> hosts = listeners.iterator();

         while (hosts.hasNext()) {
            EditorHost host = hosts.next();
            if (host == null) {
               continue;
            }

            List selections = host.getSelections();
            if (CollectionUtils.isEmpty(selections)) {
               continue;
            }

            Iterator iterator = selections.iterator();

            while (iterator.hasNext()) {
               BaseSelection selection = (BaseSelection)iterator.next();
               String name = (String)selection.getProperty(stringTable[207]);
               if (name == null) {
                  name = (String)selection.getProperty(stringTable[211]);
                  if (name != null && name.equals(selection.getName())) {
                     name = null;
                  }
               }

               if (name != null) {
                  BaseSelection[] pair = indexByName.get(name);
                  if (pair == null) {
                     pair = new BaseSelection[]{null, null};
                     indexByName.put(name, pair);
                  }

                  if (pair[0] == null) {
                     pair[0] = selection;
                  } else {
                     pair[1] = selection;
                  }
               }
            }
         }

         indexStale = false;
      }
   }

   public static BaseSelection findPartner(BaseSelection selection) {
      if (selection == null) {
         return null;
      } else {
         if (indexStale) {
            rebuildIndex();
         }

         String name = (String)selection.getProperty(stringTable[165]);
         if (name == null) {
            name = (String)selection.getProperty(stringTable[38]);
            if (name != null && name.equals(selection.getName())) {
               name = null;
            }
         }

         if (name == null) {
            return null;
         } else {
            BaseSelection[] pair = indexByName.get(name);
            if (pair == null) {
               return null;
            } else {
               return pair[0] != selection ? pair[0] : (pair[1] != selection ? pair[1] : null);
            }
         }
      }
   }

   public static List<BaseSelection> collectByName(String name) {
      List<BaseSelection> matches = null;
      Iterator<EditorHost> hosts = listeners.iterator();

      while (hosts.hasNext()) {
         EditorHost host = hosts.next();
         if (host == null) {
            continue;
         }

         List selections = host.getSelections();
         if (CollectionUtils.isEmpty(selections)) {
            continue;
         }

         Iterator iterator = selections.iterator();

         while (iterator.hasNext()) {
            BaseSelection selection = (BaseSelection)iterator.next();
            String selectionName = (String)selection.getProperty(stringTable[165]);
            if (selectionName != null && selectionName.equals(name)) {
               if (matches == null) {
                  matches = new ArrayList<>();
               }

               matches.add(selection);
            }
         }
      }

      return matches;
   }

   public static void loadSettings(PropertyBag settings) {
      rootConfig = settings;
      if (settings.containsKey(stringTable[40])) {
         tuningB_ = ((Double)rootConfig.get(stringTable[267])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[61])) {
         coneCosB = Math.abs(Math.cos(((Double)rootConfig.get(stringTable[43])).doubleValue() * Math.PI / 180.0));
      }

      if (rootConfig.containsKey(stringTable[225])) {
         coneCosC = Math.abs(Math.cos(((Double)rootConfig.get(stringTable[90])).doubleValue() * Math.PI / 180.0));
      }

      if (rootConfig.containsKey(stringTable[136])) {
         coneCosA = Math.abs(Math.cos(((Double)rootConfig.get(stringTable[341])).doubleValue() * Math.PI / 180.0));
      }

      if (rootConfig.containsKey(stringTable[356])) {
         limitHigh = ((Double)rootConfig.get(stringTable[26])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[4])) {
         limitLow = ((Double)rootConfig.get(stringTable[11])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[93])) {
         flagS = ((Boolean)rootConfig.get(stringTable[246])).booleanValue();
      }

      if (rootConfig.containsKey(stringTable[332])) {
         bufferSize = ((Integer)rootConfig.get(stringTable[217])).intValue();
      }

      if (rootConfig.containsKey(stringTable[85])) {
         defaultRangeHalf = ((Double)rootConfig.get(stringTable[187])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[184])) {
         double half = (Double)rootConfig.get(stringTable[363]);
         defaultRangeValue.x = -half;
         defaultRangeValue.y = half;
      }

      if (rootConfig.containsKey(stringTable[290])) {
         defaultAngleRad = (Double)rootConfig.get(stringTable[204]) * Math.PI / 180.0;
      }

      if (rootConfig.containsKey(stringTable[32])) {
         angleRadA = (Double)rootConfig.get(stringTable[51]) * Math.PI / 180.0;
      }

      if (rootConfig.containsKey(stringTable[123])) {
         tuningBg = ((Double)rootConfig.get(stringTable[154])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[75])) {
         tuningBI = ((Double)rootConfig.get(stringTable[1])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[44])) {
         tuningBJ = ((Double)rootConfig.get(stringTable[232])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[235])) {
         angleRadB = (Double)rootConfig.get(stringTable[259]) * Math.PI / 180.0;
      }

      if (rootConfig.containsKey(stringTable[285])) {
         tuningBL = ((Double)rootConfig.get(stringTable[74])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[215])) {
         tuningBc = ((Double)rootConfig.get(stringTable[314])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[63])) {
         tuningBd = ((Double)rootConfig.get(stringTable[299])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[318])) {
         tuningBM = ((Double)rootConfig.get(stringTable[247])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[339])) {
         tuningBh = ((Double)rootConfig.get(stringTable[243])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[323])) {
         tuningBi = ((Double)rootConfig.get(stringTable[272])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[252])) {
         tuningBj = ((Double)rootConfig.get(stringTable[113])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[25])) {
         tuningBk = ((Double)rootConfig.get(stringTable[157])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[347])) {
         nameBO = (String)rootConfig.get(stringTable[366]);
      }

      if (rootConfig.containsKey(stringTable[91])) {
         countBU = ((Integer)rootConfig.get(stringTable[329])).intValue();
      }

      if (rootConfig.containsKey(stringTable[138])) {
         tuningBW = ((Double)rootConfig.get(stringTable[107])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[269])) {
         tuningB0 = ((Double)rootConfig.get(stringTable[348])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[174])) {
         flagBX = rootConfig.getBoolean(stringTable[83], false);
      }

      if (rootConfig.containsKey(stringTable[78])) {
         maxBY = rootConfig.getDouble(stringTable[21], maxBY);
      }

      if (rootConfig.containsKey(stringTable[164])) {
         maxBZ = rootConfig.getDouble(stringTable[206], maxBZ);
      }

      if (rootConfig.containsKey(stringTable[168])) {
         timeoutB1 = ((Integer)rootConfig.get(stringTable[307])).intValue();
      }

      if (rootConfig.containsKey(stringTable[129])) {
         tuningB2 = ((Double)rootConfig.get(stringTable[249])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[210])) {
         tuningB3 = ((Double)rootConfig.get(stringTable[19])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[35])) {
         tuningB4 = ((Double)rootConfig.get(stringTable[5])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[209])) {
         limitB5 = ((Integer)rootConfig.get(stringTable[92])).intValue();
      }

      if (rootConfig.containsKey(stringTable[121])) {
         limitB6 = ((Integer)rootConfig.get(stringTable[185])).intValue();
      }

      if (rootConfig.containsKey(stringTable[62])) {
         limitB7 = ((Integer)rootConfig.get(stringTable[54])).intValue();
      }

      if (rootConfig.containsKey(stringTable[79])) {
         limitB8 = ((Integer)rootConfig.get(stringTable[220])).intValue();
      }

      if (rootConfig.containsKey(stringTable[338])) {
         tuningB9 = ((Double)rootConfig.get(stringTable[194])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[48])) {
         RgbColor rgb = rootConfig.getTypedOrDefault(stringTable[255], RgbColor.class, new RgbColor(0.0F, 0.5882353F, 0.0F));
         defaultColor = new Color(rgb.getX(), rgb.getY(), rgb.getZ());
      }

      if (rootConfig.containsKey(stringTable[198])) {
         cacheSize = ((Integer)rootConfig.get(stringTable[31])).intValue();
      }

      if (rootConfig.containsKey(stringTable[80])) {
         flagBV = ((Boolean)rootConfig.get(stringTable[334])).booleanValue();
      }

      if (rootConfig.containsKey(stringTable[353])) {
         tuningBl = ((Double)rootConfig.get(stringTable[178])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[106])) {
         tuningBm = ((Double)rootConfig.get(stringTable[132])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[297])) {
         tuningBn = ((Double)rootConfig.get(stringTable[58])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[337])) {
         tuningBo = ((Double)rootConfig.get(stringTable[64])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[158])) {
         tuningBp = ((Double)rootConfig.get(stringTable[151])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[212])) {
         tuningBq = ((Double)rootConfig.get(stringTable[264])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[6])) {
         tuningBr = ((Double)rootConfig.get(stringTable[20])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[237])) {
         tuningBs = ((Double)rootConfig.get(stringTable[271])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[65])) {
         tuningBt = ((Double)rootConfig.get(stringTable[281])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[326])) {
         tuningBu = ((Double)rootConfig.get(stringTable[357])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[226])) {
         tuningBv = ((Double)rootConfig.get(stringTable[202])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[12])) {
         tuningBw = ((Double)rootConfig.get(stringTable[228])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[294])) {
         tuningBx = ((Double)rootConfig.get(stringTable[152])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[304])) {
         tuningBy = ((Double)rootConfig.get(stringTable[186])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[365])) {
         tuningBz = ((Double)rootConfig.get(stringTable[82])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[213])) {
         tuningBA = ((Double)rootConfig.get(stringTable[70])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[149])) {
         tuningBB = ((Double)rootConfig.get(stringTable[330])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[171])) {
         tuningBC = ((Double)rootConfig.get(stringTable[287])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[116])) {
         tuningBD = ((Double)rootConfig.get(stringTable[336])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[18])) {
         tuningBE = ((Double)rootConfig.get(stringTable[286])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[13])) {
         tuningBF = ((Double)rootConfig.get(stringTable[104])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[251])) {
         flagCU = ((Boolean)rootConfig.get(stringTable[150])).booleanValue();
      }

      if (rootConfig.containsKey(stringTable[229])) {
         spacingA = ((Double)rootConfig.get(stringTable[37])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[181])) {
         spacingB = ((Double)rootConfig.get(stringTable[169])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[358])) {
         spacingC = ((Double)rootConfig.get(stringTable[2])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[305])) {
         scaleFactor = ((Double)rootConfig.get(stringTable[33])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[188])) {
         minStepA = ((Double)rootConfig.get(stringTable[296])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[359])) {
         minStepB = ((Double)rootConfig.get(stringTable[98])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[100])) {
         flagT = rootConfig.getBoolean(stringTable[34], true);
      }

      if (rootConfig.containsKey(stringTable[52])) {
         flagU = rootConfig.getBoolean(stringTable[120], true);
      }

      if (rootConfig.containsKey(stringTable[156])) {
         flagV = rootConfig.getBoolean(stringTable[319], true);
      }

      if (rootConfig.containsKey(stringTable[230])) {
         flagW = rootConfig.getBoolean(stringTable[175], true);
      }

      if (rootConfig.containsKey(stringTable[260])) {
         countX = ((Integer)rootConfig.get(stringTable[309])).intValue();
      }

      if (rootConfig.containsKey(stringTable[124])) {
         countY = ((Integer)rootConfig.get(stringTable[14])).intValue();
      }

      if (rootConfig.containsKey(stringTable[301])) {
         countZ = ((Integer)rootConfig.get(stringTable[327])).intValue();
      }

      if (rootConfig.containsKey(stringTable[295])) {
         countA0 = ((Integer)rootConfig.get(stringTable[244])).intValue();
      }

      if (rootConfig.containsKey(stringTable[349])) {
         factorA1 = ((Double)rootConfig.get(stringTable[176])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[147])) {
         factorA2 = ((Double)rootConfig.get(stringTable[328])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[41])) {
         factorA3 = ((Double)rootConfig.get(stringTable[140])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[199])) {
         factorA4 = ((Double)rootConfig.get(stringTable[103])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[333])) {
         limitA5 = ((Integer)rootConfig.get(stringTable[279])).intValue();
      }

      if (rootConfig.containsKey(stringTable[355])) {
         limitA6 = ((Integer)rootConfig.get(stringTable[117])).intValue();
      }

      if (rootConfig.containsKey(stringTable[362])) {
         limitA7 = ((Integer)rootConfig.get(stringTable[316])).intValue();
      }

      if (rootConfig.containsKey(stringTable[345])) {
         limitA8 = ((Integer)rootConfig.get(stringTable[321])).intValue();
      }

      if (rootConfig.containsKey(stringTable[96])) {
         flagCL = rootConfig.getBoolean(stringTable[354], false);
      }

      if (rootConfig.containsKey(stringTable[310])) {
         tuningCm = ((Double)rootConfig.get(stringTable[27])).doubleValue();
      }

      if (rootConfig.containsKey(stringTable[46])) {
         flagCW = rootConfig.getBoolean(stringTable[42], false);
      }

      if (rootConfig.containsKey(stringTable[159])) {
         pageGroups = new HashMap<>();
         String[] entries = ((String)rootConfig.get(stringTable[86])).split("");
         if (entries != null) {
            for (String entry : entries) {
               if (!CollectionUtils.isEmptyText(entry)) {
                  String[] pair = entry.split("");
                  if (pair != null && pair.length == 2) {
                     String groupName = null;
                     String memberList = null;

                     for (int part = 0; part < 2; ++part) {
                        String token = pair[part].trim();
                        if (token.contains("")) {
                           String[] keyValue;
                           if (token.toLowerCase().startsWith(stringTable[293])) {
                              keyValue = token.split("");
                              if (keyValue.length == 2 && keyValue[0].trim().equalsIgnoreCase(stringTable[153])) {
                                 groupName = keyValue[1].trim();
                              }

                              continue;
                           }

                           if (token.toLowerCase().startsWith(stringTable[300])) {
                              keyValue = token.split("");
                              if (keyValue.length == 2 && keyValue[0].trim().equalsIgnoreCase(stringTable[17])) {
                                 memberList = keyValue[1].trim();
                              }
                           }
                        }
                     }

                     if (!CollectionUtils.isEmptyText(groupName) && !CollectionUtils.isEmptyText(memberList)) {
                        if (!memberList.contains("")) {
                           memberList = memberList + "";
                        }

                        String[] members = memberList.split("");
                        if (members != null && members.length != 0) {
                           List<String> names = new ArrayList<>();

                           for (String member : members) {
                              names.add(member.trim());
                           }

                           if (!CollectionUtils.isEmpty(names)) {
                              pageGroups.put(groupName, names);
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      if (rootConfig.containsKey(stringTable[71])) {
         String[] entries = ((String)rootConfig.get(stringTable[114])).split("");
         pageLabels = new String[entries.length];
         pageTitles = new String[entries.length];

         for (int index = 0; index < pageTitles.length; ++index) {
            pageTitles[index] = stringTable[254];
         }

         for (int index = 0; index < pageLabels.length; ++index) {
            String entry = entries[index].trim();
            if (entry.contains(stringTable[231])) {
               String[] parts = entry.split(stringTable[16]);
               pageLabels[index] = parts[0].trim();
               if (parts[1].trim().startsWith(stringTable[36])) {
                  pageTitles[index] = parts[1].substring(stringTable[148].length()).trim();
               }
            } else {
               pageLabels[index] = entry;
            }
         }

         BaseSelection.pageLabels = pageLabels;
         BaseSelection.pageTitles = pageTitles;
         BaseSelection.defaultPageLabel = pageLabels[0];
      }

      if (rootConfig.containsKey(stringTable[315])) {
         if (primaryConfig == null) {
            primaryConfig = new PropertyBag();
         }

         primaryConfig.put(stringTable[344], ((String)rootConfig.get(stringTable[343])).split(""));
      }

      if (rootConfig.containsKey(stringTable[87])) {
         if (primaryConfig == null) {
            primaryConfig = new PropertyBag();
         }

         primaryConfig.load((String)rootConfig.get(stringTable[234]));
      }

      String text;
      if (rootConfig.containsKey(stringTable[76])) {
         if (primaryConfig == null) {
            primaryConfig = new PropertyBag();
         }

         text = (String)rootConfig.get(stringTable[131]);
         if (text != null) {
            ArrayList nodes = ConfigParser.parseNodes(text);
            primaryConfig.put(stringTable[69], nodes);
         }
      }

      if (rootConfig.containsKey(stringTable[308])) {
         PropertyBag tree = ConfigParser.parseTree((String)rootConfig.get(stringTable[192]));
         primaryConfig.put(stringTable[22], tree);
      }

      if (rootConfig.containsKey(stringTable[276])) {
         primaryValues = ((String)rootConfig.get(stringTable[325])).split("");
      }

      if (rootConfig.containsKey(stringTable[201])) {
         if (quaternaryConfig == null) {
            quaternaryConfig = new PropertyBag();
         }

         quaternaryConfig.put(stringTable[344], ((String)rootConfig.get(stringTable[223])).split(""));
      }

      if (rootConfig.containsKey(stringTable[241])) {
         if (quaternaryConfig == null) {
            quaternaryConfig = new PropertyBag();
         }

         quaternaryConfig.load((String)rootConfig.get(stringTable[28]));
      }

      if (rootConfig.containsKey(stringTable[55])) {
         if (quaternaryConfig == null) {
            quaternaryConfig = new PropertyBag();
         }

         text = (String)rootConfig.get(stringTable[236]);
         if (text != null) {
            ArrayList nodes = ConfigParser.parseNodes(text);
            quaternaryConfig.put(stringTable[69], nodes);
         }
      }

      if (rootConfig.containsKey(stringTable[145])) {
         PropertyBag tree = ConfigParser.parseTree((String)rootConfig.get(stringTable[292]));
         quaternaryConfig.put(stringTable[22], tree);
      }

      if (rootConfig.containsKey(stringTable[239])) {
         secondaryValues = ((String)rootConfig.get(stringTable[128])).split("");
      }

      if (rootConfig.containsKey(stringTable[312])) {
         if (secondaryConfig == null) {
            secondaryConfig = new PropertyBag();
         }

         secondaryConfig.put(stringTable[344], ((String)rootConfig.get(stringTable[227])).split(""));
      }

      if (rootConfig.containsKey(stringTable[45])) {
         if (secondaryConfig == null) {
            secondaryConfig = new PropertyBag();
         }

         secondaryConfig.load((String)rootConfig.get(stringTable[141]));
      }

      if (rootConfig.containsKey(stringTable[242])) {
         if (secondaryConfig == null) {
            secondaryConfig = new PropertyBag();
         }

         text = (String)rootConfig.get(stringTable[160]);
         if (text != null) {
            ArrayList nodes = ConfigParser.parseNodes(text);
            secondaryConfig.put(stringTable[69], nodes);
         }
      }

      if (rootConfig.containsKey(stringTable[195])) {
         PropertyBag tree = ConfigParser.parseTree((String)rootConfig.get(stringTable[331]));
         secondaryConfig.put(stringTable[22], tree);
      }

      if (rootConfig.containsKey(stringTable[284])) {
         tertiaryValues = ((String)rootConfig.get(stringTable[10])).split("");
      }

      if (rootConfig.containsKey(stringTable[306])) {
         if (tertiaryConfig == null) {
            tertiaryConfig = new PropertyBag();
         }

         tertiaryConfig.put(stringTable[344], ((String)rootConfig.get(stringTable[263])).split(""));
      }

      if (rootConfig.containsKey(stringTable[101])) {
         if (tertiaryConfig == null) {
            tertiaryConfig = new PropertyBag();
         }

         tertiaryConfig.load((String)rootConfig.get(stringTable[108]));
      }

      if (rootConfig.containsKey(stringTable[66])) {
         if (tertiaryConfig == null) {
            tertiaryConfig = new PropertyBag();
         }

         text = (String)rootConfig.get(stringTable[49]);
         if (text != null) {
            ArrayList nodes = ConfigParser.parseNodes(text);
            tertiaryConfig.put(stringTable[69], nodes);
         }
      }

      if (rootConfig.containsKey(stringTable[8])) {
         PropertyBag tree = ConfigParser.parseTree((String)rootConfig.get(stringTable[146]));
         tertiaryConfig.put(stringTable[22], tree);
      }

      if (rootConfig.containsKey(stringTable[340])) {
         quinaryValues = ((String)rootConfig.get(stringTable[190])).split("");
      }

      defaultRange = new ColorScale(-30.0F * (float)tuningBM, -10.0F * (float)tuningBM, -(float)tuningBM, 0.0F, (float)tuningBM, 10.0F * (float)tuningBM, 30.0F * (float)tuningBM);
      if (rootConfig.containsKey(stringTable[29])) {
         breakpoints.clear();
         breakpointMultipliers.clear();
         String[] entries = ((String)rootConfig.get(stringTable[352])).split("");
         if (entries != null) {
            for (String entry : entries) {
               if (!CollectionUtils.isEmptyText(entry)) {
                  String[] pair = entry.split("");
                  if (pair != null && pair.length == 2) {
                     double threshold = Double.POSITIVE_INFINITY;
                     double multiplier = Double.POSITIVE_INFINITY;

                     for (int part = 0; part < 2; ++part) {
                        String token = pair[part].trim();
                        if (token.contains("")) {
                           String[] keyValue;
                           if (token.toLowerCase().startsWith(stringTable[275])) {
                              keyValue = token.split("");
                              if (keyValue.length == 2 && keyValue[0].trim().equalsIgnoreCase(stringTable[364])) {
                                 threshold = Double.parseDouble(keyValue[1].trim());
                              }

                              continue;
                           }

                           if (token.toLowerCase().startsWith(stringTable[134])) {
                              keyValue = token.split("");
                              if (keyValue.length == 2 && keyValue[0].trim().equalsIgnoreCase(stringTable[322])) {
                                 multiplier = Double.parseDouble(keyValue[1].trim());
                              }
                           }
                        }
                     }

                     if (threshold != Double.POSITIVE_INFINITY && multiplier != Double.POSITIVE_INFINITY) {
                        // keeps the thresholds sorted in ascending order
                        int insertAt = -1;

                        for (int index = 0; index < breakpoints.size(); ++index) {
                           if (threshold < breakpoints.get(index)) {
                              insertAt = index;
                              break;
                           }
                        }

                        if (insertAt != -1) {
                           breakpoints.add(insertAt, threshold);
                           breakpointMultipliers.add(insertAt, multiplier);
                        } else {
                           breakpoints.add(threshold);
                           breakpointMultipliers.add(multiplier);
                        }
                     }
                  }
               }
            }
         }
      }

      if (rootConfig.containsKey(stringTable[240])) {
         rangeByName.clear();
         String[] entries = ((String)rootConfig.get(stringTable[166])).split("");
         if (entries != null) {
            for (String entry : entries) {
               if (!CollectionUtils.isEmptyText(entry)) {
                  String[] pair = entry.split("");
                  if (pair != null && pair.length == 2) {
                     String name = null;
                     TypePair range = null;

                     for (int part = 0; part < 2; ++part) {
                        String token = pair[part].trim();
                        if (token.contains("")) {
                           if (token.toLowerCase().startsWith(stringTable[50])) {
                              String[] keyValue = token.split("");
                              if (keyValue.length == 2 && keyValue[0].trim().equalsIgnoreCase(stringTable[224])) {
                                 name = keyValue[1].trim();
                              }

                              continue;
                           }

                           if (token.toLowerCase().startsWith(stringTable[322])) {
                              String[] bounds = token.split("")[1].split(stringTable[200]);
                              String[] coordinates = bounds[0].trim().split(" ");
                              double x = Double.parseDouble(coordinates[0].trim());
                              double y = Double.parseDouble(coordinates[1].trim());
                              Point22 first = new Point22(x, y);
                              Point22 second;
                              if (bounds.length == 1) {
                                 second = first;
                              } else {
                                 coordinates = bounds[1].trim().split(" ");
                                 x = Double.parseDouble(coordinates[0].trim());
                                 y = Double.parseDouble(coordinates[1].trim());
                                 second = new Point22(x, y);
                              }

                              range = new TypePair(first, second);
                           }
                        }
                     }

                     if (!CollectionUtils.isEmptyText(name) && range != null) {
                        rangeByName.put(name.toLowerCase(), range);
                     }
                  }
               }
            }
         }
      }

      if (rootConfig.containsKey(stringTable[139])) {
         rangeByKey.clear();
         String[] entries = ((String)rootConfig.get(stringTable[122])).split("");
         if (entries != null) {
            for (String entry : entries) {
               if (!CollectionUtils.isEmptyText(entry)) {
                  String[] pair = entry.split("");
                  if (pair != null && pair.length == 2) {
                     String name = null;
                     Point22 range = null;

                     for (int part = 0; part < 2; ++part) {
                        String token = pair[part].trim();
                        if (token.contains("")) {
                           String[] keyValue;
                           if (token.toLowerCase().startsWith(stringTable[224])) {
                              keyValue = token.split("");
                              if (keyValue.length == 2 && keyValue[0].trim().equalsIgnoreCase(stringTable[224])) {
                                 name = keyValue[1].trim();
                              }

                              continue;
                           }

                           if (token.toLowerCase().startsWith(stringTable[322])) {
                              keyValue = token.split("");
                              if (keyValue.length == 2 && keyValue[0].trim().equalsIgnoreCase(stringTable[322])) {
                                 String[] coordinates = keyValue[1].trim().split(" ");
                                 range = new Point22(Double.parseDouble(coordinates[0].trim()), Double.parseDouble(coordinates[1].trim()));
                              }
                           }
                        }
                     }

                     if (!CollectionUtils.isEmptyText(name) && range != null) {
                        if (stringTable[218].equalsIgnoreCase(name)) {
                           defaultRangeValue = range;
                        } else {
                           rangeByKey.put(name.toLowerCase(), range);
                        }
                     }
                  }
               }
            }
         }
      }

      if (rootConfig.containsKey(stringTable[23])) {
         valueByName.clear();
         String[] entries = ((String)rootConfig.get(stringTable[282])).split("");
         if (entries != null) {
            for (String entry : entries) {
               if (!CollectionUtils.isEmptyText(entry)) {
                  String[] pair = entry.split("");
                  if (pair != null && pair.length == 2) {
                     String name = null;
                     double angle = 0.0;

                     for (int part = 0; part < 2; ++part) {
                        String token = pair[part].trim();
                        if (token.contains("")) {
                           String[] keyValue;
                           if (token.toLowerCase().startsWith(stringTable[224])) {
                              keyValue = token.split("");
                              if (keyValue.length == 2 && keyValue[0].trim().equalsIgnoreCase(stringTable[224])) {
                                 name = keyValue[1].trim();
                              }

                              continue;
                           }

                           if (token.toLowerCase().startsWith(stringTable[322])) {
                              keyValue = token.split("");
                              if (keyValue.length == 2 && keyValue[0].trim().equalsIgnoreCase(stringTable[322])) {
                                 angle = VectorMath.toRadians(Double.parseDouble(keyValue[1].trim()));
                              }
                           }
                        }
                     }

                     if (!CollectionUtils.isEmptyText(name)) {
                        if (stringTable[118].equalsIgnoreCase(name)) {
                           defaultAngleRad = angle;
                        } else {
                           valueByName.put(name.toLowerCase(), angle);
                        }
                     }
                  }
               }
            }
         }
      }

   }

   public static String formatSeconds(String name) {
      return Math.round(VectorMath.toDegrees(multiplierOf(name)) * 1000.0) * 1000L / 1000.0 / 1000.0 + "";
   }

   public static double multiplierOf(String name) {
      if (name == null) {
         return defaultAngleRad;
      } else {
         String key = name.toLowerCase();
         return valueByName.containsKey(key) ? valueByName.get(key) : defaultAngleRad;
      }
   }

   public static Point22 rangeFor(String kind, String name) {
      String key = name != null ? name.toLowerCase() : "";
      TypePair pair = rangeByName.get(key);
      if (pair == null) {
         return new Point22(-defaultRangeHalf, defaultRangeHalf);
      } else if (kind != stringTable[177] && kind != stringTable[67]) {
         return kind == stringTable[59] ? pair.getSecond() : null;
      } else {
         return pair.getFirst();
      }
   }

   public static Point22 rangeOfName(String name) {
      if (name == null) {
         return defaultRangeValue;
      } else {
         String key = name.toLowerCase();
         return !rangeByKey.containsKey(key) ? defaultRangeValue : rangeByKey.get(key);
      }
   }

   // the export tables' columns (MainWindow10), taken from the configured column lists by initialize()
   // (GUESS: categories = the primary list, types = the secondary, second categories = the tertiary)
   public static String[] categoryColumns = null;
   public static String[] typeColumns = null;
   public static String[] secondaryColumns = null;

   public static void initialize() {
      categoryColumns = primaryArray();
      typeColumns = secondaryArray();
      secondaryColumns = tertiaryArray();
   }

   public static String[] primaryArray() {
      return primaryConfig == null ? null : (String[])primaryConfig.get(stringTable[344]);
   }

   public static int primaryCount() {
      return primaryConfig == null ? 18 : (primaryConfig.containsKey(stringTable[283]) ? Integer.parseInt((String)primaryConfig.get(stringTable[283])) : 18);
   }

   public static boolean primaryEnabled() {
      return primaryConfig == null ? true : !primaryConfig.containsKey(stringTable[94]) || !((String)primaryConfig.get(stringTable[94])).equalsIgnoreCase(stringTable[245]);
   }

   public static String primaryName() {
      return primaryConfig == null ? null : (String)primaryConfig.get(stringTable[143]);
   }

   public static ArrayList<PropertyBag> primaryList() {
      return primaryConfig == null ? null : (ArrayList)primaryConfig.get(stringTable[69]);
   }

   public static PropertyBag primaryGroup() {
      return primaryConfig == null ? null : (PropertyBag)primaryConfig.get(stringTable[22]);
   }

   public static String[] secondaryArray() {
      return secondaryConfig == null ? null : (String[])secondaryConfig.get(stringTable[344]);
   }

   public static int secondaryCount() {
      return secondaryConfig == null ? 18 : (secondaryConfig.containsKey(stringTable[303]) ? Integer.parseInt((String)secondaryConfig.get(stringTable[283])) : 18);
   }

   public static boolean secondaryEnabled() {
      return secondaryConfig == null ? true : !secondaryConfig.containsKey(stringTable[258]) || !((String)secondaryConfig.get(stringTable[94])).equalsIgnoreCase(stringTable[72]);
   }

   public static String secondaryName() {
      return secondaryConfig == null ? null : (String)secondaryConfig.get(stringTable[143]);
   }

   public static ArrayList<PropertyBag> secondaryList() {
      return secondaryConfig == null ? null : (ArrayList)secondaryConfig.get(stringTable[69]);
   }

   public static PropertyBag secondaryGroup() {
      return secondaryConfig == null ? null : (PropertyBag)secondaryConfig.get(stringTable[22]);
   }

   public static String[] tertiaryArray() {
      return tertiaryConfig == null ? null : (String[])tertiaryConfig.get(stringTable[344]);
   }

   public static int tertiaryCount() {
      return tertiaryConfig == null ? 18 : (tertiaryConfig.containsKey(stringTable[283]) ? Integer.parseInt((String)tertiaryConfig.get(stringTable[283])) : 18);
   }

   public static boolean tertiaryEnabled() {
      return tertiaryConfig == null ? true : !tertiaryConfig.containsKey(stringTable[94]) || !((String)tertiaryConfig.get(stringTable[94])).equalsIgnoreCase(stringTable[245]);
   }

   public static String tertiaryName() {
      return tertiaryConfig == null ? null : (String)tertiaryConfig.get(stringTable[143]);
   }

   public static ArrayList<PropertyBag> tertiaryList() {
      return tertiaryConfig == null ? null : (ArrayList)tertiaryConfig.get(stringTable[266]);
   }

   public static PropertyBag tertiaryGroup() {
      return tertiaryConfig == null ? null : (PropertyBag)tertiaryConfig.get(stringTable[167]);
   }

   public static String[] quaternaryArray() {
      return quaternaryConfig == null ? null : (String[])quaternaryConfig.get(stringTable[89]);
   }

   public static int quaternaryCount() {
      return quaternaryConfig == null ? 18 : (quaternaryConfig.containsKey(stringTable[283]) ? Integer.parseInt((String)quaternaryConfig.get(stringTable[283])) : 18);
   }

   public static boolean quaternaryEnabled() {
      return quaternaryConfig == null ? true : !quaternaryConfig.containsKey(stringTable[94]) || !((String)quaternaryConfig.get(stringTable[94])).equalsIgnoreCase(stringTable[245]);
   }

   public static String quaternaryName() {
      return quaternaryConfig == null ? null : (String)quaternaryConfig.get(stringTable[238]);
   }

   public static ArrayList<PropertyBag> quaternaryList() {
      return quaternaryConfig == null ? null : (ArrayList)quaternaryConfig.get(stringTable[69]);
   }

   public static PropertyBag quaternaryGroup() {
      return quaternaryConfig == null ? null : (PropertyBag)quaternaryConfig.get(stringTable[22]);
   }

   public static String formatAngleDegreesA() {
      return Math.round(angleRadA * 180.0 / Math.PI * 1000.0) * 1000L / 1000.0 / 1000.0 + "";
   }

   public static String formatRangeByName(String kind, String name) {
      return formatRange(rangeFor(kind, name));
   }

   public static String formatRangeOfName(String name) {
      return formatRange(rangeOfName(name));
   }

   public static String formatRange(Point22 range) {
      String result = "";
      if (range != null) {
         if (range.x == -range.y) {
            result = stringTable[179] + (int)(Math.round(Math.abs(range.x) * 1000.0) * 1000L / 1000.0F) + stringTable[30];
         } else {
            result = (int)(Math.round(range.x * 1000.0) * 1000L / 1000.0F) + stringTable[191] + (int)(Math.round(range.y * 1000.0) * 1000L / 1000.0F) + stringTable[30];
         }
      }

      return result;
   }

   public static String formatBg() {
      return formatValue(tuningBg);
   }

   public static String formatBI() {
      return formatValue(tuningBI);
   }

   public static String formatBJ() {
      return formatValue(tuningBJ);
   }

   public static String formatRangeOfValue(double value) {
      return formatRange(symmetricRange(value));
   }

   public static String formatBL() {
      return formatValue(tuningBL);
   }

   public static String formatValueOf(BaseSelection selection) {
      return formatValue(selection.getValue());
   }

   public static String formatBd() {
      return formatValue(tuningBd);
   }

   public static String formatBM() {
      return formatValue(tuningBM);
   }

   public static String formatValue(double value) {
      return value != Double.POSITIVE_INFINITY && value != Double.NEGATIVE_INFINITY ? (int)(Math.round(value * 1000.0) * 1000L / 1000.0) + stringTable[115] : "";
   }

   public static String formatAngleDegreesB() {
      return Math.round(angleRadB * 180.0 / Math.PI * 1000.0) * 1000L / 1000.0 / 1000.0 + "";
   }

   public static String[] arrayFor(String kind) {
      byte selector = -1;
      switch(kind.hashCode()) {
      case 1117485280:
         if (kind.equals(stringTable[125])) {
            selector = 1;
         }
         break;
      case 2048542086:
         if (kind.equals(stringTable[216])) {
            selector = 2;
         }
      }

      switch(selector) {
      case 1:
         return secondaryArray();
      case 2:
         return quaternaryArray();
      default:
         return primaryArray();
      }
   }

   public static boolean enabledFor(String kind) {
      byte selector = -1;
      switch(kind.hashCode()) {
      case 1117485280:
         if (kind.equals(stringTable[125])) {
            selector = 1;
         }
         break;
      case 2048542086:
         if (kind.equals(stringTable[216])) {
            selector = 2;
         }
      }

      switch(selector) {
      case 1:
         return secondaryEnabled();
      case 2:
         return quaternaryEnabled();
      default:
         return primaryEnabled();
      }
   }

   public static int countFor(String kind) {
      byte selector = -1;
      switch(kind.hashCode()) {
      case 1708914125:
         if (kind.equals(stringTable[112])) {
            selector = 1;
         }
         break;
      case 2048542086:
         if (kind.equals(stringTable[216])) {
            selector = 2;
         }
      }

      switch(selector) {
      case 1:
         return secondaryCount();
      case 2:
         return quaternaryCount();
      default:
         return primaryCount();
      }
   }

   public static String nameFor(String kind) {
      byte selector = -1;
      switch(kind.hashCode()) {
      case 1117485280:
         if (kind.equals(stringTable[125])) {
            selector = 1;
         }
         break;
      case 2048542086:
         if (kind.equals(stringTable[216])) {
            selector = 2;
         }
      }

      switch(selector) {
      case 1:
         return secondaryName();
      case 2:
         return quaternaryName();
      default:
         return primaryName();
      }
   }

   public static ArrayList<PropertyBag> listFor(String kind) {
      byte selector = -1;
      switch(kind.hashCode()) {
      case 1117485280:
         if (kind.equals(stringTable[84])) {
            selector = 1;
         }
         break;
      case 2048542086:
         if (kind.equals(stringTable[170])) {
            selector = 2;
         }
      }

      switch(selector) {
      case 1:
         return secondaryList();
      case 2:
         return quaternaryList();
      default:
         return primaryList();
      }
   }

   public static PropertyBag groupFor(String kind) {
      byte selector = -1;
      switch(kind.hashCode()) {
      case 1117485280:
         if (kind.equals(stringTable[125])) {
            selector = 1;
         }
         break;
      case 2048542086:
         if (kind.equals(stringTable[216])) {
            selector = 2;
         }
      }

      switch(selector) {
      case 1:
         return secondaryGroup();
      case 2:
         return quaternaryGroup();
      default:
         return primaryGroup();
      }
   }

   public static String rawConfigFor(String kind) {
      byte selector = -1;
      switch(kind.hashCode()) {
      case 1117485280:
         if (kind.equals(stringTable[125])) {
            selector = 1;
         }
         break;
      case 2048542086:
         if (kind.equals(stringTable[216])) {
            selector = 2;
         }
      }

      switch(selector) {
      case 1:
         return (String)rootConfig.get(stringTable[342]);
      case 2:
         return (String)rootConfig.get(stringTable[222]);
      default:
         return (String)rootConfig.get(stringTable[9]);
      }
   }
}
