/*
 * Shows a list of Dimension rows, each with a name, a checkbox and an amount field, and records
 * the choices in two maps keyed by row position: selected flags and entered amounts. The maps are
 * held in static fields, so every instance works on the maps passed in last. Tapping a row flips
 * its flag and redraws, and the amount field is visible only for selected rows. A touch on a field
 * records its position. Gaining focus attaches a shared TextWatcher that writes parsed amounts for
 * that position, and losing focus removes it. Callers must put an entry for every position into
 * both maps before binding, because the values are unboxed directly.
 */
package com.brirorel.carbuddy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.Dimension;
import com.brirorel.carbuddy.utils.MyTextWatcher;

import java.util.HashMap;
import java.util.List;

public class MultiDimensionAdapter extends BaseAdapter implements View.OnClickListener,View.OnTouchListener,
        View.OnFocusChangeListener,View.OnLongClickListener{

    private List<Dimension> listitem;

    private Context context;

    /**
     * Static, so building another adapter replaces the map seen by earlier instances as well.
     */
    private static HashMap<Integer,Boolean> isSelected;

    private static HashMap<Integer,Float> input_money;

    /**
     * -1 means that no amount field has been tapped yet; the watcher ignores edits while it holds
     * this value.
     */
    private int selectedEditTextPosition = -1;
    private int index;

    public MultiDimensionAdapter(Context context , List<Dimension> listitem, HashMap<Integer, Boolean> isSelected,HashMap<Integer,Float> input_money) {
        this.context = context;
        this.listitem = listitem;
        MultiDimensionAdapter.isSelected = isSelected;
        MultiDimensionAdapter.input_money = input_money;

    }


    @Override
    public int getCount() {
        return listitem.size();
    }

    @Override
    public Object getItem(int position) {
        return listitem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,  ViewGroup parent) {
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_multi_sel,null);
        }


        TextView name = convertView.findViewById(R.id.listitem_name);
        CheckBox isSel = convertView.findViewById(R.id.listitem_sel);
        EditText money = convertView.findViewById(R.id.listitem_money);

        LinearLayout linearLayout = convertView.findViewById(R.id.linear_layout);

        // A new listener is set on every bind and captures this call's position, so a recycled row
        // toggles the item it now shows. The map must hold a value for position, or unboxing the
        // Boolean throws.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSelected.get(position)){
                    isSelected.put(position,false);
                    // The put has already changed the map in place; the setter only stores the
                    // same reference in the static field again.
                    setIsSelected(isSelected);


                }else{
                    isSelected.put(position,true);
                    setIsSelected(isSelected);

                }
                // The redraw re-runs getView, so the checkbox and the amount field's visibility
                // follow the new flag.
                notifyDataSetChanged();
            }
        });

        //监听点击输入框
        money.setOnTouchListener(this);
        //监听焦点变化
        money.setOnFocusChangeListener(this);
        //给输入框设置一个标识
        money.setTag(position);
        //判断是否要获取焦点
        if (selectedEditTextPosition != -1 && position == selectedEditTextPosition) {
            // After a redraw only the field that was last tapped takes focus again, so typing
            // continues in the same row. Every other recycled field drops focus, and onFocusChange
            // then detaches the watcher from it.
            money.requestFocus();
        }else{
            money.clearFocus();
        }
        // A recycled field shows this row's stored amount, not the one typed in its last row.
        money.setText(input_money.get(position) == 0 ? "" : String.valueOf(input_money.get(position)));

        Dimension dimension = listitem.get(position);

        // The checkbox is driven only by the map, never by its own click state, so it stays in
        // step with row taps.
        isSel.setChecked(getIsSelected().get(position));



        // GONE removes the field from the row layout, so unselected rows take up no room for it.
        if (getIsSelected().get(position)){
            money.setVisibility(View.VISIBLE);

        }else
            money.setVisibility(View.GONE);


        name.setText(dimension.getName());

        return convertView;
    }

    /**
     * 点击每个item中的EditText时,记录其位置
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {

            // The tag set in getView holds the row position. Returning false lets the EditText
            // still handle the touch and take focus.
            selectedEditTextPosition = (Integer) v.getTag();
        }
        return false;
    }

    /**
     * EditText的自定义TextWatcher监听器,处理数据输入的实时监听
     */
    private TextWatcher mTextWatcher = new MyTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Empty text stores 0, so a cleared field drops its amount. Text that fails to
            // parse, such as ".", keeps the last stored amount. The value goes to the tapped
            // position, not to the tag of the edited view.
            if (selectedEditTextPosition != -1 && TextUtils.isEmpty(s.toString())) {
                input_money.put(selectedEditTextPosition, (float) 0);
            } else if (selectedEditTextPosition != -1) {

                try {
                    input_money.put(selectedEditTextPosition, Float.parseFloat(s.toString()));
                    setInput_money(input_money);

                }catch (NumberFormatException exc) {
                }

            }
        }
    };


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // This listener is set only on the amount fields, which makes the cast hold. Because the
        // shared watcher is attached only while a field has focus, setText on other recycled
        // fields during binding never writes into input_money.
        EditText mEdt = (EditText)v;
        if(hasFocus){
            mEdt.addTextChangedListener(mTextWatcher);
        }else{
            mEdt.removeTextChangedListener(mTextWatcher);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.linear_layout) {
            int j = (Integer) view.getTag(R.id.linear_layout);

        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.linear_layout) {
            int j = (Integer) view.getTag(R.id.linear_layout);


        }
        return true;
    }

    /**
     * 获取用户选择选项Map
     */
    public  HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * 设置用户选择选项Map
     */
    public  void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        MultiDimensionAdapter.isSelected = isSelected;
    }

    /**
     * 获取用户输入金额Map
     */
    public HashMap<Integer,Float> getInput_money() {
        return input_money;
    }

    /**
     * 设置用户输入金额Map
     */
    public void setInput_money(HashMap<Integer, Float> input_money) {
        MultiDimensionAdapter.input_money = input_money;
    }
}
