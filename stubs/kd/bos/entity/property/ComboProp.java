// Stand-in for the host platform: a combo field and its items.
package kd.bos.entity.property;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.ValueMapItem;

public class ComboProp extends FieldProp {
    private final List<ValueMapItem> comboItems = new ArrayList<>();

    public ComboProp(String name, LocaleString displayName) {
        super(name, displayName);
    }

    public List<ValueMapItem> getComboItems() {
        return comboItems;
    }

    /** The value of the item with this caption, or null. */
    public String getItemByName(String caption) {
        return comboItems.stream().filter(i -> i.getName().toString().equals(caption))
                .map(ValueMapItem::getValue).findFirst().orElse(null);
    }
}
