/*
 * Migrates a stored salary parameter from one tax-calculation flag to a per-country list. For each
 * parameter row whose JSON has no "countryInfo" key, it reads the enableTaxCal flag and collects
 * the enabled countries from the sit route, with their modifier and modify time. It then adds each
 * country's name and number from the sys route and builds one JSON entry per country. The result
 * is written back as {"countryInfo":[...]}. Empty rows, rows already migrated and rows that find
 * no enabled country are left as they are.
 */
package kd.swc.hsbs.mservice.update;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDateTimeUtils;
import kd.swc.hsbp.common.util.SWCDbUtil;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * description: 升级t_hsbs_salaryparam表中的上线前的税款计算模式，将本地化的参数约束改为按国家维度约束
 * 当参数中还没有国家维度的设置时，为已启用的国家自动增加国家参数
 */
public class TaxSwitchUpgradeService implements IUpgradeService {

	private static final Log log = LogFactory.getLog(TaxSwitchUpgradeService.class);

	@Override
	public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {

		// The query selects rows by a fixed parameter config id, and each returned row goes
		// through the migration steps below.
		String sql = "select fdata from t_hsbs_salaryparam where fparamcfgid = 1108511190553756672";

		DataSet dataSet = SWCDbUtil.queryDataSet("querySWCTaxSwitch", SWCConstants.SWC_ROUETE, sql, new Object[0]);
		String paramData = "";

		JSONObject countryJsonObj = new JSONObject();
		while(dataSet.hasNext()){
			Row salaryParamRow = dataSet.next();
			//获取业务参数的值
			paramData = salaryParamRow.getString("fdata");
			if(SWCStringUtils.isEmpty(paramData)){
				continue;
			}
			JSONObject paramObj = JSONObject.parseObject(paramData);

			//如果已经有该参数，说明已经迁移过数据，可不用再执行
			if(paramObj.containsKey("countryInfo")){
				continue;
			}

			// getBooleanValue yields false when the key is absent, so an old parameter without the
			// flag migrates with tax calculation disabled.
			boolean enableTaxCal = paramObj.getBooleanValue("enableTaxCal");
			//1、查询出原有的单据参数
			//查询sit库中已启用的国家
			sql = "select fcountryid,fmodifierid,fmodifytime from t_sitbs_appcountryrel where fenable = '1'";
			DataSet countryDataSet = SWCDbUtil.queryDataSet("querySITCountry", new DBRoute("sit"), sql, new Object[0]);
			// The map is keyed by country id, so if fcountryid repeats, only the last modifier and
			// time read are kept.
			Map<Long, Map<String, Object>> countryInfoMap = new HashMap<>(16);
			while(countryDataSet.hasNext()) {
				Row row = countryDataSet.next();
				Long countryId = row.getLong("fcountryid");
				Long modifyId = row.getLong("fmodifierid");
				Date modifyTime = row.getDate("fmodifytime");
				Map<String, Object> countryMap = new HashMap<>(2);
				countryMap.put("modifyId",modifyId);
				countryMap.put("modifyTime",modifyTime);
				countryInfoMap.put(countryId, countryMap);
			}
			countryDataSet.close();

			// With no enabled country nothing is written, and the row keeps its old JSON.
			if (countryInfoMap == null || countryInfoMap.size() == 0){
				continue;
			}

			//处理国家信息(获取国家编号和名称)
			List<Long> countryIdList = new ArrayList<>(countryInfoMap.size());
			for (Map.Entry<Long, Map<String,Object>> entry : countryInfoMap.entrySet()) {
				countryIdList.add(entry.getKey());
			}

			int size = countryIdList.size();
			// The ids are joined into an IN list; for example, ids 1 and 2 give "fid in (1,2)".
			// The map is non-empty here, so the list is never "in ()".
			StringBuilder sb = new StringBuilder("select fid,fname,fnumber from t_bd_country where fid in (");
			for (int i=0; i<size; i++ ) {
				sb.append(countryIdList.get(i));
				if (i != size - 1) {
					sb.append(',');
				}
			}
			sb.append(')');

			DataSet sysCountrySet = SWCDbUtil.queryDataSet("querySYSCountry", new DBRoute("sys"), sb.toString(),
					new Object[0]);
			//查询sys库中对应的国家信息，补充到Map<Long,Map<String,Object>>中
			while(sysCountrySet.hasNext()) {
				Row row = sysCountrySet.next();
				Long countryId = row.getLong("fid");
				Map<String, Object> countryMap = countryInfoMap.get(countryId);
				// Only countries already in the enabled map receive a name and number; an enabled
				// country with no t_bd_country row keeps a null name and number in the output.
				if (countryMap == null || countryMap.size() == 0 ){
					continue;
				}
				String countryName = row.getString("fname");
				countryMap.put("countryName",countryName);
				String countryNumber = row.getString("fnumber");
				countryMap.put("countryNumber",countryNumber);
			}

			sysCountrySet.close();

			//组装返回信息
			JSONArray retArray = new JSONArray();
			for (Map.Entry<Long, Map<String,Object>> entry : countryInfoMap.entrySet()) {
				Long countryId = entry.getKey();
				Map<String,Object> countryMap = entry.getValue();
				JSONObject retObj = new JSONObject();
				retObj.put("countryNumber",countryMap.get("countryNumber"));
				// Each migrated country gets model "0" and inherits the row's single enableTaxCal
				// value.
				retObj.put("taxCalModel","0");
				Date modifyTime = (Date)countryMap.get("modifyTime");
				// operateTime is left out of the entry when the relation row has no modify time.
				if (modifyTime != null){
					retObj.put("operateTime", SWCDateTimeUtils.format(modifyTime,"yyyy-MM-dd HH:mm:ss"));
				}
				retObj.put("countryName",countryMap.get("countryName"));
				retObj.put("enableTaxCal",enableTaxCal);
				retObj.put("operatorId",countryMap.get("modifyId"));
				retObj.put("countryId",countryId);
				retArray.add(retObj);
			}
			countryJsonObj.put("countryInfo",retArray);

			//2、更新t_hsbs_salaryparam表中的fdata字段类似这种格式：
			//{"countryInfo":[{"taxCalModel":"0","countryName":"白俄罗斯","countryNumber":"BY","enableTaxCal":true,"countryId":4642,"operateTime":"2022-04-11 16:42:15","operatorId":1}]}
			sql = "update t_hsbs_salaryparam set fdata = ? where fparamcfgid = 1108511190553756672";
			// The new JSON replaces fdata entirely, which drops the old top-level enableTaxCal
			// key. The next run then skips this row because of the countryInfo check.
			SWCDbUtil.update(SWCConstants.SWC_ROUETE,sql,new Object[]{countryJsonObj.toJSONString()});
			log.info("update t_hsbs_salaryparam success");
		}

		dataSet.close();

		// No UpgradeResult object is built; the method returns null.
		return null;

	}
}
