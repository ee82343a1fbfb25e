/*
 * Turns a list of strings into rows for an AdapterView. It inflates one row layout per new view
 * and caches that row's children in a ViewHolder stored as the view's tag. Item ids are the
 * positions themselves, and only the last row shows its line1 view.
 */
package com.sellelio.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellelio.base.R;

import java.util.List;

public class MyDialogAdapter extends BaseAdapter{

    /**
     * The reference is kept as passed, with no copy, and getCount and getView read it on every
     * call.
     */
    List<String> list;


    Context context;
    public MyDialogAdapter(Context context,List<String>list){
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null){
            // Inflating with a null parent means the layout params on the row's XML root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_listitem_layout,null);
            viewHolder = new ViewHolder();

            viewHolder.line1 = convertView.findViewById(R.id.line1);
            viewHolder.tvVal = (TextView) convertView.findViewById(R.id.tv_val);

            convertView.setTag(viewHolder);
        }else{
            // A recycled row already carries its holder, so the findViewById lookups are skipped.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvVal.setText(list.get(position));

        // Visibility is set in both branches because a recycled row may carry another row's state.
        // With 3 items, only position 2 shows line1.
        if (position == list.size() - 1){
            viewHolder.line1.setVisibility(View.VISIBLE);
        }else{
            viewHolder.line1.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder{
        View line1;
        TextView tvVal;
    }

}
