/*
 * Lets the user pick one visibility option from a list and hands the choice back as the "pravicy"
 * extra. Rows are maps holding a "name" and a boolean "select" flag. A tap stores the row position
 * as a string, resetListData marks that row alone, and the adapter redraws the check icons.
 * Without "frommi" the list has three options; with it, the first option is dropped, so the
 * returned position means a different option in each mode. The right title action returns the
 * value with RESULT_OK; the left one closes without a result.
 */
package com.ralteria.mimi.activity.vmovie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralteria.mimi.activity.BaseActivity;
import com.ralteria.mimi.adapter.MBaseAdapter;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetPrivacyActivity extends BaseActivity implements
        TitleBar.TitleBarCallBack {
    /**
     * Selected row position as a decimal string, received and returned under the "pravicy" key.
     */
    private String pravicy = "0";
    private List<Map<String, Object>> data;
    private TitleBar titleBar;
    private ListView listview;
    private MyAdapter adapter;
    private boolean frommi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setprivacy);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        listview = (ListView) findViewById(android.R.id.list);
    }

    @Override
    protected void initData() {
        pravicy = getIntent().getStringExtra("pravicy");
        // frommi is read before initListData runs, because that method uses it to decide which
        // rows to build.
        frommi = getIntent().getBooleanExtra("frommi", false);
        data = new ArrayList<>();
        initListData();
        adapter = new MyAdapter(this, data);
        listview.setAdapter(adapter);
        // A missing or empty extra falls back to row 0. Integer.valueOf needs a decimal string,
        // and a position past the end of the list leaves no row selected.
        if (TextUtils.isEmpty(pravicy)) {
            pravicy = "0";
        }
        resetListData(Integer.valueOf(pravicy));
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped position becomes the returned value directly; notifyDataSetChanged is
                // needed because only the maps changed.
                pravicy = String.valueOf(position);
                resetListData(position);
                adapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    protected void onUseInstanceState(Bundle bundle) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLeftFunc() {
        finish();
    }

    @Override
    public void onRightFunc() {
        Intent data = new Intent();
        // Returns the current value even if nothing was tapped, which is then the incoming value
        // or "0".
        data.putExtra("pravicy", pravicy);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void initListData() {
        Map<String, Object> map = new HashMap<>();
        // The first row starts selected and the rest unselected; initData then overrides this
        // through resetListData.
        if (!frommi) {
            map.put("name", "所有人可见");
            map.put("select", true);
            data.add(map);
            map = new HashMap<>();
            map.put("name", "仅密友可见");
            map.put("select", false);
            data.add(map);
        } else {
            map = new HashMap<>();
            map.put("name", "仅密友可见");
            map.put("select", true);
            data.add(map);

        }
        map = new HashMap<>();
        map.put("name", "仅自己可见");
        map.put("select", false);
        data.add(map);
    }

    /**
     * Sets select to true on the matching row and false on all others. Example: position 2 on
     * three rows gives false, false, true; position 3 gives all false.
     */
    private void resetListData(int position) {
        for (int i = 0; i < data.size(); i++) {
            Map<String, Object> map = data.get(i);
            if (i == position) {
                map.put("select", true);
            } else {
                map.put("select", false);
            }
        }
    }

    private class MyAdapter extends MBaseAdapter<Map<String, Object>> {

        public MyAdapter(Context context, List<Map<String, Object>> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_item_set_privacy,
                        parent, false);
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                holder.iBtn = (ImageButton) convertView.findViewById(R.id.ibtn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) getItem(position);

            // A recycled row may carry any icon visibility, so setState resets it before the row's
            // own flag decides it.
            holder.setState();

            holder.tv.setText(map.get("name").toString());

            // initListData gives every row map a "select" Boolean, so this unboxing cast never
            // sees null.
            boolean select = (Boolean) map.get("select");
            if (select) {
                holder.iBtn.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
                // shift when the selection changes.
                holder.iBtn.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        private class ViewHolder {
            private TextView tv;
            private ImageButton iBtn;

            private void setState() {
                this.iBtn.setVisibility(View.VISIBLE);
            }
        }

    }

}
