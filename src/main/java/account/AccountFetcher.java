/*
 * Fetches account credentials on a background thread. It POSTs a JSON body holding appSource to an
 * endpoint chosen by environment, passes the response's "data" string through DataDecoder.decode,
 * and parses the result as a JSON array. Each entry is dispatched to an AccountListener callback
 * according to its "atype". fetchAccountsWithDefaults is a thin wrapper that can swap the domain
 * or drop the listener based on bit flags. Callbacks run on the worker thread, not the caller's.
 */
package account;

import android.util.Log;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账号信息获取器
 */
public final class AccountFetcher {

    /**
     * Returns at once and delivers results only through the listener. A null listener is allowed,
     * because every callback is guarded by a null check.
     */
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
                // When the system property "gs.account.url" is set, it replaces the whole URL,
                // including the environment prefix.
                String requestUrl = System.getProperty("gs.account.url", finalDomain + ".example/account/acc/as");

                JSONObject paramObject = new JSONObject();
                paramObject.put("appSource", appSource);

                OkHttpClient httpClient = new OkHttpClient();
                Request.Builder requestBuilder = new Request.Builder()
                        .addHeader("Content-Type", "application/json")
                        .url(requestUrl)
                        .post(RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                paramObject.toString()
                        ));

                Request request = requestBuilder.build();
                Response response = httpClient.newCall(request).execute();

                // Only status 200 counts as success, so any other code, including other 2xx codes,
                // is reported as onRequestFailed.
                if (response.code() != 200) {
                    response.close();
                    if (listener != null) {
                        listener.onRequestFailed();
                    }
                    return;
                }

                String responseBody = response.body().string();
                JSONObject root = new JSONObject(responseBody);
                // getString throws if "data" is missing; the catch below turns that into
                // onRequestFailed.
                String dataJson = root.getString("data");
                String decryptedJson = codec.text.data.DataDecoder.decode(dataJson);

                // 解析最终的 JSON List
                JSONArray jsonArray = new JSONArray(decryptedJson);
                Log.e("dst:", "account decodeList " + jsonArray.length());
                int arraySize = jsonArray.length();
                boolean hasType3 = false;
                for (int i = 0; i < arraySize; i++) {
                    JSONObject accountObject = jsonArray.getJSONObject(i);
                    Log.e("dst:", "account infro " + accountObject.optString("atype"));
                    // A missing "atype" throws here and aborts the loop, so earlier entries'
                    // callbacks may already have fired before onRequestFailed. Unknown atype
                    // values fall through the switch and are ignored.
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
                                hasType3 = true;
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
                // Ensures a successful parse reports onAppKeyType3 at least once. For example,
                // [{"atype":"1",...}] yields onAccountKeysType1 followed by onAppKeyType3(null).
                // Several "3" entries produce several calls.
                if (!hasType3 && listener != null) {
                    listener.onAppKeyType3(null);
                }
            } catch (Exception e) {
                // Network, JSON and decode errors all land here, and each one leads to
                // onRequestFailed.
                Log.e("dst:", "request error " + e.getMessage());
                if (listener != null) {
                    listener.onRequestFailed();
                }
            }
        }).start();
    }

    // defaultMask 含 4 时使用默认域名，含 8 时不传监听器
    public static void fetchAccountsWithDefaults(String appSource, boolean isTest, String domain, AccountListener listener, int defaultMask, Object marker) {
        // The bits act independently. Mask 4 forces domain "sampledomain", mask 8 runs the fetch
        // with no callbacks, and mask 12 does both.
        fetchAccounts(appSource, isTest, (defaultMask & 4) != 0 ? "sampledomain" : domain, (defaultMask & 8) != 0 ? null : listener);
    }
}
