/*
 * Fills the selection tool's purchase list, material group and purchase organization fields from
 * the row selected in entry "entryentity2", then clears entry "entryentity". The selected row
 * narrows a project-wide src_purlistf7 query by package or by purchase list, depending on the
 * form's invite type. Distinct ids from the query rows are written as multi-value arrays into the
 * model.
 */
package kd.scm.pds.common.selecttool;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.pds.common.extplugin.ExtPluginContext;
import kd.scm.pds.common.extplugin.IExtPluginHandler;
import kd.scm.pds.common.util.PdsCommonUtils;
import kd.scm.pds.common.util.PdsPurlistUtils;

/**
 * 获取行选中的 物料,采购组织，物料组
 */
public class PdsInitModelByPurlist implements IExtPluginHandler {
    private static final long serialVersionUID = 1L;

    @Override
    public void process(ExtPluginContext context) {
        // 根据明细的选中行，显示物料及物料组
        this.initCategoryAndOrg(context);
        // Runs after initCategoryAndOrg, so "entryentity" is cleared even when no row was selected
        // and the fields were left unchanged.
        context.getView().getModel().deleteEntryData("entryentity");
    }

    public void initCategoryAndOrg(ExtPluginContext context) {
        DynamicObject currentRow = PdsCommonUtils.getEntryEntitySelectRow(context.getView(),
                "entryentity2");
        // With no selected row the three fields keep their current values.
        if (null == currentRow) {
            return;
        }
        IDataModel model = context.getView().getModel();
        QFilter qfilter = PdsPurlistUtils.getOriginalPurlistQFilter(model.getDataEntity().getLong("project.id"));
        String inviteType = model.getDataEntity().getString("invitetype");
        // Invite type "2" narrows the query to the row's package and "3" to the row's purchase
        // list; any other value keeps the whole project's purchase lists.
        if ("2".equals(inviteType)) {
            qfilter.and("package", "=", currentRow.getLong("packageid.id"));
        } else if ("3".equals(inviteType)) {
            qfilter.and("purlist", "=", currentRow.getLong("purlistid.id"));
        }

        DynamicObjectCollection rows = QueryServiceHelper.query("src_purlistf7",
                "purlist.id,category.id,org.id", qfilter.toArray());

        // distinct keeps the first-seen order, so rows with purlist ids 5, 5, 7 give [5, 7].
        List<Long> purlistList = rows.stream().map(e -> e.getLong("purlist.id")).distinct().collect(Collectors.toList());
        model.setValue("purlist", purlistList.toArray(new Object[purlistList.size()]));

        List<Long> categoryList = rows.stream().map(e -> e.getLong("category.id")).distinct().collect(Collectors.toList());
        model.setValue("category", categoryList.toArray(new Object[categoryList.size()]));

        // A null context makes getPurOrgSet work only from these rows, falling back to org id 0
        // when no row has an org.
        Set<Long> purOrgSet = PdsSelectUtils.getPurOrgSet(null, rows);
        model.setValue("purorg", purOrgSet.toArray(new Object[purOrgSet.size()]));
    }
}
