// Stand-in for Baidu's GeoCodeResult (address to position); the stand-in GeoCoder gives none, as the app asks for none.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
