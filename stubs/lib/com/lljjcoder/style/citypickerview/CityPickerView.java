// Stand-in for the city picker (com.lljjcoder.style.citypickerview.CityPickerView): province/city/district dialog.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityPickerView {
    /** Region data shipped next to this class: provinces with "name" and "city", cities with "name" and "area". */
    private static final String DATA_FILE = "city_data.json";
    private static final CityPickerView INSTANCE = new CityPickerView();

    private JSONArray provinces;
    private CityConfig config;
    private OnCityItemClickListener listener;

    public static CityPickerView getInstance() {
        return INSTANCE;
    }

    /** Loads the region data. */
    public void init(Context context) {
        try (InputStream in = getClass().getResourceAsStream(DATA_FILE)) {
            if (in == null) {
                throw new IllegalStateException("missing " + DATA_FILE);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            provinces = new JSONArray(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE, e);
        }
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows three lists (province, city, district) starting at the config's names. */
    public void showCityPicker(final Context context) {
        if (provinces == null) {
            init(context);
        }
        CityConfig cfg = config != null ? config : new CityConfig.Builder(context).build();
        final int layout = cfg.itemLayout != 0 ? cfg.itemLayout : android.R.layout.simple_list_item_1;
        final int textId = cfg.itemLayout != 0 ? cfg.itemTextViewId : android.R.id.text1;

        final int[] selected = new int[3];
        selected[0] = Math.max(0, names(provinces).indexOf(cfg.province));
        selected[1] = Math.max(0, names(cities(selected[0])).indexOf(cfg.city));
        selected[2] = Math.max(0, names(areas(selected[0], selected[1])).indexOf(cfg.district));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int height = (int) (220 * context.getResources().getDisplayMetrics().density);
        final ListView[] lists = new ListView[3];
        for (int i = 0; i < 3; i++) {
            final int level = i;
            lists[i] = new ListView(context);
            lists[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selected[level] = position;
                    for (int j = level + 1; j < 3; j++) {
                        selected[j] = 0;
                    }
                    ((ArrayAdapter<?>) parent.getAdapter()).notifyDataSetChanged();
                    for (int j = level + 1; j < 3; j++) {
                        fill(context, lists[j], level(j, selected), selected, j, layout, textId);
                    }
                }
            });
            row.addView(lists[i], new LinearLayout.LayoutParams(0, height, 1));
            fill(context, lists[i], level(i, selected), selected, i, layout, textId);
        }

        // A plain dialog with three lists and fixed button labels stands in for the library's
        // wheel-based picker.
        new AlertDialog.Builder(context)
                .setView(row)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSelected(new ProvinceBean(nameAt(level(0, selected), selected[0])),
                                    new CityBean(nameAt(level(1, selected), selected[1])),
                                    new DistrictBean(nameAt(level(2, selected), selected[2])));
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
    }

    /** The names on list level 0, 1 or 2 for the current selection. */
    private List<String> level(int level, int[] selected) {
        if (level == 0) {
            return names(provinces);
        }
        return names(level == 1 ? cities(selected[0]) : areas(selected[0], selected[1]));
    }

    private JSONArray cities(int province) {
        JSONObject object = provinces.optJSONObject(province);
        return object == null ? null : object.optJSONArray("city");
    }

    private JSONArray areas(int province, int city) {
        JSONArray cities = cities(province);
        JSONObject object = cities == null ? null : cities.optJSONObject(city);
        return object == null ? null : object.optJSONArray("area");
    }

    private static List<String> names(JSONArray array) {
        List<String> names = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            names.add(object != null ? object.optString("name") : array.optString(i));
        }
        return names;
    }

    private static String nameAt(List<String> names, int index) {
        return index < names.size() ? names.get(index) : "";
    }

    /** Fills one list; the selected row is drawn fully opaque, the others faded. */
    private static void fill(Context context, ListView list, List<String> names, final int[] selected,
                             final int level, int layout, int textId) {
        list.setAdapter(new ArrayAdapter<String>(context, layout, textId, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setAlpha(position == selected[level] ? 1f : 0.4f);
                return view;
            }
        });
        list.setSelection(selected[level]);
    }
}
