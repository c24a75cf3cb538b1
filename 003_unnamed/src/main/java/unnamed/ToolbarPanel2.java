package unnamed;

import annotations.NotNull;

import bibliothek.util.Path;

import app.RuleSet;

import java.nio.file.Paths;
import java.util.List;

import javax.swing.JToolBar;

public class ToolbarPanel2 extends BasePanel3 {
    private static final String[] STRINGS;

    // Decodes the string table of this class.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\u0004';
        int pos = -1;
        int key = 83;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[i] ^= key ^ mask;
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = ' ';
            pos = -1;
            key = 126;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public ToolbarPanel2(@NotNull AppContext5 host, @NotNull Path name, @NotNull Settings2 model) {
        super(host, name, model);

        initialize(model);
    }

    protected final void initialize(Settings2 model) {
        // Delegate to super methods first.
        initLayout();
        initContent();
        toolBar = createToolBar();

        content = createContent(model);
        layoutComponents();

        setActionOffers(createActionSource());
    }

    @Override
    protected java.nio.file.Path getDefaultPath() {
        return Paths.get(STRINGS[1]);
    }

    //region Properties
    @Override
    public String getTitleText() {
        return Messages.format(STRINGS[6], new Object[0]);
    }

    @Override
    public String getDescription() {
        return Messages.format(STRINGS[9], new Object[0]);
    }

    //endregion Properties

    //region Overrides
    @Override
    protected final JToolBar createToolBar() {
        JToolBar bar = super.createToolBar();
        bar.add(new JToolBar.Separator());

        addTopButtons(bar);
        addBottomButtons(bar);

        return bar;
    }

    public void addTopButtons(JToolBar bar) {
        var action = new NoOpAction3(this, null);
        var dg = new Messages(STRINGS[7]);
        List options = ButtonFactory.listOf(STRINGS[3], STRINGS[10]);
        String label = STRINGS[8];

        var btn = ButtonFactory.createButton(Messages.DEFAULT,
            options,
            label,
            null,
            action,
            dg,
            32);

        bar.add(btn);
    }

    public void addBottomButtons(JToolBar bar) {
        var action = new NoOpSecondAction(this, null);
        var label1 = STRINGS[4];
        var dg1 = new Messages(STRINGS[2]);
        var btn1 = ButtonFactory.createButton(Messages.DEFAULT,
            ButtonFactory.listOf(STRINGS[5]),
            label1,
            null,
            action,
            dg1,
            32);

        bar.add(btn1, STRINGS[0]);
    }

    //endregion Overrides

    //region Abstract
    protected RuleSet getModel() {
        return LayerModel.getRuleSet();
    }

    public void onShow() {
    }
    //endregion Abstract
}
