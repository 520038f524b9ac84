/*
 * Upgrade hook that gives every row of t_hsbs_certdetail a row in t_hsbs_certscenedetail when it
 * has none. It reads all detail ids and splits them into batches of 5000. For each batch it finds
 * which ids already have a scene row. It then batch-inserts a "payroll" scene row with a newly
 * generated id for each of the rest. An existing scene row of any scene excludes the id, so a
 * rerun inserts nothing for ids already covered.
 */
package kd.swc.hsbs.mservice.update;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.id.IDService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

import org.apache.commons.collections.ListUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 补全证书详情场景
 */
public class CertDetailUpdateService implements IUpgradeService {

    private static final Log logger = LogFactory.getLog(CertDetailUpdateService.class);

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        tryCompleteCertSceneDetail();
        // A default UpgradeResult is returned, and exceptions from the work propagate instead of
        // being recorded in it.
        return new UpgradeResult();
    }

    /**
     * 批量插入证书详情对应的场景
     */
    public static void tryCompleteCertSceneDetail() {

        List<Long> certDetailPks = getCertDetailId();

        // Batching caps the number of ? placeholders per IN clause: 12000 ids give batches of
        // 5000, 5000 and 2000. An empty id list gives no batches and no queries.
        List<List<Long>> partition = Lists.partition(certDetailPks, 5000);

        for (List<Long> partCertDetailIds : partition) {
            // 获取已存在的证书详情场景
            Set<Long> certDetailPksOfExistScene = getDetailIdOfExistScene(partCertDetailIds);

            // Keeps, in order, the ids of this batch that are missing from the existing-scene set.
            List leftPks = ListUtils.removeAll(partCertDetailIds, certDetailPksOfExistScene);

            insertSceneDetail(leftPks);
        }

    }

    @NotNull
    private static List<Long> getCertDetailId() {
        // Every fid of the table is loaded into memory at once, so memory use grows with the table
        // size.
        DataSet dataSet = DB.queryDataSet("CertDetailUpdateService", DBRoute.of("swc"), "select fid from t_hsbs_certdetail", new Object[0]);
        Iterator<Row> iterator = dataSet.iterator();
        List<Long> certDetailPks = Lists.newArrayList();
        while (iterator.hasNext()) {
            certDetailPks.add(iterator.next().getLong("fid"));
        }
        dataSet.close();
        return certDetailPks;
    }

    @NotNull
    private static Set<Long> getDetailIdOfExistScene(List<Long> partCertDetailIds) {
        List<String> sepList = Lists.newArrayListWithExpectedSize(partCertDetailIds.size());
        // Each id gets one ? so the ids bind as parameters, and the placeholder count matches the
        // argument array passed to the query.
        partCertDetailIds.forEach(cert -> sepList.add("?"));
        DataSet dataSet = DB.queryDataSet("CertDetailUpdateService", DBRoute.of("swc"), "select fid,fcertdetailid,fscene from t_hsbs_certscenedetail where fcertdetailid in ("
                + StringUtils.join(sepList, ",")
                + ")", partCertDetailIds.toArray());
        Iterator<Row> iterator = dataSet.iterator();
        Set<Long> certDetailPksOfExistScene = Sets.newHashSet();
        while (iterator.hasNext()) {
            certDetailPksOfExistScene.add(iterator.next().getLong("fcertdetailid"));
        }
        dataSet.close();
        return certDetailPksOfExistScene;
    }


    private static void insertSceneDetail(List leftPks) {
        // When every id in the batch already has a scene, both the id generation and the batch
        // insert are skipped.
        if (leftPks.isEmpty()) {
            return;
        }
        List<Object[]> params = Lists.newArrayListWithExpectedSize(leftPks.size());
        // One id is generated per missing detail id in a single call, and ids are paired with
        // details by index.
        long[] pkIds = IDService.get().genLongIds(leftPks.size());
        for (int i = 0; i < leftPks.size(); i++) {
            params.add(new Object[]{pkIds[i], leftPks.get(i), "payroll"});
        }
        DB.executeBatch(DBRoute.of("swc"), "insert into t_hsbs_certscenedetail(fid,fcertdetailid,fscene) values(?,?,?)", params);
    }

}
