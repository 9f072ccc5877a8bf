/*
 * Builds a cancelable menu dialog headed by a sender name, with rows chosen by an integer type,
 * and reports the tapped row to one registered listener. The constructor stores the context and
 * name, then calls setData, which picks the Operation array, attaches the inner adapter and
 * installs the item-click handler. The adapter reads the same data array, so row positions map
 * straight onto its entries. Callers show the dialog and register a DialogItemClickListener, which
 * receives the dialog and the chosen Operation.
 */
package com.ralteria.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralteria.android.base.RalteriaBaseDialog;
import com.lanbelia.mimi.R;

public class MessageOperationDialog extends RalteriaBaseDialog {
    /**
     * Stays null until setOnDialogItemClickListener is called, and row taps before that are
     * ignored.
     */
    private DialogItemClickListener listener;
    private TextView tv_sender_name;
    private ListView lv_item;
    private Context context;
    private String name;
    /**
     * Shared by the adapter and the click handler, and null when the type matches no case.
     */
    private Operation[] data;

    public MessageOperationDialog(Context context, int type, String name) {
        super(context, R.layout.send_message_operation_dialog, R.style.RalteriaTheme_Dialog_Loading);
        this.context = context;
        this.name = name;
        setCancelable(true);
        // setData runs inside the constructor and uses tv_sender_name and lv_item, so initView
        // must already have bound them by this point.
        setData(type);
    }

    @Override
    protected void initView() {
        tv_sender_name = (TextView) findViewById(R.id.tv_sender_name);
        lv_item = (ListView) findViewById(R.id.lv_item);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }



    private void setData(int type) {

        System.out.println("initData() type==" + type);
        tv_sender_name.setText(name);

        Operation op1 = new Operation(1, "复制");
        Operation op2 = new Operation(2, "删除");
        Operation op3 = new Operation(3, "取消");
        Operation op4 = new Operation(4, "粘贴");

        // Type 0 gives three rows (copy, delete, cancel), 1 gives two (delete, cancel) and 2 gives
        // two (paste, cancel); any other value leaves data null.
        switch (type) {
            case 0:
                // 复制、删除、取消
                data = new Operation[]{op1, op2, op3};
                break;
            case 1:
                // 删除、取消
                data = new Operation[]{op2, op3};
                break;
            case 2:
                // 粘贴、取消
                data = new Operation[]{op4, op3};
        }

        // When data is null no adapter is set, so the list has no rows and the click handler below
        // never fires.
        if (data != null) {
            MyAdapter adapter = new MyAdapter(context);
            lv_item.setAdapter(adapter);
        }
        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (listener != null) {
                    // position indexes data directly; for example, type 1 at position 0 yields the
                    // delete operation with id 2.
                    listener.onItemClick(MessageOperationDialog.this, data[position]);
                }
            }
        });

    }

    public void setOnDialogItemClickListener(DialogItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * 操作列表适配器
     */
    private class MyAdapter extends BaseAdapter {
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Operation getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_send_message_dialog, null);
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String opNmae = getItem(position).name;
            holder.tv.setText(opNmae);
            // The text color is applied again on each bind, including reused rows.
            holder.tv.setTextColor(context.getResources().getColor(R.color.bg_g_white));
            return convertView;
        }

        private class ViewHolder {
            private TextView tv;
        }

    }

    public interface DialogItemClickListener {
        void onItemClick(Dialog dialog,Operation op);
    }

    /**
     * As a non-static inner class, an Operation can only be created through a dialog instance.
     * operation holds the id 1 to 4 and name holds the row label.
     */
    public class Operation {
        public Operation(int operation, String name) {
            this.operation = operation;
            this.name = name;
        }

        public int operation;
        public String name;
    }

}
