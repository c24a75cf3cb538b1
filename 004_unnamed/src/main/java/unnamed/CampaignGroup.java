package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

public class CampaignGroup extends Guard2 implements TreeElement {
   // the properties a campaign group adds to those of its base
   public enum PropertyKey implements PropertyKey3 {
      NUM_CAMPAIGNS, CAMPAIGN_LIST
   }

   protected final List<Project2> items = new ArrayList();
   @Nullable
   protected String name;
   @Nullable
   private String fileName;
   private final Settings3 properties = new Settings3();
   @Nullable
   private Path subPath;
   private Path basePath;
   protected List<Integer> indexes;
   private CampaignTree tree;
   private boolean dirty;
   private static final String[] STRINGS;

   public List<Project2> getItems() {
      return this.items;
   }

   // the group's name with the number of campaigns it holds
   public String getSummary() {
      return this.getName() + " (" + this.items.size() + ")";
   }

   public void setBasePath(Path basePath) {
      this.basePath = basePath;
   }

   @Override
   public @NotNull String getName() {
      return this.name != null ? this.name : "";
   }

   public Path resolvePath() {
      if (this.fileName != null && this.basePath != null) {
         Path path = this.basePath;
         if (this.subPath != null) {
            path = path.resolve(this.subPath);
         }

         return path.resolve(this.fileName);
      } else {
         return null;
      }
   }

   public CampaignGroup(@NotNull String name, List<Integer> indexes) {
      this.name = name;
      this.addIndexes(indexes);
   }

   private void addIndexes(List<Integer> newIndexes) {
      if (!CollectionHelper.isNullOrEmpty((Collection)newIndexes)) {
         if (this.indexes == null) {
            this.indexes = new ArrayList();
         }

         this.indexes.addAll(newIndexes);
      }
   }

   public void setFileName(@Nullable String fileName) {
      this.fileName = fileName;
   }

   public boolean setSubPath(String path) {
      try {
         this.subPath = Paths.get(path);
         return true;
      } catch (Exception e) {
         Log.logger.error(STRINGS[12] + path + STRINGS[10] + e.getMessage());
         return false;
      }
   }

   // Resolves the stored indexes against the given list; the indexes are consumed afterwards
   public void selectItems(List<Project2> source) {
      if (!CollectionHelper.isNullOrEmpty((Collection)source)) {
         if (!CollectionHelper.isNullOrEmpty((Collection)this.indexes)) {
            this.items.clear();
            Iterator iterator = this.indexes.iterator();

            while(iterator.hasNext()) {
               int index = (Integer)iterator.next();
               this.items.add(source.get(index));
            }

            this.indexes = null;
         }

      }
   }

   public void markMatches(List<ClashContext> sites) {
      if (!this.dirty && !CollectionHelper.isNullOrEmpty((Collection)sites)) {
         if (sites.stream().anyMatch(this::containsSite)) {
            this.dirty = true;
         }

      }
   }

   public void siteAdded(ClashContext site) {
      this.updateMatch(site);
   }

   public void siteRemoved(ClashContext site) {
      this.updateMatch(site);
   }

   private void updateMatch(ClashContext site) {
      if (!this.dirty && this.containsSite(site)) {
         this.dirty = true;
      }

   }

   public boolean containsSite(ClashContext site) {
      return site != null && !CollectionHelper.isNullOrEmpty((Collection)this.items) ? this.items.contains(site) : false;
   }

   private synchronized CampaignTree getOrBuildTree(boolean loadedOnly) {
      if (!this.dirty && this.tree != null) {
         return this.tree;
      } else {
         this.rebuildTree(loadedOnly);
         return this.tree;
      }
   }

   private void rebuildTree(boolean loadedOnly) {
      List sites;
      if (loadedOnly) {
         sites = this.items.stream().filter(Project2::isLoaded).toList();
      } else {
         sites = this.items;
      }

      NodeGroup pointCloudGroup = new NodeGroup(GroupType.POINT_CLOUD, sites);
      NodeGroup autoloadGroup = new NodeGroup(GroupType.AUTOLOAD, sites);
      List candidateNames = new ArrayList();
      Iterator siteIterator = sites.iterator();

      while(siteIterator.hasNext()) {
         Project2 site = (Project2)siteIterator.next();
         if (loadedOnly && !site.isLoaded()) {
            continue;
         }

         // Collect the names of all enabled candidates, each name once
         site.getModel().getCandidates().visit((candidate) -> {
            if (!candidateNames.contains(candidate.getName()) && candidate.isEnabled()) {
               candidateNames.add(candidate.getName());
            }

            return true;
         });
      }

      candidateNames.sort(Collections.reverseOrder());
      List filters = new ArrayList();
      Iterator nameIterator = candidateNames.iterator();

      while(nameIterator.hasNext()) {
         String candidateName = (String)nameIterator.next();
         filters.add(new NamedFilter(candidateName, sites));
      }

      this.tree = new CampaignTree();
      this.tree.setElement((Element4)this);
      Iterator filterIterator = filters.iterator();

      while(filterIterator.hasNext()) {
         NodeGroup group = (NodeGroup)filterIterator.next();
         CampaignTree child = new CampaignTree();
         child.setElement((Element4)group);
         this.tree.addChild(child);
      }

      this.tree.addGroup(pointCloudGroup);
      this.tree.addGroup(autoloadGroup);
      this.dirty = false;
   }

   public TreeNode3 collectStructure(StructureType type, boolean sort, boolean loadedOnly) {
      CampaignTree builder = new CampaignTree();
      builder.setElement((Element4)this);
      TreeNode3 root = builder.toTreeNode(false);
      switch(type) {
      case GROUP_STRUCTURE:
         Iterator iterator = this.items.iterator();

         while(iterator.hasNext()) {
            TreeElement structure = ((ClashContext)iterator.next()).getStructure(type);
            if (structure != null) {
               root.addChild(structure.toTreeNode(false));
            }
         }
         break;
      case SITE_STRUCTURE:
         CampaignTree siteTree = this.getOrBuildTree(loadedOnly);
         if (siteTree != null) {
            siteTree.forEachNode((node) -> {
               root.addChild(((NodeGroup)node.getElement()).toTreeNode(false));
            });
         }
         break;
      default:
         break;
      }

      if (sort) {
         root.sortChildren();
      }

      return root;
   }

   public boolean hasActiveSite() {
      Iterator iterator = this.items.iterator();

      while(iterator.hasNext()) {
         if (((ClashContext)iterator.next()).isActive()) {
            return true;
         }
      }

      return false;
   }

   @Override
   public Collection<MenuEntry> describeNodes(ClickContext context) {
      List entries = new ArrayList();
      String groupName = this.getName();
      entries.add(new SwingMenuItem(new TextLabel(groupName)));
      if (this.hasActiveSite()) {
         Messages label = new Messages(STRINGS[7]);
         MenuEntry entry = new SwingMenuItem(label);
         entry.asUnselected();
         entries.add(entry);
         return entries;
      }

      return entries;
   }

   @Override
   public Stream<PropertyKey3> streamPropertyKeys() {
      return Stream.of(PropertyKey.values());
   }

   @Override
   public Access getPropertyAccess(PropertyKey3 key, Object value) {
      return Access.READ_ONLY;
   }

   @Override
   public Object getPropertyValue(PropertyKey3 key) {
      PropertyKey propertyKey = key.unwrap(PropertyKey.class);
      if (propertyKey == null) {
         return super.getPropertyValue(key);
      } else {
         switch(propertyKey) {
         case NUM_CAMPAIGNS:
            return this.items.size();
         case CAMPAIGN_LIST:
            ItemList2 list = new ItemList2<>();
            list.addAll(this.items);
            return list;
         default:
            Log.logger.error(STRINGS[6] + this.getClass().getSimpleName() + STRINGS[13] + key + "");
            return null;
         }
      }
   }

   @Override
   public boolean setPropertyValue(@Nullable PropertyKey3 key, @Nullable Object value, boolean notify) {
      return false;
   }

   @Override
   public Object getOption(String option, String... arguments) {
      String key = option;
      switch(key.hashCode()) {
      case -1480039529:
         if (!key.equals(STRINGS[8])) {
            return "";
         }

         return "";
      case -1299867273:
         if (!key.equals(STRINGS[11])) {
            return "";
         }

         return "";
      case -266666762:
         if (!key.equals(STRINGS[5])) {
            return "";
         }

         return this.getName();
      case -75308287:
         if (!key.equals(STRINGS[1])) {
            return "";
         }

         return this.getName();
      case 3373707:
         if (!key.equals(STRINGS[0])) {
            return "";
         }

         return this.getName();
      case 3480550:
         if (!key.equals(STRINGS[3])) {
            return "";
         }

         return "";
      case 3575610:
         if (!key.equals(STRINGS[4])) {
            return "";
         }

         return "";
      case 224519530:
         if (!key.equals(STRINGS[2])) {
            return "";
         }

         return this.getSummary();
      default:
         return "";
      }
   }

   @Override
   public String getSubtitle() {
      return null;
   }

   @Override
   public String getLabel() {
      return STRINGS[9];
   }

   @Override
   public long getCount() {
      return 0L;
   }

   @Override
   protected boolean isFlagged(String key, boolean defaultValue) {
      return false;
   }

   @Override
   public boolean isHidden() {
      return false;
   }

   @Override
   public String getTooltip() {
      return null;
   }

   @Override
   public boolean isEnabled(String key, boolean defaultValue) {
      return false;
   }

   @Override
   public boolean isReadOnly() {
      return false;
   }

   @Override
   public boolean shouldRefresh(boolean force, boolean recursive) {
      return false;
   }

   @Override
   public String getTag() {
      return null;
   }

   @Override
   protected boolean isExpired(Date date, boolean strict) {
      return false;
   }

   @Override
   protected Settings3 getProperties() {
      return this.properties;
   }

   @Override
   public void putProperty(String key, Object value, boolean notify) {
      this.properties.set(key, value);
   }

   @Override
   public void removeProperty(String key, boolean notify) {
      this.properties.remove(key);
   }

   @Override
   protected PathValue getOwner() {
      return null;
   }

   @Override
   public void onVisibilityChanged(boolean visible, boolean recursive) {
   }

   public static boolean matches(@Nullable Candidate candidate, @Nullable NamedFilter filter) {
      return candidate != null && filter != null ? filter.getName().equals(candidate.getName()) : false;
   }

   public boolean findMatch(Candidate candidate, Context context) {
      if (candidate != null && context != null) {
         Iterator iterator = this.tree.getChildren().iterator();

         while(iterator.hasNext()) {
            Element4 element = ((CampaignTree)iterator.next()).getElement();
            if (element instanceof NamedFilter) {
               NamedFilter filter = (NamedFilter)element;
               if (!matches(candidate, filter)) {
                  continue;
               }

               return filter.accepts(context);
            }
         }

         return false;
      }

      return false;
   }

   static {
      String[] decoded = new String[14];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char segmentLength = '\u0004';
      int position = -1;
      int seed = 114;
      boolean lastBlock = false;

      // Each segment is prefixed by its length and XOR-encoded with the block seed and a rotating mask
      while(true) {
         position++;
         char[] chars = data.substring(position, position + segmentLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 54;
               break;
            case 1:
               mask = 84;
               break;
            case 2:
               mask = 110;
               break;
            case 3:
               mask = 4;
               break;
            case 4:
               mask = 47;
               break;
            case 5:
               mask = 48;
               break;
            default:
               mask = 48;
               break;
            }

            chars[index] = (char)(chars[index] ^ (seed ^ mask));
            index++;
         } while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += segmentLength;
         if (position < dataLength) {
            segmentLength = data.charAt(position);
         } else if (!lastBlock) {
            data = "";
            dataLength = data.length();
            segmentLength = '\u0010';
            position = -1;
            seed = 15;
            lastBlock = true;
         } else {
            STRINGS = decoded;
            break;
         }
      }
   }
}
