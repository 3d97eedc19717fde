/*
 * Gets the credentials for the ad-list request and decrypts its replies. The constructor creates
 * one AES key and an RSA helper. Domestic builds reuse a stored server public key and token when
 * both exist. Otherwise they fetch the public key, store it, post encrypted device data and keys
 * for a token, and store the returned token in encrypted form. Results go through a single
 * callback field, set on each request. buildEncryptedParams and decryptData both use the same AES
 * key, so a reply decrypts only with the key used to build the request.
 */
package com.jalnoren.plugin.admanager.request;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.PubKeyBean;
import com.jalnoren.bean.TokenBean;
import com.jalnoren.dl.BaseManager;
import com.jalnoren.helper.RSACodeHelper;
import com.jalnoren.plugin.admanager.callback.TokenCallback;
import com.jalnoren.utils.AESUtils;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.UserUtil;
import com.jalnoren.utils.downloadutils.BBCallback;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <pre>
 *     desc   : token请求与解密
 * </pre>
 */
public class TokenManager {
    /**
     * AES对称密钥
     */
    private String AESKey;
    /**
     * RSA非对称密钥
     */
    private RSACodeHelper rsaCodeHelper;

    /**
     * Keeps a second public-key request from starting while one is in flight. Both network
     * callbacks reset it.
     */
    private boolean isRequestPub = false;
    /**
     * Each requestEncryptedToken call replaces this, so an in-flight exchange reports to the
     * latest caller, not necessarily the one that started it.
     */
    private TokenCallback callback;

    private static class InstanceHolder {
        private static final TokenManager INSTANCE = new TokenManager();
    }

    public static TokenManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    private TokenManager() {
        // Keys are created once per instance. All params, key encryption and reply decryption in
        // this process use this one AES key.
        initKeys();
    }

    private void initKeys() {
        AESKey = AESUtils.getAESKey();
        rsaCodeHelper = new RSACodeHelper();
        rsaCodeHelper.init();
    }

    public void requestEncryptedToken(TokenCallback tokenCallback) {
        callback = tokenCallback;
        LogUtil.ad("token:request encrypted data", 3);
        // International builds skip the key exchange and answer at once with a fixed key and empty
        // data.
        if (ApkUtil.isInternationalApp()) {
            String baseKey = "jalnoren";
            String baseToken = "";
            callback.onTokenReady(baseKey, baseToken, buildEncryptedParams());
            return;
        }
        String currentPublicKey = readStoredKey("");
        String currentToken = readStoredKey("enToken20169");
        // Both stored values must be non-empty. The stored token is then reused, and the AES key
        // is encrypted again with the stored server key on each call, with no network use.
        if (!TextUtils.isEmpty(currentPublicKey) && !TextUtils.isEmpty(currentToken)) {
            String tempResult = rsaCodeHelper.serverPubEncrypt(AESKey, currentPublicKey);
            callback.onTokenReady(currentToken, tempResult, buildEncryptedParams());
            return;
        }
        requestPublicKey();
    }


    private void requestPublicKey() {
        LogUtil.ad("token:request encrypted data", 3);
        // A second caller gets no direct answer here. It hears back only through the shared
        // callback field when the first request completes.
        if (isRequestPub) {
            LogUtil.ad("token:has requested,return", 3);
            return;
        }
        isRequestPub = true;
        BaseManager.get().getPubKey(UrlUtil.getUrl4PublicKey()).enqueue(new BBCallback<PubKeyBean>() {
            @Override
            protected void onSuccess(Call<PubKeyBean> call, Response<PubKeyBean> response) {
                isRequestPub = false;
                LogUtil.ad("token:request encrypted data success", 2);
                // Only status "1" is accepted. PEM begin and end markers are removed and the rest
                // trimmed, so "KEYDATA\n-----END PUBLIC KEY-----" becomes "KEYDATA".
                if ("1".equals(response.body().getStatus())) {
                    String serverPublicKey = response.body().getData().getPubkey();
                    String BEGIN = "";
                    if (serverPublicKey.contains(BEGIN)) {
                        serverPublicKey = serverPublicKey.replace(BEGIN, "").trim();
                    }
                    String END = "-----END PUBLIC KEY-----";
                    if (serverPublicKey.contains(END)) {
                        serverPublicKey = serverPublicKey.replace(END, "").trim();
                    }
                    // The key is stored before the token request, but the reuse path in
                    // requestEncryptedToken also needs the stored token.
                    saveStoredKey("", serverPublicKey);
                    postToken(serverPublicKey);
                } else {
                    callback.onTokenFail("getPubKey code error");
                }
            }

            @Override
            protected void onFail(String reason) {
                isRequestPub = false;
                LogUtil.ad("token:request encrypted data fail", 2);
                LogUtil.e(reason);
                callback.onTokenFail("getPubKey fail");
            }
        });
    }

    private void postToken(final String serverPublicKey) {
        try {
            LogUtil.ad("token:request token", 3);
            // Three values are sent: the device id encrypted with AES, the AES key encrypted with
            // the server key, and the client public key. The encrypted AES key is also what the
            // callback later gets as its data, as in the reuse path.
            String uen = AESUtils.Encrypt(UIUtil.getDsn(), AESKey);
            final String ken = rsaCodeHelper.serverPubEncrypt(AESKey, serverPublicKey);
            String mi = rsaCodeHelper.getClentPubKey();
            BaseManager.get().postToken(UrlUtil.getUrl4Token(), uen, ken, mi).enqueue(new BBCallback<TokenBean>() {
                @Override
                protected void onSuccess(Call<TokenBean> call, Response<TokenBean> response) {
                    LogUtil.ad("token:request token success", 2);
                    if ("1".equals(response.body().getStatus())) {
                        String token = response.body().getData().getToken();
                        // The token is encrypted with the client private key and then with the
                        // server key. That stored form is what the reuse path reads back and
                        // passes on, so both paths hand the caller the same kind of value.
                        String priKeyEncryptedToken = rsaCodeHelper.clientPriEncrypt(token);
                        if (!TextUtils.isEmpty(priKeyEncryptedToken)) {
                            String publicKeyEncryptedToken = rsaCodeHelper.serverPubEncrypt(priKeyEncryptedToken, serverPublicKey);
                            saveStoredKey("enToken20169", publicKeyEncryptedToken);
                            callback.onTokenReady(publicKeyEncryptedToken, ken, buildEncryptedParams());
                        } else {
                            callback.onTokenFail("postToken encrypt error");
                        }
                    } else {
                        callback.onTokenFail("postToken code error");
                    }
                }

                @Override
                protected void onFail(String reason) {
                    LogUtil.ad("token:request token fail", 2);
                    LogUtil.e(reason);
                    callback.onTokenFail("postToken fail");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String buildEncryptedParams() {
        // Builds six pipe-separated fields: package, "2", channel, language, "0", then the child
        // value ("0" in international builds). The string is wrapped as a JSON "list" field and
        // AES-encrypted. Any exception gives an empty string.
        String tempResult = "";
        try {
            StringBuilder builder = new StringBuilder();
            String packageName = App.get().packName;
            String versionCode = "2";
            builder.append(packageName);
            builder.append("|");
            builder.append(versionCode);
            builder.append("|");
            String currentChannel = App.get().channel;
            builder.append(currentChannel);
            builder.append("|");
            int lang = UIUtil.getLanguageInt();
            // Language 1 is sent as 100 only in international builds; other values pass unchanged.
            if (lang == 1 && ApkUtil.isInternationalApp()) {
                lang = 100;//国际化的1 --> 100
            }
            builder.append(lang);
            builder.append("|");
            String is_child = ApkUtil.isInternationalApp() ? "0" : UserUtil.getAge4SelfAd();
            builder.append("0");
            builder.append("|");
            builder.append(is_child);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("list", builder.toString());
            String infoStatus = jsonObject.toString();
            tempResult = AESUtils.Encrypt(infoStatus, AESKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempResult;
    }


    public String decryptData(String encryptedData) {
        String jsonData = "";
        try {
            // Any decryption error is printed and gives an empty string, which callers must handle
            // as unreadable data.
            jsonData = AESUtils.Decrypt(encryptedData, AESKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonData;
    }


    private String readStoredKey(String key) {
        // Reads and writes both choose storage by App.writeSDCard, so a value saved under one
        // setting is not seen under the other.
        return App.writeSDCard ? KeyChainUtil.get().getKeyChain(key) : SpUtil.getString(key, "");
    }

    private void saveStoredKey(String key, String value) {
        if (App.writeSDCard) {
            KeyChainUtil.get().setKeyChain(key, value);
        } else {
            SpUtil.putString(key, value);
        }
    }


}
