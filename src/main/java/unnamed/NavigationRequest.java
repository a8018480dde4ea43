/*
 * Carries a destination and a title as a Transform element; accept lets the visitor pick its
 * overload for this type, and describe prints both values, with "null" for unset ones.
 */
package unnamed;

public class NavigationRequest extends Transform {

    /**
     * The destination
     */
    public String destination;

    /**
     * The title
     */
    public String title;

    @Override
    public void accept(ItemVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String describe() {
        return "destination=" + destination + ", title=" + title;
    }

    /**
     * Gets the destination.
     *
     * @return the value of destination
     */
    public String getDestination() {
        return destination;
    }


    public NavigationRequest(String destination, String title) {
        this.destination = destination;
        this.title = title;
    }

    public NavigationRequest() {
    }
}
