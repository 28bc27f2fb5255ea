// Stand-in for the Baidu search SDK's PoiResult; plain replacement code, not the real SDK.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu search SDK's PoiResult: one page of matching places. */
public class PoiResult extends SearchResult {

    private List<PoiInfo> allPoi = new ArrayList<>();

    public PoiResult() {
    }

    /**
     * Page counts are dropped; the SDK's PoiResult reports them.
     */
    PoiResult(List<PoiInfo> page, int totalPoiNum, int currentPageNum, int totalPageNum) {
        this.allPoi = page;
        this.error = totalPoiNum == 0 ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    /** The places of this page; an empty list (never null) when nothing matched. */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
