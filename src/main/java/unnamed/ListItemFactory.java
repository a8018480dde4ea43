/*
 * Creates a bullet item at the stored level for bullet lists, else an ordered item labelled with
 * its number.
 */
package unnamed;

public class ListItemFactory implements ItemFactory {
    @Override
    public Object createItem(RenderConfig config, PropertySet props) {
        Object item;
        if (ListProps.ItemType.BULLET == ListProps.ITEM_TYPE.get(props)) {
            item = new BulletItem(config.getTheme(), ListProps.BULLET_LEVEL.get(props));
        } else {
            // Number 3 yields the prefix "3." plus a non-breaking space.
            final String prefix = ListProps.ORDERED_NUMBER.get(props) + ".\u00A0";
            item = new OrderedItem(config.getTheme(), prefix);
        }

        return item;
    }
}
