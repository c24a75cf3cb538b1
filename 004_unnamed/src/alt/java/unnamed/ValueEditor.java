/*
 * Edits a Measure value, either through a ComponentHolder editor or, under READ_ONLY access,
 * through a non-editable text field. readValue parses the raw value with Measure.parse and logs
 * any failure. User edits come back through acceptValue, which applies only values that are
 * compatible with the model's converter. While access is ENABLED, a drag handler is attached to
 * the label, and refreshView adds or removes it as access changes.
 */
package unnamed;

import java.awt.Font;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * An editor for a measure value.
 */
public class ValueEditor extends AbstractEditor<Measure<Item>> {
  /**
   * Created on demand by getComponent and null until then, which is why writeValue and
   * selectAllText check it.
   */
  private ComponentHolder editor;
  /**
   * Non-null exactly while the listeners are attached to label, so updateMouseListeners never
   * attaches them twice.
   */
  private EdgeWrapDragHandler mouseHandler = null;
  /**
   * Built once by the static block: entries 0 and 4 frame the parse-failure log line, entry 1 is
   * shown for a null value, and entries 2 and 3 feed the action entry.
   */
  private static final String[] labels;

  // Decodes the encoded label texts.
  static {
    String[] decoded = new String[5];
    int count = 0;
    String blob = "";
    int blobLength = blob.length();
    int partLength = '\t';
    int pos = -1;
    int key = 98;
    boolean secondBlob = false;
    while (true) {
      pos++;
      char[] chars = blob.substring(pos, pos + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 112;
            break;
          case 1:
            mask = 105;
            break;
          case 2:
            mask = 75;
            break;
          case 3:
            mask = 29;
            break;
          case 4:
            mask = 75;
            break;
          case 5:
            mask = 17;
            break;
          default:
            mask = 78;
            break;
        }
        // Each character is XORed with key XOR a mask that cycles through seven values by the
        // character's position.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += partLength;
      if (pos < blobLength) {
        // The character after each chunk holds the length of the next chunk. Once pos passes the
        // end, the second blob is read the same way, with its own key and first length.
        partLength = blob.charAt(pos);
        continue;
      }
      if (secondBlob) {
        break;
      }
      secondBlob = true;
      blob = "";
      blobLength = blob.length();
      partLength = '\u0018';
      pos = -1;
      key = 53;
    }
    labels = decoded;
  }


  public Converter getConverter() {    return getModel().getConverter();
  }

  public Payload getFormat() {    return getModel().getFormat();
  }

  public ValueEditor(FieldModel binding) {
    super(binding);
  }

  
  @Override
  protected Measure<Item> readValue() {
    Object raw = getRawValue();
    // A null result means parsing failed; it is logged but still returned to the caller.
    Measure value = Measure.parse( raw );
    if ( value == null ) {
      Log.logger.error( labels[0] + getTitle() + labels[4] + raw );
    }
    return value;
  }


  @Override
  protected void writeValue(Measure<Item> valueToWrite) {    if (editor != null) {
      editor.setValue(valueToWrite);
    }
  }


  /**
   * Select all text inside of this editor.
   */
  void selectAllText() {
    if (editor != null) {
      editor.getEditor().selectAll();
    }
  }




  /**
   * Commits pending changes in the editor.
   */
  public void flush() {
    // Unlike writeValue, this does not check editor for null, so getComponent must already have
    // created it.
    editor.commitEdit();
  }
  
  /**
   * Sets a new value if it is compatible with the converter.
   */
  public void acceptValue( Measure<Item> value) {
    // A value that is not compatible with the converter is dropped without notice.
    if ( value.isCompatible( getConverter() ) ) {
      changeValue(value);
    }
  }

  
  @Override
  protected FieldModel getModel() {    return (FieldModel) model;
  }

  /**
   * This creates the actual editor on demand.
   */
  @Override
  public JComponent getComponent() {    if ( (displayComponent == null) && (getAccess() == Access.READ_ONLY) ) {
      JTextField textfield = new JTextField();
      getModel().context.configure( textfield );
      textfield.setEditable( false );
      displayComponent = textfield;
      installComponent(displayComponent);
      return displayComponent;
    }

    if (editor == null) {
      // The holder pulls its current value through readValue and pushes user edits back through
      // acceptValue.
      editor = new ComponentHolder( getFormat(), getModel().context, this::readValue, this::acceptValue );
      if (getAccess() == Access.ENABLED) {
        updateMouseListeners( true );
      }
      // The editor is enabled only when both this editor's access and the context's access are
      // ENABLED.
      editor.setEnabled(getAccess() == Access.ENABLED && getModel().context.access == Access.ENABLED);
    }
    return (getAccess() == Access.READ_ONLY) ? displayComponent : editor;
  }

  private void updateMouseListeners(boolean enable) {    if (label == null) {      return;
    }
    if ( enable ) {
      if ( mouseHandler != null ) {        return;
      }
      mouseHandler = new EdgeWrapDragHandler( editor, label );
      label.addMouseListener( mouseHandler );
      label.addMouseMotionListener( mouseHandler );
    } else {
      if ( mouseHandler == null ) {        return;
      }
      label.removeMouseListener( mouseHandler );
      label.removeMouseMotionListener( mouseHandler );
      mouseHandler = null;
    }
  }


  @Override
  @Deprecated
  protected void refreshView(final UpdateEvent event)
  {
    super.refreshView( event );

    Access e = getAccess();
    // Any access other than READ_ONLY refreshes the editor. The drag handler is kept only for
    // ENABLED and is removed for any other access.
    if (e != Access.READ_ONLY) { // need to listen
      editor.refresh();
      updateMouseListeners( e == Access.ENABLED );
      return;
    }

    // update non-editor, readonly value
    if (displayComponent != null) {
      Measure act = get();
      String text = (act == null) ? labels[1] : act.getText();
      ((JTextField) displayComponent).setText( text );
      updateMouseListeners( false );
    }
  }

  /**
   * Change the font of the display component.
   *
   * @param font The font to set
   */
  public void setFont2(Font font) {    getDisplay().setFont(font);
  }


  
  @Override
  public Measure<Item> getValue() {
    return editor.getEditedValue();
  }


  
  @Override
  public List<MenuEntry> getActions() {
    List<MenuEntry> entries = super.getActions();

    // Running this entry calls runAction(1).
    Messages info = new Messages( labels[2],  getModel().getTarget().getKey() );
    entries.add( new ActionEntry( info, true, labels[3], () -> runAction(1) ));
    return entries;
  }

}
