/*
 * Three-level location model (province, city, area) whose public value, label and children fields
 * match the JSON that Gson parses. The constructors seed each list of children with a "全部" entry.
 */
package com.sellelio.common.widget.dialog;

import java.util.ArrayList;
import java.util.List;

public class Province {
    public String value;
    public String label;
    public List<City> children ;
    /**
     * Used when a province is built in code rather than parsed, such as the "全国" entry, so its
     * city list is never empty.
     */
    public Province(String label) {
        this.label = label;
        List<City> objects = new ArrayList<City>();
        objects .add( new City("全部"));
        children  = objects;
    }


    public static class City {
        public String value;
        public String label;

        public City(String label) {
            this. label = label;
            List<Area> objects = new ArrayList<Area>();
            objects .add( new Area("全部"));
            children  = objects;
        }

        public List<Area> children ;
    }

    /**
     * Leaf level with no children list.
     */
    public static class Area {
        public String value;
        public String label;

        public Area(String label) {
            this.label = label;
        }
    }
}
