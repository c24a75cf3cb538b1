/*
 * Places a JSlider ranging from 1 to 100, drawn by SliderUI, beside a text field in a
 * default-layout panel.
 */
package unnamed;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

public class SliderWithField extends JPanel 
{
  private JSlider slider = new JSlider(1,100);
  private JTextField field;

  public SliderWithField() 
  {
    slider.setUI(new SliderUI(slider));
    add(slider);
    field = new JTextField();
    add(field);
  }

}
