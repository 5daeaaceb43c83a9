/*
 * Hosts a three-tab screen: a bottom bar of year, month and news buttons sits over a container
 * that shows one embedded child activity at a time, run through the ActivityGroup's
 * LocalActivityManager. onCreate loads the layout, and initView wires the views and click
 * listeners, reads areaType and a title from the launching intent, and opens the year tab. Every
 * tab switch goes through changeActivity, which ignores the already selected tab; otherwise it
 * records the new tab in currentTabid, calls changeStyle to empty the container and reset all bar
 * colors, highlights the chosen tab and adds the new child's window. The year and month tabs both
 * start SortsActivity with different timetype extras, the news tab starts NewsActivity, and each
 * child receives areaType.
 */
package com.galrerix.datadl.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrerix.datadl.R;

public class MainActivity extends ActivityGroup {
     private static final String TAG = "MainActivity";
     private static long BACKTIME =-1;
     /**
      * Holds only the decor view of the currently selected child, because changeStyle removes all
      * views before each new one is added.
      */
     private LinearLayout container = null;
     private Boolean isBackfromlogin = false;
     private RelativeLayout layout_top;
     private TextView fx_text_title;
     /**
      * Static, so other classes can read it without an instance; it is true between onResume and
      * onPause.
      */
     public static boolean isForeground = false;
     private int isUpdate = 0 ;
     public SharedPreferences.Editor editor = null ;

     private Button fx_menu_img_year, fx_menu_img_month, fx_menu_img_news;
     private FrameLayout fx_framelayout_year, fx_framelayout_month, fx_framelayout_news;
     private ImageView fx_imageview_top_year, fx_imageview_top_month, fx_imageview_top_news, fx_imageview_left_month, fx_imageview_left_news;

     private ImageView searchView,backView;

     /**
      * Holds the R.id of the selected menu button, or -1 before any tab has been opened, so
      * changeActivity can tell a re-click from a real switch.
      */
     private int currentTabid = -1;

     /**
      * Read once from the intent extras and passed on unchanged to every child activity started by
      * changeActivity.
      */
     private int areaType;
     public Boolean getIsBackfromlogin() {
          return isBackfromlogin;
     }

     public void setIsBackfromlogin(Boolean isBackfromlogin) {
          this.isBackfromlogin = isBackfromlogin;
     }
     private String fx_title;
     /** Called when the activity is first created. */
     @Override
     public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // Any exception from the layout or initView is only printed, so the activity stays open
          // even if the views were only partly set up.
          try{
               // 加载界面
               setContentView(R.layout.main);
               initView();

          } catch (Exception e) {
               e.printStackTrace();
               System.out.print("hahahah");
          }
     }

     @Override
     protected void onResume() {
          isForeground = true;
          super.onResume();

     }

     @Override
     protected void onPause() {
          isForeground = false;
          super.onPause();
     }

     @Override
     protected void onDestroy() {

          super.onDestroy();
     }

     private void initView(){

          fx_text_title = (TextView)findViewById(R.id.fx_text_title);

          //0 初始化
          container=(LinearLayout)findViewById(R.id.fx_containerBody);
          layout_top = (RelativeLayout) findViewById(R.id.fx_layout_top);
          searchView = (ImageView)findViewById(R.id.fx_view_search);
          searchView.setOnClickListener(searchOnClickListener);
          backView = (ImageView)findViewById(R.id.fx_imageview_back);
          backView.setOnClickListener(backOnClickListener);
          fx_menu_img_news = (Button) findViewById(R.id.fx_menu_img_news);
          fx_menu_img_year = (Button) findViewById(R.id.fx_menu_img_year);
          fx_menu_img_month = (Button) findViewById(R.id.fx_menu_img_month);
          fx_framelayout_year = (FrameLayout) findViewById(R.id.fx_framelayout_year);
          fx_framelayout_month = (FrameLayout) findViewById(R.id.fx_framelayout_month);
          fx_framelayout_news = (FrameLayout) findViewById(R.id.fx_framelayout_news);
          fx_imageview_top_news = (ImageView)findViewById(R.id.fx_imageview_top_news);
          fx_imageview_top_year = (ImageView)findViewById(R.id.fx_imageview_top_year);
          fx_imageview_top_month = (ImageView)findViewById(R.id.fx_imageview_top_month);
          fx_imageview_left_news = (ImageView)findViewById(R.id.fx_imageview_left_news);
          fx_imageview_left_month = (ImageView) findViewById(R.id.fx_imageview_left_month);
          //1定义监听事件
          fx_menu_img_news.setOnClickListener(menuOnClickListener);
          fx_menu_img_year.setOnClickListener(menuOnClickListener);
          fx_menu_img_month.setOnClickListener(menuOnClickListener);

          // 加载onCreate数据
          Intent intent = getIntent();
          Bundle bundle = intent.getExtras();
          // getInt yields 0 when the key is absent, so a missing areaType takes the branch that
          // shows the news frame; a null extras bundle throws here instead and is caught in
          // onCreate.
          areaType = bundle.getInt("areaType");
          fx_title = bundle.getString("fx_title");
          fx_text_title.setText(fx_title);

          // initView runs only from onCreate, on a fresh instance where currentTabid is still -1,
          // so the year tab is what opens first.
          if (currentTabid == -1)
          {
               Log.d(TAG, "currentTabid == -1");
               // For areaType 0 the news tab's frame is made visible before the year tab opens;
               // for other values it keeps the visibility the layout gives it.
               if (areaType == 0) {
                    fx_framelayout_news.setVisibility(View.VISIBLE);
                    changeActivity(R.id.fx_menu_img_year);
               } else {
                    changeActivity(R.id.fx_menu_img_year);
               }
          }
          else
          {
               changeActivity(currentTabid);
          }

          Log.d(TAG, "onCreat");

     }

     /**
      * System.exit ends the whole process after finish, taking any other activities of the app
      * with it.
      */
     private void finishSelf(){
          finish();
          System.exit(0);
     }

     // 注册监听事件
     private View.OnClickListener searchOnClickListener = new View.OnClickListener(){
          @Override
          public void onClick(View v) {
               // Starts the search screen as a normal activity on top of this group, not inside
               // the container.
               Intent intent = new Intent();
               intent.setClass(MainActivity.this, SearchActivity.class);
               startActivity(intent);
          }

     };

     // 注册监听事件
     private View.OnClickListener menuOnClickListener = new View.OnClickListener(){
          @Override
          public void onClick(View v) {
               // Each case sets the view's id to the value it already has, so the id handed to
               // changeActivity is the clicked button's own id.
               switch (v.getId()) {
                    case R.id.fx_menu_img_year: //0全年需求
                         v.setId(R.id.fx_menu_img_year);
                         break;
                    case R.id.fx_menu_img_month: //1全月需求
                         v.setId(R.id.fx_menu_img_month);
                         break;
                    case R.id.fx_menu_img_news:
                         v.setId(R.id.fx_menu_img_news);
                         break;
               }
               changeActivity(v.getId());
          }
     };
     //监听事件

     private View.OnClickListener backOnClickListener = new View.OnClickListener() {


          @Override
          public void onClick(View v) {
               // Finishing the group also ends the child activities embedded in its container.
               finish();

          }
     };

     /**
      * Takes one of the three menu button ids; any other value matches no case and changes
      * nothing.
      */
     public void changeActivity(int menutype){
          switch (menutype) {
               case R.id.fx_menu_img_year:{
                    // Re-selecting the current tab does nothing, so no second decor view is added
                    // and the child is not restarted.
                    if (currentTabid == R.id.fx_menu_img_year) {
                    }else {
                         currentTabid = R.id.fx_menu_img_year;
                          layout_top.setVisibility(View.VISIBLE);
                         // Must run before the highlight lines below, since it clears the
                         // container and resets every bar color; reversing the order would wipe
                         // the new highlight.
                         changeStyle();
                         fx_framelayout_year.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_choos));
                         fx_menu_img_year.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_choos));
                         fx_menu_img_year.setTextColor(getResources().getColor(R.color.fx_font_color_choos));
                         fx_imageview_top_year.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_border_top_choos));
                         // The year tab lights its own top strip plus the left divider beside the
                         // month button.
                         fx_imageview_left_month.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_border_left_choos));

                         //switch to other page
                         Intent intent = new Intent();
                         // The year and month tabs start the same SortsActivity and differ only in
                         // this timetype string.
                         intent.putExtra("timetype", "3");
                         intent.putExtra("areaType",areaType);
                         intent.setClass(this, SortsActivity.class);
                         // The string id is the child's key in the LocalActivityManager; its decor
                         // view is added to the container that changeStyle has just emptied.
                         container.addView(getLocalActivityManager().startActivity("menu_img_year", intent).getDecorView());
                    }
                    break;}
               case R.id.fx_menu_img_month:{
                    if (currentTabid == R.id.fx_menu_img_month) {
                    }else {
                         currentTabid = R.id.fx_menu_img_month;
                              layout_top.setVisibility(View.VISIBLE);
                         changeStyle();
                         fx_framelayout_month.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_choos));
                         fx_menu_img_month.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_choos));
                         fx_menu_img_month.setTextColor(getResources().getColor(R.color.fx_font_color_choos));
                         fx_imageview_top_month.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_border_top_choos));
                         // The month tab lights both left dividers. Example: switching from year
                         // to month, changeStyle first resets all five strips, then top_month,
                         // left_news and left_month take the selected colors.
                         fx_imageview_left_news.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_border_left_choos));
                         fx_imageview_left_month.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_border_left_choos));

                         //switch to other page
                         Intent intent = new Intent();
                         // Gives the month child a different timetype value from the year tab's.
                         intent.putExtra("timetype", "-3");
                         intent.putExtra("areaType",areaType);
                         intent.setClass(this, SortsActivity.class);
                         container.addView(getLocalActivityManager().startActivity("menu_img_month", intent).getDecorView());
                    }
                    break;
               }
               case R.id.fx_menu_img_news:{
                    if (currentTabid == R.id.fx_menu_img_news) {
                    }else {
                         currentTabid = R.id.fx_menu_img_news;
                          layout_top.setVisibility(View.VISIBLE);
                         changeStyle();
                         // Makes the news frame visible even when onCreate left it hidden because
                         // areaType was not 0.
                         fx_framelayout_news.setVisibility(View.VISIBLE);
                         fx_framelayout_news.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_choos));
                         fx_menu_img_news.setTextColor(getResources().getColor(R.color.fx_font_color_choos));
                         fx_menu_img_news.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_choos));
                         fx_imageview_top_news.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_border_top_choos));
                         fx_imageview_left_news.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_border_left_choos));
                         // The enter extra marks that the news child was opened from this menu.
                         Intent locationIntent = new Intent(this,NewsActivity.class); //switch to other page
                         locationIntent.putExtra("enter","menu");
                         locationIntent.putExtra("areaType",areaType);
                         // Embeds the news child under its own key, separate from the two
                         // SortsActivity children.
                         container.addView(getLocalActivityManager().startActivity("menu_img_news",locationIntent).getDecorView());
                    }
                    break;
               }
          }
     }

     // 修改样式
     private void changeStyle(){
          //0 清除容器中的所有视图
          container.removeAllViews();

          //1 改变画面即布局
          fx_framelayout_news.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_bg));
          // The three bottom-bar frames go back to the plain bar background, so only the frame
          // highlighted afterwards stands out.
          fx_framelayout_year.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_bg));
          fx_framelayout_month.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_bg));

          //2 改变画面即背景
          fx_menu_img_news.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_bg));
          // The button backgrounds are reset the same way, since changeActivity paints the chosen
          // one with the selected color.
          fx_menu_img_year.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_bg));
          fx_menu_img_month.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_bg));

          //3 改变字体颜色
          fx_menu_img_news.setTextColor(getResources().getColor(R.color.fx_font_color));
          // Every label returns to the normal font color before the chosen one is recolored.
          fx_menu_img_year.setTextColor(getResources().getColor(R.color.fx_font_color));
          fx_menu_img_month.setTextColor(getResources().getColor(R.color.fx_font_color));

          //4 改变边界颜色
          fx_imageview_top_news.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_border));
          // All five border strips, including both left dividers, return to the plain border
          // color, so a divider lit by the month tab does not stay lit after switching to another
          // tab.
          fx_imageview_top_year.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_border));
          fx_imageview_top_month.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_border));
          fx_imageview_left_news.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_border));
          fx_imageview_left_month.setBackgroundColor(getResources().getColor(R.color.fx_bottombar_border));
     }


     /**
      * Passes every key event on to the default ActivityGroup dispatch, so Back and other keys
      * behave as the base class handles them.
      */
     @Override
     public boolean dispatchKeyEvent(KeyEvent event) {
          return super.dispatchKeyEvent(event);
     }

}
