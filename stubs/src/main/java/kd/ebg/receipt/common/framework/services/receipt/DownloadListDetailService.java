/* Stand-in for the host platform (not served by any registry): only the members the plug-in calls. */
package kd.ebg.receipt.common.framework.services.receipt;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

/** A task's list entries, kept in memory. */
public class DownloadListDetailService {
    private final AtomicLong ids = new AtomicLong();
    private final List<DownloadListDetail> details = new CopyOnWriteArrayList<>();

    public void saveAll(long refId, List<DownloadListDetail> list) {
        for (DownloadListDetail detail : list) {
            detail.setId(ids.incrementAndGet());
            detail.setRefId(refId);
            details.add(detail);
        }
    }

    public List<DownloadListDetail> selectByRefId(long refId) {
        return details.stream().filter(detail -> detail.getRefId() == refId).collect(Collectors.toList());
    }

    public void deleteAll(List<Long> idList) {
        details.removeIf(detail -> idList.contains(detail.getId()));
    }
}
