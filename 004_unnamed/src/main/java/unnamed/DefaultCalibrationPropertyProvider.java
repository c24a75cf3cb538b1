/*
 * Adds no members and inherits all of CalibrationPropertyProvider's behaviour.
 */
package unnamed;

public class DefaultCalibrationPropertyProvider extends CalibrationPropertyProvider {
}
