/*
 * Tests the payroll microservice implementations against the shared database. Most tests first
 * empty every table through Rows.put and insert their own rows. They then call one service and
 * check what it returns. Results travel in maps keyed success, data and message, so each test
 * casts data to the shape its call yields. Tests that expect no table content, such as the code
 * generators and the failing filter, skip the reset.
 */
package kd.swc.hsbs.mservice;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbs.Rows;

public class MicroServiceTest {

    /**
     * Items 1, 2 and 4 share area type '1' (fifth column) and country 1000001, while item 3
     * differs; the count and paging tests rely on this split.
     */
    private static final String STANDARD_ITEMS = "insert into t_hsbs_standarditem values "
            + "(1, 100, 'SI1', 'base', '1', 1000001, 1, 'b', '1'), (2, 100, 'SI2', 'post', '1', 1000001, 2, 'b', '0'), "
            + "(3, 100, 'SI3', 'abroad', '2', 1000002, 3, 'b', '0'), (4, 100, 'SI4', 'bonus', '1', 1000001, 4, 'b', '0')";

    /**
     * Employee 501 owns three files (11, 12, 13), and employees 502 and 503 own one each; the
     * employee and related-file tests read this grouping.
     */
    private static final String SALARY_FILES = "insert into t_hsas_salaryfile values "
            + "(11, 'F11', 501), (12, 'F12', 501), (13, 'F13', 501), (21, 'F21', 502), (31, 'F31', 503)";

    /**
     * Groups form a parent chain 1 → 2 → 3 through the fourth column, and group 4 points at an
     * absent parent 9. Group 2 has '0' in the fifth column and group 3 has 'A' in the sixth, where
     * group 1 has '1' and 'C'.
     */
    private static final String GROUPS = "insert into t_hsbs_bizitemgroup values "
            + "(1, 'G1', 'top', 0, '1', 'C'), (2, 'G2', 'child', 1, '0', 'C'), (3, 'G3', 'grandchild', 2, '1', 'A'), (4, 'G4', 'other', 9, '1', 'C')";

    @Test
    public void getBizDataCodes() {
        List<String> codes = new HSBSBizDataCodeService().getBizDataCodes("PAY", 3);
        // The set has size 3 only if the three codes are distinct.
        assertEquals(3, new HashSet<>(codes).size());
        for (String code : codes) {
            // Each code is the prefix, an underscore, then digits.
            assertTrue(code, code.matches("PAY_\\d+"));
        }
    }

    @Test
    public void getBizDataCodesRules() {
        HSBSBizDataCodeService service = new HSBSBizDataCodeService();
        // An empty prefix or a zero count gives an empty list rather than an error.
        assertEquals(Collections.emptyList(), service.getBizDataCodes("", 2));
        assertEquals(Collections.emptyList(), service.getBizDataCodes("PAY", 0));
        List<String> one = service.getBizDataCodes("PAY", 1);
        assertEquals(1, one.size());
        assertTrue(one.get(0).matches("PAY_\\d+"));
    }

    @Test
    public void querySalaryItemsAmountsByOffer() {
        Rows.put(STANDARD_ITEMS);
        Map<String, Object> result = new HSBSCandidateSalaryService().querySalaryItemsAmountsByOffer(new QFilter("areatype", "=", "1"));
        assertEquals(Boolean.TRUE, result.get("success"));
        // Three of the four items have area type '1', and data carries that count, not the items
        // themselves.
        assertEquals(3, result.get("data"));
    }

    @Test
    public void querySalaryItemsAmountsByOfferError() {
        // The unknown field makes the query fail, and the service reports this in the map with a
        // message instead of throwing.
        Map<String, Object> result = new HSBSCandidateSalaryService().querySalaryItemsAmountsByOffer(new QFilter("nosuchfield", "=", "1"));
        assertEquals(Boolean.FALSE, result.get("success"));
        assertNotNull(result.get("message"));
    }

    @Test
    public void querySalaryItemsByOffer() {
        Rows.put(STANDARD_ITEMS);
        // The matching items are ids 1, 2 and 4. Bounds 1 and 3 return the two after the first, so
        // the start acts as an offset and the end is exclusive.
        Map<String, Object> result = new HSBSCandidateSalaryService().querySalaryItemsByOffer(new QFilter("areatype", "=", "1"), 1, 3);
        List<Map<String, Object>> items = (List<Map<String, Object>>) result.get("data");
        assertEquals(2, items.size());
        // Id and country come back as Long and index as Integer, so the expected values need
        // matching types.
        assertEquals(2L, items.get(0).get("id"));
        assertEquals("post", items.get(0).get("name"));
        assertEquals(1000001L, items.get(0).get("country"));
        assertEquals(2, items.get(0).get("index"));
        assertEquals(4L, items.get(1).get("id"));
    }

    @Test
    public void updateCollaConfigData() {
        // Act A2 exists only in t_hsas_payrollact, the parameter names role hsasmanage, and both
        // collaboration rows start as 'old'.
        Rows.put("insert into t_hsas_payrollact values (1, 'A1', 'act1'), (2, 'A2', 'act2')",
                "insert into t_hsbs_payrollact values (1, 'A1', 'act1')",
                "insert into t_hsbs_cloudcolla values (7, 'old'), (8, 'old')",
                "insert into t_hsbs_salaryparam (fid, fparamcfgid, fdata) values (1, 1886397164888897536, '{\"collamanagerole\":\"hsasmanage\"}')");
        new HSBSCollaService().updateCollaConfigData();
        // The missing act 2 is copied over, and act 1 still appears once.
        assertEquals(asList("1A1", "2A2"), Rows.get("select fid || fnumber from t_hsbs_payrollact order by fid"));
        // Role hsasmanage sets every row's business app to hsas.
        assertEquals(asList("hsas", "hsas"), Rows.get("select fbizapp from t_hsbs_cloudcolla"));
    }

    @Test
    public void updateCollaConfigDataBizApp() {
        Rows.put("insert into t_hsbs_cloudcolla values (7, 'old')",
                "insert into t_hsbs_salaryparam (fid, fparamcfgid, fdata) values (1, 1886397164888897536, '{\"collamanagerole\":\"swcmanage\"}')");
        new HSBSCollaService().updateCollaConfigData();
        // Role swcmanage maps to swc.
        assertEquals(asList("swc"), Rows.get("select fbizapp from t_hsbs_cloudcolla"));
        // After a reset with no parameter row, the update leaves the row's 'old' value untouched.
        Rows.put("insert into t_hsbs_cloudcolla values (7, 'old')");
        new HSBSCollaService().updateCollaConfigData();
        assertEquals(asList("old"), Rows.get("select fbizapp from t_hsbs_cloudcolla"));
    }

    @Test
    public void getSalaryParam() {
        Rows.put("insert into t_hsbs_salaryparam (fid, fparamcfgid, fdata) values (1, 55, '{\"welfarepayerdependon\":\"0\"}')");
        // The stored JSON text comes back parsed, so a data key is read straight from the map.
        assertEquals("0", new HSBSSalaryParameterService().getSalaryParam(55L).get("welfarepayerdependon"));
    }

    @Test
    public void getBizDataRuleObj() {
        Rows.put("insert into t_hsbs_bizdatarule values (1, 'R1', 'rule one'), (2, 'R2', 'rule two')");
        // Filtering on number R2 matches one of the two rules, which is returned as an entity
        // array under data.
        Map<String, Object> result = new HSBSService().getBizDataRuleObj(new QFilter("number", "=", "R2"));
        DynamicObject[] rules = (DynamicObject[]) result.get("data");
        assertEquals(1, rules.length);
        assertEquals(2L, rules[0].get("id"));
        assertEquals("rule two", rules[0].get("name"));
    }

    @Test
    public void getBizItemGroupData() {
        Rows.put(GROUPS);
        Map<String, Object> result = new HSBSService().getBizItemGroupData(asList(1L));
        // Asking for group 1 returns it and its descendants 2 and 3 despite their flags, with id,
        // number, name and parent. Group 4 is left out, because its parent chain never reaches 1.
        assertEquals("[{\"id\":1,\"number\":\"G1\",\"name\":\"top\",\"parent\":0},{\"id\":2,\"number\":\"G2\",\"name\":\"child\",\"parent\":1},"
                + "{\"id\":3,\"number\":\"G3\",\"name\":\"grandchild\",\"parent\":2}]", JSON.toJSONString(result.get("data")));
    }

    @Test
    public void getBizItemGroupById() {
        // Group 1's entries are inserted out of sequence order, and group 2 also has an entry.
        Rows.put(GROUPS, "insert into t_hsbs_bizitemgroupentry (fid, fseq, fbizitem) values (1, 2, 902), (1, 1, 901), (2, 1, 903)");
        DynamicObject[] groups = new HSBSService().getBizItemGroupById(asList(1L, 2L, 3L));
        // Only group 1 of the three requested comes back, since groups 2 and 3 each fail one flag.
        assertEquals(1, groups.length);
        assertEquals("top", groups[0].get("name"));
        List<DynamicObject> entries = (List<DynamicObject>) groups[0].get("entryentity");
        assertEquals(2, entries.size());
        // Entries follow fseq, not insertion order, so 901 (seq 1) comes before 902.
        assertEquals(901L, entries.get(0).get("bizitem"));
        assertEquals(902L, entries.get(1).get("bizitem"));
    }

    @Test
    public void queryPeriodData() {
        Rows.put("insert into t_hsbs_calperiod values (1, '2026-01', TIMESTAMP '2026-01-31 00:00:00', '1', 'C'), "
                + "(2, '2026-02', TIMESTAMP '2026-02-28 00:00:00', '0', 'C'), (3, '2026-03', TIMESTAMP '2026-03-31 00:00:00', '1', 'C')");
        // Period 2 has '0' in its fourth column, so only period 1 of the two requested comes back;
        // period 3 is not asked for.
        DynamicObject[] periods = new HSBSService().queryPeriodData(asList(1L, 2L));
        assertEquals(1, periods.length);
        assertEquals("2026-01", periods[0].get("name"));
        assertNotNull(periods[0].get("enddate"));
    }

    @Test
    public void updateCertDetailIsRefused() {
        // Called with no statements, put only empties the tables.
        Rows.put();
        try {
            new HSBSService().updateCertDetail("group1");
            // This line is reached only when no IllegalStateException is thrown, and the catch
            // below does not take an AssertionError.
            throw new AssertionError("the licence service must refuse");
        } catch (IllegalStateException expected) {
            // The refusal leaves t_hsbs_certdetail empty.
            assertEquals(asList("0"), Rows.get("select count(1) from t_hsbs_certdetail"));
        }
    }

    @Test
    public void getBizItemPropInfo() {
        Rows.put("insert into t_hsbs_bizitem values (1), (2), (3)",
                "insert into t_hsbs_bizitementry values (1, 2, 'unit', 'yuan'), (1, 1, 'scale', '2'), (3, 1, 'unit', 'day')");
        // Item 1 has two properties inserted out of order, item 2 has none, and item 3 is not
        // requested.
        Map<Long, List<Map<String, Object>>> propInfo = new HSBSService().getBizItemPropInfo(asList(1L, 2L));
        // Every requested id gets a key, and an id without properties maps to an empty list.
        assertEquals(2, propInfo.size());
        // Properties are sorted by the second column (scale, seq 1, before unit, seq 2) and carry
        // only propkey and propvalue.
        assertEquals("[{propkey=scale, propvalue=2}, {propkey=unit, propvalue=yuan}]", propInfo.get(1L).toString());
        assertTrue(propInfo.get(2L).isEmpty());
    }

    @Test
    public void queryAllFileBoByEmp() {
        Rows.put(SALARY_FILES);
        Map<String, Object> param = Collections.singletonMap("employeeIds", asList(501L, 502L));
        Map<Long, List<DynamicObject>> files = (Map<Long, List<DynamicObject>>) new HSBSService().queryAllFileBoByEmp(param).get("data");
        // Files are grouped by employee: 501 gets three and 502 gets one, while 503 is not
        // requested.
        assertEquals(2, files.size());
        assertEquals(3, files.get(501L).size());
        assertEquals("F21", files.get(502L).get(0).get("number"));
    }

    @Test
    public void genSalaryFileRelateSet() {
        Rows.put(SALARY_FILES);
        Map<String, Object> param = Collections.singletonMap("fileIds", asList(11L, 31L));
        Map<Long, List<Long>> relateSet = (Map<Long, List<Long>>) new HSBSService().genSalaryFileRelateSet(param).get("data");
        // Each file id maps to the other files of its employee. File 11 gets 12 and 13, and 31,
        // the only file of 503, gets an empty list.
        assertEquals(asList(12L, 13L), relateSet.get(11L));
        assertEquals(Collections.emptyList(), relateSet.get(31L));
        // Without fileIds, the call fails softly with success false instead of throwing.
        Map<String, Object> missing = new HSBSService().genSalaryFileRelateSet(Collections.emptyMap());
        assertFalse((Boolean) missing.get("success"));
    }
}
