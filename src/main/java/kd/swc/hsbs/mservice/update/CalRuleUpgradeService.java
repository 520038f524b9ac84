/*
 * Normalizes calculation rules during an upgrade. It reads the China individual-tax switch from
 * the salary parameter table, then updates rule rows for that country. The switch picks one of two
 * pairs of update statements, and each pair runs inside a single required transaction. Reading
 * finishes and the data set is closed before any write starts.
 */
package kd.swc.hsbs.mservice.update;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 算薪规则大版本升级，是否启用个税计算大于二开保护标识，各大版本修正
 *
 */
public class CalRuleUpgradeService implements IUpgradeService {

    private static final Log log = LogFactory.getLog(CalRuleUpgradeService.class);
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        String sql = "select fdata from t_hsbs_salaryparam where fparamcfgid = 1108511190553756672";

        DataSet dataSet = null;
        // Defaults to false, so no parameter rows, empty data or no China entry all lead to the
        // false branch.
        boolean chinaTaxCal = false;
        String paramData = "";
        // 查询算薪参数设置中个税计算开关值
        dataSet = SWCDbUtil.queryDataSet("querySWCTaxSwitch", SWCConstants.SWC_ROUETE, sql, new Object[0]);
        while (dataSet.hasNext()) {
            Row salaryParamRow = dataSet.next();
            paramData = salaryParamRow.getString("fdata");
            // Rows with empty data are skipped before JSON parsing.
            if (SWCStringUtils.isEmpty(paramData)) {
                continue;
            }
            JSONObject paramObj = JSONObject.parseObject(paramData);
            JSONArray countryInfoArray = paramObj.getJSONArray("countryInfo");
            // A row with a missing or empty countryInfo array leaves the switch unchanged.
            if (countryInfoArray == null || countryInfoArray.size() == 0) {
                continue;
            }
            // 获取中国的个税计算开关
            for (int i = 0; i < countryInfoArray.size(); i++) {
                JSONObject countryInfoObj = countryInfoArray.getJSONObject(i);
                long countryId = countryInfoObj.getLongValue("countryId");
                //"中国" 默认内置id：1000001
                if (countryId == 1000001L) {
                    // fastjson's getBooleanValue yields false when the key is absent. The break
                    // ends the search within this row only, so the last row holding a China entry
                    // decides the final value.
                    chinaTaxCal = countryInfoObj.getBooleanValue("enableTaxCal");
                    break;
                }
            }

        }
        dataSet.close();
        log.info("chinaTaxCal value is:{}" , chinaTaxCal);
        // TX.required joins or opens a transaction around the two updates of the chosen branch,
        // and closing the handle in finally ends it.
        TXHandle txHandle = TX.required();
        try {
            if (!chinaTaxCal) {
                // Only rules whose tax flag is neither '0' nor '1' are changed; with the switch
                // off they get '0', and their item entries with data source '6' move to '4'.
                sql = "update t_hsas_calrule set fopentaxcal = '0' where fcountryid = 1000001 and fopentaxcal not in('0','1')";
                SWCDbUtil.update(SWCConstants.SWC_ROUETE, sql, new Object[0]);
                // 校验个税计算引用项目数据来源修改
                sql = "update t_hsas_calruleitementry set fdatasource = '4' where fid in (select fid from t_hsas_calrule where fcountryid = 1000001) and fdatasource = '6'";
                SWCDbUtil.update(SWCConstants.SWC_ROUETE, sql, new Object[0]);
                log.info("chinaTaxCal false update");
            } else {

                // With the switch on, undefined flags become '1', and entries whose salary item
                // carries tax tag '2' get data source '6'.
                sql = "update t_hsas_calrule set fopentaxcal = '1' where fcountryid = 1000001 and fopentaxcal not in('0','1')";
                SWCDbUtil.update(SWCConstants.SWC_ROUETE, sql, new Object[0]);
                // 校验个税计算引用项目数据来源修改
                sql = "update t_hsas_calruleitementry set fdatasource = '6' where fid in (select fid from t_hsas_calrule where fcountryid = 1000001) and fsalaryitemid in (select fid from t_hsbs_salaryitem where ftaxtag = '2')";
                SWCDbUtil.update(SWCConstants.SWC_ROUETE, sql, new Object[0]);
                log.info("chinaTaxCal true update");
            }
        } catch (Exception exception) {
            // Failures are logged but not rethrown, so the method still returns null.
            log.error("CalRuleUpgradeService error,", exception);
        } finally {
            txHandle.close();
        }
        return null;
    }
}
