/*
 * Blocks until a GET to the central server's weather path finishes, then returns the parsed
 * WeatherResult, or null when the handler's failure branch runs. The one-slot array lets the
 * anonymous handler pass its result back to the method.
 */
package com.dalsabex.ivms.isp.http;

import com.alibaba.fastjson.JSON;
import com.dalsabex.ivms.isp.http.bean.WeatherResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 天气查询:GET <中心服务器>/weather?city=城市名,同步调用
 */
public class WeatherService {

    public static WeatherResult getWeather(String cityName) {
        final WeatherResult[] result = new WeatherResult[1];
        String url = IspHttpClient.getServerUrl();
        // Adds a slash only when missing, so both "base" and "base/" become "base/weather".
        url = (url.endsWith("/") ? url : url + "/") + "weather";
        new SyncHttpClient().get(url, new RequestParams("city", cityName), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                result[0] = JSON.parseObject(responseString, WeatherResult.class);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
        return result[0];
    }
}
