/*
 * Holds a title, subtitle and icon URL for one linked item, and lets a visitor handle it through
 * accept.
 */
package unnamed;

public class TitledLink extends Transform {
    public String title;

    public String subtitle;

    public String iconUrl;

    public TitledLink() {
    }

    /**
     * Calls the visitor's visit overload for TitledLink.
     */
    @Override
    public void accept(ItemVisitor v) {
        v.visit(this);
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public TitledLink(String title, String subtitle, String iconUrl) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconUrl = iconUrl;
    }
}
