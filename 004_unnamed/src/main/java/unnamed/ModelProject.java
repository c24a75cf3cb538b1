package unnamed;

import ui.Element2;
import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class ModelProject {

   private Settings3 state = new Settings3();
   private String name;
   private String description;
   private Project2 source;
   private Path path;
   private AbstractSpatialSource loadedModel = null;
   private ModelPlacement transform = new ModelPlacement();
   private boolean visible = true;
   private GeometryData options = new GeometryData();
   private String title;
   private int index;
   private String category;
   private final CompletableFuture<Void> loadTask;
   private float scale;
   private static boolean headless;
   private static final String[] STRINGS;

   public Settings3 getState() {
      return this.state;
   }

   public Project2 getSource() {
      return this.source;
   }

   public AbstractSpatialSource getLoadedModel() {
      return this.loadedModel;
   }

   public float getScale() {
      return this.isLoaded() ? 1.0F : this.scale;
   }

   public GeometryData getOptions() {
      return this.options;
   }

   public String getName() {
      return this.name;
   }

   public ModelPlacement getTransform() {
      return this.transform;
   }

   public boolean isModelReady() {
      return this.getLoadedModel() == null ? false : this.getLoadedModel().isReady();
   }

   @Nullable
   public Element2 getSceneRoot() {
      return this.getLoadedModel() == null ? null : this.getLoadedModel().createIndexCompat();
   }

   public ModelProject(Project2 project, Path path, Path parent) {
      boolean interactive_mode = isInteractive();
      this.title = STRINGS[14];
      this.index = 1;
      this.category = STRINGS[24];
      this.source = project;
      this.path = parent;
      if (this.path == null) {
         Log.logger.warn(STRINGS[11]);
         Log.logger.warn(Log.stackTrace(new Throwable(STRINGS[2])));
      }

      if (path != null) {
         this.loadSettings(path);
      }

      Consumer<Float> consumer = null;
      AppContext4 appContext = AppContext4.current();
      if (appContext != null) {
         consumer = progress -> {
            this.scale = progress;
            appContext.dispatch(CommandType.UPDATE_3DVIEW, null);
         };
         if (!interactive_mode) {
            Guard2.setMarkers(new Guard2[3]);
            consumer = null;
         }
      }

      this.createModel();
      Consumer<Float> progressConsumer = consumer;
      this.loadTask = CompletableFuture.runAsync(() -> this.runModelLoad(progressConsumer))
         .exceptionally(
            error -> {
               Log.logger.error(STRINGS[23]);
               Log.logger.error(Log.stackTrace(error));
               return null;
            }
         );
   }

   public boolean isLoaded() {
      return this.loadTask.isDone();
   }

   public boolean isLoading() {
      return !this.loadTask.isDone();
   }

   // nothing to load: no model was made for the path
   public boolean isEmpty() {
      return this.getLoadedModel() == null;
   }

   public void refresh() {
      if (this.getLoadedModel() != null) {
         this.getLoadedModel().reset();
      }
   }

   private boolean createModel() {
      boolean interactive_mode = isInteractive();
      if (Element2.isValidPath(this.path)) {
         Log.logger.info(STRINGS[22] + this.path + STRINGS[25]);
         this.loadedModel = new FileModel(this.source, this.path, this.name, STRINGS[33], false);
         if (interactive_mode) {
            return this.getLoadedModel() != null;
         }
      }

      Log.logger.warn(STRINGS[26] + this.path + STRINGS[15]);
      return this.getLoadedModel() != null;
   }

   private boolean runModelLoad(Consumer<Float> statusConsumer) {
      if (this.loadedModel == null) {
         Log.logger.error(STRINGS[21]);
         return false;
      } else {
         this.loadedModel.trackProgress(statusConsumer);
         Log.logger.info(STRINGS[10] + this.path + STRINGS[7]);
         return this.getLoadedModel() != null;
      }
   }

   public void loadSettings(Path path) {
      DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
      boolean interactivemode = isInteractive();
      Document doc = null;
      File file = path.toFile();

      try {
         dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         dbfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
         dbfactory.setExpandEntityReferences(false);
         doc = dbfactory.newDocumentBuilder().parse(file);
      } catch (ParserConfigurationException | SAXException | IOException e) {
         Log.logger.error(Log.stackTrace(e));
      }

      if (doc == null) {
         return;
      }

      doc.getDocumentElement().normalize();
      Element root = doc.getDocumentElement();
      String name = XmlUtil.getChildText(root, STRINGS[8]);
      if (name != null) {
         this.name = name.trim();
         if (!interactivemode) {
            this.name = "";
         }
      } else {
         this.name = "";
      }

      String description = XmlUtil.getChildText(root, STRINGS[18]);
      if (description != null) {
         this.description = description.trim();
         if (!interactivemode) {
            this.description = "";
         }
      } else {
         this.description = "";
      }

      String title = XmlUtil.getChildText(root, STRINGS[6]);
      if (title != null) {
         this.title = title.trim();
         if (!interactivemode) {
            this.title = "";
         }
      } else {
         this.title = "";
      }

      String index = XmlUtil.getChildText(root, STRINGS[28]);
      if (index != null) {
         this.index = Integer.parseInt(index.trim());
         if (!interactivemode) {
            this.index = 0;
         }
      } else {
         this.index = 0;
      }

      String category = XmlUtil.getChildText(root, STRINGS[20]);
      if (category != null) {
         this.category = category;
         if (!interactivemode) {
            this.category = STRINGS[5];
         }
      } else {
         this.category = STRINGS[5];
      }

      String visible = XmlUtil.getChildText(root, STRINGS[1]);
      if (visible != null) {
         if (visible.equals("")) {
            this.visible = true;
            if (!interactivemode) {
               this.visible = false;
            }
         } else {
            this.visible = false;
         }
      }

      this.transform = new ModelPlacement();
      // Values are stored as "-x z y"
      String vectorX = XmlUtil.getChildText(root, STRINGS[30]);
      if (vectorX != null) {
         String[] values = vectorX.trim().split(" ");
         this.transform
            .setAngles(
               -Float.parseFloat(values[0].trim()),
               Float.parseFloat(values[2].trim()),
               Float.parseFloat(values[1].trim())
            );
      }

      String position = XmlUtil.getChildText(root, STRINGS[32]);
      if (position != null) {
         String[] values = position.trim().split(" ");
         this.transform
            .setOffset(
               -Float.parseFloat(values[0].trim()),
               Float.parseFloat(values[2].trim()),
               Float.parseFloat(values[1].trim())
            );
      }
   }

   public void saveSettings(String filename) {
      try {
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         DocumentBuilder db = dbf.newDocumentBuilder();
         Document doc = db.newDocument();
         Element root = doc.createElement(STRINGS[3]);
         doc.appendChild(root);
         Element elem = doc.createElement(STRINGS[12]);
         Text w = doc.createTextNode(String.valueOf(this.name != null ? this.name : ""));
         elem.appendChild(w);
         root.appendChild(elem);
         elem = doc.createElement(STRINGS[17]);
         w = doc.createTextNode(String.valueOf(this.description));
         elem.appendChild(w);
         root.appendChild(elem);
         elem = doc.createElement(STRINGS[31]);
         w = doc.createTextNode(String.valueOf(this.title));
         elem.appendChild(w);
         root.appendChild(elem);
         elem = doc.createElement(STRINGS[4]);
         w = doc.createTextNode(String.valueOf(this.index));
         elem.appendChild(w);
         root.appendChild(elem);
         elem = doc.createElement(STRINGS[16]);
         w = doc.createTextNode(String.valueOf(this.category));
         elem.appendChild(w);
         root.appendChild(elem);
         elem = doc.createElement(STRINGS[9]);
         int i = 0;
         if (this.visible) {
            i = 1;
         }

         w = doc.createTextNode(String.valueOf(i));
         elem.appendChild(w);
         root.appendChild(elem);
         elem = doc.createElement(STRINGS[29]);
         w = doc.createTextNode(
            String.valueOf(
               String.valueOf(-this.transform.getOffset().x)
                  + " "
                  + String.valueOf(this.transform.getOffset().z)
                  + " "
                  + String.valueOf(this.transform.getOffset().y)
            )
         );
         elem.appendChild(w);
         root.appendChild(elem);
         elem = doc.createElement(STRINGS[13]);
         w = doc.createTextNode(
            String.valueOf(
               String.valueOf(-this.transform.getAngles().x)
                  + " "
                  + String.valueOf(this.transform.getAngles().z)
                  + " "
                  + String.valueOf(this.transform.getAngles().y)
            )
         );
         elem.appendChild(w);
         root.appendChild(elem);
         TransformerFactory factory = TransformerFactory.newInstance();
         Transformer transformer = factory.newTransformer();
         transformer.setOutputProperty(STRINGS[0], STRINGS[19]);
         transformer.setOutputProperty(STRINGS[27], "");
         DOMSource source = new DOMSource(doc);
         StreamResult result = new StreamResult(new File(filename));
         transformer.transform(source, result);
      } catch (ParserConfigurationException e) {
         Log.logger.debug(Log.stackTrace(e));
      } catch (TransformerException e) {
         Log.logger.debug(Log.stackTrace(e));
      }
   }

   public <T> CompletableFuture<T> whenLoaded(Function<ModelProject, T> action) {
      return this.isLoaded()
         ? CompletableFuture.supplyAsync(() -> this).thenApply(action)
         : this.loadTask.thenApply(ignored -> this).thenApply(action);
   }

   // whether the model's patches are fitted automatically when it is shown (GUESS: nothing sets it yet, so off)
   private boolean autoPatch;

   public boolean isAutoPatch() {
      return this.autoPatch;
   }

   public boolean isEditable() {
      return this.getLoadedModel() instanceof FileModel || Element2.isValidPath(this.path);
   }

   public Dataset<Element2> getNodeGroup() {
      AbstractSpatialSource object;
      if ((object = this.getLoadedModel()) instanceof FileModel) {
         FileModel loadedModel = (FileModel)object;
         return loadedModel.getDataset();
      } else {
         return null;
      }
   }

   public TreeNode3 buildMesh(boolean debugInfo) {
      if (this.getSceneRoot() == null) {
         return null;
      } else {
         Element2 object = this.getSceneRoot();
         ElementTreeBuilder builder = new ElementTreeBuilder();
         builder.setSceneRoot(object);
         TreeNode3 result = builder.build(false);
         if (debugInfo) {
            result.finish();
         }

         return result;
      }
   }

   public static void setHeadless(boolean whichHeadless) {
      headless = whichHeadless;
   }

   public static boolean isHeadless() {
      return headless;
   }

   public static boolean isInteractive() {
      return !isHeadless();
   }

   // Unmasks one part of the string table.
   private static String decode(String part, int key) {
      char[] chars = part.toCharArray();
      int index = 0;
      do {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 64;
               break;
            case 1:
               mask = 78;
               break;
            case 2:
               mask = 22;
               break;
            case 3:
               mask = 21;
               break;
            case 4:
               mask = 21;
               break;
            case 5:
               mask = 117;
               break;
            default:
               mask = 51;
               break;
         }
         chars[index] = (char) (chars[index] ^ (key ^ mask));
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }

   static {
      setHeadless(false);
      // Builds the string table from two packed sources; each later part is preceded by its length.
      String[] table = new String[34];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char partLength = '\u0006';
      int pos = -1;
      while (true) {
         pos++;
         table[count++] = decode(packed.substring(pos, pos + partLength), 97);
         if ((pos += partLength) >= packedLength) {
            break;
         }
         partLength = packed.charAt(pos);
      }

      packed = "";
      packedLength = packed.length();
      partLength = '\u0005';
      pos = -1;
      while (true) {
         pos++;
         table[count++] = decode(packed.substring(pos, pos + partLength), 62);
         if ((pos += partLength) >= packedLength) {
            break;
         }
         partLength = packed.charAt(pos);
      }

      STRINGS = table;
   }
}
