/*
 * Keeps a feature in step with a parent Candidate. It copies values from the parent, counts itself
 * dirty while its values differ from the parent's, and can push its values up (attachToParent) or
 * pull the parent's values back down (validateParent). Property changes arrive through
 * applyProperty, which sends PropertyKey2 keys through a lazily built lookup table to altitude
 * handling, image path replacement, page geometry, recalculation, reset or apply, and passes other
 * keys to Candidate. Applying refreshes the page and, after a confirmation dialog, moves the
 * selected scan documents onto the terrain. Several Candidate operations are unsupported here and
 * throw.
 */
package unnamed;

import annotations.Nullable;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.FloatPoint3;
import geometry.Matrix2;
import geometry.Point23;
import geometry.Row;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.function.Predicate;

import javax.swing.JOptionPane;

import org.jogamp.vecmath.Point2d;

public class ParentLinkedFeature extends Candidate {
   /**
    * The Candidate that computeDirty compares against; null means no parent yet, and the feature
    * then counts as dirty until attachToParent creates one from this feature.
    */
   @Nullable protected Candidate parent;
   /**
    * Cached map from PropertyKey2 ordinal to a case number for the switches in applyProperty;
    * volatile so a table built on one thread is seen whole by others, and two threads racing can
    * only build the same table twice.
    */
   private static volatile int[] propertyKeySwitchTable;
   /**
    * Text looked up by index for the dialog titles, questions and log messages below; filled once
    * by the static initializer.
    */
   private static final String[] strings;

   static {
      // Walks the packed text in chunks whose length is given by the character after the previous
      // chunk, unmasks and interns each chunk, and when the first packed text ends reads a second
      // one with its own key and first length before publishing the array.
      String[] decoded = new String[9];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\n';
      int offset = -1;
      int key = 79;
      boolean lastPart = false;

      while(true) {
         ++offset;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;

         // every character is masked with the part key and a repeating pattern of seven values
         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 88;
               break;
            case 1:
               mask = 74;
               break;
            case 2:
               mask = 79;
               break;
            case 3:
               mask = 81;
               break;
            case 4:
               mask = 16;
               break;
            case 5:
               mask = 108;
               break;
            default:
               mask = 63;
               break;
            }

            // XOR with key ^ mask is its own inverse, so applying the same mask sequence twice
            // yields the original character.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         offset += chunkLength;
         // A further length character means another chunk follows; otherwise either the second
         // part begins or, if it was already read, the result is stored.
         if(offset < packedLength) {
            chunkLength = packed.charAt(offset);
         } else if(lastPart) {
            strings = decoded;
            break;
         } else {
            packed = "";
            packedLength = "".length();
            chunkLength = '5';
            offset = -1;
            key = 112;
            lastPart = true;
         }
      }
   }

   /**
    * Leaves parent null; the copy constructor relies on this before copyFrom sets it.
    */
   ParentLinkedFeature() {
   }

   /**
    * Starts without a parent, so computeDirty reports true until a parent is attached.
    */
   ParentLinkedFeature(ItemIndex formatter, String prefix, DocumentPage page) {
      super(formatter, prefix, page);
      this.parent = null;
   }

   /**
    * Takes the parent's values and keeps the same object as parent, so later edits can be compared
    * with it.
    */
   ParentLinkedFeature(Candidate parentFeature) {
      this.assignFrom(parentFeature);
      this.parent = parentFeature;
   }

   /**
    * Shares the other feature's parent object rather than making a new one.
    */
   ParentLinkedFeature(ParentLinkedFeature other) {
      this();
      this.copyFrom(other);
   }

   /**
    * Copies values through assignFrom and takes the other's parent reference, so both features
    * then compare against one parent.
    */
   public void copyFrom(ParentLinkedFeature other) {
      super.assignFrom(other);
      this.parent = other.parent;
   }

   @Override
   public boolean computeDirty() {
      // With no parent there is nothing to match, so the feature is dirty; otherwise it is dirty
      // when sameValuesAs fails. The result is kept in dirty as well as returned.
      this.dirty = this.parent == null ? true : !this.sameValuesAs(this.parent);
      return this.dirty;
   }

   /**
    * This and the next four operations are not supported by this feature type and throw
    * UnsupportedOperationException.
    */
   @Override
   public void setLabel(String text, boolean attach) {
      throw new UnsupportedOperationException();
   }

   @Override
   public void setSource(Matrix2 action) {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean isWithinRange(float latitude, float longitude, float radiusMeters, boolean fast) {
      throw new UnsupportedOperationException();
   }

   @Override
   public Matrix2 createHandle(DoubleMatrix4 worldToLocal, PropertyBag epsilon, boolean createFromEye, boolean includeIntersections, boolean preserveSelection) {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean isFrozen() {
      throw new UnsupportedOperationException();
   }

   /**
    * Widens the page extent to take in alt before storing the height.
    */
   @Override
   protected void applyHeight(double alt, boolean preserveGeo) {
      this.clampAltitude(alt);
      super.applyHeight(alt, preserveGeo);
   }

   /**
    * Changes at most one bound: with an extent of 0..10, alt 12 sets the maximum to 12, alt -3
    * sets the minimum to -3, and alt 5 leaves it unchanged.
    */
   private void clampAltitude(double alt) {
      DoubleRange alts = this.page.getExtent();
      if(alts.getMax() < alt) {
         alts.setMax(alt);
      } else if(alts.getMin() > alt) {
         alts.setMin(alt);
      }

   }

   /**
    * Makes alt the new lower bound and moves the height up to alt only when the value getDpi
    * returns lies below it; a value already above the new minimum is left.
    */
   public void raiseAltitude(double alt, boolean preserveGeo) {
      this.page.getExtent().setMin(alt);
      if(this.page.getDpi() < alt) {
         super.applyHeight(alt, preserveGeo);
      }

   }

   /**
    * Mirror of raiseAltitude: alt becomes the upper bound, and the height is lowered to alt only
    * when the value getDpi returns lies above it.
    */
   public void lowerAltitude(double alt, boolean preserveGeo) {
      this.page.getExtent().setMax(alt);
      if(this.page.getDpi() > alt) {
         super.applyHeight(alt, preserveGeo);
      }

   }

   /**
    * The overrides from here to canAttach only forward to Candidate and add no behaviour.
    */
   @Override
   public void setAltitude(double alt, boolean preserveGeo) {
      super.setAltitude(alt, preserveGeo);
   }

   @Override
   public boolean isOlderThan(Date date) {
      return super.isOlderThan(date);
   }

   @Override
   public void setDescription(String desctiption) {
      super.setDescription(desctiption);
   }

   @Override
   public void setTags(ArrayList<String> tags) {
      super.setTags(tags);
   }

   @Override
   public void setLocation(String location, boolean preserveAlt) {
      super.setLocation(location, preserveAlt);
   }

   @Override
   public void reset() {
      super.reset();
   }

   @Override
   public boolean matches(ItemParent immutFeature) {
      return super.matches(immutFeature);
   }

   @Override
   public void clearSelection() {
      super.clearSelection();
   }

   @Override
   public void setKind(String kind) {
      super.setKind(kind);
   }

   @Override
   public boolean hasKey(String key) {
      return super.hasKey(key);
   }

   @Override
   public boolean canAttach(Candidate cand) {
      return super.canAttach(cand);
   }

   /**
    * Keys that unwrap to PropertyKey2 are handled here and all others go to Candidate; both paths
    * return computeDirty, so true means the feature now differs from its parent. False comes back
    * early for a value of the wrong type or dimension and for a key with no case.
    */
   @Override
   public boolean applyProperty(PropertyKey3 key, Object value, boolean preserveGeo) {
      PropertyKey2 k = key.unwrap(PropertyKey2.class);
      if(k != null) {
         // Old value, taken before the change, so the change event can carry it.
         Object preserve = this.getProperty(key);
         Object keepAlt = null;
         Object altDef = null;
         Object altMax = null;
         boolean setAltIfNeeded = false;
         // Case numbers come from propertyKeySwitchTable; a key without an entry maps to 0 and
         // reaches default. For example MINIMAL_ALTITUDE maps to 2 and ends in raiseAltitude.
         switch(propertyKeySwitchTable()[k.ordinal()]) {
         case 1:
         case 2:
         case 3:
            if(!(value instanceof Measure)) {
               return false;
            }

            Measure keepAlt1 = (Measure)value;
            if(!keepAlt1.hasDimension(Converter.LENGTH)) {
               return false;
            }

            // The three altitude properties are read here and written back after the event,
            // undoing what the altitude helpers changed in them.
            setAltIfNeeded = true;
            altDef = this.getProperty(PropertyKey2.DEFAULT_ALTITUDE);
            keepAlt = this.getProperty(PropertyKey2.MINIMAL_ALTITUDE);
            altMax = this.getProperty(PropertyKey2.MAXIMAL_ALTITUDE);
            // The measure is converted to metres, then to the scene's altitude through
            // toLocalAltitude.
            double alt1 = this.toLocalAltitude(keepAlt1.to(LengthUnit.METRE).doubleValue());
            switch(propertyKeySwitchTable()[k.ordinal()]) {
            case 1:
               this.applyHeight(alt1, preserveGeo);
               break;
            case 2:
               this.raiseAltitude(alt1, preserveGeo);
               break;
            case 3:
               this.lowerAltitude(alt1, preserveGeo);
               break;
            }
            break;
         case 4:
            // Sets the altitude directly, without touching the extent; anything other than a
            // length measure returns false.
            if(value instanceof Measure) {
               Measure measure = (Measure)value;
               if(measure.hasDimension(Converter.LENGTH)) {
                  double alt = this.toLocalAltitude(measure.to(LengthUnit.METRE).doubleValue());
                  this.setAltitude(alt, preserveGeo);
                  break;
               }
            }

            return false;
         case 5:
            Path path = null;
            int result = -1;
            if(value instanceof PathValue) {
               path = ((PathValue)value).getPath();
            } else if(value instanceof String) {
               path = (new PathValue((String)value, Path.class)).getPath();
            } else if(value instanceof Path) {
               path = (Path)value;
            }

            // Asks a yes/no question only when the page already has a path; result stays -1 when
            // no dialog is shown.
            if(!NullSafe.isEmpty(this.page.getPath())) {
               String p = Messages.format(strings[4], new Object[0]);
               String q = Messages.format(strings[7], new Object[0]);
               result = JOptionPane.showConfirmDialog(AppContext4.getInstance().getMainFrame(), q, p, JOptionPane.YES_NO_OPTION);
            }

            // The third argument is true unless the user answered yes, which includes no dialog
            // and a closed dialog.
            this.page.setPath(path, this, result != JOptionPane.YES_OPTION);
            this.setProperty(PropertyKey2.PIXEL_COORD_ONE, (Object)null);
            this.setProperty(PropertyKey2.PIXEL_COORD_TWO, (Object)null);
            this.setProperty(PropertyKey2.MOTOR_COORD_ONE, (Object)null);
            this.setProperty(PropertyKey2.MOTOR_COORD_TWO, (Object)null);
            // JOptionPane gives 0 for yes, 1 for no and -1 for closed, so the documents lose their
            // handpicked flag unless the user said yes.
            if(result != 0) {
               // The visitor returns true, so the walk goes on through every handle.
               this.visitHandles((DocumentHandle handle) -> {
                  Context context;
                  if((context = handle.getContext()) instanceof ScanDocument) {
                     ((ScanDocument)context).setHandpicked(false);
                  }

                  return true;
               });
            }

            this.markChanged(true);
            break;
         case 6:
            // Coordinate keys act only on a DoublePoint3; another value changes nothing here but
            // still fires the event and counts as handled.
            if(value instanceof DoublePoint3) {
               DoublePoint3 viewMat = (DoublePoint3)value;
               this.page.setOriginPoint(new FloatPoint3(viewMat));
            }
            break;
         case 7:
            if(value instanceof DoublePoint3) {
               DoublePoint3 pixel = (DoublePoint3)value;
               // Only x and y of the point are kept for the axis.
               this.page.setAxisU(new Point23(pixel.getFloatX(), pixel.getFloatY()));
            }
            break;
         case 8:
            if(value instanceof DoublePoint3) {
               DoublePoint3 laidOffMat = (DoublePoint3)value;
               this.page.setOffsetPoint(new FloatPoint3(laidOffMat));
            }
            break;
         case 9:
            if(value instanceof DoublePoint3) {
               DoublePoint3 pixel1 = (DoublePoint3)value;
               this.page.setAxisV(new Point23(pixel1.getFloatX(), pixel1.getFloatY()));
            }
            break;
         case 10:
            // The flag set here is replaced at once by the value computed from the parent
            // comparison.
            this.setDirtyFlag(true);
            this.computeDirty();
            setAltIfNeeded = true;
            break;
         case 11:
            this.reset();
            break;
         case 12:
            // Without force, updateModel refreshes the transform and repositions the selected
            // documents but skips the model update; commit and markChanged then follow.
            this.updateModel(false);
            this.commit();
            this.markChanged(true);
            break;
         default:
            // Logs the class name and the unhandled key, and reports the property as not applied.
            Log.logger.error(strings[8] + this.getClass().getSimpleName() + strings[0] + key + "");
            return false;
         }

         // Fired for each handled key, before the altitude properties are written back.
         this.firePropertyChanged(key, preserve, preserveGeo);
         if(setAltIfNeeded) {
            this.setProperty(PropertyKey2.DEFAULT_ALTITUDE, altDef);
            this.setProperty(PropertyKey2.MINIMAL_ALTITUDE, keepAlt);
            this.setProperty(PropertyKey2.MAXIMAL_ALTITUDE, altMax);
         }

         return this.computeDirty();
      } else {
         super.applyProperty(key, value, preserveGeo);
         return this.computeDirty();
      }
   }

   @Override
   protected DocumentHandle handleFor(Context context) {
      return super.handleFor(context);
   }

   /**
    * Pushes this feature's values up: the first call makes a new Candidate copy as parent, later
    * calls overwrite that parent in place, so holders of the parent see the new values. Returns
    * true in both cases.
    */
   @Override
   public boolean attachToParent() {
      if(this.parent == null) {
         this.parent = new Candidate(this);
      } else {
         this.parent.assignFrom(this);
      }

      this.markChanged(false);
      return true;
   }

   /**
    * Reverts this feature to its parent's values; with no parent it only logs an error. Returns
    * true either way.
    */
   public boolean validateParent() {
      if(this.parent == null) {
         Log.logger.error(strings[6] + this.getName());
         return true;
      } else {
         this.assignFrom(this.parent);
         this.markChanged(false);
         return true;
      }
   }

   /**
    * Returns false with no page; otherwise refreshes the transform and runs the selection dialog.
    * Without force it stops there with true; with force the model must prepare before update
    * decides the result, and a failed prepare is logged.
    */
   private boolean updateModel(boolean force) {
      if(this.page == null) {
         return false;
      }

      this.page.refreshTransform();
      this.confirmAndRaiseSelected();
      if(!force) {
         return true;
      }

      if(this.getModel().prepare(true)) {
         return this.getModel().update(this.page);
      }

      Log.logger.error(strings[3]);
      return false;
   }

   // GUESS: the feature's terrain and model are its plan page, which places a pixel of the plan in the scene at the plan's
   // altitude; updating the model refreshes the page from its values
   protected DocumentPage getTerrain() {
      return this.page;
   }

   protected DocumentPage getModel() {
      return this.page;
   }

   // the profile whose default height a raised position stands at (1.7 without one)
   @Nullable private AltitudeProfile altitudeProfile;

   @Nullable
   public AltitudeProfile getAltitudeProfile() {
      return this.altitudeProfile;
   }

   // GUESS: the scene's length unit is the metre, so an altitude in metres is kept as given
   protected double toLocalAltitude(double metres) {
      return metres;
   }

   // hands the visitor the handle of each of the feature's contexts until it answers false
   protected void visitHandles(Predicate<DocumentHandle> visitor) {
      for(Context context : this.getContexts()) {
         DocumentHandle handle = this.handleFor(context);
         // A context with no handle is skipped rather than ending the walk.
         if(handle != null && !visitor.test(handle)) {
            return;
         }
      }
   }

   /**
    * Collects the selected scan documents of this feature's contexts and lists each id in one
    * question; with none selected no dialog appears. Only a yes moves them: each goes to the
    * terrain point under its pixel position, with y set to ground altitude plus the default
    * height, e.g. ground 100 with no profile gives 101.7.
    */
   private void confirmAndRaiseSelected() {
      ArrayList docs = new ArrayList();
      StringBuilder selectionTxt = new StringBuilder();
      Iterator contexts = this.getContexts().iterator();

      while(true) {
         ScanDocument doc;
         // The inner loop skips unselected documents; each context's document is cast to
         // ScanDocument.
         do {
            if(!contexts.hasNext()) {
               if(docs.size() > 0) {
                  String q = Messages.format(strings[5], new Object[]{selectionTxt.toString()});
                  if(JOptionPane.showConfirmDialog(AppContext4.getInstance().getMainFrame(), q, Messages.format(strings[2], new Object[0]), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                     return;
                  }

                  Iterator selected = docs.iterator();

                  while(selected.hasNext()) {
                     doc = (ScanDocument)selected.next();
                     Point2d rowZero = doc.getPixelPosition();
                     DoublePoint3 lastAlt = this.getTerrain().pointAt(rowZero.getX(), rowZero.getY());
                     double def = 1.7D;
                     AltitudeProfile par = this.getAltitudeProfile();
                     if(par != null) {
                        def = par.getDefaultHeight().doubleValue();
                     }

                     lastAlt.setY(this.getTerrain().getGroundAltitude() + def);
                     doc.setPosition(lastAlt);
                  }
               }

               return;
            }

            Context handle = (Context)contexts.next();
            doc = (ScanDocument)handle.getDocument();
         } while(!doc.isSelected());

         docs.add(doc);
         String iden = doc.getId();
         selectionTxt.append(strings[1] + iden + "\n");
      }
   }

   /**
    * Builds the table on first use. Each entry sits in its own try, so an enum constant missing at
    * run time (NoSuchFieldError) leaves only its slot at 0, which applyProperty treats as an
    * unknown key.
    */
   static int[] propertyKeySwitchTable() {
      int[] cached = propertyKeySwitchTable;
      if(cached != null) {
         return cached;
      } else {
         int[] table = new int[PropertyKey2.values().length];

         try {
            table[PropertyKey2.APPLY.ordinal()] = 12;
         } catch (NoSuchFieldError ignored) {
            ;
         }

         try {
            table[PropertyKey2.CURRENT_ALTITUDE.ordinal()] = 4;
         } catch (NoSuchFieldError ignored) {
            ;
         }

         try {
            table[PropertyKey2.DEFAULT_ALTITUDE.ordinal()] = 1;
         } catch (NoSuchFieldError ignored) {
            ;
         }

         try {
            table[PropertyKey2.IMAGE_PATH.ordinal()] = 5;
         } catch (NoSuchFieldError ignored) {
            ;
         }

         try {
            table[PropertyKey2.MAXIMAL_ALTITUDE.ordinal()] = 3;
         } catch (NoSuchFieldError ignored) {
            ;
         }

         try {
            table[PropertyKey2.MINIMAL_ALTITUDE.ordinal()] = 2;
         } catch (NoSuchFieldError ignored) {
            ;
         }

         try {
            table[PropertyKey2.MOTOR_COORD_ONE.ordinal()] = 6;
         } catch (NoSuchFieldError ignored) {
            ;
         }

         try {
            table[PropertyKey2.MOTOR_COORD_TWO.ordinal()] = 8;
         } catch (NoSuchFieldError ignored) {
            ;
         }

         try {
            table[PropertyKey2.PIXEL_COORD_ONE.ordinal()] = 7;
         } catch (NoSuchFieldError ignored) {
            ;
         }

         try {
            table[PropertyKey2.PIXEL_COORD_TWO.ordinal()] = 9;
         } catch (NoSuchFieldError ignored) {
            ;
         }

         try {
            table[PropertyKey2.RECALC.ordinal()] = 10;
         } catch (NoSuchFieldError ignored) {
            ;
         }

         try {
            table[PropertyKey2.RESTORE.ordinal()] = 11;
         } catch (NoSuchFieldError ignored) {
            ;
         }

         propertyKeySwitchTable = table;
         return table;
      }
   }
}
