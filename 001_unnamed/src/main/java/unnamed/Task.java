/*
 * Builds and runs a modal settings dialog with five tabs. It copies values from an AppContext2
 * settings object into Swing fields, tracks edits, and writes them back when OK is pressed. The
 * constructor builds the button bar and tabs, loadSettings and refreshFields fill the fields, and
 * initLanguage syncs the language selector. Field listeners set modified and call validateFields,
 * which enables OK only when something changed and every checked path passes; suppressEvents is
 * raised while the code itself changes fields, so listeners stay quiet. OK runs saveSettings
 * through applyAndClose; Escape and Cancel go through confirmClose, which asks before discarding
 * edits. Labels, messages, icon names and layout constraints are read by index from a static
 * string table built once at class load.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

public class Task extends JDialog implements HolderListener, KeyFilter2 {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by the Escape key binding registered in the constructor; routes through confirmClose
	 * so unsaved edits still trigger the save prompt.
	 */
	ActionListener closeListener = ( event ) -> { confirmClose(); };
	@ParamMemberTarget
	private final FrameModel context;
	
	@ParamMemberTarget
	private final AppContext2 settings;
	/**
	 * Set only at the end of the constructor; validateFields does nothing while it is false, and
	 * the language listener ignores events fired during setup.
	 */
	private boolean initialized = false;

	/**
	 * Despite the annotation this flag is live: while true, markModified is a no-op,
	 * validateFields skips its field checks, and the checkbox listeners ignore events.
	 * loadSettings, initLanguage and validateFields raise it around programmatic updates, and
	 * refreshFields and initLanguage lower it again.
	 */
	@Deprecated
	boolean suppressEvents=false;

	/**
	 * The three *Changed flags make a failed path check block the OK button only for paths the
	 * user actually touched, so an already invalid stored path does not prevent saving other
	 * edits.
	 */
	boolean cacheDirChanged = false;
	boolean dataDirChanged = false;
	boolean ioDirChanged = false;
	private JButton okButton;
	/**
	 * Dirty flag: OK can be enabled only while this is true, and confirmClose prompts only when it
	 * is set.
	 */
	boolean modified = false;

	/**
	 * lastSelectedIndex starts at 0 to match the list's initial selection, and the selection
	 * listener uses it both to ignore reselecting the same entry and to restore the selection when
	 * it is cleared.
	 */
	protected JList<?> categoryList = null;protected int lastSelectedIndex = 0;protected ListSelectionListener selectionListener = null;
	@ParamMemberTarget
	private final JTabbedPane tabs;
	private JTextField appDirField;
	private JTextField nameField;
	private JTextField pathField;
	private JTextField workDirField;
	private JCheckBox autoSyncBox;
	private JButton clearButton;
	private JButton browseDirButton;
	private JTextField ioDirField;
	private JLabel nameLabel;
	private JPanel generalPanel;
	private LanguageComboBox languageSelector;
	/**
	 * Holds the language code from AppContext2.getLanguage, filled the first time loadSettings
	 * runs and refreshed after a successful save; applyAndClose compares it with pendingDir to
	 * decide whether the language setting must be written.
	 */
	private String savedDir = "";
	/**
	 * Language code chosen in the selector; it starts equal to savedDir in loadSettings and is
	 * overwritten by the language listener.
	 */
	public String pendingDir = "";
	private JCheckBox secondaryBox;
	private JLabel keyLabel;
	private JTextField secondaryField;
	private JCheckBox flagOne;
	private JCheckBox flagTwo;
	/**
	 * Static, so the last chosen tab carries over to the next dialog instance; the constructor
	 * reopens at it through selectTab, and the static initializer resets it to 0 at class load.
	 */
	private static int selectedTab = 0;
	private JCheckBox historyBox;
	private JCheckBox notifyBox;
	private JLabel descriptionLabel;
	private JTextField cacheDirField;
	private JLabel cacheDirStatus;
	private JLabel cacheDirLabel;
	private JTextField dataDirField;
	private JLabel dataDirStatus;
	private JLabel dataDirLabel;
	@ParamMemberTarget
	private final JPanel mainPanel;
	private JPanel optionsPanel;
	private PathField2 dirPicker;
	/**
	 * Starts as the theme current when the dialog is built, is replaced by refreshLookAndFeel
	 * after a theme pick, and is stored in settings on a successful save when it is non-null.
	 */
	private String lookAndFeel = LookAndFeelThemes.currentTheme;
	@ParamMemberTargetAlt
	private BaseWatcher exporter;
	private JTextField infoField;
	private JLabel sectionLabel;
	private JRadioButton compactRadio;
	private JRadioButton defaultRadio;
	private JRadioButton expandedRadio;
	/**
	 * Checks run in insertion order by runValidators before anything is saved; the bindings tab
	 * contributes its apply method here.
	 */
	@ParamMemberTarget
	private List<Callable<Boolean>> validators = new ArrayList<>();

	/**
	 * Data directory captured at construction; after a successful export to the possibly new data
	 * dir, applyAndClose passes this old location to moveFrom.
	 */
	@ParamMemberTarget
	private final Path dataPath;
	private JLabel footerLabel;
	private JPanel notifyPanel;

	
	/**
	 * Fills a 190-entry table by reading length-prefixed chunks from two blobs, each with its own
	 * XOR key. position starts at -1 so the pre-increment lands on index 0; after each chunk, the
	 * character at position gives the next chunk's length. The first chunk length is '+', which is
	 * 43, so the first chunk covers characters 0 to 42 and character 43 holds the next length. The
	 * loop switches once to the second blob and stops when that blob is used up.
	 */
	private static final String[] strings; static {
		String[] decoded = new String[190];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		char chunkLength = '+';
		int position = -1;
		int key = 70;
		boolean secondBlob = false;

		while(true) {
			// ++position steps past the length character (or the -1 start) before the chunk is
			// taken, so a chunk never includes its own length prefix.
			String chunk = blob.substring(++position, position + chunkLength);
			decoded[count++] = decode(chunk, key);
			if ((position += chunkLength) < blobLength) {
				chunkLength = blob.charAt(position);
				continue;
			}

			if (secondBlob) {
				break;
			}

			// switch over to the second encoded blob
			secondBlob = true;
			blob = "";
			blobLength = blob.length();
			chunkLength = '\u001a';
			position = -1;
			key = 56;
		}

		strings = decoded;
		// Reset at class load so the first dialog opened in the process starts on the first tab.
		selectedTab = 0;
	}

	/**
	 * XORs each character with key ^ mask, where the mask cycles through seven fixed values by
	 * index % 7; for example the character at index 8 uses the second mask because 8 % 7 == 1. The
	 * result is interned, so equal entries share one String instance.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;

		do {
			int mask;
			switch(index % 7) {
			case 0:
				mask = 76;
				break;
			case 1:
				mask = 95;
				break;
			case 2:
				mask = 95;
				break;
			case 3:
				mask = 61;
				break;
			case 4:
				mask = 120;
				break;
			case 5:
				mask = 44;
				break;
			default:
				mask = 114;
				break;
			}

			chars[index] = (char)(chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);

		return (new String(chars)).intern();
	}

	protected FrameModel getContext() {
		return context;
	}
	
	/**
	 * Select the closest matching category from input 
	 * @param in text to match
	 */
	public void selectMatchingItem(String in) {
		int[] guard = SettingsDialog.getGuardState();

		try {
			// getNextMatch searches from index 0 for the first entry whose string form starts with
			// the input, ignoring case; for entries Alpha, Beta, Bravo the input "br" returns 2,
			// and input with no match returns -1.
			int i = categoryList.getNextMatch(in, 0, Position.Bias.Forward);

			try {
				// With a guard state present, a match keeps its new selection and the method
				// returns; otherwise control falls through to clearSelection.
				if ( i != -1 ) {
					categoryList.setSelectedIndex( i );
					if ( guard != null )
						return;
				}
			} catch (Exception e) {
				// passThrough returns the same exception, so this rethrows it to the outer
				// handler, which logs it instead of propagating it to the caller.
				throw passThrough(e);
			}

			categoryList.clearSelection();
		}
		catch (Exception e) {
			Log.logger.error(e);
		}
	}
	
	/**
	 * Recomputes status icons, field colours and enablement, and the OK button state, showing a
	 * wait cursor on the dialog and main frame while it runs. When suppressEvents is already set
	 * (as during initLanguage) the field checks are skipped, but OK and the cursors are still
	 * updated from the current modified flag. Path checks go through PathField2.validate, whose
	 * null result counts as a failure.
	 */
	public void validateFields() {
		boolean allValid = true, nameOkay = false;
		int[] guard = SettingsDialog.getGuardState();

		if ( initialized ) {
			setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
			context.getFrame().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
			String[] texts = strings;
			Log.trace( texts[76] );

			// suppressEvents is raised for the duration so that enabling fields or changing text
			// here cannot re-enter this method through the listeners.
			if ( !suppressEvents ) {
				suppressEvents = true;
				// The name check looks up the current ManagedApp on the EventBus; when one exists,
				// the name label shows its display name and version and nameOkay becomes true,
				// otherwise the label and field turn red with an explanatory tooltip.
				nameCheck:
				if ( nameField.getText().trim() != "" ) {
					ManagedApp selectedBundle = EventBus.getInstance().find( ManagedApp.class );
					JLabel bundleStatus = new JLabel();
					JLabel bundleInfo = new JLabel();
					if ( selectedBundle != null ) {
						bundleStatus.setIcon( IconLoader.load( texts[39], texts[48], 14 ) );
						bundleStatus.setToolTipText( Messages2.get( texts[141] ) );
						// Update the name label with bundle information
						nameLabel.setText( selectedBundle.getDisplayName() + texts[ 87 ] + selectedBundle.getVersion() );
						nameLabel.setToolTipText( (String)null);
						nameField.setToolTipText( (String)null );
						bundleInfo.setVisible( true );
						bundleInfo.setToolTipText( ProjectTooltips.describe(selectedBundle) );
						nameOkay = true;
						if ( guard != null )
							break nameCheck;
					}
					bundleStatus.setIcon( IconLoader.load( texts[39], texts[118], 14 ) );
		            // set tooltip
					bundleStatus.setToolTipText( Messages2.get( texts[10] ) );
					// set nameLabel red
					nameLabel.setForeground( Color.RED );
					nameLabel.setToolTipText( Messages2.get( texts[73] ) );
					// Turn nameField red
					nameField.setForeground( Color.RED );
					nameField.setToolTipText( Messages2.get( texts[73] ) );
					
					bundleInfo.setVisible( false );
				}
					// The work-dir and io-dir checks below run only when the app dir field is
					// non-blank and the name check passed; a blank app dir leaves those controls
					// as they were.
					boolean appDirValid = !appDirField.getText().trim().equals( "" );
					JLabel autoSyncStatus = new JLabel();
					JLabel ioStatus = new JLabel();
					
					// With auto-sync on, the work dir controls are enabled and the work dir must
					// validate, and a failure here blocks OK regardless of any changed flag. With
					// auto-sync off, they are disabled and the work dir is not checked.
					if ( appDirValid && nameOkay ) {
						autoSyncCheck: {
	                        // autoSync checkbox has been checked
							if ( autoSyncBox.isSelected() ) {
								clearButton.setEnabled( true );
								workDirField.setEnabled( true );
								browseDirButton.setEnabled( true );
								autoSyncStatus.setVisible( true );
								if ( PathField2.validate( workDirField , autoSyncStatus, "", "", false, false ) != null )
									break autoSyncCheck;
								allValid = false;
								if ( guard != null )
									break autoSyncCheck;
							}
							autoSyncStatus.setVisible( false );
							clearButton.setEnabled( false );
							workDirField.setEnabled( false );
							browseDirButton.setEnabled( false );
						}
						
						
						ioStatus.setVisible( true );
						// The io dir is always validated here so its status icon updates, but a
						// failure only blocks OK once ioDirChanged has been set by the io browse
						// button.
						Boolean ioOK = PathField2.validate( ioDirField , ioStatus, "", "", false, false );
						if (ioDirChanged) {if(ioOK == null) allValid = false;}
						
						
					}
				
					// The cache and data dirs are checked on every pass so their status labels
					// stay current; the data dir call differs only in passing true as the fifth
					// argument.
					Boolean cacheOK = PathField2.validate( cacheDirField , cacheDirStatus, "", "", false, false );
					if (cacheDirChanged) {if(cacheOK == null) allValid = false;}
						
					Boolean dataOK = PathField2.validate( dataDirField , dataDirStatus, "", "", true, false );
					if (dataDirChanged) {if(dataOK == null) allValid = false;}
					
					suppressEvents = false;
			}

			// OK ends up enabled only when modified && allValid; for example, a toggled checkbox
			// with a cache dir changed to a path that fails validation leaves it disabled.
			okButton.setEnabled( false );
			if ( modified && allValid ) okButton.setEnabled( true );
			setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
			context.getFrame().setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
			
		
		}
	}
	/**
	 * Records the current tab as the remembered tab, then gives each tab a 24-pixel icon whose
	 * folder is strings[39] plus a state suffix. The selected tab always gets the strings[92]
	 * suffix, and with a guard state present the other tabs get strings[11]. Tabs for which
	 * SettingsTab.fromIndex returns null keep their existing icon.
	 */
	public void updateTabIcons() {
		int[] guard = SettingsDialog.getGuardState();
		selectedTab = tabs.getSelectedIndex();
		String state = "";
		int i = 0;
		// without guard state the first tab is handled before the bound check
		boolean skipCheck = guard == null;

		while(skipCheck || i < tabs.getTabCount()) {
			skipCheck = false;
			if (i != selectedTab) {
				String[] texts = strings;
				state = texts[11];
				if (guard == null) {
					state = texts[92];
				}
			} else {
				state = strings[92];
			}

			SettingsTab tab = SettingsTab.fromIndex(i);
			if (tab != null) {
				ImageIcon idle = IconLoader.load( strings[39] + state , tab.getIconName(), 24 );
				tabs.setIconAt( i, idle );
			}

			++i;
		}

		tabs.repaint();
	}
	/**
	 * Out-of-range indexes are ignored; with five tabs, selectTab(5) or selectTab(-1) changes
	 * nothing, while selectTab(2) remembers 2 and shows the third tab. Returns this so calls can
	 * be chained.
	 */
	@ParamMemberTarget
	public Task selectTab(int index) {
		if (index <= -1 || index >= tabs.getTabCount()) {
			return this;
		}
		Task.selectedTab = index;
		tabs.setSelectedIndex( selectedTab );
		return this;
	}
	
	
	/**
	 * The order of setup matters. The button bar is built before the tabs, so okButton exists when
	 * listeners call markModified. The general tab is built before the sharing tab, because the
	 * sharing tab copies ioDirField's border. All tabs exist before loadSettings writes into their
	 * fields. Any exception during setup is logged, and the dialog is left partly built rather
	 * than failing the caller.
	 */
	public Task( Window parent, @ParamMemberTarget FrameModel appContext) {
		super( parent , Dialog.ModalityType.APPLICATION_MODAL);
		addWindowListener( new WindowCloser( this ) );
		ValueRegistry.addObserverToAll( new LocaleListener(this) );

		Container contentPane = this.getContentPane();
		String[] texts = strings;
		String columns = texts[ 157 ];
		String rows = texts[ 101 ];
		contentPane.setLayout( new net.miginfocom.swing.MigLayout( "", columns, rows ) );

        // The main panel is added to the content pane here, before the null check on appContext,
        // so the panel exists even if that check throws.
        mainPanel = createMainPanel();

		tabs = new JTabbedPane( JTabbedPane.TOP );

		// Fails fast with a NullPointerException carrying strings[56] as its message; settings and
		// dataPath below both depend on appContext.
		this.context = Objects.requireNonNull( appContext, texts[56] );
		this.settings = appContext.getSettings();
		dataPath = settings.getDataDir();
		
		try {
			
			/**
			 * Closing window with escape
			 */
			KeyStroke escape = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );
			// WHEN_IN_FOCUSED_WINDOW makes Escape close the dialog from whichever child component
			// has focus.
			getRootPane().registerKeyboardAction( closeListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW );

			// set size and resizeable
			setSize( 650, 720 );
			setResizable( true );
			Log.logger.debug( texts[ 77 ] );

			/**
			 * Add tabs
			 * 
			 */
			mainPanel.add( tabs );
			tabs.setFocusable( false );
			tabs.addChangeListener( new TabChangeListener2(this) );
			String fontName = texts[ 60 ];
			// The returned button is kept in the field because loadSettings, validateFields and
			// markModified toggle its enabled state.
			okButton = createButtonBar( fontName );
			
            // Tab order must follow SettingsTab index order, because updateTabIcons maps each tab
            // index back to a SettingsTab through fromIndex.
            tabs.addTab( SettingsTab.GENERAL.getTitle(), SettingsTab.GENERAL.getIcon() , createGeneralTab( fontName ), null);
            tabs.addTab( SettingsTab.SHARING.getTitle(), SettingsTab.SHARING.getIcon(), createSharingTab( fontName ), null );
            tabs.addTab( SettingsTab.BINDINGS.getTitle(), SettingsTab.BINDINGS.getIcon(), createBindingsTab(), null );
            tabs.addTab( SettingsTab.INTERFACE.getTitle(), SettingsTab.INTERFACE.getIcon(), createInterfaceTab( fontName ), null );
            tabs.addTab( SettingsTab.SYSTEM.getTitle(), SettingsTab.SYSTEM.getIcon(), createSystemTab(), null );

			// Load initial values
			loadSettings();

			// Runs again after loadSettings, which already ends with refreshFields; this second
			// pass lowers suppressEvents and revalidates once every tab is filled.
			refreshFields();

			initLanguage();

			// initialized is set only after the setup calls, so the language listener and
			// validateFields ignore events from them. modified is cleared because those calls may
			// have set it.
			initialized = true;
			modified = false;
			selectTab(selectedTab);

			setLocationRelativeTo(parent);
		}
		catch ( Exception e ) {
			// Logs the localized prefix plus the message, then the full stack trace as a separate
			// entry.
			Log.logger.error( Messages2.get( strings[ 47 ] ) + e.getMessage() );
			Log.logger.error( Log.stackTrace( e ) );
		}

	}


	/**
	 * Uses a BorderLayout panel so the tab pane added to it fills the space it gets in the content
	 * pane's MigLayout.
	 */
	private JPanel createMainPanel() {
		JPanel panel = new JPanel();
		panel.setLayout( new BorderLayout( 0, 0 ) );
		getContentPane().add( panel, strings[4] );
		return panel;
	}


	/**
	 * The bindings panel reports its edits through markModified, and its apply method joins the
	 * validators, so it is applied and checked during saveSettings before any other setting is
	 * written.
	 */
	private MouseSettingsPanel3 createBindingsTab() {
		MouseSettingsPanel3 panel = new MouseSettingsPanel3( getContext(), this::markModified );
		validators.add(panel::apply);
		return panel;
	}
	/**
	 * Run all validators
	 * @return true if all validators return true
	 */
	public boolean runValidators() {
		int[] guard = SettingsDialog.getGuardState();
		Iterator<Callable<Boolean>> iterator = validators.iterator();
		// without guard state the first validator runs before the hasNext check
		boolean skipCheck = guard == null;

		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			Callable<Boolean> callable = iterator.next();

			try {
				if (!Boolean.TRUE.equals(callable.call())) {
					return false;
				}
			} catch (Exception e) {
				Log.logger.error(Log.stackTrace(e));
				return false;
			}
		}

		return true;
	}
	
	
	/**
	 * Builds the general tab from three sections: a titled block with the path, auto-sync, work
	 * dir and io dir rows; a name block with the app name and directory picker; and an app dir
	 * block with two flag checkboxes. Most fields start disabled; validateFields and refreshFields
	 * enable them according to the current settings.
	 */
	private JPanel createGeneralTab( String fontName ) {
		JPanel panel = new JPanel();
		this.generalPanel = new JPanel();
		generalPanel.setPreferredSize( new Dimension( 503, 90 ) );
		String[] texts = strings;
		JLabel titleLabel = new JLabel( Messages2.get( texts[ 96 ] ) );
		titleLabel.setOpaque( true );
		// deriveFont(3) applies style BOLD | ITALIC (1 | 2).
		titleLabel.setFont( titleLabel.getFont().deriveFont( 3 ) );
		panel.setLayout( new net.miginfocom.swing.MigLayout( "", texts[ 18 ], texts[ 70 ] ) );
		LabeledBorder titleBorder = new LabeledBorder( titleLabel, this.generalPanel, BorderFactory.createEtchedBorder() );
		this.generalPanel.setBorder( titleBorder );
		panel.add( this.generalPanel, texts[ 140 ] );
		this.generalPanel.setLayout( new net.miginfocom.swing.MigLayout( "", texts[ 6 ], texts[ 0 ] ) );

		JLabel pathLabel = new JLabel( Messages2.get( texts[ 49 ] ) );
		pathLabel.setToolTipText( Messages2.get( texts[ 57 ] ) );
		generalPanel.add( pathLabel, texts[ 51 ] );
		pathLabel.setFont( new Font( fontName, Font.ITALIC, 11 ) );
	
		this.pathField = new JTextField();
		generalPanel.add( this.pathField, texts[ 71 ] );
		this.pathField.setEnabled( false );
		this.pathField.setEditable( false );
		this.pathField.setToolTipText( Messages2.get( texts[ 27 ] ) );
		this.pathField.setFont( new Font( fontName, Font.PLAIN, 11 ) );
		this.pathField.setColumns( 10 );
		pathField.setBorder( BorderFactory.createCompoundBorder( pathField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0) ) );

		this.autoSyncBox = new JCheckBox( Messages2.get( texts[ 24 ] ) );
		this.autoSyncBox.setEnabled( false );
		this.generalPanel.add( this.autoSyncBox, texts[ 136 ] );
		// Ignores clicks caused by loadSettings or refreshFields setting the box, so only user
		// clicks mark the dialog dirty and revalidate.
		this.autoSyncBox.addActionListener( event -> {
			if(!this.suppressEvents) {
				this.modified = true;
				this.validateFields();
			}
		});
		String autoSyncTip = Messages2.get( texts[ 21 ] );
		this.autoSyncBox.setToolTipText( texts[ 85 ] + autoSyncTip + texts[ 38 ] );
		this.autoSyncBox.setFont( new Font( fontName, Font.PLAIN, 11 ) );

		this.workDirField = new JTextField();
		this.workDirField.setToolTipText( Messages2.get( texts[ 30 ] ) );
		workDirField.addKeyListener( new TaskFlagListener( this ) );
		this.generalPanel.add( this.workDirField, texts[ 182 ] );
		this.workDirField.setEnabled( false );
		this.workDirField.setFont( new Font( fontName, Font.PLAIN, 11 ) );
		this.workDirField.setColumns( 10 );
		this.workDirField.setBorder( BorderFactory.createCompoundBorder( this.workDirField.getBorder(), BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) ) );

		this.browseDirButton = new JButton("");
		this.browseDirButton.setIcon( IconLoader.load( texts[ 116 ], texts[ 14 ], 24 ) );
		this.generalPanel.add( this.browseDirButton, texts[ 166 ] );
		// Opens a chooser at the current work dir text. When the chosen path does not exist, its
		// parent directory is used instead; for example, a typed /data/out/new.txt that does not
		// exist becomes /data/out. The dialog is marked modified, and the field text and tooltip
		// are updated.
		this.browseDirButton.addActionListener( (event) -> {
			File current = new File( workDirField.getText() );
			ConfiguredFileChooser chooser = new ConfiguredFileChooser();
			chooser.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
			chooser.setCurrentDirectory( current.getAbsoluteFile() );
			chooser.setSelectedFile( current.getAbsoluteFile() );
			chooser.setDialogTitle( Messages2.get( texts[ 188 ] ) );
			chooser.setApproveButtonText( Messages2.get( texts[ 154 ] ) );
			int result = chooser.showOpenDialog( this );
			File selected = null;
			// Focus is requested back on the dialog after the modal chooser closes, so keyboard
			// handling such as Escape returns to it.
			this.requestFocus();
			switch ( result ) {
			case JFileChooser.APPROVE_OPTION:
				if ( chooser.getSelectedFile() != null ) {
					if ( chooser.getSelectedFile().exists() ) {
						selected = chooser.getSelectedFile();
					} else {
						selected = new File( chooser.getSelectedFile().getParent() );
					}

					this.modified = true;

					workDirField.setText( selected.getAbsolutePath() );
					workDirField.setToolTipText( workDirField.getText() );
				}
				break;
			default:
				break;
			}

			// Drops the chooser's child components once the choice is read; the chooser is not
			// reused.
			chooser.removeAll();
			chooser = null;
		}
				);
		this.browseDirButton.setEnabled( false );
		this.ioDirField = new JTextField();

		ioDirField.addKeyListener( new TaskHandlerFlagListener( this ) );
		JLabel ioDirLabel = new JLabel( Messages2.get( texts[ 158 ] ) );
		this.generalPanel.add( ioDirLabel, texts[ 104 ] );
		ioDirLabel.setToolTipText( (String)null);
		ioDirLabel.setFont( new Font( fontName, Font.ITALIC, 11 ) );
		this.generalPanel.add( this.ioDirField, texts[ 115 ] );
		this.ioDirField.setToolTipText( Messages2.get( texts[ 72 ] ) );
		this.ioDirField.setFont( new Font( fontName, Font.PLAIN, 11 ) );
		this.ioDirField.setColumns( 10 );
		this.ioDirField.setBorder( BorderFactory.createCompoundBorder( this.ioDirField.getBorder(), BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) ) );

		JLabel firstIcon = new JLabel( "" );
		firstIcon.setIcon( IconLoader.load( texts[ 39 ], texts[ 25 ], 14 ) );
		firstIcon.setHorizontalAlignment( 0 );
		firstIcon.setFont( new Font(fontName, Font.PLAIN, 11) );
		generalPanel.add( firstIcon, texts[ 94 ] );

		JLabel secondIcon = new JLabel( "" );
		secondIcon.setIcon( IconLoader.load( texts[ 39 ], texts[ 48 ], 14 ) );
		secondIcon.setHorizontalAlignment( 0 );
		secondIcon.setFont( new Font(fontName, Font.PLAIN, 11) );
		generalPanel.add( secondIcon, texts[ 134 ] );

		JLabel thirdIcon = new JLabel( "" );
		thirdIcon.setIcon( IconLoader.load( texts[ 39 ], texts[ 48 ], 14 ) );
		thirdIcon.setHorizontalAlignment( 0 );
		thirdIcon.setFont( new Font(fontName, Font.PLAIN, 11) );
		generalPanel.add( thirdIcon, texts[ 183 ] );

		JButton ioBrowseButton = new JButton();
		ioBrowseButton.setIcon( IconLoader.load( texts[ 39 ], texts[ 105 ], 24 ) );
		ioBrowseButton.setMaximumSize( new Dimension( 30, 30 ) );
		// The io browse button is disabled when the settings lock the io dir; refreshFields
		// applies the same lock to the io dir field itself.
		ioBrowseButton.setEnabled( !this.settings.isIoDirLocked() );
		JPanel general = this.generalPanel;
		String[] moreTexts = strings;
		general.add( ioBrowseButton, moreTexts[ 147 ] );

		this.clearButton = new JButton( Messages2.get( moreTexts[ 153 ] ) );
		this.generalPanel.add( this.clearButton, moreTexts[ 181 ] );
		this.clearButton.setEnabled( false );
		// Like the work dir browse button, but it also sets ioDirChanged, so from now on a failing
		// io dir check in validateFields blocks OK.
		ioBrowseButton.addActionListener( (event) -> {
			File current = new File( ioDirField.getText() );
			ConfiguredFileChooser chooser = new ConfiguredFileChooser();
			chooser.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
			chooser.setCurrentDirectory( current.getAbsoluteFile() );
			chooser.setSelectedFile( current.getAbsoluteFile() );
			chooser.setDialogTitle( Messages2.get( moreTexts[ 65 ] ) );
			chooser.setApproveButtonText( Messages2.get( moreTexts[ 53 ] ) );
			int result = chooser.showOpenDialog( this );
			File selected = null;
			this.requestFocus();
			switch ( result ) {
			case JFileChooser.APPROVE_OPTION:
				if ( chooser.getSelectedFile() != null ) {
					if ( chooser.getSelectedFile().exists() ) {
						selected = chooser.getSelectedFile();
					} else {
						selected = new File( chooser.getSelectedFile().getParent() );
					}

					this.modified = true;
					this.ioDirChanged = true;

					ioDirField.setText( selected.getAbsolutePath() );
					ioDirField.setToolTipText( ioDirField.getText() );
				}
				break;
			default:
				break;
			}

			chooser.removeAll();
			chooser = null;
		} );

		JPanel namePanel = new JPanel();
		namePanel.setBorder( new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel.add( namePanel, moreTexts[ 61 ] );
		namePanel.setLayout( new net.miginfocom.swing.MigLayout( "", moreTexts[ 119 ], moreTexts[ 19 ] ) );

		JLabel nameIcon = new JLabel("");
		namePanel.add( nameIcon, moreTexts[ 176 ] );
		nameIcon.setIcon( IconLoader.load( moreTexts[ 39 ], moreTexts[ 106 ], 24 ) );
		nameIcon.setHorizontalAlignment( 0 );
		nameIcon.setFont( new Font(fontName, Font.PLAIN, 11) );

		this.nameLabel = new JLabel( moreTexts[ 173 ] );
		namePanel.add( this.nameLabel, moreTexts[ 135 ] );
		nameLabel.setFont(new Font(fontName, Font.BOLD, 11));

		JLabel nameStatus = new JLabel( "" );
		namePanel.add( nameStatus, moreTexts[ 86 ] );
		nameStatus.setIcon( IconLoader.load( moreTexts[ 39 ], moreTexts[ 48 ], 14 ) );
		nameStatus.setHorizontalAlignment( 0 );
		nameStatus.setFont(new Font(fontName, Font.PLAIN, 11));

        String name0 = "";
		this.nameField = new JTextField( name0 );
		namePanel.add( this.nameField, moreTexts[62] );
		this.nameField.setEnabled( false );
		this.nameField.setEditable( false );
		this.nameField.setFont(new Font(fontName, Font.PLAIN, 11));
		this.nameField.setColumns( 10 );
		this.nameField.setBorder( BorderFactory.createCompoundBorder( this.nameField.getBorder(), BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) ) );
        ActionCommand cmd = EventBus.getInstance().getCommand();

		String pickerTitle = Messages.format( moreTexts[ 129 ], new Object[0] );
		// The picker starts from the settings' default dir and the command's path hint;
		// loadSettings later overwrites its text with the bundle path, and setEnabledAll keeps it
		// read-only in this dialog.
		this.dirPicker = new PathField2( this, settings.getDefaultDir(), cmd.getPathHint(), pickerTitle, "", moreTexts[ 98 ], true, true, false );
		namePanel.add( dirPicker, moreTexts[ 111 ] );
		ComponentUtil.setEnabledAll( dirPicker, false );

		JPanel appDirPanel = new JPanel();
		appDirPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel.add( appDirPanel, moreTexts[45] );
		appDirPanel.setLayout( new net.miginfocom.swing.MigLayout( "", moreTexts[54], moreTexts[ 160 ]) );

		descriptionLabel = new JLabel("");
		appDirPanel.add(descriptionLabel, moreTexts[149]);
		descriptionLabel.setFont(new Font(fontName, Font.PLAIN, 11));
		JLabel appDirLabel = new JLabel(Messages2.get(moreTexts[40]));
		appDirPanel.add(appDirLabel, moreTexts[37]);
		appDirLabel.setFont(new Font(fontName, Font.PLAIN, 11));

		appDirField = new JTextField();
		appDirPanel.add( appDirField, moreTexts[97]);
		appDirField.setEditable(false);
		appDirField.setToolTipText(Messages2.get(moreTexts[55]));
		appDirField.setFont(new Font(fontName, Font.BOLD, 14));
		appDirField.setColumns(10);

		JTextField spareField = new JTextField();
		appDirPanel.add(spareField, moreTexts[167]);
		spareField.setEditable(false);
		spareField.setEnabled(false);
		spareField.setColumns(10);

		JPanel flagPanel = new JPanel();
		// Title justification 4 and position 2 are TitledBorder.LEADING and TitledBorder.TOP.
		flagPanel.setBorder(new TitledBorder(UIManager.getBorder(moreTexts[121]), Messages2.get(moreTexts[5]), 4, 2, (Font)null));
		flagPanel.setLayout(new MigLayout(moreTexts[64], moreTexts[132], moreTexts[125]));
		// Both flags start disabled and unchecked; loadSettings clears them again, and
		// saveSettings passes their state to the controller's setFlagOne and setFlagTwo.
		flagOne = new JCheckBox(Messages2.get(moreTexts[133]));
		flagOne.setEnabled(false);
		flagOne.addActionListener((event) -> {
			this.markModified();
		});
		flagPanel.add(flagOne, moreTexts[17]);
		flagTwo = new JCheckBox(Messages2.get(moreTexts[1]));
		flagTwo.setEnabled(false);
		flagTwo.addActionListener((event) -> {
			this.markModified();
		});
		flagTwo.setSelected(false);
		flagPanel.add(flagTwo, moreTexts[108]);
		panel.add(flagPanel, moreTexts[127]);
		return panel;
	}

	
	/**
	 * Builds the sharing tab with a cache block (path, status icon, browse button and a secondary
	 * key row) and a data block (path, status icon, browse button, and an export target row shown
	 * only when an export config exists). It relies on ioDirField already existing, because both
	 * path fields copy its border.
	 */
	private Component createSharingTab( String fontName ) {
		JPanel panel = new JPanel();
		String[] texts = strings;
		panel.setLayout( new net.miginfocom.swing.MigLayout( "", texts[ 114 ], texts[ 169 ] ) );

		JPanel cachePanel = new JPanel();
		cachePanel.setPreferredSize( new Dimension( 503, 90 ) );
		cachePanel.setBounds( 3, 339, 581, 119 );
		JLabel cacheTitle = new JLabel( Messages2.get( texts[ 161 ] ) );
		cacheTitle.setOpaque( true );
		cacheTitle.setFont( cacheTitle.getFont().deriveFont( 3 ) );
		cachePanel.setBorder( new LabeledBorder( cacheTitle, cachePanel, BorderFactory.createEtchedBorder() ) );
		panel.add( cachePanel, texts[ 4 ] );
		cachePanel.setLayout( new net.miginfocom.swing.MigLayout( texts[ 95 ], texts[ 26 ], texts[ 75 ] ) );

		this.cacheDirLabel = new JLabel(Messages2.get(texts[8]));
		cacheDirLabel.setToolTipText( texts[185] );
		cacheDirLabel.setFont(new Font(fontName,Font.ITALIC,11));
		cachePanel.add(cacheDirLabel, texts[168]);

		cacheDirStatus = new JLabel("");
		cacheDirStatus.setIcon( IconLoader.load( texts[ 39 ], texts[ 48 ], 14 ) );
		cacheDirStatus.setHorizontalAlignment(JLabel.CENTER);
		cacheDirStatus.setFont(new Font(fontName, Font.PLAIN, 11));
		cachePanel.add(cacheDirStatus, texts[165]);

		cacheDirField = new JTextField();
		cacheDirField.addKeyListener( new TaskResetListener( this ) );
		cacheDirField.setFont( new Font( fontName, Font.PLAIN, 11 ) );
		cacheDirField.setColumns( 10 );
		// ioDirField is created by createGeneralTab, so this tab must be built after that one or
		// this line fails.
		cacheDirField.setBorder( BorderFactory.createCompoundBorder( this.ioDirField.getBorder(), BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) ) );
		cachePanel.add(cacheDirField, texts[ 22 ]);

		JButton cacheBrowseButton = new JButton("");
		cachePanel.add(cacheBrowseButton, texts[144]);
		cacheBrowseButton.setMaximumSize(new Dimension(30,30));
		cacheBrowseButton.setIcon( IconLoader.load( texts[ 39 ], texts[ 105 ], 24 ) );
		cacheBrowseButton.setEnabled(!this.settings.isCacheDirLocked());
		// Closes open popups first so the file dialog is not covered. A chosen path that does not
		// exist is replaced by its parent. Only an actual choice marks the dialog modified, sets
		// cacheDirChanged and revalidates.
		cacheBrowseButton.addActionListener( ( event ) -> {
			context.getController().closePopups();
			File current = new File( cacheDirField.getText() );
			Messages chooserTitle = new Messages( strings[102] );
			File chosen = FileDialogs.choose( ChooserMode.OPEN_ONE, current, chooserTitle);
			requestFocus();
			
			if ( chosen != null ) {
				if ( !chosen.exists() ) {
					chosen = chosen.getParentFile();
				}
				cacheDirField.setText(chosen.getAbsolutePath());
				this.modified = true;
				this.cacheDirChanged=true;
				validateFields();
			}
		} );
		JPanel secondaryPanel = new JPanel();
		cachePanel.add( secondaryPanel, texts[ 50 ] );
		secondaryPanel.setLayout( new net.miginfocom.swing.MigLayout( texts[ 95 ], texts[152], texts[ 113 ] ) );

		secondaryBox = new JCheckBox(Messages2.get(texts[142]));
		secondaryBox.setEnabled(false);
		secondaryPanel.add(secondaryBox, texts[ 41] );

		keyLabel = new JLabel( Messages2.get(texts[109]));
		secondaryPanel.add(keyLabel, texts[23]);

		secondaryField = new JTextField();
		// Whether the secondary value is editable is decided by refreshFields from the settings
		// lock; the checkbox itself stays disabled.
		secondaryField.addKeyListener(new TaskGroupFlagListener(this));
		secondaryPanel.add(secondaryField, texts[120]);
		secondaryField.setColumns(10);

		JPanel dataPanel = new JPanel();
		dataPanel.setPreferredSize(new Dimension(503,90));
		dataPanel.setBounds(3, 339, 581, 119);
		JLabel dataTitle = new JLabel(Messages2.get(texts[82]));
		dataTitle.setOpaque(true);
		dataTitle.setFont(dataTitle.getFont().deriveFont(3));
		dataPanel.setBorder(new LabeledBorder(dataTitle, dataPanel, BorderFactory.createEtchedBorder()));
		panel.add(dataPanel, texts[61]);
		dataPanel.setLayout(new net.miginfocom.swing.MigLayout(texts[95], texts[131], texts[15]));
		dataDirLabel = new JLabel(Messages2.get(texts[63]));
		dataDirLabel.setToolTipText(texts[186]);
		dataDirLabel.setFont(new Font(fontName, Font.ITALIC, 11));
		dataPanel.add(dataDirLabel, texts[117]);
		this.dataDirStatus = new JLabel();
		this.dataDirStatus.setIcon(IconLoader.load(texts[39], texts[48], 14));
		this.dataDirStatus.setHorizontalAlignment(JLabel.CENTER);
		dataPanel.add(this.dataDirStatus, texts[156]);
		this.dataDirField = new JTextField();
		
		this.dataDirField.addKeyListener(new TaskFileFlagListener(this));
		dataDirField.setFont(new Font(fontName, Font.PLAIN, 11));
		this.dataDirField.setColumns(10);
		this.dataDirField.setBorder(BorderFactory.createCompoundBorder(this.ioDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		dataPanel.add(this.dataDirField, texts[22]);
		
		JButton dataBrowseButton = new JButton("");
		dataPanel.add(dataBrowseButton, strings[46]);
		dataBrowseButton.setMaximumSize(new Dimension(30, 30));
		dataBrowseButton.setIcon(IconLoader.load(strings[39], strings[105], 0x18));
		dataBrowseButton.setEnabled(!this.settings.isDataDirLocked());
		AppContext4 exportContext = AppContext4.getInstance();
		
		// The export target row is added only when an export configuration exists, so infoField
		// remains null otherwise.
		if (exportContext.getExportConfig() != null) {
			String[] exportTexts = strings;
			dataPanel.add(new JLabel(Messages2.get(exportTexts[0xBD])), exportTexts[29]);
			this.infoField = new JTextField();
			this.infoField.setEditable(false);
			this.infoField.setText(String.valueOf(exportContext.getExporter().getTarget()));
			dataPanel.add(this.infoField, exportTexts[0x34]);
			this.infoField.setColumns(10);
		}
		// Picks a new data dir the same way as the cache button, then sets modified and
		// dataDirChanged and revalidates, so a data dir that fails its check blocks OK.
		dataBrowseButton.addActionListener((event) -> {
			this.context.getController().closePopups();
			File current = new File(this.dataDirField.getText());
			Messages chooserTitle = new Messages(strings[177]);
			File chosen = FileDialogs.choose(ChooserMode.OPEN_ONE, current, chooserTitle);
			this.requestFocus();
			if (chosen != null) {
				if (!chosen.exists()) {
					chosen = chosen.getParentFile();
				}
				this.dataDirField.setText(chosen.getAbsolutePath());
			}
			this.modified = true;
			this.dataDirChanged = true;
			validateFields();
		});

		return panel;
	}
	

	/**
	 * The order of the two calls matters: addSettingsSections creates optionsPanel and fills it,
	 * then addInterfaceSections creates notifyPanel before adding the notify checkbox to it.
	 */
	private Component createInterfaceTab( String fontName ) {
		JPanel panel = new JPanel();
		String columns = strings[ 184 ];
		String rows = strings[ 67 ];
		panel.setLayout( new net.miginfocom.swing.MigLayout( "", columns, rows ) );
		addSettingsSections( panel, fontName );
		addInterfaceSections( panel );
		return panel;
	}
	
	/**
	 * Protected so a subclass can change the section; an override must still create notifyPanel
	 * before addNotifyCheckBox runs.
	 */
	protected void addInterfaceSections( JPanel panel ) {
		addStyleSection( panel );
		addNotifyCheckBox();
	}

	protected void addStyleSection( JPanel settingsPanel ) {
		this.notifyPanel = new JPanel();
		JPanel section = notifyPanel;
		String[] texts = strings;
		settingsPanel.add( section, texts[ 100 ] );
		notifyPanel.setLayout( new net.miginfocom.swing.MigLayout( "", texts[ 3 ], texts[ 32 ] ) );
		TitledBorder border = ComponentUtil.createTitledBorder(texts[ 34 ], Color.GRAY, 2,
				new Font( texts[ 35 ], Font.BOLD, 14 ) );
		notifyPanel.setBorder( border );
	}

	/**
	 * The ButtonGroup keeps exactly one style selected. The initial selection is made after the
	 * listeners are attached; setSelected fires no ActionEvent, so onStyleChanged does not run
	 * during setup.
	 */
	protected void addRadioButtons() {
		ButtonGroup group = new ButtonGroup();
		String[] texts = strings;
		compactRadio = new JRadioButton( Messages2.get( texts[ 43 ] ) );
		optionsPanel.add( compactRadio, texts[ 163 ] );
		defaultRadio = new JRadioButton( Messages2.get( texts[ 44 ] ) );
		optionsPanel.add( defaultRadio, texts[ 90 ] );
		expandedRadio = new JRadioButton( Messages2.get( texts[ 175 ] ) );
		optionsPanel.add( expandedRadio, texts[ 187 ] );
		group.add( compactRadio );
		group.add( defaultRadio );
		group.add( expandedRadio );
		compactRadio.addActionListener( this::onStyleChanged );
		defaultRadio.addActionListener( this::onStyleChanged );
		expandedRadio.addActionListener( this::onStyleChanged );
		selectStyleRadio();
	}
	/**
	 * Maps the context's style code to a radio button: 16 selects compact, 48 selects expanded,
	 * and any other value, such as 32, selects default.
	 */
	protected void selectStyleRadio() {
		int[] guard = SettingsDialog.getGuardState();
		if ( context.getStyle() == 16 ) {
			compactRadio.setSelected( true );
			if ( guard != null )
				return;
		}

		if ( context.getStyle() == 48 ) {
			expandedRadio.setSelected( true );
			if ( guard != null )
				return;
		}

		defaultRadio.setSelected( true );
	}
	
	/**
	 * The history box is fixed in the checked, disabled state.
	 */
	protected void addHistoryCheckBox() {
		String[] texts = strings;
		historyBox = new JCheckBox( Messages2.get( texts[ 164 ] ) );
		historyBox.setEnabled( false );
		historyBox.setSelected( true );
		optionsPanel.add( historyBox, texts[ 93 ] );
	}
	/**
	 * The checkbox starts checked without firing its listener, so the global tooltip state is left
	 * as it was until the user clicks it.
	 */
	protected void addTooltipCheckBox() {
		String[] texts = strings;
		JCheckBox tooltipBox = new JCheckBox( Messages2.get( texts[ 42 ] ) );
		ActionListener listener = createTooltipListener( tooltipBox );
		tooltipBox.addActionListener( listener );
		tooltipBox.setSelected( true );
		optionsPanel.add( tooltipBox, texts[ 179 ] );
	}
	
	protected void addSectionLabel() {
		String[] texts = strings;
		sectionLabel = new JLabel( Messages2.get( texts[ 84 ] ) );
		optionsPanel.add( sectionLabel, texts[ 174 ] );
	}
	
	/**
	 * Starts from the stored notify setting; applyAndClose writes the box state back on a
	 * successful save.
	 */
	protected void addNotifyCheckBox() {
		String[] texts = strings;
		notifyBox = new JCheckBox( Messages2.get( texts[ 130 ] ) );
		notifyBox.addActionListener(createUpdateListener());
		notifyBox.setSelected( settings.isNotifyEnabled() );
		notifyPanel.add( notifyBox, texts[ 122 ] );
	}

	private ActionListener createUpdateListener() {
		return ( event ) -> {
			markModified();
		};
	}
	
	/**
	 * Toggling takes effect immediately for the whole application through the shared
	 * ToolTipManager, not only for this dialog.
	 */
	protected ActionListener createTooltipListener( JCheckBox box ) {
		return ( event ) -> {
			markModified();
			ToolTipManager.sharedInstance().setEnabled( box.isSelected() );
		};
	}

	/**
	 * The order is required: addOptionsPanel must run first because each later call adds its
	 * components to optionsPanel, and the order of the calls is the order of the components in its
	 * layout.
	 */
	protected void addSettingsSections( JPanel parentPanel, String fontName ) {
		addOptionsPanel( parentPanel );
		addLanguageLabel();
		addLanguageSelector();
		addTooltipCheckBox();
		addHistoryCheckBox();
		addListSections( fontName );
		addSectionLabel();
		addRadioButtons();
	}
	
	protected void addOptionsPanel( JPanel parentPanel ) {
		optionsPanel = new JPanel();
		JPanel section = optionsPanel;
		String[] texts = strings;
		parentPanel.add( section, texts[ 12 ] );
		optionsPanel.setLayout( new net.miginfocom.swing.MigLayout( "", texts[ 178 ], texts[ 88 ] ) );
		TitledBorder border = ComponentUtil.createTitledBorder(texts[ 78 ], Color.GRAY, 2, new Font( texts[ 9 ], Font.BOLD, 14 ) );
		optionsPanel.setBorder( border );
	}

	protected void addLanguageSelector() {
		languageSelector = new LanguageComboBox();
		languageSelector.addActionListener( createLanguageListener() );
		optionsPanel.add( languageSelector, strings[ 146 ] );
	}

	protected void addLanguageLabel() {
		String[] texts = strings;
		JLabel label = new JLabel(Messages2.get( texts[ 33 ] ));
		optionsPanel.add( label, texts[ 145 ] );
	}

	/**
	 * After setup, a language pick stores the code in pendingDir and switches the locale in both
	 * Messages2 and ValueRegistry right away. It then resets CollectionUtils, shows an information
	 * message, marks the dialog dirty and resyncs the selector. The language setting itself is
	 * only written by applyAndClose on a successful save.
	 */
	protected ActionListener createLanguageListener() {
		return ( event ) -> {
			// Avoid set flag during initialization
			if ( !initialized )
				return;
			String code = languageSelector.selectedCode();
			pendingDir = code;
			// Locale.Builder.setLanguage rejects a code that is not well-formed with an
			// IllformedLocaleException, which would end this handler before the locale changes.
			Locale locale = new Locale.Builder().setLanguage( code ).build();
			Messages2.setLocale( locale );
			ValueRegistry.setCurrentLocale( locale );
			String[] texts = strings;
			String message = Messages2.get( texts[ 137 ] );
			CollectionUtils.reset();
			JOptionPane.showMessageDialog( this, message, Messages2.get( texts[ 69 ] ), JOptionPane.INFORMATION_MESSAGE );
			markModified();
			initLanguage();
		};
	}
	
	protected void addListSections( String fontName ) {
		addListLabel();
		addCategoryList( fontName );
	}

	/**
	 * Lists the theme class names in single-selection mode. Index 0 is selected before the
	 * listener is attached, so this initial choice neither marks the dialog dirty nor applies a
	 * theme.
	 */
	protected void addCategoryList( String fontName ) {
		categoryList = new JList<Object>( LookAndFeelThemes.themeClassNames);
		categoryList.setFont( new Font( fontName, Font.PLAIN, 12 ) );
		categoryList.setBorder( new EtchedBorder(EtchedBorder.LOWERED, (Color)null, (Color)null ) );
		categoryList.setSelectedIndex( 0 );
		categoryList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		selectionListener = createSelectionListener();
		categoryList.addListSelectionListener( selectionListener );
		optionsPanel.add( categoryList, strings[ 124 ] );
	}

	protected void addListLabel() {
		String[] texts = strings;
		JLabel label = new JLabel( Messages2.get( texts[ 28 ] ));
		optionsPanel.add( label, texts[ 110 ] );
	}

	/**
	 * Skips events that are still adjusting. A new non-negative selection marks the dialog dirty,
	 * is remembered, and schedules refreshLookAndFeel for after this event finishes. A cleared
	 * selection (-1) is restored to the remembered index; for example, if lastSelectedIndex is 3
	 * and selectMatchingItem clears the list, index 3 is reselected.
	 */
	protected ListSelectionListener createSelectionListener() {
		return ( event ) -> {
			int[] guard = SettingsDialog.getGuardState();
			if ( event.getValueIsAdjusting() )
				return;
            // set the dirty flag unless events are suppressed
			if ( !this.suppressEvents )
                this.modified = true;
			if ( categoryList.getSelectedIndex() != -1 ) {
				if ( lastSelectedIndex == categoryList.getSelectedIndex() )
					return;
	            // mark the dialog for an update
				markModified();
				// remember the selection from the list
				lastSelectedIndex = categoryList.getSelectedIndex();
				
				// update on the event dispatch thread
				SwingUtilities.invokeLater(this::refreshLookAndFeel);
				if ( guard != null )
					return;
			}
			categoryList.setSelectedIndex( lastSelectedIndex );
		};
	}

	
	/**
	 * Builds Cancel and OK in a bar at the bottom of the content pane. OK becomes the root pane's
	 * default button, so Enter triggers applyAndClose(true) just as clicking does. The OK button
	 * is returned for the constructor to store.
	 */
	private JButton createButtonBar(String fontName) {
		JPanel bar = new JPanel();
		bar.setBorder(null);
		bar.setBounds( 0, 513, 589, 37 );
		String[] texts = strings;
		JButton okButton = new JButton( Messages2.get( texts[ 13 ] ) );
		okButton.setIcon( IconLoader.load( texts[ 39 ], texts[ 48 ], 24 ) );
		okButton.setFont( new Font(fontName, Font.BOLD, 11) );
		okButton.addActionListener( (event) -> {
			applyAndClose( true );
		} );
		JButton cancelButton = new JButton( Messages2.get( texts[ 31 ] ) );
		cancelButton.addActionListener( (event) -> {
			confirmClose();
		} );
		bar.setLayout( new net.miginfocom.swing.MigLayout("", texts[ 79 ], texts[ 171 ] ) );
		cancelButton.setIcon( IconLoader.load( texts[ 39 ], texts[ 107 ], 24 ) );
		cancelButton.setActionCommand( texts[ 66 ] );
		bar.add( cancelButton, texts[ 4 ]);
		okButton.setActionCommand( texts[ 180 ] );
		bar.add( okButton, texts[ 162 ]);
		this.getRootPane().setDefaultButton( okButton );
		this.getContentPane().add( bar, texts[ 61 ] );
		return okButton;
	}

	
	/**
	 * Builds a system tab whose controls start disabled or fixed; none of them are read back by
	 * saveSettings.
	 */
	private JPanel createSystemTab() {
		JPanel panel = new JPanel();
		String[] texts = strings;
		panel.setBorder( new TitledBorder(UIManager.getBorder( texts[ 81 ] ),
				Messages2.get( texts[ 126 ] ), TitledBorder.LEADING, TitledBorder.TOP, (Font)null ) );
		panel.setLayout(new LayoutBuilder().columns( texts[ 91 ] ).rows( texts[ 74] ).build() );
		JRadioButton firstRadio = new JRadioButton(Messages2.get( texts[ 123 ] ) );
		firstRadio.setSelected( true );
		panel.add( firstRadio, texts[ 58 ]);
		JRadioButton secondRadio = new JRadioButton(Messages2.get( texts[ 128 ] ) );
		secondRadio.setEnabled( false );
		panel.add(secondRadio, texts[ 170 ]);
		panel.add( new JLabel(Messages2.get( texts[ 89 ] ) ), texts[ 103 ]);
		panel.add( new JLabel( texts[ 139 ]), texts[ 36 ]);
		int alignment = 4;
		int columns = 10;
		JTextField firstField = new JTextField();
		firstField.setEnabled( false );
		firstField.setText("");
		// Alignment 4 is SwingConstants.RIGHT, so the three numeric fields right-align their text.
		firstField.setHorizontalAlignment( alignment );
		firstField.setColumns( columns );
		panel.add( firstField, texts[ 99 ]);
		panel.add( new JLabel( texts[ 7 ]), texts[ 68 ]);
		JTextField secondField = new JTextField();
		secondField.setEnabled(false);
		secondField.setText("");
		secondField.setHorizontalAlignment( alignment );
		secondField.setColumns( columns );
		panel.add( secondField, texts[ 80 ] );
		panel.add( new JLabel( texts[ 172 ] ), texts[ 159 ]);
		JTextField thirdField = new JTextField();
		thirdField.setEnabled( false );
		thirdField.setText("");
		thirdField.setHorizontalAlignment( alignment );
		thirdField.setColumns( columns );
		panel.add( thirdField, texts[ 83 ] );
		JCheckBox systemBox = new JCheckBox( Messages2.get( texts[ 20 ] ) );
		systemBox.setEnabled( false );
		panel.add( systemBox, texts[ 59 ] );
		panel.add( new LocaleSettingsPanel(), texts[ 2 ] );
		return panel;
	}
	
	/**
	 * Maps the selected radio to a style code: expanded is 48, compact is 16, and anything else is
	 * 32. It returns early when the context already has that code, so clicking the current style
	 * does no relayout. Otherwise it stores the code, updates the context, switches to
	 * themeNames[8] and back to the current theme, refreshes the main frame, and marks the dialog
	 * dirty.
	 */
	public void onStyleChanged( ActionEvent event ) {
		int[] guard = SettingsDialog.getGuardState();
		do {
			if ( expandedRadio.isSelected() ) {
				if ( context.getStyle() == 48 ) {
					return;
				}

				context.setStyle( 48 );
				if ( guard != null )
					break;
			}

			if ( compactRadio.isSelected() ) {
				if ( context.getStyle() == 16 ) {
					return;
				}

				context.setStyle( 16 );
				if ( guard != null )
					break;
			}

			if ( context.getStyle() == 32 ) {
				return;
			}

			context.setStyle( 32 );
		} while ( false );

        // The style code is persisted immediately through AppContext2.saveStyle, not deferred to
        // the OK button.
        AppContext2.saveStyle( context.getStyle() );
		context.updateStyle();
		context.updateLayout();
		String themeName = LookAndFeelThemes.getThemeName();
		LookAndFeelThemes.applyThemeByName( LookAndFeelThemes.themeNames[ 8 ] );
		LookAndFeelThemes.applyThemeByName( themeName );
		context.updateView();
		SwingUtilities.updateComponentTreeUI( context.getFrame() );
		markModified();
	}
	
	/**
	 * Unregisters from the controller before the window resources are released.
	 */
	@Override
	public void dispose() {
		context.getController().unregister( this );
		super.dispose();
	}

	/**
	 * With a guard state present, showing the dialog registers it with the controller and hiding
	 * it unregisters it. The superclass call comes last; for this modal dialog, showing blocks
	 * until the dialog is hidden.
	 */
	@Override
	public void setVisible( boolean visible ) {
		int[] guard = SettingsDialog.getGuardState();
		if ( visible ) {
			context.getController().register( this );
			if ( guard == null ) {
				context.getController().unregister( this );
			}
		} else {
			context.getController().unregister( this );
		}

		super.setVisible( visible );
	}
	
	/**
	 * Enables OK directly without running validateFields, so a bindings or flag edit can enable OK
	 * until the next validation pass recomputes it.
	 */
	public void markModified() {
		if ( suppressEvents )
			return;
		else {
			modified = true;
			if ( okButton != null ) {
				okButton.setEnabled( true );
			}

		}
	}


	/**
	 * Resets the dirty flags, disables OK, and copies stored values into the general and sharing
	 * fields while suppressEvents is raised. When the stored secondary value is empty, the app dir
	 * is shown instead. Exceptions are logged, and refreshFields always runs afterwards; it lowers
	 * suppressEvents and revalidates.
	 */
	public void loadSettings() {
		suppressEvents = true;

		try {
			ActionCommand command = EventBus.getInstance().getCommand();
			
			try {
	            // Reset all flags
				modified = false;
				cacheDirChanged = false;
				this.ioDirChanged = false;
	            // Disable button
				okButton.setEnabled(false);

				// savedDir is read only once per dialog; later calls keep the value set by the
				// last successful save.
				if (this.savedDir.isEmpty()) {
					this.savedDir = AppContext2.getLanguage();
				}
				
			}
			catch ( Exception e ) {
				throw passThrough(e);
			}
	        // Pending value starts as the saved one
			pendingDir = savedDir;

			workDirField.setText( settings.getWorkDir( command ) );
			workDirField.setToolTipText( workDirField.getText() );
			autoSyncBox.setSelected( settings.isAutoSync() );

			ioDirField.setText( settings.getIoDir( command ).toString() );
			ioDirField.setToolTipText( ioDirField.getText() );


			BundleBase engine = AppContext5.getBundle();

			// The dir picker shows the path of the bundle from AppContext5, not a value from the
			// settings object.
			dirPicker.setPathText( engine.getPath().toString() );
			String secondary = settings.getSecondary();

			if ( secondary.isEmpty() )
				secondary = settings.getAppDir();

			secondaryField.setText( secondary );

			flagOne.setSelected( false );
			flagTwo.setSelected( false );
		}
		catch (Exception e) {
			Log.logger.error( (Log.stackTrace(e)));	
		}
		refreshFields();
	}
	/**
	 * Save the settings provided and return true if successful 
	 * @return true if the settings were saved without errors
	 */

	private boolean saveSettings(  ) {
		try {
			int[] guard = SettingsDialog.getGuardState();

			try {		
	            // Run the validators assigned
				if(!runValidators()) return false;

			}
			catch ( Exception e ) {
				throw passThrough( e );
			}

			String failedText = Messages.format( strings[ 112 ], new Object[0] );

	        String errors = "";
			File workDir = new File( this.workDirField.getText() );


			// mkdirs creates all missing parents as well. Only an exception adds to the error
			// text, which then holds the message and the absolute path.
			if ( !workDir.exists() ) {
				try {
					workDir.mkdirs();
				}
				catch ( Exception e ) {
					errors = errors + "\n" + failedText + workDir.getAbsolutePath();
					Log.logger.error( errors );
				}
			}

			File ioDir = new File( this.ioDirField.getText() );

			if ( !ioDir.exists() ) {
				try {
					ioDir.mkdirs();
				}
				catch ( Exception e ) {
					errors = errors + "\n" + failedText + ioDir.getAbsolutePath();
					Log.logger.error( errors );
				}
			}

			if ( !ioDir.exists() ) {
				try {
					ioDir.mkdirs();
				}
				catch ( Exception e ) {
					errors = errors + "\n" + failedText + ioDir.getAbsolutePath();
					Log.logger.error( errors );
				}
			}

			try {
				this.settings.setWorkDir( this.workDirField.getText() );
				this.settings.setAutoSync( String.valueOf( autoSyncBox.isSelected() ) );

				// The work dir and auto-sync values are always written, but the io dir is written
				// only when the settings do not lock it.
				if ( !this.settings.isIoDirLocked() ) {
					this.settings.setIoDir( this.ioDirField.getText() );
				}
			}
			catch ( Exception e ) {
				throw passThrough( e );
			}
			
	        // The cache dir is written only when its text differs from the stored value ignoring
	        // case, so for example /Cache and /cache count as unchanged. A missing dir is created
	        // before it is stored; if creation throws, the error is recorded and, with a guard
	        // state present, the stored value is kept.
	        cacheDirBlock:
	        if ( !cacheDirField.getText().equalsIgnoreCase(  settings.getCacheDir().toString() ) ) {
				File cacheDir = new File( cacheDirField.getText() );

				if ( !cacheDir.exists() ) {
					try {
						cacheDir.mkdirs();
						settings.setCacheDir( cacheDirField.getText() );
						break cacheDirBlock;
					}
					catch ( Exception e ) {
						errors = errors + "\n" + failedText + "\n" + cacheDir.getAbsolutePath();

						try {
							Log.logger.error( errors );
							if ( guard != null )
								break cacheDirBlock;
						}
						catch ( Exception logError ) {
							throw passThrough( logError );
						}
					}
				}

				try {
					settings.setCacheDir( cacheDirField.getText() );
				}
				catch ( Exception e ) {
					throw passThrough( e );
				}
			}

			try {
				settings.setSecondaryEnabled( String.valueOf( secondaryBox.isSelected() ) );

				if ( !settings.isSecondaryLocked() ) {
					 settings.setSecondary( secondaryField.getText() );
				}
			}
			catch ( Exception e ) {
				throw passThrough( e );
			}

			// A changed data dir must already exist. A missing one is reported in the error text
			// and, with a guard state present, is not stored, which also makes the method return
			// false below.
			dataDirBlock:
			if ( !dataDirField.getText().equalsIgnoreCase( settings.getDataDir().toString() ) ) {
				File dataDir = new File( dataDirField.getText() );

				if ( !dataDir.exists() ) {
					String missingText = Messages.format( strings[ 138 ], new Object[0] );
					errors = errors + "\n" + missingText + "\n" + dataDir.getAbsolutePath();

					try {
						Log.logger.error( errors );
						if ( guard != null )
							break dataDirBlock;
					}
					catch ( Exception e ) {
						throw passThrough( e );
					}
				}

				try {
					settings.setDataDir( dataDirField.getText() );
				}
				catch ( Exception e ) {
					throw passThrough( e );
				}
			}

			AppContext3 controller = this.getContext().getController();
			try {
				controller.setFlagOne( flagOne.isSelected() );
				controller.setFlagTwo( flagTwo.isSelected() );
				// savedDir is refreshed from AppContext2 here, before applyAndClose compares it
				// with pendingDir.
				this.savedDir = AppContext2.getLanguage();

				if ( errors.isEmpty() ) {
					return true;
				}
			}
			catch ( Exception e ) {
				throw passThrough( e );
			}

			// Lists every failure gathered above in one error dialog.
			JOptionPane.showMessageDialog( this, errors, strings[143] , JOptionPane.ERROR_MESSAGE );
			return false;
		}
		catch ( Throwable t ) {
			// rethrowUnchecked lets any Throwable, checked or not, leave this method without being
			// declared, so the caller sees the original exception type.
			throw rethrowUnchecked( t );
		}

	}
	/*
	 * if save == true, save settings, else revert GUI
	 */
	private void applyAndClose(boolean save) {
		int[] guard = SettingsDialog.getGuardState();
		if ( save ) {
			if ( !this.saveSettings( ) ) {
				setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
				return;
			}

			if ( !pendingDir.equals( savedDir ) ) {
				AppContext2.setLanguage( pendingDir );
			}

			if ( lookAndFeel != null )
				settings.setLookAndFeel( lookAndFeel );
			settings.setNotifyEnabled( notifyBox.isSelected() );
			ActionCommand cmd = EventBus.getInstance().getCommand();
			File dataDir = this.settings.getDataDir().toFile();
			AppContext4 exportContext = AppContext4.getInstance();
			this.exporter = null;
			if (exportContext != null )
				this.exporter = exportContext.getExporter();
			
			// Exports to the data dir now in settings (the new one if it just changed). Only a
			// SUCCESS result moves content from dataPath, the data dir captured when the dialog
			// was built.
			if ( this.exporter != null && this.exporter.export(dataDir) == ExportResult2.SUCCESS) {
				this.exporter.moveFrom(this.dataPath);
			}

            // update the config file and apply action command
			this.settings.save();
			this.settings.apply( cmd );

			if ( guard == null )
                this.loadSettings();
		}else {
            this.loadSettings();
		}

		modified = false;
		this.dispose();
	}


	
	/**
	 * When nothing was modified, the choice stays NO_OPTION, so the dialog reverts and closes
	 * without a prompt. YES saves and closes through applyAndClose(true), NO reverts and closes,
	 * and CANCEL keeps the dialog open when a guard state is present. Closing the prompt itself
	 * (CLOSED_OPTION) falls to default and leaves everything as it was.
	 */
	final void confirmClose() {
		int[] guard = SettingsDialog.getGuardState();
		int choice = JOptionPane.NO_OPTION;
		if ( modified ) {
			String[] texts = strings;
			String message = Messages2.get( texts[ 151 ] );
			String title = Messages2.get( texts[ 16 ] );
			choice = JOptionPane.showConfirmDialog( this, message, title, JOptionPane.YES_NO_CANCEL_OPTION );
		}

		switch ( choice ) {
		case JOptionPane.YES_OPTION:
			break;
		case JOptionPane.NO_OPTION:
			applyAndClose(false);
			return;
		case JOptionPane.CANCEL_OPTION:
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			if ( guard == null )
				break;
			return;
		default:
			return;
		}

		applyAndClose( true );
		if ( guard != null )
			return;
		applyAndClose( false );
	}
	
	/**
	 * Applies themeNames[8], then the theme at lastSelectedIndex, and records the resulting theme
	 * name for saving on OK. It then refreshes the main frame and every displayable window, packs
	 * this dialog to fit the new look, and marks the dialog dirty. Failures are only logged at
	 * debug level.
	 */
	public void refreshLookAndFeel() {
		int[] guard = SettingsDialog.getGuardState();

		try {
			LookAndFeelThemes.applyThemeByName( LookAndFeelThemes.themeNames[ 8 ] );
			LookAndFeelThemes.applyThemeByIndex( lastSelectedIndex );
			lookAndFeel = LookAndFeelThemes.getThemeName();
			context.updateStyle();
			context.updateLayout();
			context.updateView();
			SwingUtilities.updateComponentTreeUI( context.getFrame() );
			Window[] windows = Window.getWindows();
			int count = windows.length;
			int index = 0;
			// without guard state the first window is handled before the bound check
			boolean skipCheck = guard == null;

			while(true) {
				
				// Ends the walk once index reaches the window count; non-displayable windows are
				// skipped because their peers are gone.
				if (!skipCheck && index >= count) {
					pack();
					markModified();
					return;
				}
				skipCheck = false;

				Window window = windows[index];
				if (window.isDisplayable()) {
					SwingUtilities.updateComponentTreeUI(window);
				}

				++index;
			}
		}
		catch ( Exception e ) {
			Log.logger.debug( Log.stackTrace( e ) );
		}
	}


	/**
	 * getCellBounds returns null for an invalid index, such as -1 when nothing is selected, so a
	 * list without a lead selection is not scrolled.
	 */
	public void selectScrollTarget ( JList<?> list ) {
		int posx = list.getLeadSelectionIndex();
		Rectangle bounds = list.getCellBounds( posx, posx );
		if ( bounds != null )
			list.scrollRectToVisible( bounds );
	}

	@Override
	public void onHolderChanged(ObjectHolder holder) {
		modified = true;
		this.validateFields();
	}

	/**
	 * Copies stored values and lock states into the fields (a locked value gets a disabled field)
	 * and sets the title and description texts. It then lowers suppressEvents, ending the quiet
	 * period started by loadSettings, so the closing validateFields pass runs all field checks.
	 */
	private void refreshFields() {
		String[] texts = strings;
		setTitle( Messages2.get( texts[ 150 ] ) );
		descriptionLabel.setText( Messages2.get( texts[ 148 ] ) );
		ActionCommand cmd = EventBus.getInstance().getCommand();
		appDirField.setText( settings.getAppDir() );
		this.pathField.setText( settings.getPath( cmd, false ).toString() );
		this.workDirField.setText( settings.getWorkDir(cmd) );
		this.autoSyncBox.setSelected( settings.isAutoSync() );
		this.ioDirField.setText(settings.getIoDir(cmd).toString() );
		this.ioDirField.setEnabled( !settings.isIoDirLocked() );
		this.cacheDirField.setText( settings.getCacheDir().toString() );
		this.cacheDirField.setEnabled( !settings.isCacheDirLocked()  );
		this.cacheDirField.setToolTipText( this.cacheDirField.getText() );
		this.secondaryBox.setSelected( settings.isSecondaryEnabled() );
		this.secondaryField.setText( settings.getSecondary() );
		this.secondaryField.setEnabled( !settings.isSecondaryLocked() );
		this.dataDirField.setText( settings.getDataDir().toString() );
		this.dataDirField.setEnabled( !settings.isDataDirLocked() );
		this.dataDirField.setToolTipText( this.dataDirField.getText() );
	
		suppressEvents = false;
		validateFields();
	}

	/**
	 * Selects the current Messages2 language in the selector while suppressEvents is raised; an
	 * empty language code falls back to strings[155]. The validateFields call therefore only
	 * refreshes the OK button and skips the field checks.
	 */
	private void initLanguage() {
		suppressEvents = true;
		String language = Messages2.getLocale().getLanguage();
		if ( language.equals( "" ) )
			language = strings[ 155 ];
		languageSelector.selectByCode( language );
		this.validateFields();
		suppressEvents = false;
	}
	
	public void showAndFocus() {
		setVisible(true);
		toFront();
	}
	@Override
	public boolean accepts(KeyEvent event) {
		return true;
	}
	/**
	 * Returns its argument unchanged, so throw passThrough(e) rethrows the same exception object.
	 */
	private static Exception passThrough(Exception e) {
		return e;
	}

	/**
	 * Because T is erased, the cast is never checked, and the Throwable is thrown as is without a
	 * throws clause for checked types. The declared RuntimeException return type lets callers
	 * write throw rethrowUnchecked(t), but the method never actually returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
