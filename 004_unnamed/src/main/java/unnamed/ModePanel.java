/*
 * Builds a wrapping toolbar of radio buttons that choose the owner window's editing mode, and
 * keeps their selection and enabled state in step with the owner. On construction, initUi either
 * adds a fixed set of buttons through initAllButtons, each gated by read-only state, feature flags
 * or expert mode, or reads button specs from the environment into the parallel radioButtons,
 * actionCommands, codes and extras lists. Clicks reach actionPerformed or a per-button listener
 * that asks isAllowed, which defers to the owner's canActivate. selectCommand and
 * updateEnabledState walk radioButtons to mark the chosen mode and lock the others, and a static
 * preview toolbar is built from the library's catalogs.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

public class ModePanel extends BaseToolBar implements ActionListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned from the owner only after initUi has run in the constructor; when true, most option
	 * methods add nothing and updateVisibility and updateEnabledState take their short paths.
	 */
	protected boolean readOnly =false;
	
	/**
	 * Makes the added radio buttons mutually exclusive; created in initUi when readOnly is set and
	 * recreated on every removeAll.
	 */
	@Nullable private ButtonGroup buttonGroup = null;
	private JRadioButton defaultRadio;
	/**
	 * radioButtons, actionCommands, codes and extras are parallel lists filled together by
	 * addRadioButtons; index i in each describes the same button, and selectIfAllowed relies on
	 * that alignment.
	 */
	@Deprecated private List< JRadioButton > radioButtons = new ArrayList<>();
	@Deprecated private List< String > actionCommands = new ArrayList<>();
	@Deprecated private List< Integer > codes = new ArrayList<>();
	@Deprecated private List< String > extras = new ArrayList<>();
	/**
	 * Last accepted mode command other than the default one; starts as the default command.
	 */
	public String selectedCommand = strings[46];
	/**
	 * Static, so the preview toolbar and its items are shared by every ModePanel and replaced each
	 * time createPreview or loadPreviewItems runs.
	 */
	private static ActionToolBar previewPanel;
	private static List< ButtonFactory > previewItems ;
	private static final String description;
	public static ActionToolBar getPreviewPanel()
	{
		return previewPanel;
	}
	
	public static List< ButtonFactory > getPreviewItems()
	{
		return previewItems;
	}
	
	private static final String[] strings;

	// The strings are stored encoded and decoded once when the class loads.
	static
	{
		// Walks each encoded block chunk by chunk: the first chunk's length is given, and each
		// later length is read from the character just after the previous chunk. When the first
		// block ends, the second block is loaded with its own first length and key, and the loop
		// stops when that one ends; results fill strings in order.
		String[] decoded = new String[72];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\u0012';
		int offset = -1;
		int key = 18;
		boolean lastBlock = false;
		while( true )
		{
			// offset starts at -1 so the first increment lands on 0; later increments step past
			// the length character.
			offset++;
			decoded[count++] = decode( data.substring( offset, offset + chunkLength ), key );
			if( ( offset += chunkLength ) < dataLength )
			{
				chunkLength = data.charAt( offset );
				continue;
			}
			if( lastBlock )
				break;
			data = "";
			dataLength = ""
					.length();
			chunkLength = '\u0014';
			offset = -1;
			key = 60;
			lastBlock = true;
		}
		strings = decoded;
		description = strings[56];
	}

	/**
	 * XORs each character with the key combined with a mask that cycles through seven values by
	 * position, so position 7 reuses the mask of position 0; the result is interned so equal
	 * strings share one instance.
	 */
	private static String decode( String chunk, int key )
	{
		char[] chars = chunk.toCharArray();
		int index = 0;
		do
		{
			int mask;
			switch( index % 7 )
			{
				case 0:
					mask = 70;
					break;
				case 1:
					mask = 70;
					break;
				case 2:
					mask = 27;
					break;
				case 3:
					mask = 73;
					break;
				case 4:
					mask = 112;
					break;
				case 5:
					mask = 10;
					break;
				default:
					mask = 47;
					break;
			}
			chars[index] = (char) ( chars[index] ^ ( key ^ mask ) );
			index++;
		}
		while( index < chars.length );
		return new String( chars ).intern();
	}
	
	/**
	 * initUi runs before readOnly is read from the owner; the layout is then replaced with a
	 * wrapping flow layout.
	 */
	ModePanel( MainWindow3 mw, int mode )
	{
		super( mw, mode );
		initUi();
		readOnly=getOwner().isReadOnly();
		setLayout(new WrapFlowLayout(0));
	}
	
	/**
	 * Switches the owner into item-creation mode first, then builds buttons; any exception while
	 * building is logged rather than thrown, and true is returned either way.
	 */
	@Override
	public boolean initUi()
	{
		if(readOnly)
		{
			buttonGroup = new ButtonGroup();
		}
		getOwner().execute(CommandType.SET_ITEM_CREATE_MODE_CLASS,null);
		try
		{
			if(isReadOnly())
			{   
			    Log.logger.info(strings[62]);
			    initAllButtons();
			    return true;
			}
			addRadioButtons();
		}
		catch( Exception e )
		{
			Log.logger.error(strings[17]);
			Log.logger.error( e.getLocalizedMessage() );
		}
		return true ;
	}
	
	/**
	 * Each environment spec must split into at least four parts: command, label, icon base and
	 * menu label, with an optional numeric code and extra text. A non-numeric code skips the spec,
	 * code 3202 builds the preview instead of a button, and code 3425 buttons are shown only while
	 * RFTAG is on, though they are still recorded in the lists.
	 */
	@Deprecated
	private void addRadioButtons()
	{
		for( String s : (List< String >) Environment.getInstance().getValue( strings[6] ))
		{
			String[] parts = s.split( "" );
			if( parts == null || parts.length < 4 )
				continue;
			String command = parts[0].trim();
			String label = parts[1].trim();
			String img = parts[2].trim();
			Messages menuMenuLabel = new Messages( null, parts[3].trim() );
			
			// -1 marks a spec with no code; isAllowed only blocks positive codes that match the
			// selected object id.
			int code = -1;
			if( parts.length >= 5 )
				try
				{
					code = Integer.parseInt( parts[4].trim() );
				}
				catch( Exception ignored )
				{
					continue;
				}
			
			String extra = "";
			if( parts.length >= 6 )
				extra = parts[5].trim();
			
			List images = ButtonFactory.loadIcons( img, img + strings[65], img + strings[68] );
			
			if( code == 3202 ) // add preview
			{
				createPreview();
				continue;
			}
			
			JRadioButton b = ButtonFactory.createRadioButton( Messages.DEFAULT,images,getButtonStyle(),label, null, menuMenuLabel, getIconSize());
			
			b.addActionListener( this );
			b.setSelected( label.equals( strings[28] ) );
			this.radioButtons.add( b );
			
			if( code == 3425 )
			{
				if( Feature.RFTAG.isEnabled() )
					add( b );
			}
			else
			{
				add( b );
			}
			this.actionCommands.add( command );
			this.codes.add( code );
			this.extras.add( extra );
		}
	}
	
	@Override
	public void actionPerformed( ActionEvent actionEvent )
	{
		// Non-radio sources count as selected. Selecting routes the action command to
		// selectCommand; deselecting reapplies the owner's current mode instead.
		boolean selected = true;
		Object source = actionEvent.getSource();
		if( source instanceof JRadioButton )
		{
			JRadioButton button = (JRadioButton) source;
			selected = button.isSelected();
		}
		if(selected)
		{
			selectCommand(actionEvent.getActionCommand());
			return;
		}
		getOwner().applyMode(getOwner().getCurrentMode());
	}
	
	@Override
	public void removeAll()
	{
		// A fresh group replaces the old one before children are removed, so buttons added
		// afterwards do not join the old group.
		buttonGroup = new ButtonGroup();
		super.removeAll();
	}
	
	// @formatter:off
	public boolean isReadOnly()
	{
		return readOnly ;
	}

	/**
	 * The call order sets the button order; addDefaultButton must precede selectDefault because it
	 * sets defaultRadio. Default, blur, scale, help and fit (expert mode only) ignore readOnly;
	 * all others need it false, and some also need a feature flag or expert mode.
	 */
	private void initAllButtons()
	{
		addDefaultButton();
		selectDefault();
		addSegmentOption();
		addSmoothOption();
		addSharpOption();
		addBlurOption();
		addScaleOption();
		addRotateOption();
		addFlipOption();
		addMirrorOption();
		addCropOption();
		addVolumeOption();
		addSliceOption();
		addStackOption();
		addTileOption();
		addGridOption();
		addPaddingOption();
		addRftagOption();
		addHelpOption();
		addLimitOption();
		addFitOption();
	}

	public void addDefaultButton()
	{
		defaultRadio = addRadioButton( strings[26],strings[46],0 );
	}

	public void addSegmentOption()
	{
		if( !readOnly )
		{
			addRadioButton( strings[47],strings[39],3202 );
		}
	}

	public void addSmoothOption()
	{
			if(!readOnly)
			{
				addRadioButton(strings[43],strings[18],3204);
			}
	}

	public void addSharpOption()
	{
		if(!readOnly )
		{
			addRadioButton( strings[5],strings[21],3203 );
		}
	}

	public void addBlurOption()
	{
		addRadioButton( strings[2],strings[1],3201);
	}

	public void addScaleOption()
	{
		// Scale, rotate, flip and mirror share code 3105 and differ only in the extra text passed
		// to canActivate; the 3430 and 3408 groups work the same way.
		addRadioButtonWithCommand( strings[34],strings[71],3105,strings[58]);
	}

	public void addRotateOption()
	{
			if(!readOnly)
			{
				addRadioButton(strings[54],strings[13],3105);
			}
	}

	public void addFlipOption()
	{
			if(!readOnly )
			{
				addRadioButtonWithCommand(strings[37],strings[67],3105,strings[55]);
			}
	}

	public void addMirrorOption()
	{
			if(!readOnly)
			{
				addRadioButtonWithCommand(strings[16],strings[52],3105,strings[48]);
			}
	}

	public void addCropOption()
	{
			if(!readOnly)
		{
			addRadioButton(strings[38],strings[24],3306);
		}
	}

	public void addVolumeOption()
	{
			if(!readOnly )
			{
				if(Feature.VolumeObjectCreation.isEnabled())
				{
					addRadioButtonWithCommand(strings[11],strings[3],3430,strings[15]);
				}
			}
	}

	public void addSliceOption()
	{
			if(!readOnly)
			{
				addRadioButtonWithCommand(strings[66],strings[8],3430,strings[63]);
			}
	}

	public void addStackOption()
	{
			if(!readOnly)
			{
				addRadioButtonWithCommand(strings[22],strings[12],3430,strings[29]);
			}
	}

	public void addTileOption()
	{
			if(!readOnly)
			{
				if(Feature.VolumeObjectCreation.isEnabled())
				{
					addRadioButtonWithCommand(strings[49],strings[19],3413,strings[45]);
				}
			}
	}

	public void addGridOption()
	{
			if(!readOnly)
			{
				if(Feature.VolumeObjectCreation.isEnabled())
				{
					addRadioButton(strings[61],strings[0],3408);
				}
			}
	}

	public void addPaddingOption()
	{
			if(!readOnly)
			{
				addRadioButtonWithCommand(strings[36],strings[53],3424,strings[14]);
			}
	}

	public void addRftagOption()
	{
			if(!readOnly)
				{
					if(Feature.RFTAG.isEnabled())
					{
						addRadioButtonWithCommand(strings[57],strings[7],3425,strings[35]);
					}
				}
	}

	public void addHelpOption()
	{
		    addRadioButton(strings[10],strings[59],1005);
	}

	public void addLimitOption()
	{
			if(!readOnly )
				{
					if(getOwner().isExpertMode())
					{
						addRadioButtonWithCommand(strings[51],strings[41],3408,strings[23]);
					}
				}
	}

	public void addFitOption()
	{
		if(getOwner().isExpertMode())
		addRadioButton(strings[32],strings[20],1002);
	}

	// @formatter:on

	public void selectDefault()
	{
		// defaultRadio is null until addDefaultButton has run.
		defaultRadio.setSelected( true );
	}

	@NotNull
	public JRadioButton addRadioButton( @NotNull String img,
	                                    @NotNull String labelText,
	                                    int code )
	{
		// Same as addRadioButtonWithCommand with no extra text for canActivate.
		return addRadioButtonWithCommand( img, labelText, code, null );
	}

	@NotNull
	public JRadioButton addRadioButtonWithCommand( @NotNull String img,
	                                               @NotNull String labelText,
	                                               int code,
	                                               @Nullable String extra )
	{
		// Icons come from the base name plus two suffixes. The listener only asks isAllowed with
		// the selected object's id, or -1 when none, and keeps no result. Buttons join buttonGroup
		// and the panel but not radioButtons, so the loops in selectCommand, updateVisibility and
		// updateEnabledState never see them.
		Messages menuLabel = new Messages( strings[25] + labelText );
		List images = ButtonFactory.loadIcons( img, img + strings[4], img + strings[64] );

		JRadioButton b = ButtonFactory.createRadioButton(Messages.DEFAULT, images, getButtonStyle(), labelText, null, menuLabel, getIconSize());

		b.addActionListener( e ->
		{
			CacheEntry activeVO = getOwner().getSelectedObject();
			int id = activeVO != null ? activeVO.getId() : -1;
			isAllowed(id, code, extra);
		} );

		buttonGroup.add( b );
		add( b );
		return b;
	}	

	public void createPreview()
	{
		// The preview button size is the icon size plus 24 by plus 8, e.g. size 32 gives 56 by 40.
		Integer size = getIconSize();
		loadPreviewItems(AppContext4.getInstance().getLibrary().getCatalogs());

		previewPanel = new ActionToolBar(previewItems,new Dimension(size +24,size +8));
		add(previewPanel);
	}
	
	/**
	 * Rebuilds the static item list: an empty catalog list yields one fallback item from the icons
	 * directory, otherwise one item per catalog whose icon is the PNG path resolved from its
	 * directory joined with its name.
	 */
	public void loadPreviewItems( List<Catalog >  catalogList ) {
		previewItems = new ArrayList<>();
		ClashContext context = AppState.getInstance().getClashContext();
		Path iconsDir = AppSettings.getInstance().getIconsDirectory(context);
		if (catalogList.isEmpty()) {
			addFallbackItem(iconsDir);
			return;
		}
		else {
			for (Catalog catalog : catalogList) {
		        Path catalogPath =Paths.get(catalog.getDirectory()).resolve(catalog.getName());
				Path path = ImageFormat.PNG.resolve(catalogPath,false);
		
				ButtonFactory newItem = new ButtonFactory(new TextLabel(catalog.getName()),new Messages(strings[27]), "", path.toString(), getIconSize(), Access.ENABLED, true, JButton.class, null, null,createAction());
				previewItems.add(newItem);
			}
		}
	}

	private void addFallbackItem(Path iconsDir) {
		// The icon path is joined by string concatenation, not Path.resolve, so any separator must
		// come from the appended string.
		ButtonFactory newItem = new ButtonFactory(new TextLabel(Files2.lookup(strings[44])),new Messages( strings[42]), "", iconsDir+strings[30] , getIconSize(), Access.ENABLED, true, JButton.class, null, null,createAction());
		previewItems.add(newItem);
	}

	private Action createAction()
	{
		// Each preview item gets its own CopyIconNameAction bound to this panel.
		return new CopyIconNameAction( this, "" );
	}
	
	@Override
	public boolean updateVisibility()
	{
		// Read-only panels just reset visibility. Otherwise each button is shown and enabled by
		// its command prefix; when several prefixes match, the last check wins, and commands
		// matching none stay visible.
		if(readOnly)
		{
			resetVisibility();
			return true;
		}
		for( JRadioButton b : this.radioButtons )
		{
			String c = b.getActionCommand();

			boolean visible = true;

			if( c.startsWith( strings[33] ) )
				visible = Feature.CloudSegmentation.isEnabled();

			if( c.startsWith( strings[60] ) )
				visible = Feature.VolumeObjectCreation.isEnabled();

			if( c.startsWith( strings[9] ) )
				visible = Feature.VolumeObjectCreation.isEnabled();

			if( c.startsWith( strings[69] ) )
				visible = Feature.VolumeObjectCreation.isEnabled();

			if( c.startsWith( strings[31] ) )
				visible = Feature.VolumeObjectCreation.isEnabled();

			if( c.startsWith( strings[40] ))
				visible = getOwner().isExpertMode();

			if( c.startsWith( strings[70] ))
				visible = getOwner().isExpertMode();

			b.setVisible( visible );
			b.setEnabled( visible );
		}
		return true;
	}
	
	@Deprecated
	public void selectCommand( String command )
	{
		// A refused matching button swaps command for the default before updateEnabledState runs.
		// selectedCommand keeps the last non-default command, so a refused or default request
		// leaves it unchanged.
		CacheEntry selectedVolumeObject = getOwner().getSelectedObject();
		int objectId = selectedVolumeObject != null ? selectedVolumeObject.getId() : -1;
		for( int i = 0; i < this.radioButtons.size(); i ++ )
		{   
			JRadioButton b = this.radioButtons.get( i );
			if( command.equals( b.getActionCommand() ) )
				if( !selectIfAllowed(objectId, i, b) )
					command = strings[46];
		}
		updateEnabledState(command);
		
		if (command!=null&&!command.equals(strings[46]))
		selectedCommand=command;
	}
	
	@Deprecated
	public boolean selectIfAllowed(int id, int i, JRadioButton b )
	{
		// Looks up code and extra by index i, so i must index the parallel lists in step with
		// radioButtons.
		boolean allowed = isAllowed(id,codes.get(i),extras.get(i));
		if( allowed )
			b.setSelected( true );
		return allowed;
	}
	
	/**
	 * A positive code equal to the chosen object id is refused without asking the owner, e.g. code
	 * 3202 with id 3202 returns false; id -1 for no selection never triggers this. All else goes
	 * to canActivate.
	 */
	public boolean isAllowed(int chosenObject, int code, String advanced)
	{
		//noinspection SimplifiableIfStatement
		if( code>0 && code == chosenObject )
			return false;
		return getOwner().canActivate( code, advanced );
	}

	public void updateEnabledState(String command )
	{
		// Read-only panels only reselect the default button for the default command.
		if(readOnly)
		{
			if(strings[46].equals(command ))
			selectDefault();
			return;
		}
		// A drag handle in translate or rotate mode counts as active only when a move panel
		// exists.
		DragHandle activeHandle = DragHandle.getInstance();
		boolean canUseMovePanel   = AppContext3.getMovePanel() != null;
		boolean translationActive = false;
		boolean rotationActive    = false;
		if( activeHandle != null )
		{
			switch( activeHandle.mode )
			{
				case TRANSLATE:
					translationActive = canUseMovePanel;
					break;
				case ROTATE:
					rotationActive = canUseMovePanel;
					break;
				default:
					break;
			}
		}
		
		// A null command returns after the handle checks without touching any button.
		if( command == null )
			return;
		
		// Other buttons stay enabled only when the owner is idle, no handle is active and the
		// command is the default; otherwise only the selected and default buttons are enabled.
		boolean onlyDefaultAllowed = !getOwner().isBusy() && !rotationActive && !translationActive && command.equals( strings[46] );
		
		for( JRadioButton b : this.radioButtons )
		{
			b.setSelected( b.getActionCommand().equals( command ) );
			
			if( b.getActionCommand().equals( strings[46] ) )
			{
				b.setEnabled( true );
				continue;
			}
			
			b.setEnabled( onlyDefaultAllowed || b.getActionCommand().equals( command ) );
		}

		// The preview toolbar follows the same rule but also stays enabled for one further
		// command; createPreview must have run first.
		previewPanel.setEnabled(onlyDefaultAllowed  || command.equals(strings[50]));

		if(command.equals(strings[56]))
			previewPanel.setArrowEnabled(false);

	}
	
	@Deprecated
	public void resetSelection()
	{
		// Selects the default button and deselects and re-enables the others; the default's
		// enabled state is left as is.
		for( JRadioButton b : this.radioButtons )
		{
			if( b.getActionCommand().equals( strings[46] ) )
			{
				b.setSelected( true );
				continue;
			}
			b.setSelected( false );
			b.setEnabled( true );
		}
	}
}
