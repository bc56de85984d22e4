/*
 * Wraps the account endpoints (login, registration, password change, SMS verification code and
 * password recovery) as static calls. Each call validates its input, builds a request object,
 * posts it through the shared INetWorkService and reports back to an optional MessageView. Each
 * method returns early with a string resource id on the first empty argument, so no request is
 * made until every check passes. Responses go to a RequestObserver whose retry count is zero and
 * whose shouldRetry hands the error to the MessageView. Only login writes state: on success it
 * stores both tokens and the login details through TokenUtil, and modifyPassword later reads the
 * token for its bearer header.
 */
package app.account;

import android.text.TextUtils;

import com.selnotor.common.account.net.AccountNetManager;
import com.selnotor.common.account.net.INetWorkService;
import com.selnotor.common.account.net.reponse.ResponseLogin;
import com.selnotor.common.account.net.request.RequestFindPwd;
import com.selnotor.common.account.net.request.RequestLogin;
import com.selnotor.common.account.net.request.RequestModifyPwd;
import com.selnotor.common.account.net.request.RequestRegister;
import com.selnotor.common.account.net.request.RequestSendSms;
import com.selnotor.common.network.model.BaseModel;

import com.selnotor.common.network.exception.ExceptionHandle.ResponseThrowable;
import app.resource.ResourceIds;
import app.rx.RequestObserver;
import app.rx.SchedulerTransformers;
import app.storage2.AesCrypto;
import app.util2.JsonHelper;
import app.util2.TokenUtil;
import app.view.MessageView;

import io.reactivex.annotations.NonNull;

public class AccountApi {
    /**
     * One service instance, taken from AccountNetManager when the class loads and shared by every
     * call below.
     */
    private final static INetWorkService netService = AccountNetManager.accountService;

    /**
     * The callback may be null; in that case validation messages, errors and results are all
     * dropped without notice.
     */
    public static void login(@NonNull final String account, @NonNull final String password, String type, final MessageView callback) {
        // Checks run in the order account, password, type, and only the first empty one is
        // reported. TextUtils.isEmpty treats null the same as an empty string.
        if (TextUtils.isEmpty(account)) {
            if (callback != null) {
                callback.showMessageRes(ResourceIds.Strings.account_can_not_empty);
            }
            return;
        }
        if (TextUtils.isEmpty(password)) {
            if (callback != null) {
                callback.showMessageRes(ResourceIds.Strings.pwd_can_not_empty);
            }
            return;
        }

        if (TextUtils.isEmpty(type)) {
            if (callback != null) {
                callback.showMessageRes(ResourceIds.Strings.type_can_not_empty);
            }
            return;
        }

        String pwd = password;
        RequestLogin request = null;
        // With type "phone" the password is sent exactly as passed in, while every other type
        // sends AesCrypto's encrypted form. RequestLogin takes its arguments as password, type,
        // account, which is not this method's order.
        if ("phone".equals(type)) {
             request = new RequestLogin(pwd, type, account);
        } else {
            pwd = AesCrypto.INSTANCE.encrypt(password);
            request = new RequestLogin(pwd, type, account);
        }

        // A final copy of whichever form was sent, captured by the observer so that onLoginSuccess
        // persists the same value that went out.
        final String savedPwd = pwd;
        // The URL is built by concatenating AccountNetManager.getBaseUrl() with the path, so that
        // value must end with a separator.
        netService.accountLogin(AccountNetManager.getBaseUrl() + "account/login", AccountNetManager.authorizationHeader, request)
                .compose(SchedulerTransformers.<BaseModel>ioToMainTransformer())
                .subscribe(new RequestObserver<BaseModel>(null, callback, true) {
                    @Override
                    public void onNext(@NonNull BaseModel responseBase) {
                        // The BaseModel is unwrapped in onLoginSuccess; a successful response has
                        // no other effect here.
                        onLoginSuccess(responseBase);
                    }

                    @Override
                    public int getRetryCount() {
                        // Returns zero retries, and shouldRetry also returns false, so this
                        // observer does not repeat a failed login.
                        return 0;
                    }

                    @Override
                    public boolean shouldRetry(ResponseThrowable error) {
                        // Failures reach the MessageView through this method, not through onNext.
                        if (callback != null) {
                            callback.showErrorMessage(error);
                        }
                        return false;
                    }


                    public void onLoginSuccess(@NonNull BaseModel baseModel) {
                        // resultData is parsed into ResponseLogin. JsonHelper returns null when it
                        // cannot parse, which skips all storing and leaves the callback without
                        // data.
                        ResponseLogin login = JsonHelper.fromJson(baseModel.resultData, ResponseLogin.class);
                        if (login != null) {
                            // Both tokens are written before saveLoginInfo, so by the time its
                            // AccountChangedEvent is posted the new tokens are already readable
                            // through TokenUtil.
                            TokenUtil.saveToken(login.access_token);
                            TokenUtil.saveRefreshToken(login.refresh_token);
                            // saveLoginInfo passes the given value through AesCrypto before
                            // storing it, and it also records the type that getLoginType returns
                            // later.
                            TokenUtil.saveLoginInfo(account, savedPwd, type);
                            if (callback != null) {
                                // showData receives the parsed ResponseLogin, not the raw
                                // BaseModel.
                                callback.showData(login);
                            }
                        }

                    }

                });
    }

    /**
     * verifyCode is the SMS code sent with the request, and messageCallback receives the UI results;
     * the password is always sent encrypted.
     */
    public static void register(@NonNull final String account, @NonNull final String password, String type, String verifyCode, final MessageView messageCallback) {
        // Uses the same validation order as login; verifyCode is passed through as received.
        if (TextUtils.isEmpty(account)) {
            if (messageCallback != null) {
                messageCallback.showMessageRes(ResourceIds.Strings.account_can_not_empty);
            }
            return;
        }
        if (TextUtils.isEmpty(password)) {
            if (messageCallback != null) {
                messageCallback.showMessageRes(ResourceIds.Strings.pwd_can_not_empty);
            }
            return;
        }

        if (TextUtils.isEmpty(type)) {
            if (messageCallback != null) {
                messageCallback.showMessageRes(ResourceIds.Strings.type_can_not_empty);
            }
            return;
        }

            // Unlike login, this call encrypts the password whatever the type is. The request
            // carries the client-level AccountNetManager.authorizationHeader rather than a user
            // token.
            RequestRegister request = new RequestRegister(AesCrypto.INSTANCE.encrypt(password), type, account, verifyCode);
            netService.accountRegister(AccountNetManager.getBaseUrl() + "account/register", AccountNetManager.authorizationHeader, request)
                    .compose(SchedulerTransformers.<Object>ioToMainTransformer())
                    .subscribe(new RequestObserver<Object>(null, messageCallback, true) {
                        @Override
                        public void onNext(@NonNull Object model) {
                            if (messageCallback != null) {
                                // The server reply is forwarded unparsed, and nothing is written
                                // to TokenUtil by registration.
                                messageCallback.showData(model);
                            }
                        }

                        @Override
                        public int getRetryCount() {
                            return 0;
                        }

                        @Override
                        public boolean shouldRetry(ResponseThrowable error) {
                            if (messageCallback != null) {
                                messageCallback.showErrorMessage(error);
                            }
                            return false;
                        }

                    });
    }

    /**
     * Changes the password of the logged-in user; both the current password and the new one are
     * required.
     */
    public static void modifyPassword(@NonNull final String password, @NonNull final String newPassword, final MessageView callback) {
        if (TextUtils.isEmpty(password)) {
            if (callback != null) {
                callback.showMessageRes(ResourceIds.Strings.pwd_can_not_empty);
            }
            return;
        }
        // An empty new password reports the same pwd_can_not_empty message as an empty current
        // password.
        if (TextUtils.isEmpty(newPassword)) {
            if (callback != null) {
                callback.showMessageRes(ResourceIds.Strings.pwd_can_not_empty);
            }
            return;
        }

        // Both passwords are encrypted with AesCrypto before sending.
        RequestModifyPwd request = new RequestModifyPwd(AesCrypto.INSTANCE.encrypt(password), AesCrypto.INSTANCE.encrypt(newPassword));
        // This is the one call here authorized with TokenUtil.getAuthHeader(), which uses the
        // stored user token. With no saved token the header is "bearer " followed by an empty
        // string.
        netService.modifyLoginPwd(AccountNetManager.getBaseUrl() + "account/modifyPassword", TokenUtil.getAuthHeader(), request)
                .compose(SchedulerTransformers.<Object>ioToMainTransformer())
                .subscribe(new RequestObserver<Object>(null, callback, true) {
                    @Override
                    public void onNext(@NonNull Object resp) {
                        if (callback != null) {
                            callback.showData(resp);
                        }
                    }

                    @Override
                    public int getRetryCount() {
                        return 0;
                    }

                    @Override
                    public boolean shouldRetry(ResponseThrowable error) {
                        if (callback != null) {
                            callback.showErrorMessage(error);
                        }
                        return false;
                    }

                });
    }

    /**
     * Requests a verification code for phoneNo; msgType is placed in RequestSendSms unchanged.
     */
    public static void sendSmsCode(@NonNull final String phoneNo, String msgType, final MessageView callback) {
        if (TextUtils.isEmpty(phoneNo)) {
            if (callback != null) {
                // An empty phone number reuses the account_can_not_empty message.
                callback.showMessageRes(ResourceIds.Strings.account_can_not_empty);
            }
            return;
        }

        if (TextUtils.isEmpty(msgType)) {
            if (callback != null) {
                callback.showMessageRes(ResourceIds.Strings.type_can_not_empty);
            }
            return;
        }

        // The phone number is sent in plain form; only passwords are passed through AesCrypto in
        // this class.
        RequestSendSms request = new RequestSendSms(phoneNo, msgType);
        netService.sendVerifyCode(AccountNetManager.getBaseUrl() + "account/smsAuthCode/send", AccountNetManager.authorizationHeader, request)
                .compose(SchedulerTransformers.<Object>ioToMainTransformer())
                .subscribe(new RequestObserver<Object>(null, callback, true) {

                    @Override
                    public void onNext(@NonNull Object resp) {
                        if (callback != null) {
                            callback.showData(resp);
                        }
                    }

                    @Override
                    public int getRetryCount() {
                        return 0;
                    }

                    @Override
                    public boolean shouldRetry(ResponseThrowable error) {
                        if (callback != null) {
                            callback.showErrorMessage(error);
                        }
                        return false;
                    }

                });
    }

    /**
     * Resets the password from a phone number and an SMS code. All three values must be non-empty,
     * checked in the order phone, password, code.
     */
    public static void findPassword(@NonNull final String phoneNo, @NonNull final String newPassword, @NonNull final String verifyCode, final MessageView callback) {
        if (TextUtils.isEmpty(phoneNo)) {
            if (callback != null) {
                callback.showMessageRes(ResourceIds.Strings.account_can_not_empty);
            }
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            if (callback != null) {
                callback.showMessageRes(ResourceIds.Strings.pwd_can_not_empty);
            }
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            if (callback != null) {
                callback.showMessageRes(ResourceIds.Strings.vertify_code_can_not_empty);
            }
            return;
        }

        // Only the new password is encrypted; RequestFindPwd takes it first, then the phone number
        // and then the code.
        RequestFindPwd request = new RequestFindPwd(AesCrypto.INSTANCE.encrypt(newPassword), phoneNo, verifyCode);
        // Like login, register and sendSmsCode, this call uses the client authorization header, so
        // the stored user token plays no part.
        netService.findPwd(AccountNetManager.getBaseUrl() + "account/findPassword", AccountNetManager.authorizationHeader, request)
                .compose(SchedulerTransformers.<Object>ioToMainTransformer())
                .subscribe(new RequestObserver<Object>(null, callback, true) {
                    @Override
                    public void onNext(@NonNull Object responseBase) {
                        if (callback != null) {
                            callback.showData(responseBase);
                        }
                    }

                    @Override
                    public int getRetryCount() {
                        return 0;
                    }

                    @Override
                    public boolean shouldRetry(ResponseThrowable error) {
                        if (callback != null) {
                            callback.showErrorMessage(error);
                        }
                        return false;
                    }

                });
    }
}
