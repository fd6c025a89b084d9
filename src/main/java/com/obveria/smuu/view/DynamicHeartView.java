/*
 * Drives a hellocharts line chart as a live heart-rate trace. The constructor builds one styled,
 * filled line, a bottom X axis and a left Y axis labelled every 20 from 40 to 160, then fixes the
 * visible window. Each setPointValues call appends a sample at the next integer X, hands the data
 * back to the chart and reapplies the window. The window widens to show every sample once more
 * than 51 exist.
 */
package com.obveria.smuu.view;

import android.graphics.Color;

import com.obveria.smuu.application.SmuuApplication;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class DynamicHeartView {

    /**
     * 标签是否倾斜
     */
    private boolean isHasTiltedLabels;
    /**
     * 线条形状
     */
    private int lingShape;
    /**
     * 是否是曲线  false是直线
     */
    private boolean isCubic = true;
    /**
     * 线条下方区域是否填充颜色
     */
    private boolean isFilled = true;
    /**
     * 透明程度 0到255之间  255为不透明
     */
    private int areaTransparency = 21;
    /**
     * 起始颜色；结束颜色
     */
    private int startFilled = Color.parseColor("#9941CDFF");
    private int endFilled = Color.parseColor("#3341CDFF");
    /**
     * 是否使用内边距
     */
    private boolean isInternalMargin = false;
    /**
     * 是否显示点
     */
    private boolean isHasPoints = false;
    /**
     * 是否有文字说明
     */
    private boolean isHasLabels = false;
    /**
     * 线条的宽度
     */
    private int strokeWidth  = 1;
    /**
     * 线条颜色
     */
    private int lingColor = Color.parseColor("#41CDFF");
    /**
     * x轴字体颜色
     */
    private int axisXtextColor = Color.parseColor("#D6D6D9");
    /**
     * 坐标轴字大小
     */
    private int axisTextSize = 11;
    /**
     * x轴标签最大字符数
     */
    private int maxLabelChars  =7;
    /**
     * Y轴标签是否显示在图表内侧
     */
    private boolean isInsideY = false;
    /**
     * Y轴是否有横线
     */
    private boolean isHasLinesY = true;
    /**
     * Y轴横线的颜色
     */
    private int hasLinesYColor = Color.parseColor("#585858");
    /**
     * Y轴标签最大字符数
     */
    private int maxLabe = 3;
    /**
     * X轴显示范围
     */
    private int currentViewport = 50;
    /**
     * Y轴初始值  最大值， 最小值
     */
    private int maxValue = 160;
    private int minValue = 40;
    /**
     * Step between Y labels; with minValue 40 and maxValue 160, the loop in the constructor yields
     * seven labels: 40, 60 and so on up to 160.
     */
    private int minValueArithmetic = 20;
    private String[] key = {"40", "60", "80", "100", "120", "140", "160"};
    /*数据*/
    private LineChartData data = new LineChartData();
    /**
     * 坐标x  坐标y
     */
    private Axis axisX;
    private Axis axisY;
    /**
     * 坐标值
     */
    private List<PointValue> mPointValues;
    /**
     * 线条集合
     */
    private List<Line> mLines = new ArrayList<>();
    /**
     * Y坐标数据集合
     */
    private List<AxisValue> mAxisYValues;
    /**
     * X坐标数据集合
     */
    private List<AxisValue> mAxisXValues = new ArrayList<>();
    /**
     * 数据线的样式

     */
    private Line line;
    /**
     * 控件
     */
    private LineChartView lineChart;
    private boolean isInteractive = false;
    /**
     * X coordinate for the next sample. It only grows, so the first sample sits at 0 and the
     * second at 1.
     */
    private int index = 0;

    public DynamicHeartView(LineChartView lineChart) {
        this.lineChart = lineChart;

        // Device type "02" selects the pink palette and any other value the blue one; a null
        // result here would throw NullPointerException.
        String deviceTypeWall = SmuuApplication.getApplication().getDeviceTypeWall();
        if (deviceTypeWall.equals("02")){
            lingColor = Color.parseColor("#FBA4AD");
            startFilled = Color.parseColor("#66FBA4AD");
            endFilled = Color.parseColor("#99FBA4AD");
        }else {
            lingColor = Color.parseColor("#0dccff");
            startFilled = Color.parseColor("#0dccff");
            endFilled = Color.parseColor("#990dccff");
        }

        //----------线条的设置
        line = new Line();
        //显示点
        line.setHasPoints(isHasPoints);
        //线条颜色

        line.setColor(lingColor);
        //设置为直线或者曲线
        line.setCubic(isCubic);
        //设置折线的宽度
        line.setStrokeWidth(strokeWidth);
        //线条填充下方  就是下方有颜色
        //是否填充
        line.setFilled(isFilled);
        //线条下方区域透明度
        line.setAreaTransparency(areaTransparency);


        //添加线条
        mLines.add(line);
        // The chart data keeps references to this list and this line, so later setValues calls on
        // line reach the chart without rebuilding data.
        data.setLines(mLines);

        //-------------坐标设置
        // X 轴在底部
        axisX = new Axis();
        //设置x轴文字颜色
        axisX.setTextColor(axisXtextColor);
        //设计文字大小
        axisX.setTextSize(axisTextSize);
        //设置X轴标签最大字符数
        axisX.setMaxLabelChars(maxLabelChars);
        //设置坐标值
        axisX.setValues(mAxisXValues);
        //设置x坐标轴
        data.setAxisXBottom(axisX);
        //y 轴是左方
        axisY = new Axis();
        //Y轴标签是否显示在内侧
        axisY.setInside(isInsideY);
        //是否有横线
        axisY.setHasLines(isHasLinesY);
        //横线的颜色
        axisY.setLineColor(hasLinesYColor);
        //Y轴标签最大字符数
        axisY.setMaxLabelChars(maxLabe);
        //设置Y 轴文字大小
        axisY.setTextSize(axisTextSize);
        //对Y轴赋值
        mAxisYValues = new ArrayList<>();
        // Adds labels at 40, 60 and so on up to 160; maxValue itself is reached only because 120
        // is a multiple of the 20 step.
        for (int j = minValue; j <= maxValue; j = j + minValueArithmetic) {
            mAxisYValues.add(new AxisValue(j).setLabel(j + ""));
        }

        axisY.setValues(mAxisYValues);
        data.setAxisYLeft(axisY);

        lineChart.setInteractive(isInteractive);//是否可以触摸缩放
        lineChart.setLineChartData(data);
        // Setting data makes the chart recompute its viewport from that data, so the fixed window
        // has to be applied after every setLineChartData call.
        setViewport();
    }

    /**
     * Appends one reading. For example, after three calls with 70, 72 and 75 the line holds
     * (0,70), (1,72) and (2,75).
     */
    public void setPointValues(int heartValue) {
        // The list is created on first use; until then it stays null, which setViewport checks
        // for.
        if (mPointValues == null) {
            mPointValues = new ArrayList<>();
        }
        mPointValues.add(new PointValue(index, heartValue));
        line.setValues(mPointValues);
        line.update(heartValue);
        index++;
        lineChart.setLineChartData(data);
        setViewport();
    }

    /**
     * 设置最大视图和当前可视范围，X轴范围随数据点数量扩大
     */
    private void setViewport() {
        // The right edge only grows. With 52 samples the last X is 51, which exceeds 50, so the
        // window becomes 0..51; with fewer samples it stays at 50.
        if (mPointValues != null && mPointValues.size() - 1 > currentViewport) {
            currentViewport = mPointValues.size() - 1;
        }
        Viewport v = new Viewport(lineChart.getMaximumViewport());
        // Y is pinned to 40..170, leaving space above the top label of 160 whatever the readings
        // are; values outside that range fall outside the window.
        v.bottom = 40;
        v.top = 170;
        v.left = 0;
        v.right = (currentViewport);
        // Maximum and current viewport are identical, so the whole series is shown at once and
        // there is nothing to scroll.
        lineChart.setMaximumViewport(v);
        lineChart.setCurrentViewport(v);

    }
}
