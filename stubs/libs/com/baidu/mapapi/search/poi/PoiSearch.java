// Stand-in for the Baidu search SDK's PoiSearch; plain replacement code, not the real SDK.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's PoiSearch: a keyword search by city over the small local place
 * list in PoiPlaces. The result is posted to the listener on the main thread.
 */
public class PoiSearch {

    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a search. Returns false (and reports nothing) when this search was destroyed, the option
     * is null or its city is empty. Otherwise returns true and later posts a PoiResult: the places whose
     * city contains the given city (or is contained in it, so "遵义" and "遵义市" both match) and whose
     * name or address contains the keyword; an empty or null keyword matches every place of the city.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null || option.city == null || option.city.trim().isEmpty()) {
            return false;
        }
        final PoiResult result = search(option.city.trim(),
                option.keyword == null ? "" : option.keyword.trim(),
                Math.max(0, option.pageNum), option.pageCapacity > 0 ? option.pageCapacity : 20);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnGetPoiSearchResultListener l = listener;
                if (!destroyed && l != null) {
                    l.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /** Stops any pending delivery; later searches return false. */
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static PoiResult search(String city, String keyword, int pageNum, int pageCapacity) {
        List<PoiInfo> matches = new ArrayList<>();
        // Matches a fixed local list, whereas the SDK's PoiSearch queries Baidu's online service.
        for (Object[] row : PoiPlaces.PLACES) {
            String name = (String) row[0];
            String address = (String) row[1];
            String placeCity = (String) row[2];
            boolean cityMatch = placeCity.contains(city) || city.contains(placeCity);
            boolean keywordMatch = keyword.isEmpty() || name.contains(keyword) || address.contains(keyword);
            if (cityMatch && keywordMatch) {
                PoiInfo info = new PoiInfo();
                info.name = name;
                info.address = address;
                info.city = placeCity;
                info.location = new LatLng((Double) row[3], (Double) row[4]);
                matches.add(info);
            }
        }
        int total = matches.size();
        int totalPages = (total + pageCapacity - 1) / pageCapacity;
        int from = Math.min(total, pageNum * pageCapacity);
        int to = Math.min(total, from + pageCapacity);
        return new PoiResult(new ArrayList<>(matches.subList(from, to)), total, pageNum, totalPages);
    }
}
