/*
 * Static settings and shared objects: the game URL, the age shown in the age notice, LabelUtil's
 * label name, and the ADManager and X5 timer that other classes assign at run time.
 */
package com.example.carson_ho.webview_demo.sdk;

import android.os.CountDownTimer;

public class Constants {

    /**
     * Null until assigned elsewhere; it must be set before the page asks for a reward.
     */
    public static ADManager adManager;

    //游戏地址
    public static String url = "https://game-server.example/h5/index.html";

    //适龄提示：8、12 或 16
    public static int age = 8;

    //LabelUtil 的标签名
    public static String labelName = "dlrbud_vivo";

    //X5 初始化超时，到时打开 MainActivityWebkit
    public static CountDownTimer x5InitTimer;
}
