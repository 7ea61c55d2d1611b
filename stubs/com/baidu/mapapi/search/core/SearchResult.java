// Stand-in for Baidu search's SearchResult: the error state of an answer.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
