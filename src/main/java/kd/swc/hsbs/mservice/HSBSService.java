/*
 * Serves as the internal payroll-accounting facade: most methods pass their arguments straight to
 * business helpers and return the results unchanged. The two lookups by id build their own filters
 * instead. Both apply the same rule: only rows whose id is in the list, that are enabled ("enable"
 * = "1") and that have status "C" are returned. The class keeps no state, so each call creates its
 * helpers fresh.
 */
package kd.swc.hsbs.mservice;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCCertCommonHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbs.BizDataRuleHelper;
import kd.swc.hsbs.BizItemGroupServiceHelper;
import kd.swc.hsbs.business.file.FileQueryServiceHelper;
import kd.swc.hsbs.business.file.FileServiceHelper;
import kd.swc.hsbs.mservice.api.IHSBSService;
import kd.swc.hsbs.service.BizItemService;

/**
 * 薪资福利-薪酬核算：薪酬核算内部接口实现类
 *
 */
public class HSBSService implements IHSBSService {

    /**
     * 查询发薪业务规则对象
     *
     * @param qFilter 查询条件
     * @return 业务规则对象
     */
    public Map<String, Object> getBizDataRuleObj(QFilter qFilter) {
        // Delegates to the static rule helper, which builds the returned map entirely.
        return BizDataRuleHelper.getBizDataRuleObj(qFilter);
    }

    /**
     * 获取业务项目组数据（自己和下级）
     * @param list
     * @return
     */
    public Map<String, Object> getBizItemGroupData(List<Long> list){
        // Creates a new helper per call and passes the id list unchanged; that helper also
        // resolves subordinate groups.
        BizItemGroupServiceHelper helper = new BizItemGroupServiceHelper();
        return helper.getBizItemGroupData(list);
    }

    /**
     * 按id获取已启用、已审核的业务项目组
     * @param list
     * @return
     */
    public DynamicObject[] getBizItemGroupById(List<Long> list) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsbs_bizitemgroup");
        // The "in" clause matches the given ids, and the enable and status clauses narrow it
        // further, so disabled groups or groups in any other status are dropped without notice.
        QFilter filter = new QFilter("id", "in", list);
        filter.and("enable", "=", "1");
        filter.and("status", "=", "C");
        // The entryentity paths load each group with its item rows, their sequence, and their
        // submit value limits and date range.
        String selectField = "id,name,entryentity.bizitem,entryentity.seq,entryentity.submitmaxvalue,entryentity.submitminvalue,entryentity.submitstartdate,entryentity.submitenddate";
        return helper.query(selectField, new QFilter[]{filter});
    }

    @Override
    public DynamicObject[] queryPeriodData(List<Long> usagePeriodIds) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsbs_calperiod");
        QFilter filter = new QFilter("id", "in", usagePeriodIds);
        filter.and("enable", "=", "1");
        filter.and("status", "=", "C");

        // Loads only id, name and end date, using the same enabled and status "C" rule as the
        // group lookup.
        return helper.query("id, name, enddate", new QFilter[]{filter});
    }

    /**
     * 更新证书详情
     * @param groupId
     */
    public void updateCertDetail(String groupId) {
        // Passes the group id to the shared certificate helper.
        SWCCertCommonHelper.updateCertDetail(groupId);
    }

    @Override
    public Map<Long, List<Map<String, Object>>> getBizItemPropInfo(List<Long> bizItemIdList) {
        BizItemService bizItemService = new BizItemService();
        // Creates a new item service per call and returns its map of item id to property rows.
        return bizItemService.getBizItemPropInfo(bizItemIdList);
    }

    /**
     * 查询档案信息
     *
     * @return the map
     */
    @Override
    public Map<String, Object> queryAllFileBoByEmp(Map<String, Object> param) {
        return FileQueryServiceHelper.queryAllFileBoByEmp(param);
    }

    @Override
    public Map<String, Object> genSalaryFileRelateSet(Map<String, Object> param) {
        return FileServiceHelper.genSalaryFileRelateSet(param);
    }

}
