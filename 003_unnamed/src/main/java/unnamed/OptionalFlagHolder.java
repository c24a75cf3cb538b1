/*
 * Pairs a dialog with a Boolean that starts as null, meaning unset.
 */
package unnamed;

final class OptionalFlagHolder {
   final SettingsDialog owner;
   Boolean value;

   OptionalFlagHolder(SettingsDialog owner) {
      this.owner = owner;
      this.value = null;
   }
}
