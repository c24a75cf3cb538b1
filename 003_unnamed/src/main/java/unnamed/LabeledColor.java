/*
 * Pairs a text label with a Color, using the JavaFX Pair's key as the label and its value as the
 * colour.
 */
package unnamed;

import java.awt.Color;

import javafx.util.Pair;

public class LabeledColor extends Pair<String, Color>
{

 public
 LabeledColor(String label, Color color)
 {
  super(label, color);
 }

 public
 String getLabel()
 {
  return getKey();
 }

 public
 Color getColor()
 {
  return getValue();
 }

}
