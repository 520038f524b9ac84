/*
 * Tests the upgrade services that run after SQL scripts. Each case seeds tables through Rows.put,
 * calls afterExecuteSqlWithResult with nulls, 'swc' and a script name, then reads back the columns
 * the service rewrote. Most cases pair a converted row with one the service must leave alone, such
 * as a parameter already present or an entry that matches no rule. One case renames a table to
 * force a failure and restores it in a finally block, so later tests still find it.
 */
package kd.swc.hsbs.mservice.update;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.Base64;

import org.junit.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.service.upgrade.UpgradeResult;
import kd.swc.hsbp.business.relatepanel.SWCRelatePanelSetFactory;
import kd.swc.hsbs.Rows;
import kd.swc.hsbs.mservice.migrate.PayrollActDataMigrateService;

public class UpgradeServiceTest {

    /**
     * Tax parameter row whose JSON data replaces %s; its countryInfo list decides which
     * calculation rules change.
     */
    private static final String TAX_PARAM = "insert into t_hsbs_salaryparam (fid, fparamcfgid, fdata) values (1, 1108511190553756672, '%s')";
    /**
     * Rules 1 and 2 belong to country 1000001 and rule 3 to 1000002. Rule 2 already has '0' in the
     * third column, where the others have a blank.
     */
    private static final String CAL_RULES = "insert into t_hsas_calrule values (1, 1000001, ' '), (2, 1000001, '0'), (3, 1000002, ' ')";
    /**
     * Rule 1 holds items 801 and 802 with data sources '6' and '1', and rule 3 holds item 801 with
     * '6'.
     */
    private static final String CAL_RULE_ITEMS = "insert into t_hsas_calruleitementry values (1, 801, '6'), (1, 802, '1'), (3, 801, '6')";
    /**
     * Reads the collaboration parameter's JSON by its configuration id.
     */
    private static final String COLLA_PARAM = "select fdata from t_hsbs_salaryparam where fparamcfgid = 1886397164888897536";

    @Test
    public void payrollActDataMigrate() {
        Rows.put("insert into t_hsas_payrollact values (1, 'A1', 'act1'), (2, 'A2', 'act2')",
                "insert into t_hsbs_payrollact values (1, 'A1', 'act1')");
        // Act 2 is copied from t_hsas_payrollact, and act 1, already present, is not duplicated.
        new PayrollActDataMigrateService().afterExecuteSqlWithResult(null, null, "swc", "x.sql");
        assertEquals(asList("1act1", "2act2"), Rows.get("select fid || fname from t_hsbs_payrollact order by fid"));
    }

    @Test
    public void adjFileRelateRemoveCache() {
        SWCRelatePanelSetFactory.HR_RELATE_PANEL_SET_MAP.put("1020", "adjfile");
        SWCRelatePanelSetFactory.HR_RELATE_PANEL_SET_MAP.put("1030", "other");
        UpgradeResult result = new AdjFileRelateRemoveCacheService().afterExecuteSqlWithResult(null, null, "swc", "x.sql");
        assertTrue(result.isSuccess());
        // The 1020 entry, holding adjfile, is dropped and 1030 is kept; entries put into this
        // static map outlive the test.
        assertEquals("[1030]", SWCRelatePanelSetFactory.HR_RELATE_PANEL_SET_MAP.keySet().toString());
    }

    @Test
    public void calRuleWithChinaTaxCalOn() {
        Rows.put(String.format(TAX_PARAM, "{\"countryInfo\":[{\"countryId\":1000001,\"enableTaxCal\":true}]}"), CAL_RULES, CAL_RULE_ITEMS,
                "insert into t_hsbs_salaryitem (fid, ftaxtag) values (801, '1'), (802, '2')");
        new CalRuleUpgradeService().afterExecuteSqlWithResult(null, null, "swc", "x.sql");
        // With tax on for 1000001, rule 1's blank turns '1' and rule 2 keeps '0', while rule 3 of
        // the other country keeps its blank.
        assertEquals(asList("1", "0", " "), Rows.get("select fopentaxcal from t_hsas_calrule order by fid"));
        // Item 802 of rule 1 moves from '1' to '6', so all three entries end as '6'.
        assertEquals(asList("6", "6", "6"), Rows.get("select fdatasource from t_hsas_calruleitementry order by fid, fsalaryitemid"));
    }

    @Test
    public void calRuleWithChinaTaxCalOff() {
        Rows.put(String.format(TAX_PARAM, "{\"countryInfo\":[{\"countryId\":1000002,\"enableTaxCal\":true},{\"countryId\":1000001,\"enableTaxCal\":false}]}"),
                CAL_RULES, CAL_RULE_ITEMS);
        new CalRuleUpgradeService().afterExecuteSqlWithResult(null, null, "swc", "x.sql");
        // Only rules of country 1000001 change: with tax off, rule 1's blank turns '0'. Rule 3
        // keeps its blank, although its country has tax on.
        assertEquals(asList("0", "0", " "), Rows.get("select fopentaxcal from t_hsas_calrule order by fid"));
        // Item 801 of rule 1 moves from '6' to '4', 802 keeps '1', and rule 3's item keeps '6'.
        assertEquals(asList("4", "1", "6"), Rows.get("select fdatasource from t_hsas_calruleitementry order by fid, fsalaryitemid"));
    }

    @Test
    public void certDetailUpdate() {
        Rows.put("insert into t_hsbs_certdetail values (1), (2)", "insert into t_hsbs_certscenedetail values (9, 1, 'payroll')");
        assertTrue(new CertDetailUpdateService().afterExecuteSqlWithResult(null, null, "swc", "x.sql").isSuccess());
        // The single scene row of detail 1 is copied to detail 2, so each detail ends with a
        // payroll scene.
        assertEquals(asList("1payroll", "2payroll"), Rows.get("select fcertdetailid || fscene from t_hsbs_certscenedetail order by fcertdetailid"));
    }

    @Test
    public void collaManageRoleWithTaskRules() {
        Rows.put("insert into t_hpdi_taskrule values (1)");
        new CollaManageRoleUpgradeService().afterExecuteSqlWithResult(null, null, "swc", "x.sql");
        // With a task rule and no parameter row, the service writes a row whose role is
        // hsasmanage.
        assertEquals("hsasmanage", JSONObject.parseObject(Rows.get(COLLA_PARAM).get(0)).getString("collamanagerole"));
    }

    @Test
    public void collaManageRoleWithoutTaskRulesOrWithParam() {
        Rows.put();
        CollaManageRoleUpgradeService service = new CollaManageRoleUpgradeService();
        service.collaManageRoleUpgrade();
        // With no task rule, the written role defaults to swcmanage.
        assertEquals("swcmanage", JSONObject.parseObject(Rows.get(COLLA_PARAM).get(0)).getString("collamanagerole"));
        Rows.put("insert into t_hsbs_salaryparam (fid, fparamcfgid, fdata) values (5, 1886397164888897536, '{}')", "insert into t_hpdi_taskrule values (1)");
        service.collaManageRoleUpgrade();
        // An existing parameter row keeps its data '{}', even though a task rule now exists.
        assertEquals(asList("{}"), Rows.get(COLLA_PARAM));
    }

    @Test
    public void encodeUpdate() {
        Rows.put("insert into t_hsbs_mailsender values (1, 'secret'), (2, ''), (3, null)");
        new EncodeUpdateService().afterExecuteSqlWithResult(null, null, "swc", "kd_1.5.163_hsbs_mailsender.sql");
        String encoded = Rows.get("select femailpassword from t_hsbs_mailsender where fid = 1").get(0);
        // Only the non-empty password is rewritten, into Base64 text that decodes to 16 bytes.
        assertNotEquals("secret", encoded);
        assertEquals(16, Base64.getDecoder().decode(encoded).length);
        // Empty and null passwords stay as they were.
        assertEquals(asList("", null), Rows.get("select femailpassword from t_hsbs_mailsender where fid > 1 order by fid"));
    }

    @Test
    public void fetchConfigUpgrade() {
        Rows.put("insert into t_hsbs_fetchconfig (fid, frelationtype, frelationfieldid, frelationname, fconditionlogic, fconditionlogictype) "
                        + "values (1, '1', 'salaryfile', 'file', ' ', ' ')",
                "insert into t_hsbs_fetchfilterentry (fid, fentryid, ffixedvalue, ffilterfield, fcondition, fvaluetype) "
                        + "values (1, 11, '100', 'amount', '1', '1'), (1, 12, '5', 'days', 'x', '1')");
        new FetchConfigUpgradeService().afterExecuteSqlWithResult(null, null, "swc", "x.sql");
        // Converted entries get numbers in entry order, and the config's blank logic becomes those
        // numbers joined by 'and', with logic type '1'.
        assertEquals(asList("T01 and T02|1"), Rows.get("select fconditionlogic || '|' || fconditionlogictype from t_hsbs_fetchconfig"));
        // Entry 11's condition '1' becomes '>' and value type '1' becomes '3', and its fixed value
        // 100 fills both compare columns. Entry 12, whose condition 'x' is unknown, keeps its
        // values and gets no number.
        assertEquals(asList("11|T01|>|3|100|100", "12|null|x|1|null|null"), Rows.get("select fentryid || '|' || coalesce(fconditionnumber, 'null') || '|' || fcondition "
                + "|| '|' || fvaluetype || '|' || coalesce(fcomparevalue, 'null') || '|' || coalesce(fcomparevaluetext, 'null') from t_hsbs_fetchfilterentry where fid = 1 and fentryid < 100 order by fentryid"));
        // Relation type '1' appends an entry with an id above 100. It is numbered T02, compares
        // the relation field with '==' and stores the field and a fixed display text.
        assertEquals(asList("T02|salaryfile|file|Id|==|1|salaryfile|薪资档案"), Rows.get("select fconditionnumber || '|' || ffilterfield || '|' || ffieldname || '|' || fdatatype "
                + "|| '|' || fcondition || '|' || fvaluetype || '|' || fcomparevalue || '|' || fcomparevaluetext from t_hsbs_fetchfilterentry where fentryid > 100"));
    }

    @Test
    public void fetchConfigUpgradeValueTypes() {
        Rows.put("insert into t_hsbs_fetchconfig (fid, frelationtype, frelationfieldid, frelationname, fconditionlogic, fconditionlogictype) "
                        + "values (1, '3', 'task', 'task', ' ', ' '), (2, ' ', ' ', ' ', 'T01', '1')",
                "insert into t_hsbs_supportitem values (31, 'org', 'SP_ORG')", "insert into t_hsbs_fetchitem values (41, 'tax', 'FT_TAX')",
                "insert into t_hsbs_fetchfilterentry (fid, fentryid, fsupportitemid, ffetchitemid, ffilterfield, fcondition, fvaluetype) "
                        + "values (1, 11, 31, null, 'org', '<=', '0'), (1, 12, null, 41, 'task', '0', '2'), (2, 21, 31, null, 'org', '1', '0')");
        new FetchConfigUpgradeService().afterExecuteSqlWithResult(null, null, "swc", "x.sql");
        // Value type '0' on a support item becomes '5', and '2' on a fetch item becomes '4', each
        // comparing against the item's number and name. Condition '<=' stays and '0' becomes '=='.
        // Entry 21 is untouched because config 2 already has logic.
        assertEquals(asList("11|T01|<=|5|SP_ORG|org", "12|T02|==|4|FT_TAX|tax", "21|null|1|0"), Rows.get("select fentryid || '|' || coalesce(fconditionnumber, 'null') "
                + "|| '|' || fcondition || '|' || fvaluetype || coalesce('|' || fcomparevalue || '|' || fcomparevaluetext, '') from t_hsbs_fetchfilterentry order by fentryid"));
        // Relation type '3' appends no extra entry, unlike type '1' above, and config 2 keeps its
        // existing logic.
        assertEquals(asList("T01 and T02", "T01"), Rows.get("select fconditionlogic from t_hsbs_fetchconfig order by fid"));
    }

    @Test
    public void paySubjectPromptUpgrade() {
        Rows.put("insert into t_hbp_updateprompt values (1373995885876384768, '0'), (1373962593470944256, '0'), (1384801521408948224, '0'), (5, '0')");
        assertTrue(new PaySubjectPromptUpgradeService().afterExecuteSqlWithResult(null, null, "swc", "x.sql").isSuccess());
        // The three listed prompt ids are enabled with '1', while id 5, first in fid order, stays
        // '0'.
        assertEquals(asList("0", "1", "1", "1"), Rows.get("select fenable from t_hbp_updateprompt order by fid"));
    }

    @Test
    public void salaryItemUpgrade() {
        Rows.put("insert into t_hsbs_salitemtype values (10, 'A'), (20, 'B')",
                "insert into t_hsbs_salaryitem values (1, 10, ' ', '2', '1'), (2, 20, ' ', '2', '2'), (3, 30, 'C', '2', '2')");
        new SalaryItemUpgradeService().afterExecuteSqlWithResult(null, null, "swc", "x.sql");
        // Blank calculation blocks take their item type's value, A and B. Item 3, not blank and of
        // a type with no row, keeps C. Tax tag '1' becomes '0' while '2' stays.
        assertEquals(asList("1A0", "2B2", "3C2"), Rows.get("select fid || fcalblock || ftaxtag from t_hsbs_salaryitem order by fid"));
    }

    @Test
    public void salarySlipQueryParamUpgrade() {
        Rows.put();
        SalarySlipQueryParamUpgradeService service = new SalarySlipQueryParamUpgradeService();
        assertTrue(service.afterExecuteSqlWithResult(null, null, "swc", "x.sql").isSuccess());
        assertTrue(service.afterExecuteSqlWithResult(null, null, "swc", "x.sql").isSuccess());
        // Two runs still leave one row, because the second run finds the row the first inserted.
        assertEquals(asList("{\"verifypassword\":true}"), Rows.get("select fdata from t_hsbs_salaryparam"));
    }

    @Test
    public void salarySlipQueryParamUpgradeError() {
        // Renaming the table makes the service's query fail, so the result reports the error
        // instead of throwing.
        DB.execute(DBRoute.of("swc"), "alter table t_hsbs_salaryparam rename to t_hsbs_salaryparam_moved");
        try {
            UpgradeResult result = new SalarySlipQueryParamUpgradeService().afterExecuteSqlWithResult(null, null, "swc", "x.sql");
            assertFalse(result.isSuccess());
            // The name appears upper case because H2 stores unquoted identifiers in upper case.
            assertTrue(result.getErrorInfo(), result.getErrorInfo().contains("T_HSBS_SALARYPARAM"));
        } finally {
            DB.execute(DBRoute.of("swc"), "alter table t_hsbs_salaryparam_moved rename to t_hsbs_salaryparam");
        }
    }

    @Test
    public void sinsurCalPayerParamUpdate() {
        Rows.put();
        new SinsurCalPayerParamUpdateService().afterExecuteSqlWithResult(null, null, "swc", "x.sql");
        // With every table empty, the service writes the default payer parameter under its
        // configuration id.
        assertEquals(asList("{\"welfarepayerdependon\":\"0\"}"), Rows.get("select fdata from t_hsbs_salaryparam where fparamcfgid = 1823372353397155840"));
    }

    @Test
    public void taxSwitchUpgrade() {
        Rows.put(String.format(TAX_PARAM, "{\"enableTaxCal\":true}"),
                "insert into t_sitbs_appcountryrel values (1000001, '1', 7, TIMESTAMP '2022-04-11 16:42:15'), (1000002, '0', 8, null)",
                "insert into t_bd_country values (1000001, 'CN', '中国'), (1000002, 'BY', '白俄罗斯')");
        new TaxSwitchUpgradeService().afterExecuteSqlWithResult(null, null, "swc", "x.sql");
        JSONObject country = JSONObject.parseObject(Rows.get("select fdata from t_hsbs_salaryparam").get(0)).getJSONArray("countryInfo").getJSONObject(0);
        // The flat enableTaxCal flag becomes a countryInfo list. Its first entry carries country
        // 1000001's number and name from t_bd_country, the operator and time from the relation
        // row, and taxCalModel '0'. MapSortField orders keys so the text comparison is stable.
        assertEquals("{\"countryId\":1000001,\"countryName\":\"中国\",\"countryNumber\":\"CN\",\"enableTaxCal\":true,\"operateTime\":\"2022-04-11 16:42:15\","
                + "\"operatorId\":7,\"taxCalModel\":\"0\"}", JSONObject.toJSONString(country, SerializerFeature.MapSortField));
    }

    @Test
    public void taxSwitchUpgradeLeavesMigratedParam() {
        String migrated = "{\"countryInfo\":[]}";
        Rows.put(String.format(TAX_PARAM, migrated), "insert into t_sitbs_appcountryrel values (1000001, '1', 7, null)");
        new TaxSwitchUpgradeService().afterExecuteSqlWithResult(null, null, "swc", "x.sql");
        // Data that already has countryInfo, even an empty list, is left unchanged.
        assertEquals(asList(migrated), Rows.get("select fdata from t_hsbs_salaryparam"));
    }
}
