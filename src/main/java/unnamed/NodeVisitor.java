/*
 * Visitor with one overload each for surface requests and surface outputs.
 */
package unnamed;

public interface NodeVisitor {
    void visit(SurfaceRequest request) throws SurfaceProcessingException;
    void visit(SurfaceOutput surfaceOutput) throws SurfaceProcessingException;
}
