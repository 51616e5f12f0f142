/*
 * Gives stroke and fill styling, a z-index and an icon resource name for a shape.
 */
package app.core;

public interface ShapeStyle2 {
	Integer getStrokeColor();
	
	Integer getStrokeWidth();
	
	Double getStrokeOpacity();

	Integer getFillColor();
	
	Double getFillOpacity();

	Integer getZIndex();

	String getIconResName();
}
