/*
 * Configures up to five wheel views inside a given layout as a picker whose shape depends on type:
 * year only, year and month, year and quarter, or a full date with optional hour and minute
 * wheels. The constructors only store state; initDateTimePicker must run before getTime, since it
 * looks up the wheels, fills their adapters and attaches listeners that keep month or day ranges
 * in step with the year. When a non-empty list of PickTime entries is given, the year and month
 * wheels show only those entries instead of numeric ranges, and getTime reads its text back from
 * them.
 */
package com.galrerix.datadl.picktime;

import android.util.Log;
import android.view.View;

import com.galrerix.datadl.R;
import com.galrerix.datadl.model.PickTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 滚动控制类
 * 
 * 
 */
public class WheelMain {
    protected static final String TAG = "WheelMain";

	/**
	 * Layout that must contain wheels with ids year, month, day, hour and min; initDateTimePicker
	 * looks each of them up here.
	 */
	private View view;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;

    /**
     * Shows the hour and minute wheels and switches getTime to a dash-separated format with a time
     * part; the three-argument constructor leaves it false.
     */
    private boolean hasSelectTime;
    /**
     * Read only by initDateTimePicker to size the text, so it has to be set before that call; left
     * at 0, it makes every TEXT_SIZE 0.
     */
    public int screenheight;
    /**
     * Any other value shows the month and day wheels and makes getTime print a full date.
     */
    private int type=1;// 判断是月份 ，季度，年 1表示月份，2 表示季度，3 表示年
    /**
     * Optional selectable years, each with its own list of month or quarter labels; when null or
     * empty, the wheels fall back to START_YEAR through END_YEAR and to numeric ranges.
     */
    private ArrayList<PickTime> pickTimes;
    // 默认年份范围为1990年到2014年
    private static int START_YEAR = 1990, END_YEAR = 2014;
    
    /**
     * Builds a picker without hour and minute wheels; nothing is filled until initDateTimePicker
     * is called.
     */
    public WheelMain(View view,int type,ArrayList<PickTime> pickTimes) {
        super();
        this.view = view;
        this.hasSelectTime = false;
        this.type=type;
        this.pickTimes=pickTimes;
        setView(view);
    }

    /**
     * Same as the other constructor, but lets the caller choose whether the hour and minute wheels
     * are shown.
     */
    public WheelMain(View view, boolean hasSelectTime,int type, ArrayList<PickTime> pickTimes) {
        super();
        this.view = view;
        this.type=type;
        this.hasSelectTime = hasSelectTime;
        this.pickTimes=pickTimes;
        setView(view);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public static int getSTART_YEAR() {
        return START_YEAR;
    }

    /**
     * The year bounds are static and shared by every instance; getTime and the listeners read
     * START_YEAR when they run, so change it before initDateTimePicker, not after.
     */
    public static void setSTART_YEAR(int sTART_YEAR) {
        START_YEAR = sTART_YEAR;
    }

    public static int getEND_YEAR() {
        return END_YEAR;
    }

    public static void setEND_YEAR(int eND_YEAR) {
        END_YEAR = eND_YEAR;
    }

    /**
     * @Description: 初始化日期时间选择器
     */
    public void initDateTimePicker(int year, int month, int day) {
        // Delegates with hour and minute 0, which only matter when hasSelectTime is true.
        initDateTimePicker(year, month, day, 0, 0);
    }

    /**
     * month is a zero-based index (0 shows 1), while day is one-based; with no pickTimes the year
     * wheel is positioned at year minus START_YEAR, so 2010 gives item 20. With pickTimes the
     * passed year and month are ignored and the first entry is selected.
     */
    public void initDateTimePicker(int year, int month, int day, int h, int m) {
        // 添加大小月月份并将其转换为list,方便之后的判断
        String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
        // Month numbers are compared as strings; February is the only month left out of both
        // lists, so it falls through to the leap-year branch.
        String[] months_little = { "4", "6", "9", "11" };
        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);

        // 年
        wv_year = (WheelView) view.findViewById(R.id.year);
        // Year labels come from each PickTime in list order, so a year wheel index is also an
        // index into pickTimes, which the year listener and getTime rely on.
        if (pickTimes!=null && pickTimes.size()>0) {
        	String[] years=new String[pickTimes.size()];
    		for (int i = 0; i < pickTimes.size(); i++) {
    			years[i]=pickTimes.get(i).getYear()+"";
			}
            wv_year.setAdapter(new ArrayWheelAdapter<String>(years));// 设置"年"的显示数据
            wv_year.setCyclic(false);// 不可循环滚动
            wv_year.setCurrentItem(0);// 初始化时显示的数据
		}else {
            //如果当前年没有数据时的控制
            wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
            wv_year.setCyclic(true);// 可循环滚动
            wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据
            
		}
        wv_year.setLabel("年");// 添加文字
        
        // 月
        wv_month = (WheelView) view.findViewById(R.id.month);
        // Type 3 picks a year only, so the month wheel is hidden; its listener is still attached
        // below.
        if (type==3) {//判断是否显示月份
            wv_month.setVisibility(View.GONE);
		}else {
			wv_month.setCyclic(false);
			if (type!=2) {//判断是显示月份还是季度 当type==1 时 显示月份（显示天时也显示月份）
				//判断是否有可选的时间数据
				if (pickTimes!=null && pickTimes.size()>0) {
					Log.e(TAG, "选择 年的序号："+pickTimes.size());
					// Initial labels come from the first PickTime, matching setCurrentItem(0) on
					// the year wheel.
					String[] initmonth=new String[pickTimes.get(0).getMonthList().size()];
					for (int i = 0; i < pickTimes.get(0).getMonthList().size(); i++) {
						initmonth[i]=pickTimes.get(0).getMonthList().get(i);
					}
					wv_month.setAdapter(new ArrayWheelAdapter<String>(initmonth));// 设置"月"的显示数据
					wv_month.setCurrentItem(0);// 初始化时显示的数据
				}else {
					wv_month.setAdapter(new NumericWheelAdapter(1, 12));// 设置"月"的显示数据
					// month is used directly as the index, so month 0 selects the label 1.
					wv_month.setCurrentItem(month);
				}
				wv_month.setLabel("月");// 添加文字
			}else if (type==2) {//type==2 时 显示季度
                if (pickTimes!=null && pickTimes.size()>0) {
                    Log.e(TAG, "选择 年的序号："+pickTimes.size());
                    String[] initmonth=new String[pickTimes.get(0).getMonthList().size()];
                    for (int i = 0; i < pickTimes.get(0).getMonthList().size(); i++) {
                        initmonth[i]=pickTimes.get(0).getMonthList().get(i);
                    }
					wv_month.setAdapter(new ArrayWheelAdapter<String>(initmonth));// 设置季度的显示数据
					wv_month.setCurrentItem(0);// 初始化时显示的数据
				}else {
				    // Here month is treated as a quarter index, with 0 to 3 selecting quarters 1
				    // to 4.
				    wv_month.setAdapter(new NumericWheelAdapter(1, 4));// 设置季度的显示数据
				    wv_month.setCurrentItem(month);// 初始化时显示的数据
				}
				wv_month.setLabel("季度");// 添加文字
			}
		}
        // 日
        wv_day = (WheelView) view.findViewById(R.id.day);
        if (type==1 || type==2 || type==3) {//判断 显示月份或者季度的时候是否显示天 如果是 则不显示
			wv_day.setVisibility(View.GONE);
			
		}else {
	        // The day range is chosen from month + 1: 31 for months in list_big, 30 for
	        // list_little, otherwise February with 29 days when year is divisible by 4 but not by
	        // 100, or by 400 (2000 gives 29, 1900 gives 28).
	        wv_day.setCyclic(true);
	        // 判断大小月及是否闰年,用来确定"日"的数据
	        if (list_big.contains(String.valueOf(month + 1))) {
	            wv_day.setAdapter(new NumericWheelAdapter(1, 31));
	        } else if (list_little.contains(String.valueOf(month + 1))) {
	            wv_day.setAdapter(new NumericWheelAdapter(1, 30));
	        } else {
	            // 闰年
	            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
	                wv_day.setAdapter(new NumericWheelAdapter(1, 29));
	            else
	                wv_day.setAdapter(new NumericWheelAdapter(1, 28));
	        }
	        wv_day.setLabel("日");
	        // day is one-based, so day 1 selects the first item.
	        wv_day.setCurrentItem(day - 1);
		}

        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_mins = (WheelView) view.findViewById(R.id.min);
        // Hour and minute wheels start at 0, so h and m are both the value and the index.
        if (hasSelectTime) {
            wv_hours.setVisibility(View.VISIBLE);
            wv_mins.setVisibility(View.VISIBLE);
            wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
            wv_hours.setCyclic(true);
            wv_hours.setLabel("时");
            wv_hours.setCurrentItem(h);
            
            wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
            wv_mins.setCyclic(true);
            wv_mins.setLabel("分");
            wv_mins.setCurrentItem(m);
        } else {
            wv_hours.setVisibility(View.GONE);
            wv_mins.setVisibility(View.GONE);
        }

        // 添加"年"监听
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            // With pickTimes, newValue indexes pickTimes and only the month list is swapped; the
            // current month item is kept, or moved back to the new list's last month. Without them,
            // the day range is recomputed for the current month.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	if (pickTimes!=null && pickTimes.size()>0) {
            		//有可选时间数据时的控制
	            	Log.e(TAG, "选择 年的序号："+newValue);
	            	String[] month=new String[pickTimes.get(newValue).getMonthList().size()];
	            	for (int i = 0; i < pickTimes.get(newValue).getMonthList().size(); i++) {
	            		month[i]=pickTimes.get(newValue).getMonthList().get(i);
					}
	            	wv_month.setAdapter(new ArrayWheelAdapter<String>(month));//初始化月份
	            	// Clamping keeps the month index valid when the new year has fewer entries;
	            	// for example, item 5 with a 3-entry list becomes item 2.
	            	wv_month.setCurrentItem(Math.min(wv_month.getCurrentItem(), month.length - 1));
	            	
	            	
				}else {
					//没有可选时间数据时的控制
					int year_num = newValue + START_YEAR;
	                // 判断大小月及是否闰年,用来确定"日"的数据
	                if (list_big
	                        .contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
	                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
	                } else if (list_little.contains(String.valueOf(wv_month
	                        .getCurrentItem() + 1))) {
	                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
	                } else {
	                    // Only February depends on the year, so moving between leap and common
	                    // years is what changes the day count here; for example, 2012 to 2013
	                    // shrinks 29 to 28.
	                    if ((year_num % 4 == 0 && year_num % 100 != 0)
	                            || year_num % 400 == 0)
	                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
	                    else
	                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
	                }
					
				}
            }
        };
        // 添加"月"监听
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            // newValue is the month index, so index 1 is February; the year is taken as the year
            // wheel's position plus START_YEAR.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int month_num = newValue + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
                            .getCurrentItem() + START_YEAR) % 100 != 0)
                            || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };
        // The listeners are attached after the initial setCurrentItem calls, so these listeners
        // cannot react to the initial positions.
        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);

        // Text size scales with screen height in integer steps: a height of 1920 gives 19 * 3 = 57
        // with time wheels or 19 * 4 = 76 without, and heights under 100 give 0.
        int textSize = 0;  
        if (hasSelectTime) {
            textSize = (screenheight / 100) * 3;  
        } else {
            textSize = (screenheight / 100) * 4;  
        }

        // Applied to all five wheels, visible or not, so every shown column uses one size.
        wv_day.TEXT_SIZE = textSize;
        wv_month.TEXT_SIZE = textSize;
        wv_year.TEXT_SIZE = textSize;
        wv_hours.TEXT_SIZE = textSize;
        wv_mins.TEXT_SIZE = textSize;

    }

    /**
     * Builds the selected value as text from the wheels' current items; initDateTimePicker must
     * have run first, since the wheel fields are set there.
     */
    public String getTime() {  
        StringBuffer sb = new StringBuffer();
        // With pickTimes, labels are read back from the list: year item 0 and month item 2 give
        // that entry's year, 年, its third label, then 月 or 季度.
        if (pickTimes!=null && pickTimes.size()>0) {
        	if (type==1) {
        		sb.append(pickTimes.get(wv_year.getCurrentItem()).getYear()).append("年").append(pickTimes.get(wv_year.getCurrentItem()).getMonthList().get(wv_month
        				.getCurrentItem())).append("月");
			}else if (type==2) {
				sb.append(pickTimes.get(wv_year.getCurrentItem()).getYear()).append("年").append(pickTimes.get(wv_year.getCurrentItem()).getMonthList().get(wv_month
						.getCurrentItem())).append("季度");
			}else if (type==3) {
				sb.append(pickTimes.get(wv_year.getCurrentItem()).getYear()).append("年");
			}
        	
		}else {
			// Without pickTimes, values are rebuilt from indexes: with the default start year,
			// year item 20 and month item 2 give 2010年3月.
			if (type==1) {
				sb.append((wv_year.getCurrentItem() + START_YEAR)).append("年").append((wv_month
						.getCurrentItem() + 1)).append("月");
			}else if (type==2) {
				sb.append((wv_year.getCurrentItem() + START_YEAR)).append("年").append((wv_month
						.getCurrentItem() + 1)).append("季");
			}else if (type==3) {
				sb.append((wv_year.getCurrentItem() + START_YEAR)).append("年");
			}else {
				// Any other type prints a full date; with time wheels the numbers are not
				// zero-padded, for example 2010-3-5 8:7.
				if (!hasSelectTime)
			        sb.append((wv_year.getCurrentItem() + START_YEAR)).append("年").append((wv_month
			                .getCurrentItem() + 1)).append("月").append((wv_day.getCurrentItem() + 1))
			                .append("日");
			    else
			        sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-").append((wv_month
			                .getCurrentItem() + 1)).append("-").append((wv_day.getCurrentItem() + 1))
			                .append(" ").append(wv_hours.getCurrentItem()).append(":").append(wv_mins.getCurrentItem());
			}
		}
        return sb.toString();
    }
}
