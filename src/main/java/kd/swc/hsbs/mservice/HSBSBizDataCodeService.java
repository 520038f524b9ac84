/*
 * Builds business data codes by joining a caller-given prefix, an underscore and a globally unique
 * long id from the database id generator, producing one code per requested count.
 */
package kd.swc.hsbs.mservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.db.DB;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hsbs.mservice.api.IHSBSBizDataCodeService;

/**
 * 薪酬福利-薪酬核算：业务数据编码服务提供
 */
public class HSBSBizDataCodeService implements IHSBSBizDataCodeService {

    private static final char UNDERLINE = '_';

    @Override
    public List<String> getBizDataCodes(String codePrefix, int count) {

        // A count below one or an empty prefix returns an empty immutable list instead of
        // throwing.
        if (count < 1 || SWCStringUtils.isEmpty(codePrefix)) {
            return Collections.emptyList();
        }

        // A single code uses the single-id call; for example, prefix "PAY" with id 42 gives
        // "PAY_42".
        if (count == 1) {
            String globalLongId = String.valueOf(DB.genGlobalLongId());
            StringBuilder bizDataCode = new StringBuilder(codePrefix);
            bizDataCode.append(UNDERLINE).append(globalLongId);
            List<String> results = new ArrayList<>(1);
            results.add(bizDataCode.toString());
            return results;
        }

        // Larger counts fetch all ids in one batch call and map each one to prefix, underscore and
        // id, keeping the order of the returned ids.
        long[] globalLongIds = DB.genGlobalLongIds(count);
        return Arrays.stream(globalLongIds)
                .mapToObj(id -> new StringBuilder(codePrefix).append(UNDERLINE).append(id).toString())
                .collect(Collectors.toList());
    }
}
