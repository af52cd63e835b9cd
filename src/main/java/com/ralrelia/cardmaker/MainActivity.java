/*
 * Builds a home screen of nine horizontal rows of card templates, each row backed by a list of
 * CateItem filled from six fixed mipmap resources, and opens SectionEditView with the tapped
 * template's resource id under the "image" extra. A picture button asks for storage permission,
 * opens the system gallery picker, and onActivityResult turns the returned content Uri into a file
 * path, which is passed on as "bitmaps". A HeartView is sized from the display and started, and a
 * Timer then drives it: its background task posts messages to a Handler, and the Handler calls
 * heartView.update(). onDestroy cancels the timer and empties and drops the nine lists.
 */
package com.ralrelia.cardmaker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lafonapps.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
    /**
     * Public and static, so it can be read without a MainActivity instance; it stays 0 until
     * onCreate reads the default display.
     */
    public static int screenWidth = 0;// 屏幕宽度。
    public static int screenHeight = 0;// 屏幕高度。

    /**
     * Compared in onActivityResult to tell the gallery result apart from other results; the
     * permission request in onCreate passes its own literal 1, which goes to a different callback.
     */
    private static int pickRequestCode = 1;//选择图片的requestCode

    /**
     * Starts null and is found lazily by getBannerViewContainer.
     */
    private LinearLayout bannerContainer;//里面有显示banner广告的布局

    ImageView selectPicView;//”我的模板“点击

    /**
     * Stays null until onCreate looks it up; the handler below dereferences it, so the timer is
     * only started after this field is assigned.
     */
    private HeartView heartView = null;
    Timer timer = null;
    TimerTask timerTask = null;
    /**
     * The handler is created when the activity object is constructed, so it is bound to that
     * thread's Looper, and update() runs there rather than on the Timer thread.
     */
    private Handler handler = new Handler() {
        // Overriding dispatchMessage instead of handleMessage means every message reaches this
        // code, whatever its what value; the 1 set by the timer task is never checked.
        public void dispatchMessage(Message msg) // dispatchMessage 用来接收定时器发来的消息
        {
            heartView.update();
        }
    };

    /**
     * Each list holds six items once its loader has run, and a row's click position is used
     * directly as an index into it.
     */
    private List<CateItem> shengriCards = new ArrayList<CateItem>();
    private List<CateItem> weddingCards = new ArrayList<>();
    private List<CateItem> shengdanjieCards = new ArrayList<>();
    private List<CateItem> zhongqiujieCards = new ArrayList<>();

    private List<CateItem> qingrenjieCards = new ArrayList<>(); // 情人节
    private List<CateItem> muqingjieCards = new ArrayList<>(); // 母亲节
    private List<CateItem> fuqinjieCards = new ArrayList<>(); // 父亲节
    private List<CateItem> jiaoshijieCards = new ArrayList<>(); // 教师节
    private List<CateItem> chunjieCards = new ArrayList<>(); // 春节
    
    /**
     * Appends without clearing first, so calling this (or any sibling loader) twice would show
     * every card twice in its row.
     */
    private void loadQingrenjieCards() {
        CateItem item0 = new CateItem(R.mipmap.qingrenjie_1);
        qingrenjieCards.add(item0);
        CateItem item1 = new CateItem(R.mipmap.qingrenjie_2);
        qingrenjieCards.add(item1);
        CateItem item2 = new CateItem(R.mipmap.qingrenjie_3);
        qingrenjieCards.add(item2);
        CateItem item3 = new CateItem(R.mipmap.qingrenjie_4);
        qingrenjieCards.add(item3);
        CateItem item4 = new CateItem(R.mipmap.qingrenjie_5);
        qingrenjieCards.add(item4);
        CateItem item5 = new CateItem(R.mipmap.qingrenjie_6);
        qingrenjieCards.add(item5);
    }
    private void loadMuqingjieCards() {
        CateItem item0 = new CateItem(R.mipmap.muqingjie_1);
        muqingjieCards.add(item0);
        CateItem item1 = new CateItem(R.mipmap.muqingjie_2);
        muqingjieCards.add(item1);
        CateItem item2 = new CateItem(R.mipmap.muqingjie_3);
        muqingjieCards.add(item2);
        CateItem item3 = new CateItem(R.mipmap.muqingjie_4);
        muqingjieCards.add(item3);
        CateItem item4 = new CateItem(R.mipmap.muqingjie_5);
        muqingjieCards.add(item4);
        CateItem item5 = new CateItem(R.mipmap.muqingjie_6);
        muqingjieCards.add(item5);
    }
    private void loadFuqinjieCards() {
        CateItem item0 = new CateItem(R.mipmap.fuqinjie_1);
        fuqinjieCards.add(item0);
        CateItem item1 = new CateItem(R.mipmap.fuqinjie_2);
        fuqinjieCards.add(item1);
        CateItem item2 = new CateItem(R.mipmap.fuqinjie_3);
        fuqinjieCards.add(item2);
        CateItem item3 = new CateItem(R.mipmap.fuqinjie_4);
        fuqinjieCards.add(item3);
        CateItem item4 = new CateItem(R.mipmap.fuqinjie_5);
        fuqinjieCards.add(item4);
        CateItem item5 = new CateItem(R.mipmap.fuqinjie_6);
        fuqinjieCards.add(item5);
    }
    private void loadJiaoshijieCards() {
        CateItem item0 = new CateItem(R.mipmap.jiaoshijie_1);
        jiaoshijieCards.add(item0);
        CateItem item1 = new CateItem(R.mipmap.jiaoshijie_2);
        jiaoshijieCards.add(item1);
        CateItem item2 = new CateItem(R.mipmap.jiaoshijie_3);
        jiaoshijieCards.add(item2);
        CateItem item3 = new CateItem(R.mipmap.jiaoshijie_4);
        jiaoshijieCards.add(item3);
        CateItem item4 = new CateItem(R.mipmap.jiaoshijie_5);
        jiaoshijieCards.add(item4);
        CateItem item5 = new CateItem(R.mipmap.jiaoshijie_6);
        jiaoshijieCards.add(item5);
    }
    private void loadChunjieCards() {
        CateItem item0 = new CateItem(R.mipmap.chunjie_1);
        chunjieCards.add(item0);
        CateItem item1 = new CateItem(R.mipmap.chunjie_2);
        chunjieCards.add(item1);
        CateItem item2 = new CateItem(R.mipmap.chunjie_3);
        chunjieCards.add(item2);
        CateItem item3 = new CateItem(R.mipmap.chunjie_4);
        chunjieCards.add(item3);
        CateItem item4 = new CateItem(R.mipmap.chunjie_5);
        chunjieCards.add(item4);
        CateItem item5 = new CateItem(R.mipmap.chunjie_6);
        chunjieCards.add(item5);
    }
    
    /**
     * Same pattern as the other loaders: six items in resource order, so position 0 is shengri_1
     * and position 5 is shengri_6.
     */
    private void loadShengriCards() {
        CateItem item0 = new CateItem(R.mipmap.shengri_1);
        shengriCards.add(item0);
        CateItem item1 = new CateItem(R.mipmap.shengri_2);
        shengriCards.add(item1);
        CateItem item2 = new CateItem(R.mipmap.shengri_3);
        shengriCards.add(item2);
        CateItem item3 = new CateItem(R.mipmap.shengri_4);
        shengriCards.add(item3);
        CateItem item4 = new CateItem(R.mipmap.shengri_5);
        shengriCards.add(item4);
        CateItem item5 = new CateItem(R.mipmap.shengri_6);
        shengriCards.add(item5);
    }

    private void loadWeddingCards() {
        CateItem item0 = new CateItem(R.mipmap.wedding_1);
        weddingCards.add(item0);
        CateItem item1 = new CateItem(R.mipmap.wedding_2);
        weddingCards.add(item1);
        CateItem item2 = new CateItem(R.mipmap.wedding_3);
        weddingCards.add(item2);
        CateItem item3 = new CateItem(R.mipmap.wedding_4);
        weddingCards.add(item3);
        CateItem item4 = new CateItem(R.mipmap.wedding_5);
        weddingCards.add(item4);
        CateItem item5 = new CateItem(R.mipmap.wedding_6);
        weddingCards.add(item5);
    }

    private void loadShengdanjieCards() {
        CateItem item0 = new CateItem(R.mipmap.shengdanjie_1);
        shengdanjieCards.add(item0);
        CateItem item1 = new CateItem(R.mipmap.shengdanjie_2);
        shengdanjieCards.add(item1);
        CateItem item2 = new CateItem(R.mipmap.shengdanjie_3);
        shengdanjieCards.add(item2);
        CateItem item3 = new CateItem(R.mipmap.shengdanjie_4);
        shengdanjieCards.add(item3);
        CateItem item4 = new CateItem(R.mipmap.shengdanjie_5);
        shengdanjieCards.add(item4);
        CateItem item5 = new CateItem(R.mipmap.shengdanjie_6);
        shengdanjieCards.add(item5);
    }

    private void loadZhongqiujieCards() {
        CateItem item0 = new CateItem(R.mipmap.zhongqiujie_1);
        zhongqiujieCards.add(item0);
        CateItem item1 = new CateItem(R.mipmap.zhongqiujie_2);
        zhongqiujieCards.add(item1);
        CateItem item2 = new CateItem(R.mipmap.zhongqiujie_3);
        zhongqiujieCards.add(item2);
        CateItem item3 = new CateItem(R.mipmap.zhongqiujie_4);
        zhongqiujieCards.add(item3);
        CateItem item4 = new CateItem(R.mipmap.zhongqiujie_5);
        zhongqiujieCards.add(item4);
        CateItem item5 = new CateItem(R.mipmap.zhongqiujie_6);
        zhongqiujieCards.add(item5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, //选择图片后的回调
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns RESULT_CANCELED or null data, and in that case nothing happens.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            // The DATA column of the images table holds the file system path of the chosen image.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // A Uri for a single picked item yields one row, so only the first row is read.
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            Intent intent = new Intent(MainActivity.this, SectionEditView.class);
            // The gallery path is sent as a String under "bitmaps", while template taps send an
            // int resource id under "image", so the editor receives exactly one of the two keys.
            intent.putExtra("bitmaps", picturePath);
            // Only the gallery path sets this shared static; template taps leave whatever value it
            // already holds.
            MyApplication.selectedIndex = 1;
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // All nine lists are filled before their adapters are built below, so each row shows its
        // six cards on its first layout.
        loadShengriCards();
        loadWeddingCards();
        loadShengdanjieCards();
        loadZhongqiujieCards();

        loadQingrenjieCards();
        loadMuqingjieCards();
        loadFuqinjieCards();
        loadJiaoshijieCards();
        loadChunjieCards();


        selectPicView = findViewById(R.id.select_pic);
        selectPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                //验证是否许可权限
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivity.this, permissions, 1);
                }

                // ACTION_PICK on the external images Uri lets the user choose one image, and the
                // result comes back through onActivityResult with pickRequestCode.
                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, pickRequestCode);
            }
        });
        // The same block repeats for nine rows: find the RecyclerView, give it a horizontal
        // manager, attach a CateAdapter over one list, and open the editor on tap.
        RecyclerView recyclerView1 = findViewById(R.id.recycler_view1);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        // LinearLayout.HORIZONTAL and LinearLayoutManager.HORIZONTAL are both 0, so this sets the
        // manager to horizontal scrolling.
        layoutManager1.setOrientation(LinearLayout.HORIZONTAL); //设置RecyclerView 布局方向----横向

        recyclerView1.setLayoutManager(layoutManager1);

        // The adapter and the click listener use the same list, so the position the adapter
        // reports always indexes the item that was drawn.
        CateAdapter adapter1 = new CateAdapter(shengriCards, MainActivity.this);
        recyclerView1.setAdapter(adapter1);

        adapter1.setOnItemClickListener(new CateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MainActivity.this, SectionEditView.class);
                // For example, tapping the third birthday card gives position 2, and the extra
                // becomes the resource id of shengri_3.
                intent.putExtra("image", shengriCards.get(position).getResId());
                startActivity(intent);
            }
        });


        RecyclerView recyclerView2 = findViewById(R.id.recycler_view2);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayout.HORIZONTAL); //设置RecyclerView 布局方向----横向

        recyclerView2.setLayoutManager(layoutManager2);

        // The wedding row follows the same pattern, backed by weddingCards.
        CateAdapter adapter2 = new CateAdapter(weddingCards, MainActivity.this);
        recyclerView2.setAdapter(adapter2);

        adapter2.setOnItemClickListener(new CateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MainActivity.this, SectionEditView.class);
                intent.putExtra("image", weddingCards.get(position).getResId());
                startActivity(intent);
            }
        });

        // The Christmas row, backed by shengdanjieCards.
        RecyclerView recyclerView3 = findViewById(R.id.recycler_view3);
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(this);
        layoutManager3.setOrientation(LinearLayout.HORIZONTAL); //设置RecyclerView 布局方向----横向
        recyclerView3.setLayoutManager(layoutManager3);
        CateAdapter adapter3 = new CateAdapter(shengdanjieCards, MainActivity.this);
        recyclerView3.setAdapter(adapter3);
        adapter3.setOnItemClickListener(new CateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MainActivity.this, SectionEditView.class);
                intent.putExtra("image", shengdanjieCards.get(position).getResId());
                startActivity(intent);
            }
        });

        // The Mid-Autumn row, backed by zhongqiujieCards.
        RecyclerView recyclerView4 = findViewById(R.id.recycler_view4);
        LinearLayoutManager layoutManager4 = new LinearLayoutManager(this);
        layoutManager4.setOrientation(LinearLayout.HORIZONTAL); //设置RecyclerView 布局方向----横向
        recyclerView4.setLayoutManager(layoutManager4);
        CateAdapter adapter4 = new CateAdapter(zhongqiujieCards, MainActivity.this);
        recyclerView4.setAdapter(adapter4);
        adapter4.setOnItemClickListener(new CateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MainActivity.this, SectionEditView.class);
                intent.putExtra("image", zhongqiujieCards.get(position).getResId());
                startActivity(intent);
            }
        });

        // qingrenjie
        RecyclerView recyclerView5 = findViewById(R.id.recycler_view5);
        // The Valentine's Day row, backed by qingrenjieCards.
        LinearLayoutManager layoutManager5 = new LinearLayoutManager(this);
        layoutManager5.setOrientation(LinearLayout.HORIZONTAL); //设置RecyclerView 布局方向----横向
        recyclerView5.setLayoutManager(layoutManager5);
        CateAdapter adapter5 = new CateAdapter(qingrenjieCards, MainActivity.this);
        recyclerView5.setAdapter(adapter5);
        adapter5.setOnItemClickListener(new CateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MainActivity.this, SectionEditView.class);
                intent.putExtra("image", qingrenjieCards.get(position).getResId());
                startActivity(intent);
            }
        });

        // muqingjie
        RecyclerView recyclerView6 = findViewById(R.id.recycler_view6);
        // The Mother's Day row, backed by muqingjieCards.
        LinearLayoutManager layoutManager6 = new LinearLayoutManager(this);
        layoutManager6.setOrientation(LinearLayout.HORIZONTAL); //设置RecyclerView 布局方向----横向
        recyclerView6.setLayoutManager(layoutManager6);
        CateAdapter adapter6 = new CateAdapter(muqingjieCards, MainActivity.this);
        recyclerView6.setAdapter(adapter6);
        adapter6.setOnItemClickListener(new CateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MainActivity.this, SectionEditView.class);
                intent.putExtra("image", muqingjieCards.get(position).getResId());
                startActivity(intent);
            }
        });

        // fuqinjie
        RecyclerView recyclerView7 = findViewById(R.id.recycler_view7);
        // The Father's Day row, backed by fuqinjieCards.
        LinearLayoutManager layoutManager7 = new LinearLayoutManager(this);
        layoutManager7.setOrientation(LinearLayout.HORIZONTAL); //设置RecyclerView 布局方向----横向
        recyclerView7.setLayoutManager(layoutManager7);
        CateAdapter adapter7 = new CateAdapter(fuqinjieCards, MainActivity.this);
        recyclerView7.setAdapter(adapter7);
        adapter7.setOnItemClickListener(new CateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MainActivity.this, SectionEditView.class);
                intent.putExtra("image", fuqinjieCards.get(position).getResId());
                startActivity(intent);
            }
        });

        // jiaoshijie
        RecyclerView recyclerView8 = findViewById(R.id.recycler_view8);
        // The Teachers' Day row, backed by jiaoshijieCards.
        LinearLayoutManager layoutManager8 = new LinearLayoutManager(this);
        layoutManager8.setOrientation(LinearLayout.HORIZONTAL); //设置RecyclerView 布局方向----横向
        recyclerView8.setLayoutManager(layoutManager8);
        CateAdapter adapter8 = new CateAdapter(jiaoshijieCards, MainActivity.this);
        recyclerView8.setAdapter(adapter8);
        adapter8.setOnItemClickListener(new CateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MainActivity.this, SectionEditView.class);
                intent.putExtra("image", jiaoshijieCards.get(position).getResId());
                startActivity(intent);
            }
        });

        // 春节
        RecyclerView recyclerView9 = findViewById(R.id.recycler_view9);
        // The Spring Festival row, backed by chunjieCards; it is the last of the nine rows.
        LinearLayoutManager layoutManager9 = new LinearLayoutManager(this);
        layoutManager9.setOrientation(LinearLayout.HORIZONTAL); //设置RecyclerView 布局方向----横向
        recyclerView9.setLayoutManager(layoutManager9);
        CateAdapter adapter9 = new CateAdapter(chunjieCards, MainActivity.this);
        recyclerView9.setAdapter(adapter9);
        adapter9.setOnItemClickListener(new CateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MainActivity.this, SectionEditView.class);
                intent.putExtra("image", chunjieCards.get(position).getResId());
                startActivity(intent);
            }
        });


        // heartView is assigned here, before the timer starts, so the handler never sees null from
        // the first tick.
        heartView = findViewById(R.id.heartview);
        // Width and height are in pixels and are also stored in the public static fields for other
        // code to read.
        screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // density is the number of pixels per dp, e.g. 3.0 where 1dp is drawn as 3 pixels, and it
        // is passed so HeartView can scale its drawing.
        float density = dm.density;

        // Called in order: first the display size and density, then prepare, then start, and only
        // after that does the timer begin calling update.
        heartView.setDisplay(screenWidth, screenHeight, density);
        heartView.prepare();
        heartView.start();

        // A Timer runs its task on a background thread, so the task does not touch the view; it
        // only sends a message to the handler.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // A new Message is built on each tick; msg.what is set but not read by the
                // receiver.
                Message msg = new Message();// message 定义一个消息代码，接收方收到消息后，处理消息
                msg.what = 1; // 消息内容
                handler.sendMessage(msg); // 调用handler发送消息。跳到public void dispatchMessage(Message msg)
            }
        };
        // The first tick comes after 1000 ms and later ticks come every 10 ms, which means at most
        // 100 update calls per second; schedule uses a fixed delay, so late runs shift the later
        // ones.
        timer.schedule(timerTask, 1000, 10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later runs of the timer task, so no new messages are sent to the
        // handler after this.
        timer.cancel();
        // System.gc only asks the runtime to collect garbage; it may run now, later, or not at
        // all.
        System.gc();
        // Each list is emptied and then its reference dropped; the null checks skip any list that
        // was already dropped.
        if (null != shengriCards) {
            shengriCards.clear();
            shengriCards = null;
        }
        if (null != weddingCards) {
            weddingCards.clear();
            weddingCards = null;
        }
        if (null != shengdanjieCards) {
            shengdanjieCards.clear();
            shengdanjieCards = null;
        }
        if (null != zhongqiujieCards) {
            zhongqiujieCards.clear();
            zhongqiujieCards = null;
        }
        if (null != qingrenjieCards) {
            qingrenjieCards.clear();
            qingrenjieCards = null;
        }
        if (null != muqingjieCards) {
            muqingjieCards.clear();
            muqingjieCards = null;
        }
        if (null != fuqinjieCards) {
            fuqinjieCards.clear();
            fuqinjieCards = null;
        }
        if (null != jiaoshijieCards) {
            jiaoshijieCards.clear();
            jiaoshijieCards = null;
        }
        if (null != chunjieCards) {
            chunjieCards.clear();
            chunjieCards = null;
        }
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        if(null == bannerContainer){
            bannerContainer = this.findViewById(R.id.banner_view_container);
        }
        return  bannerContainer;
    }
}
