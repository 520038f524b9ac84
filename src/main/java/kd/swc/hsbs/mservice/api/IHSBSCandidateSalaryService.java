/*
 * Declares two filter-driven queries over offer salary items, one also taking page bounds; both
 * answer with string-keyed maps.
 */
package kd.swc.hsbs.mservice.api;

import java.util.Map;

import kd.bos.orm.query.QFilter;

/**
 * 候选人薪资服务接口
 */
public interface IHSBSCandidateSalaryService {

    Map<String, Object> querySalaryItemsAmountsByOffer(QFilter qFilter);

    Map<String, Object> querySalaryItemsByOffer(QFilter qFilter, int pageStart, int pageEnd);
}
