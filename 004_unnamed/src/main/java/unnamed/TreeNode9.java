package unnamed;

import annotations.Nullable;

import app.core.Buffer2;
import app.core.CacheFactory;
import app.core.RefCondition;
import app.core.TextureResource;

import geometry.Point22;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jogamp.java3d.Texture;

/**
 * Content TreeItem
 */
public class TreeNode9 implements ArrayEvaluator, Evaluator, TreeElement {

    private static final String typeName;
    private static final RefCondition<Texture> textureCache;
    public TreeContext getContext() {
        return context;
    }

    /* evaluator interface */

    public Object evaluate(String s)
    {
        return AttributeResolver.resolve(s, this);
    }


    public String getTypeName()
    {
        return strings[6];
    }

    @Override
    public Object evaluate(String s, String... args) {
        if (s.equals(strings[12]))
        {
            return getName();
        }
        if (s.equals(strings[3]))
        {
            return getTitle();
        }
        return null;
    }

    /* content item */
    private String name;
    private Settings3 properties = new Settings3();
    private String title = TreeNode9.strings[11];
    private Point22 position;
    private String parentName;
    private TreeContext context;

    private TreeNode9 parent;
    private List<TreeNode9> children;
    private TextureResource model;
    private BufferedImage image;
    private boolean selected;
    private ColumnKind metadata;

    public String getName()
    {
        return name;
    }

    public Settings3 getProperties()
    {
        return this.properties;
    }

    public Object getProperty(String key)
    {
        return properties.getObject(key);
    }

    public String getStringProperty(String key)
    {
        return properties.get(key);
    }

    public void setProperty(String key, Object object)
    {
        properties.set(key, object);
    }


    public String getTitle()
    {
        return title;
    }

    public Point22 getPosition()
    {
        return position;
    }

    public void setName(String name)
    {
        this.name = name;
    }
    public Path getPath()
    {
        if (getParent() == null)
        {
            return Paths.get("");
        }
        return getParent().getPath().resolve(getParent().getTitle());
    }

    public void setParentName(String name)
    {
        this.parentName = name;
    }

    public void setParent(TreeNode9 parent)
    {
        this.parent = parent;
        if (this.parent != null)
        {
            parentName = this.parent.name;
        }
        else
        {
            parentName = "";
        }
    }

    @Override
    public boolean isCompatible(TreeElement evaluator)
    {
        if (evaluator instanceof TreeNode9)
        {
            return true;
        }
        return false;
    }

    @Override
    public TreeNode3 buildTree(boolean validate)
    {
        TreeNode3 treeNode3 = new TreeNode3();
        DataSourceTransferable dataSourceTransferable = new DataSourceTransferable(this);
        treeNode3.setData(dataSourceTransferable);

        if (children != null)
        {
            for (TreeNode9 child : children)
            {
                try
                {
                    TreeNode3 added = child.buildTree(false);

                    treeNode3.addChild(added);
                }
                catch (Exception e)
                {
                    Log.logger.error(strings[1]);
                    Log.logger.error(Log.stackTrace(e));
                }
            }
        }

        if (validate)
        {
            treeNode3.finish();
        }

        return treeNode3;
    }

    public void setPosition(double x, double y)

    {
        position.x = CollectionUtils.clamp(x, 0.0, 1.0);
        position.y = CollectionUtils.clamp(y, 0.0, 1.0);
    }

    public void setMetadata(ColumnKind columnKind)
    {
        this.metadata = columnKind;
    }

    public ColumnKind getMetadata()
    {
        return metadata;
    }

    public boolean hasChildren()
    {
        return CollectionUtils.isNotEmpty(children);
    }

    public void setTitle(String title, boolean fire)
    {
        this.title = title;
        if (!fire)
        {
            return;
        }

        ObjectHolder context = null;
        for (HolderListener listener : this.context.getListeners())
        {
            if (context == null)
            {
                context = new ObjectHolder(this, null);
            }
            listener.onSecondChanged(context);
        }

    }

    public void setBuffer(Buffer2 buffer, boolean fire)
    {
        this.image = buffer.getImage();
        if (model != null)
        {
            model.removeListener(textureCache);
        }
        this.model = CacheFactory.SHARED.forBuffer(buffer).addListener(textureCache);
        model.getFuture();

        if (fire)
        {
            ObjectHolder context = null;
            for (HolderListener listener : this.context.getListeners())
            {
                if (context == null)
                {
                    context = new ObjectHolder(this, null);
                }
                listener.onThirdChanged(context);
            }
        }
    }

    public TextureResource getModel()
    {
        if (!model.isLoaded())
        {
            model.addListener(textureCache).getFuture();
        }
        return model;
    }

    public String getParentName()
    {
        return parentName;
    }
    public TreeNode9 getParent()
    {
        return parent;
    }

    public List<TreeNode9> getChildren()
    {
        if (children != null)
        {
            return children;
        }
        return Collections.emptyList();
    }

    public Icon getIcon()
    {
        if (image == null)
        {
            return null;
        }

        return new ImageIcon(image);
    }

    public Icon getScaledIcon(int height)
    {
        if (image == null)
        {
            return null;
        }

        if (image.getHeight() <= height)
        {
            // already ok
            return getIcon();
        }

        return new ImageIcon(image.getScaledInstance(height, height, Image.SCALE_SMOOTH));
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
        // selected items carry a star prefix in their title
        if (this.selected)
        {
            this.setTitle('\u2605' + " " + this.title, true);
        }
        else
        {
            this.title = TextUtils.lastSegment(this.title, '\u2605').trim();
            this.setTitle(this.title, true);
        }
    }


    public TreeNode9(TreeContext context)
    {
        this.position = new Point22(.5, .5);
        this.context = context;
        this.metadata = null;
        this.children = null;

        this.parent = null;
    }


    /**
     * Add child
     * @param child Child to be added
     */
    public void addChild(TreeNode9 child)
    {
        if (children == null)
        {
            children = new ArrayList<>();
        }

        children.add(child);

        child.setParent(this);
    }

    public boolean matchesName(String other)
    {
        if (CollectionUtils.isEmpty(name))
        {
            return CollectionUtils.isEmpty(other);
        }

        if (normalizeName(name).compareToIgnoreCase(normalizeName(other)) == 0)
        {
            return true;
        }

        return false;
    }

    private String normalizeName(String name)
    {
        File current = new File(name);
        if (!CollectionUtils.isEmpty(Files2.findPrefix(current)))
        {
            current = Files2.resolveLink(current);
        }

        return Files2.normalize(current.getName()).toString();
    }

    @Nullable
    public TreeNode9 findChild(String name)
    {
        if (children == null)
        {
            return null;
        }

        if (children.isEmpty())
        {
            return null;
        }

        for (TreeNode9 child : children)
        {
            if (child.matchesName(name))
            {
                return child;
            }


            // search down
            TreeNode9 sub = child.findChild(name);
            if (sub != null)
            {
                return sub;
            }
        }

        return null;
    }

    public void populate(PropertyBag bag)
    {
        PropertyBag param = new PropertyBag();
        param.put(strings[4], bag);
        param.put(strings[13], this);

        EditorPanel result = (EditorPanel)bag.get(strings[2]);
        AttributeResolver resolver = new AttributeResolver(strings[0], result);
        Object apply = resolver.apply(result, param);
        if (apply != null)
        {
            resolver.create(param);
        }
        else
        {
            ((JTextField)bag.get(strings[10])).setText(getTitle());
        }
    }

    public static JPanel createPanel(PropertyBag bag, EditorPanel panelResult)
    {
        Object result = new AttributeResolver(strings[8], panelResult).create(bag);
        if (result != null)
        {
            return (JPanel)result;
        }

        JPanel container = new JPanel();
        container.setLayout(new BoxLayout(container, BoxLayout.PAGE_AXIS));
        container.setOpaque(true);
        container.setPreferredSize(new Dimension(300, 100));

        JPanel titlePanel = null;
        titlePanel = new JPanel(new GridBagLayout());
        titlePanel.setOpaque(true);
        container.add(titlePanel);
        titlePanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(strings[5]),
                BorderFactory.createEmptyBorder(5, 5, 5, 5))
        );

        GridBagConstraints constraints = Swing.gridConstraints(0, 0);
        titlePanel.add(new JLabel(strings[9], SwingConstants.LEFT), constraints);
        constraints = Swing.gridConstraints(1, 0);
        JTextField titleField = new JTextField(15);
        titlePanel.add(titleField, constraints);
        bag.put(strings[3], titleField);
        return container;
    }

    static
    {
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '-';
        int offset = -1;
        int key = 37;
        boolean secondPart = false;
        while (true)
        {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 97;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength)
            {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondPart)
            {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u0002';
            offset = -1;
            key = 111;
            secondPart = true;
        }

        strings = decoded;
        typeName = TreeNode9.strings[7];
        textureCache = RefCondition.alwaysTrue();
    }


    private static final String[] strings;
}
