/*
 * Bottom-anchored three-level picker for province, city and area, fed from a JSON asset that Gson
 * parses into Province objects. init adds a leading "全国" province and leading "全部" entries at the
 * lower levels, then fills the province wheel. Picking a province refills the city wheel, and
 * picking a city refills the area wheel. The preset labels passed to the constructor are applied
 * only during the first pass of this cascade, which is what isFirstOpen tracks. Confirm reports
 * the three selected labels.
 */
package com.sellelio.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellelio.common.R;
import com.sellelio.common.widget.loopview.LoopView;
import com.sellelio.common.widget.loopview.OnItemSelectedListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LocationPickDialog extends Dialog {

    LoopView loop_province, loop_city, loop_area;
    private final OnLocationListener onLocationListener;
    Gson gson = new Gson();

    /**
     * The preset labels are matched against the wheel labels by exact string equality.
     */
    public LocationPickDialog(Context context, String province, String city, String area, OnLocationListener onLocationListener) {
        super(context, R.style.round_corner_dialog);
        this.province = province;
        this.city = city;
        this.area = area;
        this.onLocationListener = onLocationListener;
    }

    /**
     * Leaves all presets null, so every wheel starts at its first entry.
     */
    public LocationPickDialog(Context context, OnLocationListener onLocationListener) {
        super(context, R.style.round_corner_dialog);
        this.onLocationListener = onLocationListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Stays true until the first city selection has filled the area wheel. After that, any change
     * resets the lower wheels to index 0 instead of the presets.
     */
    boolean isFirstOpen = true;

    private String province, city, area;

    private void init() {
        isFirstOpen = true;
        setContentView(R.layout.dialog_location_pick);

        loop_province = findViewById(R.id.loop_province);
        loop_city = findViewById(R.id.loop_city);
        loop_area = findViewById(R.id.loop_area);
        loop_province.setTextSize(16);
        loop_city.setTextSize(16);
        loop_area.setTextSize(16);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLocationListener.onConfirm(loop_province.getSelectedItemValue(), loop_city.getSelectedItemValue(), loop_area.getSelectedItemValue());

                dismiss();
            }
        });
        // Cancel closes the dialog without calling the listener.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        // Reads the whole asset line by line into one string, which stays empty if opening or
        // reading fails.
        String educationJsonStr = "";
        InputStream inputStream;
        BufferedReader reader;
        try {
            inputStream = getContext().getAssets().open("省市大全.json");
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            educationJsonStr = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The TypeToken keeps the List<Province> element type, so Gson fills value, label and
        // children of nested City and Area objects by field name.
        List<Province> provinceList = gson.fromJson(educationJsonStr, new TypeToken<List<Province>>() {
        }.getType());
        // The list is cleared first so that a second init does not append duplicate labels.
        provinceStrings.clear();
        // Every parsed province and city needs a non-null children list, or the next loop fails.
        // Afterwards, index 0 of every city list and area list holds "全部".
        provinceList.add(0, new Province("全国"));
        for (int i = 0; i < provinceList.size(); i++) {
            provinceStrings.add(provinceList.get(i).label);
            provinceList.get(i).children.add(0, new Province.City("全部"));

            for (int j = 0; j < provinceList.get(i).children.size(); j++) {
                provinceList.get(i).children.get(j).children.add(0, new Province.Area("全部"));

            }
        }

        loop_province.setListStrings(provinceStrings);
        if (!TextUtils.isEmpty(province) && isFirstOpen) {
            // indexOf returns -1 when the preset province is not among the labels.
            loop_province.setCurrentPosition(provinceStrings.indexOf(province));
        } else {
            loop_province.setCurrentPosition(0);
        }
        loop_province.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position, String key) {


                // Rebuilds the city labels from the children of the province at the chosen
                // position.
                cityStrings.clear();

                for (int i = 0; i < provinceList.get(position).children.size(); i++) {
                    Province.City city = provinceList.get(position).children.get(i);

                    cityStrings.add(city.label);
                }
                loop_city.setListStrings(cityStrings);
                // Outside the loop, city again names the String field that holds the preset label.
                if (!TextUtils.isEmpty(city) && isFirstOpen) {
                    loop_city.setCurrentPosition(cityStrings.indexOf(city));
                } else {
                    loop_city.setCurrentPosition(0);
                }
            }
        });

        loop_city.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position, String key) {
                // Reads the province position from its wheel. The guards skip the update when
                // either index falls outside the current lists.
                int selectedItemPosition = loop_province.getSelectedItemPosition();
                if (provinceList.size() <= selectedItemPosition) {
                    return;
                }
                List<Province.City> cityList = provinceList.get(selectedItemPosition).children;
                if (cityList.size() <= position) {
                    return;
                }
                Province.City city = cityList.get(position);

                areaStrings.clear();

                for (int i = 0; i < city.children.size(); i++) {
                    Province.Area area = city.children.get(i);

                    areaStrings.add(area.label);
                }
                loop_area.setListStrings(areaStrings);
                // Qualified so that it reaches the preset field rather than any local area.
                if (!TextUtils.isEmpty(LocationPickDialog.this.area) && isFirstOpen) {
                    loop_area.setCurrentPosition(areaStrings.indexOf(LocationPickDialog.this.area));
                } else {
                    loop_area.setCurrentPosition(0);
                }
                // Cleared here because filling the area wheel is the last step of the first
                // cascade.
                isFirstOpen = false;
            }
        });

    }

    /**
     * These lists are cleared and refilled on each selection, and the same list object is handed
     * to its wheel each time.
     */
    List<String> provinceStrings = new ArrayList<>();
    List<String> cityStrings = new ArrayList<>();
    List<String> areaStrings = new ArrayList<>();

    /**
     * Receives the labels shown on the three selected wheel items.
     */
    public interface OnLocationListener {
        void onConfirm(String p, String c, String a);
    }
}
