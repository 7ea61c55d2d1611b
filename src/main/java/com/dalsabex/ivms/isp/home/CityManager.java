/*
 * A single instance, created eagerly in a static initializer, holds the city list, the selected
 * city, per-city configs and city-choice listeners. Upload configs are keyed by city id, and
 * getRegionName and getClassifyName read the selected city's config and cache its code-to-name
 * pairs. setCurrentCity ties these together: a change of city id reinitializes RouteDao,
 * broadcasts a data change and clears both name caches, so the next lookups rebuild from the new
 * city's config.
 */
package com.dalsabex.ivms.isp.home;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.dalsabex.ivms.isp.config.AreaDto;
import com.dalsabex.ivms.isp.config.ClassifyDto;
import com.dalsabex.ivms.isp.config.SysUploadCfgDto;
import com.dalsabex.ivms.isp.database.DataChangeNotifier;
import com.dalsabex.ivms.isp.database.dao.RouteDao;
import com.dalsabex.ivms.isp.http.bean.CityConfig;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.util2.CityNameUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CityManager {
    /**
     * Code-to-name caches for the current city, filled on first lookup and cleared on city change.
     */
    ArrayMap<String, String> regionNameCache = new ArrayMap<>();
    ArrayMap<String, String> classifyNameCache = new ArrayMap<>();

    public static abstract interface CityChooseListener {
        public void onChooseCity(CityItem cityItem);
    }

    private static CityManager INSTANCE;
    private Map<String, CityConfig> cityConfigMap;
    private List<CityItem> cityList;
    private CityItem currentCity;
    private List<CityManager.CityChooseListener> cityChooseListeners;
    private Map<String, SysUploadCfgDto> citySysConfigMap;

    static {
        CityManager.INSTANCE = new CityManager();
    }

    private CityManager() {
        super();
        // citySysConfigMap starts non-null; the config lookups below depend on this because they
        // do not check it for null.
        this.setCitySysConfigMap(new ArrayMap<String, SysUploadCfgDto>());
    }

    /**
     * Called only from setCurrentCity, when the city changes.
     */
    private void refreshCityDependents() {
        RouteDao.init();
        DataChangeNotifier.getIns().notifyDataChanged();
    }

    /**
     * True when the city name starts with the typed text, or when getSelling of the name starts
     * with getSelling of the text, so a query can match either form.
     */
    private boolean matchesCity(CityItem city, String local) {
        String cityName = city.getCityName();
        String cityNamePinyin = CityNameUtil.getInstance().getSelling(cityName);
        String localPinyin = CityNameUtil.getInstance().getSelling(local);

        return cityName.startsWith(local) || cityNamePinyin.startsWith(localPinyin);
    }

    public static CityManager getInstance() {
        return CityManager.INSTANCE;
    }

    /**
     * Keyed by config id, so a second config with the same id replaces the first. The map is
     * created on the first add.
     */
    public void addCityConfig(CityConfig cityConfig) {
        if(this.cityConfigMap == null) {
            this.cityConfigMap = new HashMap<String, CityConfig>();
        }

        this.cityConfigMap.put(cityConfig.getId(), cityConfig);
    }

    public void addCitySysConfig(String key, SysUploadCfgDto value) {
        this.citySysConfigMap.put(key, value);
    }

    public void clear() {
    }

    public List<CityItem> getCityList() {
        return this.cityList;
    }

    public SysUploadCfgDto getCitySysConfigByKey(String key) {
        return this.citySysConfigMap.get(key);
    }

    public Map<String, SysUploadCfgDto> getCitySysConfigMap() {
        return this.citySysConfigMap;
    }

    /**
     * Returns null for an empty id, when the current city has no config or no classifys, or when
     * the id is unknown. The cache maps ClassifyDto.code to .name and is built only while it is empty.
     */
    public String getClassifyName(String classifyId) {
        String classifyName = null;

        if(!TextUtils.isEmpty(classifyId)) {
            // The cache is filled only while it is empty. If the config or list is missing,
            // nothing is cached and the next call retries; once filled, an id absent from it
            // yields null without rereading the config.
            if(this.classifyNameCache.isEmpty()) {
                SysUploadCfgDto sysUploadCfgDto = this.getCurrentCitySysConfigByKey();

                if(sysUploadCfgDto == null) {
                    return classifyName;
                }

                List<ClassifyDto> classifyDtoList = sysUploadCfgDto.getClassifys();

                if(classifyDtoList == null || classifyDtoList.isEmpty()) {
                    return classifyName;
                }

                for(ClassifyDto classifyDto : classifyDtoList) {
                    this.classifyNameCache.put(classifyDto.code, classifyDto.name);
                }
            }

            classifyName = this.classifyNameCache.get(classifyId);
        }

        return classifyName;
    }

    public CityItem getCurrentCity() {
        return this.currentCity;
    }

    /**
     * Looks up the given id in the config map, not the current city's id; returns null when no
     * config was ever added or the id is empty.
     */
    public CityConfig getCurrentCityConfig(String cityId) {
        if(this.cityConfigMap == null || TextUtils.isEmpty(cityId)) {
            return null;
        }

        return this.cityConfigMap.get(cityId);
    }

    public SysUploadCfgDto getCurrentCitySysConfigByKey() {
        // Null when no city has been selected yet.
        return this.currentCity == null ? null : this.citySysConfigMap.get(this.currentCity.getId());
    }

    /**
     * Trims the input and returns the id of the first city, in list order, whose name contains it
     * anywhere. Returns null for blank input, no list, or no match.
     */
    public String getMatchedCityKey(String city) {
        if(city == null || TextUtils.isEmpty(city.trim()) || this.cityList == null || this.cityList.isEmpty()) {
            return null;
        }

        city = city.trim();

        for (CityItem cityItem : cityList) {
            String cityName = cityItem.getCityName();

            if (cityName.contains(city)) {
                return cityItem.getId();
            }
        }

        return null;
    }

    /**
     * Same caching rules as getClassifyName, using AreaDto.code as the key and .name as the name.
     */
    public String getRegionName(String regionId) {
        String regionName = null;

        if(!TextUtils.isEmpty(regionId)) {
            if(this.regionNameCache.isEmpty()) {
                SysUploadCfgDto sysUploadCfgDto = this.getCurrentCitySysConfigByKey();

                if(sysUploadCfgDto == null) {
                    return regionName;
                }

                List<AreaDto> areaDtoList = sysUploadCfgDto.getAreas();

                if(areaDtoList == null || areaDtoList.isEmpty()) {
                    return regionName;
                }

                for(AreaDto areaDto : areaDtoList) {
                    this.regionNameCache.put(areaDto.code, areaDto.name);
                }
            }

            regionName = this.regionNameCache.get(regionId);
        }

        return regionName;
    }

    /**
     * Blank input returns the held list itself, and with no list the result is null. Otherwise the
     * untrimmed text is matched against each city, and no match gives null rather than an empty
     * list.
     */
    public List<CityItem> localSearch(String local) {
        if(TextUtils.isEmpty(local) || TextUtils.isEmpty(local.trim())) {
            return this.cityList;
        } else if(this.cityList == null || this.cityList.isEmpty()) {
            return null;
        }

        List<CityItem> cityItemList = null;
        CityItem cityItem = null;
        int cityListSize = this.cityList.size();

        for(int index = 0; index < cityListSize; index++) {
            cityItem = this.cityList.get(index);

            if(this.matchesCity(cityItem, local)) {
                if(cityItemList == null) {
                    cityItemList = new ArrayList<CityItem>();
                }

                cityItemList.add(cityItem);
            }
        }

        return cityItemList;
    }

    /**
     * Listeners are called on the caller's thread in registration order; one registered twice is
     * called twice.
     */
    public void notifyCityChooseReceiver(CityItem cityItem) {
        if(this.cityChooseListeners == null) {
            return;
        }

        for(CityManager.CityChooseListener cityChooseListener : this.cityChooseListeners) {
            cityChooseListener.onChooseCity(cityItem);
        }
    }

    /**
     * Null is rejected with false, and duplicates are not checked.
     */
    public boolean registerCityChooseListener(CityManager.CityChooseListener l) {
        if(l == null) {
            return false;
        } else {
            if(this.cityChooseListeners == null) {
                this.cityChooseListeners = new ArrayList<CityManager.CityChooseListener>();
            }

            return this.cityChooseListeners.add(l);
        }
    }

    public boolean removeCitySysConfigByKey(String key) {
        return this.citySysConfigMap.remove(key) != null;
    }

    public void setCitySysConfigMap(ArrayMap<String, SysUploadCfgDto> citySysConfigMap) {
        this.citySysConfigMap = citySysConfigMap;
    }

    /**
     * Acts only when no city is set or the new id differs, so reselecting the same city does
     * nothing.
     */
    public void setCurrentCity(CityItem currentCity) {
        if(this.currentCity == null || !this.currentCity.getId().equals(currentCity.getId())) {
            this.currentCity = currentCity;

            /*
             * new city selected*/
            this.refreshCityDependents();

            this.regionNameCache.clear();
            this.classifyNameCache.clear();
        }
    }

    /**
     * Removes one occurrence; returns false for null, when there are no listeners, or when the
     * listener is not registered.
     */
    public boolean unregisterCityChooseListener(CityManager.CityChooseListener l) {
        if(l == null || this.cityChooseListeners == null || this.cityChooseListeners.isEmpty()) {
            return false;
        } else {
            return this.cityChooseListeners.remove(l);
        }
    }

    /**
     * Null or empty input keeps the old list. Otherwise the items are copied into the held list,
     * which getCityList returns directly.
     */
    public void updateCityList(List<CityItem> cityList) {
        if(cityList == null || cityList.isEmpty()) {
            return;
        }

        if(this.cityList == null) {
            this.cityList = new ArrayList<CityItem>();
        }

        this.cityList.clear();
        this.cityList.addAll(cityList);
    }
}
