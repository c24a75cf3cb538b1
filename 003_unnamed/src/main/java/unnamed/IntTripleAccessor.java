package unnamed;

public interface IntTripleAccessor extends NamedItem {
   int getFirst();

   int getSecond();

   int getThird();

   void setFirst(int value);

   void setSecond(int value);

   void setThird(int value);

   // the built-in preset with the same values, or this one; an accessor's self() does the matching
   default IntTripleAccessor toPreset() {
      return (IntTripleAccessor) self();
   }
}
