/*
 * Holds static state shared across screens: the editor mode flag and the resource id lists that
 * the material picker and the colour swatches index by position. selectedIndex outlives
 * activities, so the tests reset it to 0 before each run.
 */
package com.ralrelia.cardmaker;

import android.app.Application;

import java.util.Arrays;
import java.util.List;

public class MyApplication extends Application {
    /**
     * 1 while the editor shows a picked gallery image ("bitmaps"), 0 while it shows a template.
     */
    public static int selectedIndex = 0;
    // 添加图片可选的素材
    public static List<Integer> materialIds = Arrays.asList(R.drawable.material_1,
            R.drawable.material_2, R.drawable.material_3, R.drawable.material_4);
    // 文字颜色，与 color_item 里的色块一一对应
    public static List<Integer> shapeColorIds = Arrays.asList(R.color.shape_black, R.color.shape_red,
            R.color.shape_orange, R.color.shape_green, R.color.shape_blue, R.color.shape_purple);
}
