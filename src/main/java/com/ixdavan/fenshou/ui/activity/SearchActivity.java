/*
 * Searches rooms by keyword, offering hot-search tags, live suggestions and a result grid.
 * doBusiness loads hot keywords into hotSearchList and the tag layout. Typing calls search with
 * showResult false, which fills the list with toy names from the matches. Tapping a tag or a
 * suggestion, or pressing the keyboard's search key, calls search with showResult true, which
 * fills the grid with rooms. fillingTag is the shared flag that stops the watcher from turning a
 * tag's text into a suggestion request.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.RoomListAdapter;
import com.ixdavan.fenshou.bean.HotSearchBean;
import com.ixdavan.fenshou.bean.WAWABean;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.util.Logger;
import com.ixdavan.fenshou.util.UiUtils;
import com.ixdavan.fenshou.view.flowlayout.FlowLayout;
import com.ixdavan.fenshou.view.flowlayout.TagAdapter;
import com.ixdavan.fenshou.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 检索界面
 */

public class SearchActivity extends BaseActivity {

    private EditText searchEdit;
    private TagFlowLayout tagLayout;
    private ListView listView;
    private ImageView clearButton;
    private GridView gridView;
    /**
     * Hot keywords in tag order; tag clicks index into it by position, and it is null until the
     * hot-search request succeeds.
     */
    private ArrayList<String> hotSearchList;
    /**
     * True while a tapped tag's text goes into the edit box, so the watcher sends no suggestion
     * request after the tag's result request.
     */
    private boolean fillingTag;

    @Override
    public int bindLayout() {
        return R.layout.activity_search;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_close://清空文本
                // setText("") also runs the watcher, which hides the button again and sends no
                // request for empty text.
                clearButton.setVisibility(View.GONE);
                searchEdit.setText("");
                break;
            case R.id.tv_search_close: //关闭
                finish();
                break;
        }
    }

    @Override
    public void initView(View rootView) {
        searchEdit = (EditText) findViewById(R.id.et_search);
        tagLayout = (TagFlowLayout) findViewById(R.id.flow_search);
        listView = (ListView) findViewById(R.id.lv_search);
        clearButton = (ImageView) findViewById(R.id.iv_search_close);
        gridView = (GridView) findViewById(R.id.gv_search);
        // The close text's listener is set here, not in setListener.
        findViewById(R.id.tv_search_close).setOnClickListener(this);
    }

    @Override
    public void setListener() {
        clearButton.setOnClickListener(this);
        //tagPosition 点击按钮的索引    parent 父视图
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int tagPosition, FlowLayout parent) {
                // The search result request goes out first. setText then fires the watcher, which
                // shows the clear button but sends no suggestion request, so the result grid stays.
                search(hotSearchList.get(tagPosition), true);
                fillingTag = true;
                searchEdit.setText(hotSearchList.get(tagPosition));
                fillingTag = false;
                return false;
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled and consumed; any other action returns false
                // for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Logger.log("===============软键盘搜索按钮===============");
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SearchActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    // search hides the keyboard a second time, since showResult is true.
                    search(searchEdit.getText().toString(), true);

                    return true;
                }
                return false;
            }
        });
        //edittext监听
        searchEdit.addTextChangedListener(new SearchTextWatcher());

        //listview条目点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows use simple_list_item_1, whose root is a TextView, so the row view itself
                // holds the toy name.
                search(((TextView) view).getText().toString(), true);

            }
        });

    }

    @Override
    public void doBusiness(Context mContext) {

        HttpClient.post("server/index.php?c=app&a=hot_search", getBaseData(), new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object sign, String response) {
                HotSearchBean hotSearchBean = JsonUtils.fromJson(response, HotSearchBean.class);
                // On code 0 the list is rebuilt from each entry's key in server order; otherwise
                // the server message is shown and no tags appear.
                if (hotSearchBean.code == 0) {
                    hotSearchList = new ArrayList<>();
                    List<HotSearchBean.DataBean.ListBean> list = hotSearchBean.data.list;
                    for (HotSearchBean.DataBean.ListBean bean : list)
                        hotSearchList.add(bean.key);

                    tagLayout.setAdapter(new TagAdapter<String>(hotSearchList) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            // Inflates view_search with no parent and returns it as the tag; the
                            // cast needs that layout's root to be a TextView.
                            View view = View.inflate(SearchActivity.this, R.layout.view_search, null);
                            TextView tvChild = (TextView) view;
                            tvChild.setText(s);
                            return tvChild;
                        }
                    });
                } else {
                    UiUtils.showMessage(hotSearchBean.msg);
                }
            }
        });


    }

    /**
     * 编辑框文本监听
     */
    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text only hides the clear button; any non-empty change, including each
            // keystroke, sends a suggestion request unless fillingTag is set.
            if (s.toString().length() == 0) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
                //向服务器发起请求完成本地关联数据
                if (!fillingTag) {
                    search(s.toString(), false);
                }
            }
        }
    }

    /**
     * 根据传入的该数据发,起请求得到结果
     */
    private void search(final String keyword, final boolean showResult) {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only a search for results hides the keyboard; the watcher's suggestion searches for each
        // keystroke leave it up while the user types.
        if (showResult) {
            imm.hideSoftInputFromWindow(SearchActivity.this.getWindow().getDecorView().getWindowToken(), 0);
        }
        // A fresh base map for each call, with the keyword added under "key".
        Map<String, Object> baseData = getBaseData();
        baseData.put("key", keyword);
        HttpClient.post("server/index.php?c=room&a=searchlist", baseData, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object sign, String response) {
                WAWABean bean = JsonUtils.fromJson(response, WAWABean.class);
                if (bean.code == 0) {
                    // showResult picks the target: true fills the grid with rooms, false fills the
                    // list with toy names.
                    if (showResult) {
                        Logger.logChunked("展示结果", keyword);
                        // An empty result only shows a message; the grid and any rooms it already
                        // shows are left as they were.
                        if (bean.data.list.size() == 0) {
                            UiUtils.showMessage("没有结果");
                        } else {
                            gridView.setVisibility(View.VISIBLE);
                            gridView.setAdapter(new RoomListAdapter(bean.data.list, SearchActivity.this));
                        }
                    } else {
                        Logger.logChunked("搜索", keyword);
                        // One name per matching room in response order, so two rooms with the same
                        // toy give the same name twice.
                        ArrayList<String> arrayList = new ArrayList<>();
                        for (WAWABean.DataBean.ListBean b : bean.data.list) {
                            arrayList.add(b.toyname);
                        }
                        // Hides the grid so the new suggestion list takes the place of the last
                        // result on screen.
                        gridView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        listView.setAdapter(new ArrayAdapter(SearchActivity.this, android.R.layout.simple_list_item_1, arrayList));
                    }
                } else {
                    // A nonzero code shows the server message for both kinds of search.
                    UiUtils.showMessage(bean.msg);
                }
            }
        });
    }


}
