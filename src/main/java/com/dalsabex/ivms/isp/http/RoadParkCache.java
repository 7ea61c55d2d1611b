/*
 * Keeps one process-wide store of hot road and parking lot lists, each keyed by a caller-chosen
 * string, and serves filtered or paged views of them. Query methods copy the cached list, keep
 * entries whose region contains the chosen area code (every entry for the all-city code or a null
 * area), sort with ResultComparator and, in the paged variants, cut out one page. Parking queries
 * also compute each lot's distance from the device location, falling back to the current city's
 * centre, write it into the lot's state field, and can drop lots beyond a DistanceLevel.
 */
package com.dalsabex.ivms.isp.http;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.config.AreaDto;
import com.dalsabex.ivms.isp.data.CityGeo;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.bean.HotRoad;
import com.dalsabex.ivms.isp.http.bean.ParkLot;
import com.dalsabex.ivms.isp.map.LocationTracker;
import com.dalsabex.ivms.isp.util2.DistanceLevel;
import com.dalsabex.ivms.isp.util2.SortType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 热点道路和 停车场缓存
 */
public class RoadParkCache {
    /**
     * Created eagerly at class load; the private constructor makes getInstance the only way to
     * reach it.
     */
    private static RoadParkCache instance = new RoadParkCache();
    
    private RoadParkCache() {}
    
    /** 热点道路缓存器 */
    private android.support.v4.util.ArrayMap<String, List<HotRoad>> hotRoadCache = new android.support.v4.util.ArrayMap<String, List<HotRoad>>();
    
    /** 停车场缓存器 */
    private android.support.v4.util.ArrayMap<String, List<ParkLot>> parkLotCache = new android.support.v4.util.ArrayMap<String, List<ParkLot>>();
    
    /**
     * 获取当前位置
     * @return
     * LatLng
     */
    private LatLng resolveLocation() {
    	// A device fix from LocationTracker takes priority over the city centre.
    	BDLocation myLocation = LocationTracker.getIns().getMyLocation();
    	LatLng origin;
		if (myLocation != null) {
			origin = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
		} else {
			//获取当前城市
			try {
				CityGeo cg = ISPMobileApp.getIns().getCityCenter(CityManager.getInstance().getCurrentCity().getCityName());
				// Null when the city has no centre entry or its coordinates do not parse.
				origin = cg == null ? null : new LatLng(Double.valueOf(cg.latitude), Double.valueOf(cg.longitude));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				origin = null;
			}
		}
		
		return origin;
    }
    
    /**
     * 根据区域和距离 过滤停车场
     * @param list
     * @param area
     * @param distance
     * @return
     * List<ParkLot>
     */
    private List<ParkLot> filterParkLots(List<ParkLot> list, AreaDto area, DistanceLevel distance, LatLng origin) {
    	List<ParkLot> result = new ArrayList<ParkLot>();
    	
    	double maxDistance = 0;
		//如果选中全部城市
		if(area != null && AreaDto.ALL_CITY.code.equals(area.code)) {
			// Choosing all cities also switches off the distance filter, so every lot is returned
			// with its distance filled in.
			distance = null;
			result.addAll(list);
			
			//设置距离
			for(ParkLot pl : result) {
				try {
					// The distance is stored into the cached ParkLot itself, so it persists in
					// parkLotCache and is what ResultComparator sorts on for NEAREST.
					pl.state = (int) DistanceUtil.getDistance(origin, new LatLng(pl.latitude, pl.longitude));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		} else if(area != null){
			//选中具体城市
			for(ParkLot pl : list) {
				if(pl.region.contains(area.code)) {
					try {
						//设置距离
						pl.state = (int) DistanceUtil.getDistance(origin, new LatLng(pl.latitude, pl.longitude));
						// In this branch a lot whose distance throws NumberFormatException is left
						// out; the other branches keep it with its previous state.
						result.add(pl);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			result.addAll(list);
			
			//设置距离
			for(ParkLot pl : result) {
				try {
					pl.state = (int) DistanceUtil.getDistance(origin, new LatLng(pl.latitude, pl.longitude));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		
		// 过滤距离
		if(distance != null) {
			//设置最大距离
			maxDistance = distance.distance() * 1000.0F;
			int size = result.size();
			// Removal runs from the end so indices still to be checked do not shift. Example: a
			// level whose distance() is 3 gives a limit of 3000, so a lot with state 3500 is
			// dropped and one at 2999 stays.
			for(int i = size - 1;i >= 0; i--) {
				ParkLot cv = result.get(i);
				if(cv.state > maxDistance) {
					result.remove(i);
				}
			}
		}
		
		return result;
    }
    
    public static RoadParkCache getInstance() {
        return instance;
    }
    
    /**
     * 添加热点道路数据
     * @param key
     * @param data
     * void
     */
    public void addHotRoadList(String key, List<HotRoad> data) {
    	// Replaces any list already stored under the key; the list is kept by reference.
    	hotRoadCache.put(key, data);
    }
    
    /**
     * 添加停车场数据
     * @param key
     * @param data
     * void
     */
    public void addParkLotList(String key, List<ParkLot> data) {
    	parkLotCache.put(key, data);
    }
    
    /**
     * 获取所有热点道路
     * @param key
     * @return
     * List<HotRoad>
     */
    public List<HotRoad> getHotRoadList(String key) {
    	return hotRoadCache.get(key);
    }
    
    /**
     * 获取热点道路数据
     * @param key
     * @param page 页码
     * @param size 条目数
     * @return
     * List<HotRoad>
     */
    public List<HotRoad> getHotRoadList(String key, int page, int size) {
    	// Page numbers start at 1; a page below 1 becomes 1 and a size below 1 becomes 20.
    	if(page < 1) {
    		page = 1;
    	}
    	
    	if(size < 1) {
    		size = 20;
    	}
    	
    	// There is no null check here, so the key must already be cached.
    	List<HotRoad> data = hotRoadCache.get(key);
    	// Example with 45 entries and size 20: page 1 gives [0,20), page 3 gives [40,45) and page
    	// 4 gives null. The returned subList is a view onto the cached list.
    	if(size * page < data.size()) {
	        return data.subList((page - 1) * size, page * size);
    	} else if((page - 1) * size < data.size()) {
    		return data.subList((page - 1) * size, data.size());
    	} else {
    		return null;
    	}
    }
    
    /**
     * 获取热点道路数据
     * @param key
     * @param area 区域
     * @param sortType 排序方式
     * @return
     * List<HotRoad>
     */
    public List<HotRoad> getHotRoadList(String key, AreaDto area, SortType sortType) {
    	List<HotRoad> data = hotRoadCache.get(key);
    	if(data == null || data.isEmpty()) {
    		// A missing or empty entry is returned as is, so callers may get null or the cached
    		// empty list itself.
    		return data;
    	}
    	
    	// Filtering into a fresh list keeps the sort below from reordering the cached data.
    	List<HotRoad> result = new ArrayList<HotRoad>();
    	
		//如果选中全部城市
		if(area != null && AreaDto.ALL_CITY.code.equals(area.code)) {
			result.addAll(data);
		} else if(area != null){
			//选中具体城市
			for(HotRoad cv : data) {
				if(cv.region.contains(area.code)) {
					result.add(cv);
				}
			}
		} else{
			result.addAll(data);
		}
    	
		//排序
		Collections.sort(result, new ResultComparator(sortType));
		
		return result;
    }
	
	public List<HotRoad> getHotRoadList(String key, AreaDto cityName, SortType sortType, int page, int size) {
		List<HotRoad> data = hotRoadCache.get(key);
		if(data == null || data.isEmpty()) {
			return data;
		}
		
		List<HotRoad> temp = new ArrayList<HotRoad>();
		//如果选中全部城市
		if(cityName != null && AreaDto.ALL_CITY.code.equals(cityName.code)) {
			temp.addAll(data);
		} else if(cityName != null){
			//选中具体城市
			for(HotRoad cv : data) {
				if(cv.region.contains(cityName.code)) {
					temp.add(cv);
				}
			}
		} else {
			temp.addAll(data);
		}
		
		//排序
		Collections.sort(temp, new ResultComparator(sortType));
		
		if(page < 1) {
			page = 1;
		}
		
		if(size < 1) {
			size = 20;
		}
		
		List<HotRoad> result;
		// Same slicing as the plain paged getter, applied to the filtered and sorted copy.
		if(size * page < temp.size()) {
			result = temp.subList((page - 1) * size, page * size);
		} else if((page - 1) * size < temp.size()) {
			//数据不足一页
			result =  temp.subList((page - 1) * size, temp.size());
		} else {
			result = null;
		}
		
		return result;
	}
    
    /**
     * 获取所有停车场
     * @param key
     * @return
     * List<ParkLot>
     */
    public List<ParkLot> getParkLotList(String key) {
    	return parkLotCache.get(key);
    }
    
    /**
     * 获取停车场数据
     * @param key
     * @param page 页码
     * @param size 条目数
     * @return
     * List<ParkLot>
     */
    public List<ParkLot> getParkLotList(String key, int page, int size) {
    	if(page < 1) {
    		page = 1;
    	}
    	
    	if(size < 1) {
    		size = 20;
    	}
    	
    	// As with hot roads, the key must already be cached.
    	List<ParkLot> data = parkLotCache.get(key);
    	if(size * page < data.size()) {
	        return data.subList((page - 1) * size, page * size);
    	} else if((page - 1) * size < data.size()) {
    		return data.subList((page - 1) * size, data.size());
    	} else {
    		return null;
    	}
    }

    /**
     * 获取停车场数据
     * @param key
     * @param area 区域
     * @param distance 距离等级
     * @param sortType 排序类型
     * @return
     * List<ParkLot>
     */
    public List<ParkLot> getParkLotList(String key, AreaDto area, DistanceLevel distance, SortType sortType) {
    	List<ParkLot> data = parkLotCache.get(key);
    	if(data == null || data.isEmpty()) {
    		return data;
    	}
    	
    	LatLng origin = resolveLocation();
    	
    	//按距离排序时没有当前位置，则不可取
    	if(origin == null && SortType.NEAREST.equals(sortType)) {
    		// Nearest-first sorting needs an origin, so without one the whole query yields null
    		// rather than an unsorted list.
    		return null;
    	}
    	
    	//过滤停车场数据
    	List<ParkLot> result = filterParkLots(data, area, distance, origin);
		
		//排序
		Collections.sort(result, new ResultComparator(sortType));
		
		return result;
    }

	public List<ParkLot> getParkLotList(String key, AreaDto cityName, DistanceLevel distance, SortType sortType, int page, int size) {
		List<ParkLot> data = parkLotCache.get(key);
    	if(data == null || data.isEmpty()) {
    		return data;
    	}
    	
    	LatLng origin = resolveLocation();

    	//按距离排序时没有当前位置，则不可取
    	if(origin == null && SortType.NEAREST.equals(sortType)) {
    		return null;
    	}
	
    	//过滤停车场数据
    	List<ParkLot> result = filterParkLots(data, cityName, distance, origin);
		
		//排序
		Collections.sort(result, new ResultComparator(sortType));
    	
    	if(page < 1) {
    		page = 1;
    	}
    	
    	if(size < 1) {
    		size = 20;
    	}
    	
    	// Using <= here gives the same slice as < does elsewhere: with 40 entries and size 20,
    	// page 2 yields [20,40) either way.
    	if(size * page <= result.size()) {
	        return result.subList((page - 1) * size, page * size);
    	} else if((page - 1) * size < result.size()){
    		return result.subList((page - 1) * size, result.size());
    	} else {
    		return null;
    	}
	}
}
