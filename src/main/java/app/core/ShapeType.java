/*
 * Lists the shape kinds Unknown, Rectangle, Circle, Resource and Stroke.
 */
package app.core;

public enum ShapeType {
    Unknown,
    Rectangle,
    Circle,
    Resource,
    Stroke
}
