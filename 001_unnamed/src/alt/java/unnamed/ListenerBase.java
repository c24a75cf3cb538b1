/*
 * Gives control listeners one shape: each stores a target object, a label and its Component, and
 * answers both ActionListener and ChangeListener events with empty handlers that subclasses
 * override as needed. A single static flag is shared by all instances through setFlag, getFlag and
 * isUnset.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The class provides an uniform structure for controls and their listeners
 */
public class ListenerBase implements ActionListener, ChangeListener {
  protected String label;
  protected Component component;
  protected Object target = null;

  public ListenerBase(Object target, String label, Component component) {
    boolean logFlag = isUnset();
    this.target = target;
    this.label = label;
    this.component = component;
    // When Log2.pending() is non-null, the flag is set back to the value it had on entry to the
    // constructor.
    if (Log2.pending() != null) setFlag(!logFlag);
  }

  private static boolean flag = false;

  static {
    if (!isUnset()) setFlag(true);
  }

  @Override
  public void actionPerformed(ActionEvent e) {

  }

  @Override
  public void stateChanged(ChangeEvent e) {

  }

  public static void setFlag(boolean f) {
    flag = f;
  }

  public static boolean getFlag() {
    return flag;
  }

  public static boolean isUnset() {
    return !getFlag();
  }
}
