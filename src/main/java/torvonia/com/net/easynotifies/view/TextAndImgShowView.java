/*
 * Compound view that inflates text_and_img_show into itself and shows an icon and a label over a
 * framed background. A pair of icon resources set by setImgs is swapped, together with the label
 * colour, when selection changes. Without setImgs, the select methods change only colours.
 */
package torvonia.com.net.easynotifies.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import torvonia.com.net.easynotifies.R;

public class TextAndImgShowView extends LinearLayout {
    ImageView imageView;
    TextView textView;
    FrameLayout container;
    /**
     * Index 0 holds the unselected icon and index 1 the selected one; null until setImgs is
     * called.
     */
    int[] imageResIds = null;
    boolean selected = false;
    public TextAndImgShowView(Context context) {
        super(context);
        init(context);
    }

    public TextAndImgShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextAndImgShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * All three constructors call this; inflating with this as root attaches the layout's children
     * directly under this view, so the lookups find them.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.text_and_img_show, this);
        imageView = (ImageView) view.findViewById(R.id.image);
        textView = (TextView) view.findViewById(R.id.text);
        container = (FrameLayout) view.findViewById(R.id.layout);
    }
    public void setImgs(int ResId_UnSelect, int ResId_Select) {
        imageResIds = new int[]{ResId_UnSelect, ResId_Select};
    }
    /**
     * Selected gives icon 1 and cyan text, unselected gives icon 0 and black text; the background
     * is white in both cases.
     */
    public void setSelect(boolean IsSelect) {
        if (IsSelect) {//图标和文字的同时改变

            if (imageResIds != null && imageResIds.length > 1) {
                imageView.setImageResource(imageResIds[1]);
            }
            container.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setTextColor(getResources().getColor(R.color.md_cyan_500));
        } else {
            if (imageResIds != null && imageResIds.length > 1) {
                imageView.setImageResource(imageResIds[0]);
            }
            textView.setTextColor(getResources().getColor(R.color.black));
            container.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }
    /**
     * Swaps the icon like setSelect but uses white text when selected and leaves the background
     * unchanged.
     */
    public void setSelectText(boolean IsSelect) {
        if (IsSelect) {//当需要单独改变文字的颜色时

            if (imageResIds != null && imageResIds.length > 1) {
                imageView.setImageResource(imageResIds[1]);
            }
            textView.setTextColor(getResources().getColor(R.color.white));
        } else {
            if (imageResIds != null && imageResIds.length > 1) {
                imageView.setImageResource(imageResIds[0]);
            }
            textView.setTextColor(getResources().getColor(R.color.black));
        }
    }
    public void setText(String text) {
        textView.setText(text);
    }
    /**
     * Takes a colour resource id, not a colour value; an id that is not a resource makes getColor
     * throw.
     */
    public void setTextColor(int ColorId) {
        textView.setTextColor(getResources().getColor(ColorId));
    }
    /**
     * Same rule: ColorId must be a colour resource id.
     */
    public void setLayoutBackground(int ColorId) {
        container.setBackgroundColor(getResources().getColor(ColorId));
    }
}
