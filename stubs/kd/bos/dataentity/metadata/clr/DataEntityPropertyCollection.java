// Stand-in for the host platform: the fields of an entity type, found by name.
package kd.bos.dataentity.metadata.clr;

import java.util.ArrayList;

import kd.bos.entity.property.FieldProp;

public class DataEntityPropertyCollection extends ArrayList<FieldProp> {
    private static final long serialVersionUID = 1L;

    public FieldProp get(String name) {
        return stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }
}
