/*
 * Replacement for IndexableRecyclerView (me.yokeyword.indexablerv), which no package registry
 * serves: a list grouped under the first letter of each entry's pinyin, "#" last, with a
 * letter bar beside it. 
 */
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IndexableLayout extends FrameLayout {

    /** Sorts by the whole pinyin inside each letter. */
    public static final int MODE_ALL_LETTERS = 1;
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private final RecyclerView recyclerView;
    private final LinearLayout letterBar;
    private final TextView overlay;
    private final List<Row> rows = new ArrayList<>();
    private IndexableAdapter adapter;
    private int compareMode;
    private boolean showAllLetter = true;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        letterBar = new LinearLayout(context);
        letterBar.setOrientation(LinearLayout.VERTICAL);
        letterBar.setGravity(Gravity.CENTER);
        addView(letterBar, new LayoutParams(dp(24), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        overlay = new TextView(context);
        overlay.setTextSize(32);
        overlay.setTextColor(Color.WHITE);
        overlay.setGravity(Gravity.CENTER);
        overlay.setVisibility(View.GONE);
        addView(overlay, new LayoutParams(dp(72), dp(72), Gravity.CENTER));
        letterBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int count = letterBar.getChildCount();
                if (count == 0 || letterBar.getHeight() == 0) {
                    return false;
                }
                int index = Math.max(0, Math.min(count - 1, (int) (event.getY() / letterBar.getHeight() * count)));
                String letter = ((TextView) letterBar.getChildAt(index)).getText().toString();
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    overlay.setVisibility(View.GONE);
                } else {
                    overlay.setText(letter);
                    overlay.setVisibility(View.VISIBLE);
                    scrollToLetter(letter);
                }
                return true;
            }
        });
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(final IndexableAdapter<T> indexableAdapter) {
        this.adapter = indexableAdapter;
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        recyclerView.setAdapter(rowAdapter);
        indexableAdapter.setOnChanged(new Runnable() {
            @Override
            public void run() {
                rebuild();
            }
        });
        rebuild();
    }

    public void showAllLetter(boolean show) {
        showAllLetter = show;
        buildLetterBar();
    }

    /**
     * This only colours the square overlay fixed in the centre of the layout; the library's
     * Material Design style draws a bubble beside the letter bar instead.
     */
    public void setOverlayStyle_MaterialDesign(int color) {
        overlay.setBackgroundColor(color);
    }

    public void setCompareMode(int mode) {
        compareMode = mode;
    }

    public TextView getOverlayView() {
        return overlay;
    }

    private static String pinyin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder out = new StringBuilder();
        if (text != null) {
            for (char c : text.toCharArray()) {
                String[] readings = null;
                try {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (Exception e) {
                    readings = null;
                }
                out.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(Character.toUpperCase(c)));
            }
        }
        return out.toString();
    }

    static String letterOf(String pinyin) {
        char first = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        rows.clear();
        if (adapter != null) {
            final List<Row> items = new ArrayList<>();
            int order = 0;
            for (Object o : adapter.getItems()) {
                IndexableEntity entity = (IndexableEntity) o;
                String py = pinyin(entity.getFieldIndexBy());
                entity.setFieldPinyinIndexBy(py);
                items.add(new Row(letterOf(py), py, entity, order++));
            }
            Collections.sort(items, new Comparator<Row>() {
                @Override
                public int compare(Row a, Row b) {
                    int byLetter = LETTERS.indexOf(a.letter) - LETTERS.indexOf(b.letter);
                    if (byLetter != 0) {
                        return byLetter;
                    }
                    if (compareMode == MODE_ALL_LETTERS) {
                        int byPinyin = a.pinyin.compareTo(b.pinyin);
                        if (byPinyin != 0) {
                            return byPinyin;
                        }
                    }
                    return a.order - b.order;
                }
            });
            String current = null;
            for (Row item : items) {
                if (!item.letter.equals(current)) {
                    current = item.letter;
                    rows.add(new Row(current, null, null, 0));
                }
                rows.add(item);
            }
        }
        buildLetterBar();
        rowAdapter.notifyDataSetChanged();
    }

    private void buildLetterBar() {
        letterBar.removeAllViews();
        for (int i = 0; i < LETTERS.length(); i++) {
            String letter = String.valueOf(LETTERS.charAt(i));
            if (!showAllLetter && positionOf(letter) < 0) {
                continue;
            }
            TextView tv = new TextView(getContext());
            tv.setText(letter);
            tv.setTextSize(11);
            tv.setGravity(Gravity.CENTER);
            letterBar.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    private int positionOf(String letter) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).entity == null && rows.get(i).letter.equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    private void scrollToLetter(String letter) {
        int position = positionOf(letter);
        if (position >= 0 && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }

    private static final class Row {
        final String letter;
        final String pinyin;
        final IndexableEntity entity;
        final int order;

        Row(String letter, String pinyin, IndexableEntity entity, int order) {
            this.letter = letter;
            this.pinyin = pinyin;
            this.entity = entity;
            this.order = order;
        }
    }

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> rowAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            return rows.get(position).entity == null ? TYPE_TITLE : TYPE_CONTENT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == TYPE_TITLE ? adapter.onCreateTitleViewHolder(parent) : adapter.onCreateContentViewHolder(parent);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            if (row.entity == null) {
                adapter.onBindTitleViewHolder(holder, row.letter);
            } else {
                adapter.onBindContentViewHolder(holder, row.entity);
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    };
}
