/*
 * Pairs an Item4 style with a DocumentBinding, by default the style's own binding, and exposes the
 * style's colour. Construction rejects a null style, using a message built in the static
 * initializer by XOR-ing each character with 64 and then with a value picked by its position
 * modulo 7.
 */
package unnamed;

import java.awt.Color;
import java.util.Objects;

import javafx.util.Pair;

public class ThemePair extends Pair<Item4, DocumentBinding>
{
 private static final
 String nullMessage;

 static
 {
  // decode the obfuscated message
  StringBuilder result = new StringBuilder();
  char[] input = "".toCharArray();
  final int COUNT = 7;
  for(int i = 0; i < input.length; i++)
  {
   input[i] ^= 64;
   switch(i % COUNT)
   {
    case 0:
     input[i] ^= 30;
     break;
    case 1:
     input[i] ^= 62;
     break;
    case 2:
     input[i] ^= 24;
     break;
    case 3:
     input[i] ^= 119;
     break;
    case 4:
     input[i] ^= 15;
     break;
    case 5:
     input[i] ^= 38;
     break;
    default:
     input[i] ^= 58;
     break;
   }
   result.append(input[i]);
  }
  nullMessage = result.toString().intern();
 }

 public
 ThemePair(Item4 style)
 {
  // resolveValue runs before any check, so it must tolerate a null style. It returns null, and the
  // two-argument constructor then throws the NullPointerException.
  this(style, resolveValue(style));
 }

 public
 ThemePair(Item4 style, DocumentBinding binding)
 {
  super(style, binding);
  // The check runs after super, so a null style fails here with nullMessage.
  Objects.requireNonNull(style, nullMessage);
 }

 static
 DocumentBinding resolveValue(Item4 style)
 {
  return (style != null) ? style.getBinding() : null;
 }

 public
 Item4 getStyle()
 {
  return getKey();
 }
 public
 DocumentBinding getSource()
 {
  return getValue();
 }

 public
 Color getColor()
 {
  // The constructor's check guarantees a non-null style here.
  return getStyle().getColor();
 }

}
