package fr.dordemex.genius.chart;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import org.jfree.util.ShapeUtilities;

/**
 * Point markers for the XY series. Every shape is centred on (0, 0); sizes are half-widths and half-heights, as in
 * JFreeChart's own shapes. Every shape is a path, equal to no other shape but itself: a renderer fills its series with
 * default squares and circles of the same size, and {@link GFreeChartXY#setSeriesShape} keeps the current shape when it
 * equals the new one (so it would keep such a default shape hidden).
 */
public final class GShapeFactory {

  private GShapeFactory() {
  }

  /**
   * @param radius radius of the circle
   * @return a circle
   */
  public static Shape createCircle(final double radius) {
    return createEllipse(radius, radius);
  }

  /**
   * @param halfWidth half of the width
   * @param halfHeight half of the height
   * @return an ellipse
   */
  public static Shape createEllipse(final double halfWidth, final double halfHeight) {
    return new Path2D.Double(new Ellipse2D.Double(-halfWidth, -halfHeight, 2 * halfWidth, 2 * halfHeight));
  }

  /**
   * @param halfSize half of the side
   * @return a square
   */
  public static Shape createSquare(final double halfSize) {
    return createRectangle(halfSize, halfSize);
  }

  /**
   * @param halfWidth half of the width
   * @param halfHeight half of the height
   * @return a rectangle
   */
  public static Shape createRectangle(final double halfWidth, final double halfHeight) {
    return new Path2D.Double(new Rectangle2D.Double(-halfWidth, -halfHeight, 2 * halfWidth, 2 * halfHeight));
  }

  /**
   * @param halfLength half of the length of a branch
   * @param halfThickness half of the thickness of a branch
   * @return a "+" cross
   */
  public static Shape createRegularCross(final double halfLength, final double halfThickness) {
    return ShapeUtilities.createRegularCross((float) halfLength, (float) halfThickness);
  }

  /**
   * @param halfLength half of the length of a branch
   * @param halfThickness half of the thickness of a branch
   * @return a "x" cross
   */
  public static Shape createDiagonalCross(final double halfLength, final double halfThickness) {
    return ShapeUtilities.createDiagonalCross((float) halfLength, (float) halfThickness);
  }

  /**
   * @param halfSize half of the diagonal
   * @return a diamond
   */
  public static Shape createDiamond(final double halfSize) {
    return ShapeUtilities.createDiamond((float) halfSize);
  }

  /**
   * @param halfSize half of the height
   * @return a triangle pointing down
   */
  public static Shape createDownTriangle(final double halfSize) {
    return ShapeUtilities.createDownTriangle((float) halfSize);
  }

  /**
   * @param halfSize half of the height
   * @return a triangle pointing up
   */
  public static Shape createUpTriangle(final double halfSize) {
    return ShapeUtilities.createUpTriangle((float) halfSize);
  }
}
