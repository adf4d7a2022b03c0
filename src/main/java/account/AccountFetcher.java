package account;

import android.util.Log;

import do_.protected_;
import do_.return_;
import do_.strictfp_;
import do_.super_;
import do_.switch_;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账号信息获取器
 */
public final class AccountFetcher {

    public static void fetchAccounts(final String appSource, boolean isTest, String domain, final AccountListener listener) {
        // 构建 POST JSON 请求体, 添加 appSource 参数
        final String finalDomain;
        // 切换环境
        if (isTest) {
            finalDomain = "https://t-api." + domain;
        } else {
            finalDomain = "https://api." + domain;
        }
        new Thread(() -> {
            try {
                String requestUrl = finalDomain + ".example/account/acc/as";

                JSONObject paramObject = new JSONObject();
                paramObject.put("appSource", appSource);

                return_ httpClient = new return_();
                strictfp_.abstract_ requestBuilder = new strictfp_.abstract_()
                        .abstract__4("Content-Type", "application/json")
                        .else__3(requestUrl)
                        .continue__4(super_.abstract__4.assert__3(
                                protected_.class__4.assert__3("application/json; charset=utf-8"),
                                paramObject.toString()
                        ));

                strictfp_ request = requestBuilder.assert__3();
                switch_ response = httpClient.abstract__4(request).interface__2();

                if (response.interface__2() != 200) {
                    return;
                }

                String responseBody = response.assert__3().string();
                JSONObject root = new JSONObject(responseBody);
                String dataJson = root.getString("data");
                String decryptedJson = codec.text.data.DataDecoder.decode(dataJson);

                // 4. 解析最终的 JSON List
                JSONArray jsonArray = new JSONArray(decryptedJson);
                Log.e("dst:", "account decodeList " + jsonArray.length());
                int arraySize = jsonArray.length();
                for (int i = 0; i < arraySize; i++) {
                    JSONObject accountObject = jsonArray.getJSONObject(i);
                    Log.e("dst:", "account infro " + accountObject.optString("atype"));
                    String atype = accountObject.getString("atype");
                    if (atype != null) {
                        switch (atype) {
                            case "1":
                                if (listener != null) {
                                    listener.onAccountKeysType1(accountObject.getString("ak"), accountObject.getString("sk"));
                                }
                                break;
                            case "2":
                                if (listener != null) {
                                    listener.onAccountKeysType2(accountObject.getString("ak"), accountObject.getString("sk"));
                                }
                                break;
                            case "3":
                                if (listener != null) {
                                    listener.onAppKeyType3(accountObject.getString("appKey"));
                                }
                                break;
                            case "4":
                                if (listener != null) {
                                    listener.onAppKeyType4(accountObject.getString("appKey"));
                                }
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("dst:", "request error " + e.getMessage());
                if (listener != null) {
                    listener.onRequestFailed();
                }
            }
        }).start();
    }

    // defaultMask 含 4 时使用默认域名，含 8 时不传监听器
    public static void fetchAccountsWithDefaults(String appSource, boolean isTest, String domain, AccountListener listener, int defaultMask, Object marker) {
        fetchAccounts(appSource, isTest, (defaultMask & 4) != 0 ? "sampledomain" : domain, (defaultMask & 8) != 0 ? null : listener);
    }
}
