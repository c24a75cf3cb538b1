package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geom.Point32;

import java.util.Objects;

public record Placement2(
 @NotNull Locator locator, @NotNull Point32 holder,
 @NotNull HistoryState kind,
 @NotNull Double fov, @NotNull PovPanel parent)
{
 private static final
 String[] strings;
 private static
 String prefix;

 static
 {
  setPrefix("");
  // decode the obfuscated strings; each source holds parts, every further part preceded by its length
  String[] sources = {"", ""};
  char[] firstLengths = {'1', '\u0006'};
  int[] masks = {36, 67};
  String[] decoded = new String[5];
  int count = 0;
  for(int part = 0; part < sources.length; part++)
  {
   String source = sources[part];
   int length = firstLengths[part];
   int pos = 0;
   while(true)
   {
    char[] chars = source.substring(pos, pos + length).toCharArray();
    for(int i = 0; i < chars.length; i++)
    {
     int key;
     switch(i % 7)
     {
      case 0:
       key = 7;
       break;
      case 1:
       key = 39;
       break;
      case 2:
       key = 106;
       break;
      case 3:
       key = 19;
       break;
      case 4:
       key = 103;
       break;
      case 5:
       key = 74;
       break;
      default:
       key = 3;
       break;
     }
     chars[i] ^= masks[part] ^ key;
    }
    decoded[count++] = new String(chars).intern();
    pos += length;
    if(pos >= source.length())
    {
     break;
    }
    length = source.charAt(pos++);
   }
  }
  strings = decoded;
 }

 public
 Placement2(@NotNull PovPanel parent, @NotNull Locator locator, @NotNull Double fov, @NotNull HistoryState aType)
 {
  this(Objects.requireNonNull(locator, strings[0]),
	   new Point32(), aType, fov, parent);
  StackTraceElement caller = new Throwable().getStackTrace()[1];
  Log.logger.debug(strings[2] + this + strings[3] + caller.getMethodName());
 }
 @Override
 public
	String toString()
 {
  String value1 = parent.describe();
  String value2 = locator.getName();
  return strings[1] + value1 + strings[4] + value2;
 }
 public
 @Nullable
 String locatorName()
 {
  return (locator != null) ? locator.getName() : null;
 }
 @Override
 public
 int hashCode()
 {
  return Objects.hashCode(locator);
 }
 @Override
 public
 boolean equals(Object other)
 {
  return (other instanceof Placement2) && matches((Placement2)other);
 }
 public
 boolean matches(Placement2 other)
 {
  if(other == null) return false;
  return (locator == null) ? other.locator == null : locator.isSame(other.locator);
 }
 public
 void setHolder(Point32 holder)
 {
  this.holder.set(holder);
 }
 public static
 void setPrefix(String newPrefix)
 {
  prefix = newPrefix;
 }
 public static
 String getPrefix()
 {
  return prefix;
 }
}
