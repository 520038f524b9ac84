/*
 * 国密改造升级服务 runs EncodeUpdateServiceHelper's updateData on the table tied to the upgrade SQL file
 * that just ran. A static map, built once from a spec string, gives the table name, primary key
 * and field list for each SQL file name.
 */
package kd.swc.hsbs.mservice.update;

import java.util.List;
import java.util.Map;

import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.swc.hsbp.business.servicehelper.EncodeUpdateServiceHelper;

/**
 * 	国密改造升级服务
 *
 */
public class EncodeUpdateService implements IUpgradeService {

	private static Map<String, Map<String, Object>> tableInfoMap = null;

	static {
		// The string has two entries, one per SQL file, and each names the file, the table, the
		// key column and a typed field.
		String paramStr = "kd_1.5.163_hsbs_mailsender.sql:t_hsbs_mailsender:fid:femailpassword#String;" +
				"kd_1.5.163_hsbs_payorgent.sql:t_hsbs_payorgent:fentryid:fagentpayaccount#String";
		tableInfoMap = EncodeUpdateServiceHelper.createTableInfoMap(paramStr);
	}

	@Override
	public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
		// Looks up the entry by the SQL file name and passes its primaryKey, tableName and
		// fieldList values to a new helper, which does the update.
		Map<String, Object> tableInfo = tableInfoMap.get(sqlFileName);
		new EncodeUpdateServiceHelper((String)tableInfo.get("primaryKey"), (String)tableInfo.get("tableName"), (List<String>)tableInfo.get("fieldList")).updateData();
		// The hook returns null rather than an UpgradeResult.
		return null;
	}

}
