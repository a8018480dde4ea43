/*
 * Contract for building a Transform2 from any data, a target width and height, and transform
 * options.
 */
package unnamed;

public interface TransformFactory {
	Transform2 transform(Object data, float width, float height, Transform2.TransformOptions transformOptions);
}
