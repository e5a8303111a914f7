package com.example.carson_ho.webview_demo.sdk;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LabelUtil {

    private final String TAG = "labelutil";
    private static LabelUtil instance = null;
    private LabelUtil() {

    }

    public static LabelUtil getInstance() {
        if (instance == null) {
            instance = new LabelUtil();
        }
        return instance;
    }

    public static boolean debug = true;
    private String labelName;
    private String province = "";
    private boolean isSpecial = false;
    private String locationUrl_SOUHU = "http://pv.sohu.com/cityjson?ie=utf-8";
    private String locationUrl_EBC = System.getProperty("labelutil.locationUrl", "http://m.sjzebc.com/ip/ip");
    private String serverBaseUrl = System.getProperty("labelutil.serverBaseUrl", "https://config-server.example/label");
    private JSONArray locationListData;
    private JSONObject labelData;
    private int initSpecialTime=0;

    private HashMap<String, Integer> commonMap = new HashMap<>();
    private HashMap<String, Integer> specialMap = new HashMap<>();
    private HashMap<String, String> selfSwitchMap = new HashMap<>();

    private boolean initIsSpecialSuccess = false;

    public void init(Application context, String labelName) {
        this.labelName = labelName;
        getLocation();
        getLocationList();
        getLabelConfig(false);
    }

    public synchronized boolean labelValue(Context context, String labelName) {
        boolean tmp = false;
        if(initIsSpecialSuccess) {
            if (context != null && isOnline(context) && labelData != null) {
                if (isSpecial) {
                    if (specialMap.containsKey(labelName) && specialMap.get(labelName) == 1) {
                        tmp = true;
                    }
                } else {
                    if (commonMap.containsKey(labelName) && commonMap.get(labelName) == 1) {
                        tmp = true;
                    }
                }
            }
        }
        Log.d("qygad:", labelName + ":::" + tmp);
        return tmp;
    }

    public synchronized int labelValue(Context context, String labelName, int def) {
        int tmp = def;
        if (labelData != null) {
            if (selfSwitchMap.containsKey(labelName)) {
                String s = selfSwitchMap.get(labelName);
                if (!s.equals("null")) {
                    try {
                        int value = Integer.parseInt(s);
                        Log.d("qygad:", labelName + ":DDDDD::" + tmp);
                        tmp = value;
                    } catch (Exception exception) {
                    }
                }
            }
        }
        Log.d("qygad:", labelName + ":::" + tmp);
        return tmp;
    }

    private void initConfigMap() {

        specialMap = new HashMap<>();
        JSONArray special = labelData.optJSONArray("special");
        JSONObject jsonObject;
        for (int i = 0; special != null && i < special.length(); i++) {
            jsonObject = special.optJSONObject(i);
            specialMap.put(jsonObject.optString("switchname"), jsonObject.optInt("switchvalue"));
        }

        commonMap = new HashMap<>();
        JSONArray common = labelData.optJSONArray("common");
        for (int i = 0; common != null && i < common.length(); i++) {
            jsonObject = common.optJSONObject(i);
            commonMap.put(jsonObject.optString("switchname"), jsonObject.optInt("switchvalue"));
        }

        selfSwitchMap = new HashMap<>();
        JSONArray selfSwitch = labelData.optJSONArray("selfswitch");
        for (int i = 0; selfSwitch != null && i < selfSwitch.length(); i++) {
            jsonObject = selfSwitch.optJSONObject(i);
            selfSwitchMap.put(jsonObject.optString("switchname"), jsonObject.optString("switchvalue","null"));
        }
    }

    private boolean isOnline(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
            if ((networkinfo == null) || (!networkinfo.isAvailable())) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    private void getLocation() {
        getLocation_EBC();
    }

    private void getLocation_SOUHU() {
        HashMap<String, String> header = new HashMap<>();
        header.put("Accept", "*/*");
        header.put("Accept-Language", "zh-CN,zh;q=0.9,und;q=0.8");
        header.put("Cache-Control", "no-cache");
        header.put("Connection", "keep-alive");
        header.put("Host", "pv.sohu.com");
        header.put("Pragma", "no-cache");
        header.put("Content-Type", "application/x-www-form-urlencoded");
        header.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/73.0.3683.103 Safari/537.36");
        header.put("X-Requested-With", "XMLHttpRequest");

        get(locationUrl_SOUHU, header, new ResponseCallback() {
            @Override
            public void onFailure(String msg) {
                log("getLocation onFailure：" + msg);
                retryTime++;
                sendMessage(0, getLocationTimes++);
            }

            @Override
            public void onSuccess(String response) {
                String resp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                log("resp:"+resp);
                try {
                    JSONObject jObj = new JSONObject(resp);
                    String cname = jObj.optString("cname");
                    if (TextUtils.isEmpty(cname)) {
                        sendMessage(0, getLocationTimes++);
                        return;
                    }

                    if (cname.indexOf("省") >= 0) {
                        province = cname.substring(0, cname.indexOf("省"));
                    } else if (cname.indexOf("市") != -1) {
                        province = cname.substring(0, cname.indexOf("市"));
                    } else {
                        province = cname.substring(0, 2);
                    }

                    log("getLocation onResponse：JSON:" + province);
                    if (!TextUtils.isEmpty(province)) {
                        initIsSpecial();
                    } else {
                        sendMessage(0, getLocationTimes++);
                    }
                } catch (Exception e) {
                    log("getLocation Exception: " + e.getMessage());
                    sendMessage(0, getLocationTimes++);
                }
            }

        });
    }

    private void getLocation_EBC() {
        HashMap<String, String> header = new HashMap<>();
        header.put("Accept", "*/*");
        header.put("Accept-Language", "zh-CN,zh;q=0.9,und;q=0.8");
        header.put("Cache-Control", "no-cache");
        header.put("Connection", "keep-alive");
        header.put("Pragma", "no-cache");
        header.put("Content-Type", "application/json");
        header.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/73.0.3683.103 Safari/537.36");
        header.put("X-Requested-With", "XMLHttpRequest");

        get(locationUrl_EBC, header, new ResponseCallback() {
            @Override
            public void onFailure(String msg) {
                log("getLocation onFailure：" + msg);
                retryTime++;
                sendMessage(0, getLocationTimes++);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    String cname = "";
                    if(response.indexOf("City") != -1) {
                        JSONObject jObj = new JSONObject(response);
                        cname = jObj.optString("City");
                    }else if(response.indexOf("Country") != -1){
                        JSONObject jObj = new JSONObject(response);
                        cname = jObj.optString("Country");
                    }

                    log("resp:"+response);

                    if (TextUtils.isEmpty(cname)) {
                        sendMessage(0, getLocationTimes++);
                        return;
                    }

                    if (cname.indexOf("省") >= 0) {
                        province = cname.substring(0, cname.indexOf("省"));
                    } else if (cname.indexOf("市") != -1) {
                        province = cname.substring(0, cname.indexOf("市"));
                    } else {
                        province = cname.substring(0, 2);
                    }

                    log("getLocation onResponse：JSON:" + province);
                    if (!TextUtils.isEmpty(province)) {
                        initIsSpecial();
                    } else {
                        sendMessage(0, getLocationTimes++);
                    }
                } catch (Exception e) {
                    log("getLocation Exception: " + e.getMessage());
                    sendMessage(0, getLocationTimes++);
                }
            }

        });
    }

    private synchronized void initIsSpecial() {
        isSpecial = false;
        try {
            if (labelData != null && TextUtils.isEmpty(labelData.optString("blocked"))) {
                isSpecial = false;
                initIsSpecialSuccess = true;
                log("isSpecial1:" + isSpecial);
            } else if (!TextUtils.isEmpty(province) && locationListData != null && locationListData.length() > 0 && labelData != null) {

                int id = 0;
                for (int i = 0; i < locationListData.length(); i++) {
                    JSONObject dataBean = locationListData.getJSONObject(i);
                    if (dataBean != null && dataBean.has("name") && dataBean.optString("name").contains(province)) {
                        id = dataBean.optInt("id");
                        break;
                    }
                }

                if (labelData.has("blocked") && !TextUtils.isEmpty(labelData.optString("blocked"))) {
                    String[] split = labelData.optString("blocked").split(",");
                    for (String s : split) {
                        if (s.equals(id+"")) {
                            isSpecial = true;
                            break;
                        }
                    }
                }
                initIsSpecialSuccess = true;
                log("isSpecial2:" + isSpecial);
            } else {
                Log.e(TAG, "isSpecial3:" + null);
            }
        } catch (JSONException e) {
            log("isSpecial JSONException:" + e.getMessage());
            if(initSpecialTime<10){
                initSpecialTime++;
                sendMessage(3, initSpecialTime);
            }
            e.printStackTrace();
        }
    }

    private void getLocationList() {
        get(serverBaseUrl + "/configcity.json", null, new ResponseCallback() {
            @Override
            public void onFailure(String msg) {
                log("getLocationList onFailure：" + msg);
                retryTime++;
                sendMessage(1, getLocationListTimes++);
            }

            @Override
            public void onSuccess(String response) {
                log("getLocationList ：JSON:Success" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 1000 && jsonObject.optString("data").length() > 0) {
                        locationListData = jsonObject.getJSONArray("data");
                        initIsSpecial();
                    } else {
                        sendMessage(1, getLocationListTimes++);
                    }
                    log("getLocationList ：JSON:Success");
                } catch (Exception e) {
                    log("getLocationList getLocationList：" + e.getMessage());
                    sendMessage(1, 1);
                }
            }
        });
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getLocation();
                    break;
                case 1:
                    getLocationList();
                    break;
                case 2:
                    getLabelConfig(false);
                    break;
                case 3:
                    initIsSpecial();
                    break;
            }
        }
    };

    private int getLocationTimes = 0;
    private int retryTime = 0;
    private int getLocationListTimes = 0;
    private int getLabelConfigTimes = 0;

    public void reGetLabelConfig() {
        getLabelConfigTimes = 0;
        getLabelConfig(true);
    }

    private void getLabelConfig(boolean flag) {
        String url = serverBaseUrl + "/" + labelName + ".json";
        // timestamp is always appended to bypass caches
        url += "?t=" + System.currentTimeMillis();
        get(url, null, new ResponseCallback() {
            @Override
            public void onFailure(String msg) {
                log("getLabelConfig: onFailure：" + msg);
                sendMessage(2, getLabelConfigTimes++);
            }

            @Override
            public void onSuccess(String response) {
                log("getLabelConfig:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 1000 && jsonObject.has("data")) {
                        log("getLabelConfig:Success");
                        labelData = jsonObject.optJSONObject("data");
                        initConfigMap();
                        initIsSpecial();
                    } else {
                        sendMessage(2, getLabelConfigTimes++);
                    }
                } catch (Exception e) {
                    log("getLabelConfig:" + e.getMessage());
                    sendMessage(2, 1);
                }
            }
        });
    }

    private void sendMessage(int what, long delay) {
        Message msg = Message.obtain();
        msg.what = what;
        handler.sendMessageDelayed(msg, 1000 * delay);
    }

    public interface ResponseCallback {
        void onFailure(String msg);

        void onSuccess(String response);
    }

    private void log(String log) {
        if (debug) {
            Log.d(TAG, log);
        }
    }

    private void get(final String url, final Map<String, String> headers, final ResponseCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url1 = new URL(url);
                    HttpURLConnection con = (HttpURLConnection) url1.openConnection();
                    con.setRequestMethod("GET");
                    con.setConnectTimeout(10 * 1000);//连接超时时间
                    con.setReadTimeout(10 * 1000);//读取超时时间
                    con.setDoInput(true);
                    if (headers != null) {
                        for (String key : headers.keySet()) {
                            con.setRequestProperty(key, headers.get(key));
                        }
                    }

                    int code = con.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                        InputStream is = con.getInputStream();//获取输入流
                        InputStreamReader inputStreamReader = new InputStreamReader(is);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        StringBuilder result = new StringBuilder();
                        String temp = null;
                        while ((temp = bufferedReader.readLine()) != null) {
                            result.append(temp);
                        }
                        con.disconnect();//断开连接
                        bufferedReader.close();
                        is.close();
                        inputStreamReader.close();
                        callback.onSuccess(result.toString());
                    } else {
                        callback.onFailure("responseCode:" + code);
                        return;
                    }
                } catch (IOException e) {
                    callback.onFailure(e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
