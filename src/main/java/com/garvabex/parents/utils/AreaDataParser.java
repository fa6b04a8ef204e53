/*
 * Eagerly created singleton that parses region JSON into three index-aligned lists. For each i,
 * provinces[i] is a province, citys[i] lists its cities, and areas[i][j] lists the counties of
 * citys[i][j]. setData runs the parse on the ThreadPoolManager executor, so the getters can see
 * empty or half-filled lists until it finishes. The getters return the live lists, not copies.
 * Cities and counties are matched to their parent by code prefix.
 */
package com.garvabex.parents.utils;

import com.garvabex.parents.base.executor.ThreadPoolManager;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaDataParser {

    private static AreaDataParser mInstance = new AreaDataParser();

    private List<String> provinces = new ArrayList<>();
    private List<List<String>> citys = new ArrayList<>();
    private List<List<List<String>>> areas = new ArrayList<>();

    private AreaDataParser() {
    }

    public void setData(String jsonStr) {
        // The true/false result is discarded because subscribe() is called without consumers.
        Observable.just(jsonStr)
                  .map(new Function<String, Object>() {
                      @Override
                      public Object apply(String jsonStr) throws Exception {
                          // Clearing first makes each setData call replace the earlier data rather
                          // than append to it.
                          provinces.clear();
                          citys.clear();
                          areas.clear();
                          try {
                              JSONObject jo = new JSONObject(jsonStr);
                              JSONObject provinceJO = jo.optJSONObject("province_list");
                              JSONObject cityJO = jo.optJSONObject("city_list");
                              JSONObject areaJO = jo.optJSONObject("county_list");
                              Iterator<String> provinceIt = provinceJO.keys();
                              Iterator<String> cityIt = cityJO.keys();
                              Iterator<String> areaIt = areaJO.keys();

                              // Keys are copied into lists because the city and county keys are
                              // scanned again for every province and city, and an iterator can be
                              // walked only once.
                              List<String> provinceKeys = copyIterator(provinceIt);
                              List<String> cityKeys = copyIterator(cityIt);
                              List<String> areaKeys = copyIterator(areaIt);

                              for (String provinceKey : provinceKeys) {
                                  // A non-numeric key throws NumberFormatException, which the
                                  // JSONException catch below does not handle.
                                  int key = Integer.valueOf(provinceKey);
                                  // 省份编码达到 700000 时停止解析
                                  if (key >= 700000) {
                                      return false;
                                  }
                                  provinces.add(provinceJO.optString(provinceKey));
                                  List<String> cityList = new ArrayList<>();
                                  List<List<String>> areaList = new ArrayList<>();
                                  for (String cityKey : cityKeys) {
                                      // A city belongs to a province when it shares the first two
                                      // digits; for example, province 440000 gives prefix 44,
                                      // which matches city 440100.
                                      if (cityKey.startsWith(provinceKey.substring(0, 2))) {
                                          List<String> areaListSingle = new ArrayList<>();
                                          cityList.add(cityJO.optString(cityKey));
                                          for (String areaKey : areaKeys) {
                                              // Counties match on the city's first four digits;
                                              // for example, city 440100 gives 4401, which matches
                                              // 440103.
                                              if (areaKey.startsWith(cityKey.substring(0, 4))) {
                                                  areaListSingle.add(areaJO.optString(areaKey));
                                              }
                                          }
                                          // A list is added for every matched city, even an empty
                                          // one, so areas stays index-aligned with citys.
                                          areaList.add(areaListSingle);
                                      }
                                  }
                                  citys.add(cityList);
                                  areas.add(areaList);
                              }
                          } catch (JSONException e) {
                              e.printStackTrace();
                          }
                          // Also reached after a JSONException, leaving the lists filled only up
                          // to the point of failure.
                          return true;
                      }
                  })
                  .subscribeOn(Schedulers.from(ThreadPoolManager.Companion.getExecutor()))
                  .observeOn(Schedulers.from(ThreadPoolManager.Companion.getExecutor()))
                  .subscribe();
    }

    public static AreaDataParser getInstance() {
        return mInstance;
    }

    public List<String> getProvinces() {
        return provinces;
    }

    public List<List<List<String>>> getAreas() {
        return areas;
    }

    public List<List<String>> getCitys() {
        return citys;
    }

    /**
     * Drains the iterator, so the iterator is empty afterwards.
     */
    public <T> List<T> copyIterator(Iterator<T> iter) {
        List<T> copy = new ArrayList<T>();
        while (iter.hasNext()) {
            copy.add(iter.next());
        }
        return copy;

    }

    /**
     * 移除 JSONObject 或者 JSONArray 中值为 null 的对象。
     */
    public  void  removeEmptyAndNullFields(Object obj) {
        // Walks arrays and objects recursively and removes only null-valued fields; empty strings
        // and empty containers stay.
        try {
            if (obj instanceof JSONArray) {
                JSONArray jsonArray = ((JSONArray) obj);
                for (int i = 0; i < jsonArray.length(); i++) {
                    removeEmptyAndNullFields(jsonArray.get(i));
                }

            } else if (obj instanceof JSONObject) {
                JSONObject jsonInfoObj = ((JSONObject) obj);
                JSONArray names = jsonInfoObj.names();
                // names() is null for an object with no fields.
                if (names == null) return;
                for (int i = 0; i < names.length(); i++) {
                    String field = names.getString(i);
                    // Removing is safe here because names is a separate array taken before the
                    // loop.
                    if (jsonInfoObj.isNull(field)) {
                        jsonInfoObj.remove(field);
                    } else {
                        removeEmptyAndNullFields(jsonInfoObj.get(field));
                    }
                }
            }
        } catch (Exception e) {
            // do nothing
        }
    }
}
