/*
 * Backs a ListView of selectable match conditions, each row a checkbox and a name inside a
 * tappable box. The ids of the conditions selected so far are kept in cndnList, which all rows
 * share. getView restores each row's check mark, background and font from that list. A tap toggles
 * the row, adds or removes its id, and passes the whole list to MatchServiceActivity.matchSort.
 * Because of that call, the context must be a MatchServiceActivity.
 */
package com.zalrarex.soodah.matchService;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarex.soodah.R;
import com.zalrarex.soodah.main.MatchServiceActivity;

import java.util.ArrayList;

public class MatchConditionAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<MatchConditionItem> mItem;
    /**
     * Overwritten on every getView call, so it only holds the item for the row bound last.
     */
    private MatchConditionItem mListItem;

    /**
     * Ids of the checked conditions, in the order they were tapped. An id is added on check and
     * its first equal entry is removed on uncheck.
     */
    ArrayList<String> cndnList = new ArrayList<>();

    public MatchConditionAdapter(Context mContext, ArrayList<MatchConditionItem> item) {
        this.mContext = mContext;
        this.mItem = item;
    }

    public int getCount() {
        return mItem.size();
    }

    public Object getItem(int pos) {
        return null;
    }

    public long getItemId(int pos) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder vh = new ViewHolder();
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.condition_item, parent, false);

            vh = new ViewHolder();
            vh.cb = (CheckBox) v.findViewById(R.id.condition_check);
            vh.tv = (TextView) v.findViewById(R.id.condition_name);
            vh.box = (LinearLayout) v.findViewById(R.id.condition_box);


            // Storing the holder in the tag lets a recycled row skip the findViewById calls in the
            // else branch.
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }

        mListItem = mItem.get(position);

        if (mListItem != null) {
            vh.tv.setText(mItem.get(position).getName());
            // A recycled row shows this item's own state, as the last tap on it left it.
            boolean checked = cndnList.contains(mItem.get(position).getcIdx());
            vh.cb.setChecked(checked);
            vh.cb.setBackgroundResource(checked ? R.drawable.condition_on : R.drawable.condition_off);
            vh.tv.setTypeface(ResourcesCompat.getFont(mContext, checked ? R.font.regular : R.font.light));

            // A final copy is needed so the anonymous listener below can capture the holder.
            final ViewHolder finalVh = vh;
            // The listener is replaced on every bind, so a recycled box always acts for its
            // current position.
            vh.box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.e("test", "check : " + finalVh.cb.isChecked());
                    // The branch follows the checkbox state that getView set from cndnList. For
                    // example, tapping an unchecked row with id "3" when the list is empty gives
                    // ["3"], a regular font and the on background; tapping it again removes "3"
                    // and restores the light font and the off background.
                    if (finalVh.cb.isChecked()) {
                        Log.e("test", "1111111111111111");
                        Typeface myTypeface = ResourcesCompat.getFont(mContext, R.font.light);
                        finalVh.tv.setTypeface(myTypeface);
                        cndnList.remove(mItem.get(position).getcIdx());
                        finalVh.cb.setBackgroundResource(R.drawable.condition_off);
                        finalVh.cb.setChecked(false);
                    } else {
                        Log.e("test", "222222222222222222222");
                        Typeface myTypeface = ResourcesCompat.getFont(mContext, R.font.regular);
                        finalVh.tv.setTypeface(myTypeface);
                        cndnList.add(mItem.get(position).getcIdx());
                        finalVh.cb.setBackgroundResource(R.drawable.condition_on);
                        finalVh.cb.setChecked(true);
                    }
                    ((MatchServiceActivity) mContext).matchSort(cndnList);
                }
            });



        }

        return v;

    }

    /**
     * Holds the three views of one row. It is created once per inflated row and reused through the
     * view tag.
     */
    public class ViewHolder {

        private CheckBox cb;
        private LinearLayout box;
        private TextView tv;

    }

}
