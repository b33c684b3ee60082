/*
 * Builds one settings row from a layout: a left label with an optional icon, right text, and a
 * right accessory that is an arrow icon, nothing, or a switch. XML attributes fill in the row, and
 * the right-style mode chosen there decides which accessory shows. A tap anywhere on the row goes
 * to onItemClick. In switch mode it flips the switch, then reports the checked flag and this
 * view's id to the listener.
 */
package com.ixdavan.fenshou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavan.fenshou.R;

public class SettingItemView extends RelativeLayout {

    private String leftText;
    private int leftTextColor;
    private TextView leftTextView;
    private TextView rightTextView;
    private OnItemClickListener clickListener;
    private ImageView rightIcon;
    private ImageView leftIcon;
    private View underline;

    private SwitchCompat rightSwitch;
    private boolean checked;
    private int mode=0;

    public SettingItemView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
        // Order matters: the child views must exist before the attributes write into them, and the
        // accessory is set only after the mode has been read.
        initViews(context);
        applyAttributes(context,attrs);
        updateAccessory(mode);
    }

    public SettingItemView(Context context){
        // Chains through to the three-argument constructor with null attributes and style 0, so
        // initialisation runs only once.
        this(context,null);
    }

    public SettingItemView(Context context,AttributeSet attributeSet){
        this(context,attributeSet,0);

    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void applyAttributes(Context context,AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LSettingView);
        int n = typedArray.getIndexCount();
        // Only attributes actually set in XML are visited. Unset attributes keep the layout's
        // defaults.
        for (int i = 0;i < n;i++){
            int attr = typedArray.getIndex(i);
            if(attr == R.styleable.LSettingView_lsv_6_leftText){
                leftText = typedArray.getString(attr);
                leftTextView.setText(leftText);
            }else if(attr == R.styleable.LSettingView_lsv_7_leftTextMargin){
                // getDimension returns pixels, so "8dp" at density 3 gives 24; the fallback 8 is
                // unused because the attribute is present in this branch.
                int leftMargin = (int) typedArray.getDimension(attr, 8);
                RelativeLayout.LayoutParams leftParams = (LayoutParams) leftTextView.getLayoutParams();
                leftParams.leftMargin = leftMargin;
                leftTextView.setLayoutParams(leftParams);
            }else if(attr == R.styleable.LSettingView_lsv_1_leftTextSize){
                // Read as a plain float and passed to setTextSize, which treats it as sp; for
                // example, 14 gives 14sp.
                float textSize = typedArray.getFloat(attr, 16);
                leftTextView.setTextSize(textSize);
            }else if(attr == R.styleable.LSettingView_lsv_0_leftTextColor){
                leftTextColor = typedArray.getColor(attr, Color.LTGRAY);
                leftTextView.setTextColor(leftTextColor);
            }else if(attr == R.styleable.LSettingView_lsv_4_leftIcon){
                // The left icon becomes visible only when this attribute is set.
                leftIcon.setVisibility(VISIBLE);
                leftIcon.setImageResource(typedArray.getResourceId(attr,R.mipmap.ic_launcher));
            }else if(attr == R.styleable.LSettingView_lsv_9_rightStyle){
                // Only stored here; updateAccessory in the constructor applies it, so values other
                // than 0, 2 and 3 leave both accessories as the layout defines them.
                mode = typedArray.getInt(attr,0);
            }else if(attr == R.styleable.LSettingView_lsv_3_showUnderline){
                boolean isShow = typedArray.getBoolean(attr, true);
                // Only false changes anything; true keeps the layout's underline as it is.
                if(!isShow){
                    underline.setVisibility(GONE);
                }
            }
        }
        typedArray.recycle();
    }

    private void updateAccessory(int mode){
        switch (mode){
            case 0:
                rightIcon.setVisibility(VISIBLE);
                rightSwitch.setVisibility(GONE);
                break;
            case 2:
                rightIcon.setVisibility(GONE);
                rightSwitch.setVisibility(GONE);
                break;
            case 3:
                rightIcon.setVisibility(GONE);
                rightSwitch.setVisibility(VISIBLE);
                break;
        }
    }

    private void initViews(Context context){
        View mView = View.inflate(context, R.layout.settingitem, this);
        // The root layout takes the click, so the whole row acts as one tap target.
        mView.findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        underline = mView.findViewById(R.id.underline);
        leftTextView = (TextView) mView.findViewById(R.id.tv_lefttext);
        rightTextView = (TextView) mView.findViewById(R.id.tv_right_text);
        rightIcon = (ImageView) mView.findViewById(R.id.iv_righticon);
        leftIcon = (ImageView) mView.findViewById(R.id.iv_left_item_setting);
        rightSwitch = (SwitchCompat) mView.findViewById(R.id.rightswitch);
    }

    /**
     * Sets only the switch; the checked flag sent to the listener is updated only when the row is
     * tapped in mode 3.
     */
    public void setChecked(boolean checked){
        rightSwitch.setChecked(checked);
    }

    public void onItemClick() {
        // Mode 3 toggles the switch and reads back its new state; in other modes the listener gets
        // the last value stored here, or false if none was stored.
        if(mode == 3){
            rightSwitch.setChecked(!rightSwitch.isChecked());
            checked = rightSwitch.isChecked();
        }
        if (clickListener != null) {
            clickListener.click(checked,this.getId());
        }
    }

    public void setLeftText(String leftText){
        leftTextView.setText(leftText);
    }

    public void setRightText(String rightText){
        rightTextView.setText(rightText);
    }

    public interface OnItemClickListener {
        abstract void click(boolean isChecked,int id);
    }
}
