/*
 * Keeps a list of past search keywords in the sousuohc table and lets the user start a search from
 * that list or from the text field. The search button and the keyboard's search action both go
 * through go_search. go_search opens Search_result_Activity with the keyword under the "gjz"
 * extra, inserts a row and trims older names. kelianren is the one place that reads the table
 * back: it rebuilds the list, hands it to the adapter and shows or hides ll_qingkong, so it is
 * called after every insert or delete. The activity stores itself in the static instance field,
 * which the listeners use as their Context.
 */
package learn.longjiang.hearttoheart.home;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.db.DB_Dao;

public class Activity_search extends AppCompatActivity {
    DB_Dao db_dao;

    private LinearLayout ll_back, ll_qingkong;
    private EditText et_ss;
    private ImageView iv_clean, iv_qingkong;

    private TextView tv_search;
    private ListView lv_resou;
    private resou_Adapter resou_adapter;
    private List<String> list;

    /**
     * Set in onCreate before any listener is installed; the click handlers pass it as the Context
     * for DB_Dao calls and Intent.setClass, so they rely on it referring to this activity.
     */
    public static Activity_search instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        instance = this;
        db_dao = new DB_Dao();
        initView();
        // Runs after initView because it needs resou_adapter and ll_qingkong from initView and
        // db_dao from the line above.
        kelianren();
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ll_qingkong = findViewById(R.id.ll_qingkong);
        // 搜索内容
        et_ss = findViewById(R.id.et_searchCont);
        tv_search = findViewById(R.id.tv_search);
        lv_resou = findViewById(R.id.lv_resou);
        resou_adapter = new resou_Adapter();
        // The adapter gets an empty list first so getCount has a list to size before kelianren
        // replaces it.
        list = new ArrayList<>();
        resou_adapter.setmList(list);
        lv_resou.setAdapter(resou_adapter);
        lv_resou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.setClass(Activity_search.this.instance, Search_result_Activity.class);
                // Reads the activity's list field, which kelianren also hands to the adapter, so
                // position i is the keyword shown in the tapped row.
                intent.putExtra("gjz", list.get(i));
                startActivity(intent);
            }
        });

        iv_qingkong = findViewById(R.id.iv_qingkong);
        iv_qingkong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the whole table with no arguments; the reload that follows finds no rows
                // and hides ll_qingkong.
                db_dao.execSQLDelete(Activity_search.this.instance, "delete from sousuohc ",
                        new String[]{});
                kelianren();

            }
        });

        iv_clean = findViewById(R.id.iv_clean);
        iv_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear icon only shows a toast when the field is already blank after
                // trimming; otherwise it empties the field.
                if (et_ss.getText().toString().trim().equals("")) {
                    Toast.makeText(Activity_search.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                } else {
                    et_ss.setText("");
                }
            }
        });


        et_ss.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME search action is consumed; any other action returns false so the
                // default handling still runs.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    go_search();
                    return true;
                }
                return false;
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                go_search();
            }
        });


    }

    private void go_search() {
        // Input made only of spaces counts as empty; non-empty input is used untrimmed, both as
        // the gjz extra and as the stored name.
        if (et_ss.getText().toString().trim().equals("")) {
            Toast.makeText(Activity_search.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
        } else {
            // 进入搜索结果页面
            Intent intent = new Intent();
            intent.setClass(Activity_search.this.instance, Search_result_Activity.class);
            intent.putExtra("gjz", et_ss.getText().toString());
            startActivity(intent);

            // 搜索完毕，做记录
            ContentValues values = new ContentValues();
            values.put("name", et_ss.getText().toString());
            values.put("lv", System.currentTimeMillis() + "");
            values.put("content", "");
            db_dao.dao_insert(Activity_search.this.instance, "sousuohc", values);
            // Reloads right after the insert and before the trimming below; the list is still
            // capped at five names because kelianren's own query limits it.
            kelianren();
            // 搜索记录只保存5个

            Cursor cursor = db_dao.dao_select_one(Activity_search.this.instance, "select distinct name from sousuohc  ORDER BY id desc limit 5,-1");
            List<String> strings = null;
            if (cursor != null && cursor.moveToFirst()) {
                strings = new ArrayList<String>();
                do {
                    String mname = cursor.getString(cursor.getColumnIndex("name"));
                    strings.add(mname);
                    db_dao.execSQLDelete(Activity_search.this.instance, "delete from sousuohc where name = ?", new String[]{mname});
                } while (cursor.moveToNext());
            }
            cursor.close();
            // Clears the field after a search so the next search starts from an empty box.
            et_ss.setText("");

        }
    }

    // 搜索历史
    public void kelianren() {

        // LIMIT 0,5 takes at most five distinct names, newest id first, so at most five rows are
        // shown even before go_search deletes older ones.
        Cursor cursor = db_dao.dao_select_one(Activity_search.this.instance, "select distinct name from sousuohc  ORDER BY id desc limit 0,5");
        // A new ArrayList replaces the field each time, and the same object goes to the adapter
        // below, so the row click and delete handlers index the list the adapter is showing.
        list = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                list.add(name);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.d("EE", list.size() + "");
        resou_adapter.setmList(list);
        resou_adapter.notifyDataSetChanged();

        // ll_qingkong is shown only while at least one keyword is stored.
        if (list.size() > 0) { // 有搜索记录
            ll_qingkong.setVisibility(View.VISIBLE);
        } else {
            // 无搜索记录
            ll_qingkong.setVisibility(View.GONE);
        }

    }

    /**
     * Adapter over the keyword strings; mList comes only from setmList, which must be called
     * before the ListView asks for getCount, as initView does.
     */
    private class resou_Adapter extends BaseAdapter {
        List<String> mList;
        //  缓存view
        ViewHolder holder = null;

        public void setmList(List<String> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_sousuols, viewGroup, false);

                holder.resou_title = convertView.findViewById(R.id.resou_title);
                holder.qingchushuju = convertView.findViewById(R.id.qingchushuju);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String s = mList.get(i);
            holder.resou_title.setText(s);

            // A new listener is attached on every bind and replaces the one from the row's earlier
            // use. It captures position i, deletes every row whose name equals the activity's
            // list.get(i), then reloads through kelianren.
            holder.qingchushuju.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    db_dao.execSQLDelete(Activity_search.this.instance, "delete from sousuohc where name = ?", new String[]{list.get(i)});
                    kelianren();
                }
            });

            return convertView;
        }


        private class ViewHolder {
            public TextView resou_title;
            public ImageView qingchushuju;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity, and the event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
