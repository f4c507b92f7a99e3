/*
 * Extends the filter context with what the supplier-selection tool and its filters share: the form
 * view, the purchase-org, category and purchase-list ids, a purchase-list QFilter, a success flag
 * and extension data. Setters store the references as given, so the caller and the context hold
 * the same lists.
 */
package kd.scm.pds.common.selecttool;

import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.scm.pds.common.extfilter.ExtFilterContext;

/**
 * 供应商选择工具上下文
 */
public class SupplierContext extends ExtFilterContext {
    private IFormView view;
    private List<Long> purorgIds;
    private List<Long> categoryIds;
    private List<Long> purlistIds;
    private QFilter purlistQFilter;
    /**
     * Starts true; only setSucced changes it.
     */
    private boolean succed = true;
    private IPdsInitExtData<SupplierContext> extData;

    /**
     * Needs the project object set first; with none, getProjectObj() is null and this throws
     * NullPointerException.
     */
    public long getProjectId() {
        return getProjectObj().getLong("id");
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public List<Long> getPurorgIds() {
        return purorgIds;
    }

    public void setPurorgIds(List<Long> purorgIds) {
        this.purorgIds = purorgIds;
    }

    public List<Long> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(List<Long> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public List<Long> getPurlistIds() {
        return purlistIds;
    }

    public void setPurlistIds(List<Long> purlistIds) {
        this.purlistIds = purlistIds;
    }

    public QFilter getPurlistQFilter() {
        return purlistQFilter;
    }

    public void setPurlistQFilter(QFilter purlistQFilter) {
        this.purlistQFilter = purlistQFilter;
    }

    public boolean isSucced() {
        return succed;
    }

    public void setSucced(boolean succed) {
        this.succed = succed;
    }

    public IPdsInitExtData<SupplierContext> getExtData() {
        return extData;
    }

    public void setExtData(IPdsInitExtData<SupplierContext> extData) {
        this.extData = extData;
    }
}
