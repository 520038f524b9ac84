package kd.swc.hsbp.business.servicehelper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import kd.bos.algo.Row;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * Stand-in for the SWC library's national cipher upgrade: encrypts the listed fields of a table with SM4,
 * Base64, its key from the setting swc.sm4.key.
 */
public class EncodeUpdateServiceHelper {

    private static final String KEY = System.getProperty("swc.sm4.key", "hsbsSm4Key012345");
    private final String primaryKey;
    private final String tableName;
    private final List<String> fieldList;

    public EncodeUpdateServiceHelper(String primaryKey, String tableName, List<String> fieldList) {
        this.primaryKey = primaryKey;
        this.tableName = tableName;
        this.fieldList = fieldList;
    }

    /**
     * "file:table:pk:field#Type,...;..." to file name -> {tableName, primaryKey, fieldList}.
     */
    public static Map<String, Map<String, Object>> createTableInfoMap(String paramStr) {
        Map<String, Map<String, Object>> tableInfoMap = new HashMap<>(16);
        for (String tableStr : paramStr.split(";")) {
            String[] parts = tableStr.split(":");
            List<String> fieldList = new ArrayList<>(10);
            for (String field : parts[3].split(",")) {
                fieldList.add(field.split("#")[0]);
            }
            Map<String, Object> tableInfo = new HashMap<>(3);
            tableInfo.put("tableName", parts[1]);
            tableInfo.put("primaryKey", parts[2]);
            tableInfo.put("fieldList", fieldList);
            tableInfoMap.put(parts[0], tableInfo);
        }
        return tableInfoMap;
    }

    public void updateData() {
        String sql = "select " + primaryKey + ',' + String.join(",", fieldList) + " from " + tableName;
        List<Object[]> params = new ArrayList<>(10);
        for (Row row : SWCDbUtil.queryDataSet("EncodeUpdateServiceHelper", SWCConstants.SWC_ROUETE, sql, new Object[0])) {
            Object[] param = new Object[fieldList.size() + 1];
            for (int i = 0; i < fieldList.size(); i++) {
                String value = row.getString(fieldList.get(i));
                param[i] = SWCStringUtils.isEmpty(value) ? value : encrypt(value);
            }
            param[fieldList.size()] = row.get(primaryKey);
            params.add(param);
        }
        String updateSql = "update " + tableName + " set " + String.join(" = ?,", fieldList) + " = ? where " + primaryKey + " = ?";
        SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, updateSql, params);
    }

    private static String encrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance("SM4/ECB/PKCS5Padding", new BouncyCastleProvider());
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "SM4"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
