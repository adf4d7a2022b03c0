/*
 * Receives fetchAccounts results. Only onAppKeyType3 must be implemented, since every successful
 * parse calls it, possibly with a null key.
 */
package account;

/**
 * 账号监听器，用于通知请求结果或账号信息
 */
public abstract class AccountListener {

    public void onRequestFailed() {
    }

    public void onAccountKeysType1(String accessKeyId, String accessKeySecret) {
    }

    public void onAccountKeysType2(String accessKeyId, String accessKeySecret) {
    }

    public abstract void onAppKeyType3(String appKey);

    public void onAppKeyType4(String appKey) {
    }
}
