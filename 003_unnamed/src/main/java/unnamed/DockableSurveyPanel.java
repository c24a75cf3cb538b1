/*
 * Shows the session's view model in a dockable Swing panel, with a filter panel above it and a
 * scroll pane around it, plus a toolbar button that adds a numbered leg to the current item. The
 * constructor fixes the order: the base class is set up, the view model is taken from the owner's
 * session, the action source is built and installed, the panel is initialized and laid out, the
 * content is built, and finally the button is added to that same action source. Layout
 * constraints, message keys, the icon and the storage path all come from a string table decoded
 * once at class load. activate and close only toggle the view model's visibility.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.util.Path;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.nio.file.Paths;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A Java Swing panel for a survey table.
 */
public class DockableSurveyPanel extends DockableBase<AppContext5>  {

    /**
     * Read once in the constructor from the owner's session. It is null when there is no owner or
     * no session, and then buildContent adds nothing.
     */
    @Nullable
    private final BaseTree viewModel;
    /**
     * Nine entries, filled only by the static initializer below and read by index throughout the
     * class.
     */
    private static final String[] STRINGS;

    // Decodes the packed string table
    static {
        // One slot per decoded chunk; index moves forward by one each time a chunk is finished.
        String[] decoded = new String[9];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Length of the first chunk. Each later length is the char stored just before that chunk,
        // read at the updated position.
        char chunkLength = '\u0016';
        int position = -1;
        decode: while (true) {
            // XOR key for the first source; the second source uses 46, set further down.
            int key = 78;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int previousStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int pending;
                // The inner loop alternates between a completion check (pending != 0) and decoding
                // one char, so every char is decoded exactly once before the next check.
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = chunkKey;
                        limit = limitCopy;
                        // All chars of the chunk are decoded: the result is interned and stored.
                        // Stage -1 marks the first source and stage 0 the second.
                        if (limitCopy <= charIndex) {
                            String value = new String(buffer).intern();
                            int limitAtEnd = limit;
                            switch (currentStage) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break decode;
                                // First source: continue with its next chunk, or switch to the
                                // second source with key 46 and first length 20, then carry on in
                                // stage 0.
                                default:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue decode;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0014';
                                    position = -1;
                                    break;
                            }
                            key = 46;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int outputKey = xorKey;
                        char original = target[targetIndex];
                        int mask;
                        // The mask depends on the char position mod 7, and each char is XORed with
                        // key ^ mask. For example, position 9 gives 9 % 7 = 2, so mask 54, and
                        // with key 78 the char is XORed with 78 ^ 54 = 120.
                        switch (charIndex % 7) {
                            case 0:
                                mask = 6;
                                break;
                            case 1:
                                mask = 105;
                                break;
                            case 2:
                                mask = 54;
                                break;
                            case 3:
                                mask = 120;
                                break;
                            case 4:
                                mask = 5;
                                break;
                            case 5:
                                mask = 52;
                                break;
                            default:
                                mask = 18;
                                break;
                        }
                        output[outputIndex] = (char) (original ^ (outputKey ^ mask));
                        charIndex++;
                        // The key is 78 or 46 here, so control always returns to the completion
                        // check after a single char.
                        if (chunkKey != 0) {
                            pending = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        target = buffer;
                        targetIndex = chunkKey;
                    }
                }
            }
        }
    }
    
    @Nullable
    public BaseTree getViewModel() {
        return viewModel;
    }
  

    /**
     * Starts with no actions and a hint that places them on the dockable, left of all other
     * actions. Because the method is final, subclasses cannot replace this source.
     */
    @Override
    protected final DefaultDockActionSource createActionSource() {

		final DefaultDockActionSource decorator = new DefaultDockActionSource(
				new LocationHint( LocationHint.DOCKABLE, LocationHint.LEFT_OF_ALL),new DockAction[]{} );	

        return decorator;
    }
    
    /**
     * Creates a new survey panel.
     * @param ctx the application context
     * @param uuid the dock path of this panel
     */
    public DockableSurveyPanel( @NotNull AppContext5 ctx, @NotNull Path uuid ) {
        super( ctx, uuid );
        // The owner comes from the base class; both the owner and its session may be absent.
        viewModel = getOwner()!=null?getOwner().getSession():null;
        
		// The same source object is passed to setActionOffers and later to addOpenAction, so the
		// button added last goes into the source that is already offered.
		DefaultDockActionSource decorator = createActionSource();
		setActionOffers(decorator);
		initialize();

        setLayout(new BorderLayout());

        // Add the table to a scroll pane for proper scrolling behavior
        buildContent();
        
        addOpenAction(decorator);
    }

    private void buildContent( ) {
   
    	// The owner and the view model are both required; without them the panel stays empty and
    	// no title is set.
    	if( getOwner()!=null && viewModel != null) {
			// The filter panel and the table are linked both ways: the panel gets the table, and
			// the view model gets the panel.
			final FilterPanel pn = new FilterPanel( getOwner(), getOwner().getModel(), AppContext5.FILTER_MODE );
			pn.setTable( viewModel);
			viewModel.setFilterPanel(pn);
        	
			JPanel bd = new JPanel( new BorderLayout());
			
			
			bd.add(pn, STRINGS[4]);
        
			// The view model itself is the scrolled component; horizontal scrolling is switched on
			// for it.
			final JScrollPane scrollPane = new JScrollPane( viewModel );
			viewModel.setHorizontalScrollEnabled(true);
			bd.add(scrollPane, STRINGS[1]);

			// Set the container as the main component of the panel

			add(bd);
			
			// The title is a localized message looked up by key.
			setTitleText(Messages2.getString(STRINGS[2]));
    	}
    }

    public void addOpenAction( DefaultDockActionSource decs) {
        // A button with a localized label and an icon loaded at size 18.
        SimpleButtonAction openVectors = new SimpleButtonAction();
        openVectors.setText(Messages2.getString(STRINGS[0]));
        openVectors.setIcon(IconLoader.loadIcon( STRINGS[3], STRINGS[8] , 18));
        openVectors.addActionListener((e) -> {
        	  NodeFactory nodeFactory = Session2.getInstance().getNodeFactory();  

        	// The leg name is a localized prefix followed by the node count plus one. For example,
        	// a count of 4 gives the suffix "5".
        	final String   name   = Messages2.getString(STRINGS[6])+String.valueOf( nodeFactory.getCount()+1);
        	Item4 i = Session2.getCurrentItem(true);
        	// Adds the named leg to the current item with 0, the item's id (0 when the item is
        	// null) and null as the remaining arguments.
        	i.getLegs().addLeg( name,0, i != null? i.getId() : 0, null );
        	
        });
     
        decs.add(openVectors);
    	
    }
    
    @Override
    public void activate() {
        super.activate();
        // Shows the view model when the dockable is activated; close hides it again.
        viewModel.setVisible(true);
       
    }

    @Override
    public void close() {
        super.close();
        viewModel.setVisible(false);
        

    }

	@Override
	protected java.nio.file.Path getStoragePath() {
		// Joins two table entries into a relative path with Paths.get.
		return Paths.get( STRINGS[7], STRINGS[5] );
	}

	@Override
	@Nullable
	public Component getPathTarget() {
		// The component that path handling targets is the view model, which may be null.
		return getViewModel();
	}

   
}
