/*
 * A section item that, when written, interns its held item's type into the writer's type-id table.
 * It reports that type's index in the table as its write size. It is named "type_idx" and tagged
 * TYPE_FIELD_ID_ITEM.
 */
package unnamed;

public final class TypeIndexItem extends ItemSection {

    public TypeIndexItem(TypeIndexHolder item) {
        super(item);
    }

    @Override 
    public String getName() {
        return "type_idx";
    }

    @Override
    public void writeTo(ItemWriter itemWriter) {
        super.writeTo(itemWriter);
        itemWriter.getTypeIds().intern(getTypeItem().getType());
    }

    @Override 
    public ItemType getItemType() {
        return ItemType.TYPE_FIELD_ID_ITEM;
    }

    @Override
    public int getWriteSize(ItemWriter writer) {
        return writer.getTypeIds().indexOf(getTypeItem().getType());
    }

    public TypeIndexHolder getTypeItem() {
        return (TypeIndexHolder) getItem();
    }

}
