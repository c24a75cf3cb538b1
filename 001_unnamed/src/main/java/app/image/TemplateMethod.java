package app.image;

import unnamed.QualityFilter;

/**
 * How points are picked and drawn: not set, or the standard template.
 */
public enum TemplateMethod implements QualityFilter {
  UNDEFINED,
  STANDARD;

  /**
   * Both point-quality filters are STANDARD; UNDEFINED is not used for either.
   */
  public static final QualityFilter octreeFilterPointQuality = STANDARD;
  public static final QualityFilter pickableFilterPointQuality = STANDARD;
}
