/*
 * Lets the user pick a school for the district shown at the top, or type a school name, and then
 * opens SelectRoloActivity with the choice. initViews reads the launch extras and asks the
 * presenter for the schools of MyApp.district. The presenter answers through showList, which keeps
 * the full result in currList and hands a copy sorted by pinyin initial to the adapter. Typing
 * filters currList, and the side bar scrolls to a letter. Picking an address reloads the list and
 * looks up the district code through the AMap DistrictSearch API; an app broadcast with action "0"
 * refreshes the location fields.
 */
package torvonia.com.net.easynotifies.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.adapter.SchoolListAdapter;
import torvonia.com.net.easynotifies.bean.SchoolBean;
import torvonia.com.net.easynotifies.bean.SortBean;
import torvonia.com.net.easynotifies.contract.SchoolListContract;
import torvonia.com.net.easynotifies.presenter.SchoolListPrasenter;
import torvonia.com.net.easynotifies.util.CharacterParser;
import torvonia.com.net.easynotifies.view.SideBar;

public class SelectSchoolActivity extends CenterTitleActivity<SchoolListContract.SchoolListPrasenter, SchoolListContract.ISchoolListModel>
        implements View.OnClickListener, DistrictSearch.OnDistrictSearchListener, SchoolListContract.ISchoolListView {
    EditText searchEditText;
    ImageView searchImage;
    ImageView searchButton;
    String weixinOrQqId;

    private RecyclerView schoollist;
    SchoolListAdapter adapter;
    private TextView tvLocalAddress;
    private SideBar sideBar;
    private TextView dialog;
    private ProgressDialog proDialog;
    private List<SchoolBean> currList = new ArrayList<>();
    int type=0;
    int registerFlag=0;

    /**
     * Starts this screen; the extra keys "type", "weixinorqqId" and "zhuce" must match the ones
     * initViews reads back.
     */
    public static void getInstance(Context context, int type, String weixinorqqId, int zhuce) {
        Intent intent = new Intent(context, SelectSchoolActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("weixinorqqId", weixinorqqId);
        intent.putExtra("zhuce", zhuce);
        context.startActivity(intent);
    }

    @NonNull
    @Override
    public BasePresenter initPresenter() {
        return new SchoolListPrasenter();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;

        } else if (item.getItemId() == R.id.action_next) {
            // A school tapped in the list takes priority over the search text; the selection is
            // read from static state on the adapter class.
            SortBean sortBean = SchoolListAdapter.getCurrentSortBean();
            if (sortBean != null) {
                // school_id must be a decimal integer string, or parseInt throws
                // NumberFormatException.
                schoolId = Integer.parseInt(sortBean.getSchool_id());
                schoolName = sortBean.getSchool_name();
                sortBean.getSchool_area();
                SelectRoloActivity.getInstance(this, schoolId, type, schoolName, schoolAdcode, weixinOrQqId, registerFlag);
            } else {
                if (TextUtils.isEmpty(searchEditText.getText())) {
                    ToastUtils.showToast("请填写或选择学校");
                } else {
                    // Uses the typed name as a school not in the list, with an empty district
                    // code; schoolId keeps whatever it held before, 0 if no list item was ever
                    // chosen.
                    schoolName = searchEditText.getText().toString();
                    schoolAdcode = "";
                    SelectRoloActivity.getInstance(this, schoolId, type, schoolName, schoolAdcode, weixinOrQqId, registerFlag);
                }

            }


        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_next, menu);
        return true;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setCenterTitle("选择学校");
        // Missing int extras default to 0.
        type = getIntent().getIntExtra("type", 0);
        registerFlag=getIntent().getIntExtra("zhuce", 0);
        weixinOrQqId = getIntent().getStringExtra("weixinorqqId");
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        tvLocalAddress = (TextView) findViewById(R.id.tvLocalAddress);
        tvLocalAddress.setOnClickListener(this);
        tvLocalAddress.setText(MyApp.district);
        // The school request goes out before the RecyclerView and adapter exist; showSchools
        // creates the adapter when the result arrives.
        setSchoolList();
        initBroadCast();
        searchEditText = (EditText) findViewById(R.id.et_search);
        searchEditText.addTextChangedListener(searchTextWatcher);
        schoollist = (RecyclerView) findViewById(R.id.schoollist);
        schoollist.setLayoutManager(new LinearLayoutManager(this));
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = -1;
                // A position of -1 means the letter has no section.
                if (adapter != null && adapter.getCount() > 0) {
                    // Only the first character of the touched letter is used to find its section.
                    position = adapter.getPositionForSection(s.charAt(0));
                }
                if (position != -1) {
                    schoollist.smoothScrollToPosition(position);
                }
            }
        });
        // These three fields preset the address picker and are replaced after each pick or
        // location broadcast.
        district=MyApp.instance.getDistrict();
        cityName=MyApp.instance.getCityName();
        province=MyApp.instance.getProvince();


    }
    private void setSchoolList() {
        // The dialog is dismissed in showList; touching outside also closes it.
        proDialog = ProgressDialog.show(this, "", "加载中……");
        proDialog.setCanceledOnTouchOutside(true);
        presenter.schoolListResult(MyApp.district, "");
    }


    /**
     * Turns schools into SortBeans and tags each with the first letter of its name's pinyin, for
     * example "B" for a name whose pinyin starts "bei". A first character outside A–Z, such as a
     * digit, gives "#". When the pinyin is empty or null, the substring call throws, and that
     * school is left out of the result.
     */
    List<SortBean> buildSortList(List<SchoolBean> list) {
        List<SortBean> sortBeans = new ArrayList<>();
        CharacterParser characterParser = CharacterParser.getInstance();
        for (SchoolBean sub : list) {
            SortBean sortBean = new SortBean();
            sortBean.setSchool_name(sub.school_name);
            sortBean.setSchool_area(sub.school_area);
            sortBean.setSchool_id(sub.school_id);
            sortBean.setIsNew(sub.isNew);
            String pinyin = characterParser.getSelling(sortBean.getSchool_name());
            String sortString;
            try {
                sortString = pinyin.substring(0, 1).toUpperCase();
            } catch (Exception e) {
                continue;
            }
            //对首字母判断是否有效，无效则默认“#”
            if (sortString.matches("[A-Z]")) {
                sortBean.setSortLetters(sortString.toUpperCase());
            } else {
                sortBean.setSortLetters("#");
            }
            sortBeans.add(sortBean);


        }
        return     orderByNameIndexAndIndentity(sortBeans);
    }

    /**
     * Sorts in place and returns the same list. "#" goes before every letter, two "#" entries
     * compare equal, and letters compare alphabetically. For example, "#" against "A" gives -1,
     * "A" against "#" gives 1, and "C" against "A" gives a positive result.
     */
    public static List<SortBean> orderByNameIndexAndIndentity(List<SortBean> sortList) {

        Collections.sort(sortList, new Comparator<SortBean>() {
            @Override
            public int compare(SortBean sortBean, SortBean t1) {
                //如果不加，#放在在z的后面 所以需要加以判断
                if (sortBean.getSortLetters().equals("#") && t1.getSortLetters().matches("[A-Z]")) {
                    return -1 ;
                } else if (sortBean.getSortLetters().equals("#") && !t1.getSortLetters().matches("[A-Z]")) {
                    return 0;
                } else if (!sortBean.getSortLetters().equals("#") && t1.getSortLetters().matches("[A-Z]")) {
                    return sortBean.getSortLetters().compareTo(t1.getSortLetters());
                }else if (!sortBean.getSortLetters().equals("#") && !t1.getSortLetters().matches("[A-Z]")){
                    return  1 ;
                }
                return sortBean.getSortLetters().compareTo(t1.getSortLetters());

            }

            @Override
            public boolean equals(Object o) {
                return super.equals(o);
            }
        });


        return sortList ;
    }


    @Override
    public void onClick(View v) {
        if (v == tvLocalAddress) {//弹出地址选择
            selectAddress();
        } else if (v == searchButton) {
            setNewSchoolList(searchEditText.getText().toString().trim());
        }

    }

    /**
     * Matches by case-sensitive substring against the full list in currList, not the list already
     * on screen. An empty key shows everything again.
     */
    private void setNewSchoolList(String schoolKey) {
        List<SchoolBean> newSchoolList = new ArrayList<>();
        if (!TextUtils.isEmpty(schoolKey)) {
            for (int i = 0; i < currList.size(); i++) {
                if (currList.get(i).school_name.contains(schoolKey)) {
                    newSchoolList.add(currList.get(i));
                }
            }
            showSchools(newSchoolList);
        } else {
            showSchools(currList);
        }

    }


    @Override
    public void showList(List<SchoolBean> list) {
        proDialog.dismiss();
        currList.clear();
        currList.addAll(list);
        showSchools(list);
    }

    void showSchools(List<SchoolBean> list) {
        // Each call rebuilds and resorts the SortBeans from the given SchoolBeans.
        List<SortBean> sortBeans=buildSortList(list);
        if (adapter == null) {
            adapter = new SchoolListAdapter(this, sortBeans);
            adapter.addAll(sortBeans);
            schoollist.setAdapter(adapter);

        } else {
            // Later results go to the existing adapter through addAll and setStart before the
            // change is announced.
            adapter.addAll(sortBeans);
            adapter.setStart();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initBroadCast during initViews.
        unregisterReceiver(broadcastReceiver);
    }


    /**
     * 最终的结果
     */
    String schoolAdcode;
    /**
     * schoolId and schoolName are filled in onOptionsItemSelected just before SelectRoloActivity
     * is launched.
     */
    int schoolId;
    String schoolName;
    /**
     * 查询所选区县的编码
     *
     * @param city
     * @param district
     */
    private void getareaCode(String city, String district) {
        // Searches with the city name as keyword and without boundaries; the answer arrives
        // asynchronously in onDistrictSearched.
        DistrictSearch districtSearch = new DistrictSearch(mContext);
        DistrictSearchQuery districtSearchQuery = new DistrictSearchQuery();
        districtSearchQuery.setKeywords(city);
        districtSearchQuery.setShowBoundary(false);
        DistrictSearchQuery query = districtSearchQuery;
        districtSearch.setQuery(query);
        districtSearch.setOnDistrictSearchListener(this);
        districtSearch.searchDistrictAnsy();
    }

    @Override
    public void onDistrictSearched(DistrictResult districtResult) {
        // Looks through each sub-district of every returned district for one whose name equals the
        // current label text, and stores the first match's adcode. If none matches, schoolAdcode
        // keeps its previous value.
        if (districtResult != null) {
            for (int a = 0; a < districtResult.getDistrict().size(); a++) {
                for (int b = 0; b < districtResult.getDistrict().get(a).getSubDistrict().size(); b++) {
                    if (tvLocalAddress.getText().toString().equals(districtResult.getDistrict().get(a).getSubDistrict().get(b).getName())) {
                        schoolAdcode = districtResult.getDistrict().get(a).getSubDistrict().get(b).getAdcode();
                        return;
                    }
                }
            }
        }
    }

    String district ;
    String cityName ;
    String province ;
    CityPicker cityPicker = null;
    private void selectAddress() {
        // The picker opens on the province, city and district last stored in the fields.
        CityPicker cityPicker = new CityPicker.Builder(this).textSize(14)
                .title("地址选择")
                .titleBackgroundColor("#FFFFFF")
                .confirTextColor("#696969")
                .cancelTextColor("#696969")
                .province(province)
                .city(cityName)
                .district(district)
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(5)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();
        cityPicker.show();
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                //省份
                String province = citySelected[0];
                //城市
                String cityName = citySelected[1];
                //区县
                String district = citySelected[2];
                //邮编
                String code = citySelected[3];
                // The label must be set before getareaCode, because onDistrictSearched matches the
                // search result against this text.
                tvLocalAddress.setText(district.trim());
                //根据区县名称查询学校列表
                presenter.schoolListResult(district, "");
                getareaCode(cityName.trim(), district.trim());
                // Stores trimmed values so the next picker opens on this choice.
                SelectSchoolActivity.this.district=district.trim();
                SelectSchoolActivity.this.cityName=cityName.trim();
                SelectSchoolActivity.this.province=province.trim();

            }
        });
    }

    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Filters on every keystroke using the untrimmed text, whereas the click path trims
            // first.
            setNewSchoolList(charSequence.toString());

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    //接收地址更新的广播，刷新当前地址
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // 0 + "" is the action string "0", the same one registered in initBroadCast.
            if (intent.getAction().equals(0 + "")) {
                district = MyApp.instance.getDistrict();
                cityName=MyApp.instance.getCityName();
                province=MyApp.instance.getProvince();
                // Only the label is refreshed here; the school list is reloaded only by the
                // address picker.
                tvLocalAddress.setText(district);

            }
        }
    };

    private void initBroadCast() {
        // 实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(0 + "");
        registerReceiver(broadcastReceiver, intentFilter);
    }




    @Override
    protected int getLayoutId() {
        // The ids looked up in initViews must exist in this layout.
        return R.layout.activity_select_school;
    }

}
