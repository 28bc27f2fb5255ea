// Stand-in for the Baidu search SDK's SearchResult; plain replacement code, not the real SDK.
package com.baidu.mapapi.search.core;

/** Stand-in for the Baidu search SDK's SearchResult: base of search results, carrying an error code. */
public class SearchResult {

    /** Outcome of a search. */
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;

    public SearchResult() {
    }
}
