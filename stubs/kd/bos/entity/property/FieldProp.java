// Stand-in for the host platform: a field of an entity type with its caption.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class FieldProp {
    private final String name;
    private final LocaleString displayName;

    public FieldProp(String name, LocaleString displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }
}
