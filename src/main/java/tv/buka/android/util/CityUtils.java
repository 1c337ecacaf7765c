/*
 * Parses the bundled province list with Gson once per process and flattens it into three static
 * lists that the picker reads by position. Entry i of each list belongs to the same province.
 * Entry j of options2Items.get(i) names the city whose areas are options3Items.get(i).get(j).
 */
package tv.buka.android.util;

import android.content.Context;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The region picker's three levels, read once from assets/province.json:
 * [{"name": province, "city": [{"name": city, "area": [area, ...]}, ...]}, ...].
 * options2Items and options3Items are indexed by province first, parallel to options1Items.
 */
public class CityUtils {
    public static ArrayList<Province> options1Items = new ArrayList<>();
    public static ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    public static ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    public static class Province {
        /**
         * Gson fills these from the "name" and "city" keys through the fields, so no setters are
         * needed.
         */
        private String name;
        private List<City> city;

        public String getName() {
            return name;
        }

        /** The text the picker shows. */
        @Override
        public String toString() {
            return name;
        }
    }

    static class City {
        String name;
        List<String> area;
    }

    public static void initJsonData(Context context) {
        // If the data is already loaded, a second call returns here instead of appending
        // duplicates. If the parse failed, the lists stay empty and the next call tries again.
        if (!options1Items.isEmpty()) {
            return;
        }
        Province[] provinces;
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("province.json"), "UTF-8")) {
            provinces = new Gson().fromJson(reader, Province[].class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        for (Province province : provinces) {
            ArrayList<String> cities = new ArrayList<>();
            ArrayList<ArrayList<String>> areas = new ArrayList<>();
            for (City city : province.city) {
                cities.add(city.name);
                // A copy, so the picker's lists don't share storage with the parsed City objects.
                areas.add(new ArrayList<>(city.area));
            }
            options1Items.add(province);
            options2Items.add(cities);
            options3Items.add(areas);
        }
    }
}
