/*
 * Runs the app's account operations as static calls: login, registration, password change and
 * recovery, SMS codes, username and binding checks, binding and unbinding, credentials and token
 * refresh. Each call checks its string inputs, builds a request object and posts it through the
 * shared INetWorkService to AccountService.getBaseUrl() plus a fixed path. Each request is
 * composed with XgSchedulerApplier's default schedulers and handled by an anonymous XgSubscriber,
 * whose onNext, onFailed and getDialogMessage send the outcome to a presenter's view and typed
 * callback, or else to an IRNCallBack. Login writes the token and login elements to TokenUtils.
 * modifyPwd, checkIsBindWX, checkUserName, bindThird, getCredential and unBindThird send
 * TokenUtils.getBearerToken(); the rest send AccountService.BASE_TOKEN.
 */
package com.selnotor.common.account.view;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.xg.core.base.mvp.BasePresenter;
import com.xg.core.interfrace.IRNCallBack;
import com.xg.core.rxjava.XgSchedulerApplier;
import com.xg.core.rxjava.XgSubscriber;
import com.selnotor.common.account.R;
import com.selnotor.common.account.interfaces.IBindThirdCallback;
import com.selnotor.common.account.interfaces.ICheckBindThirdCallback;
import com.selnotor.common.account.interfaces.ICheckUserNameCallback;
import com.selnotor.common.account.interfaces.ICredentialCallback;
import com.selnotor.common.account.interfaces.IFindPwdCallback;
import com.selnotor.common.account.interfaces.ILoginCallback;
import com.selnotor.common.account.interfaces.IModifyPwdCallback;
import com.selnotor.common.account.interfaces.IRefreshTokenCallback;
import com.selnotor.common.account.interfaces.IRegisterCallback;
import com.selnotor.common.account.interfaces.ISendSMSCallback;
import com.selnotor.common.account.interfaces.IUnBindCallback;
import com.selnotor.common.account.net.AccountService;
import com.selnotor.common.account.net.INetWorkService;
import com.selnotor.common.account.net.reponse.ResponseCheckBind;
import com.selnotor.common.account.net.reponse.ResponseCredential;
import com.selnotor.common.account.net.reponse.ResponseLogin;
import com.selnotor.common.account.net.reponse.ResponseVerifyUserName;
import com.selnotor.common.account.net.request.RequestBindThird;
import com.selnotor.common.account.net.request.RequestCheckBind;
import com.selnotor.common.account.net.request.RequestFindPwd;
import com.selnotor.common.account.net.request.RequestLogin;
import com.selnotor.common.account.net.request.RequestModifyPwd;
import com.selnotor.common.account.net.request.RequestRefreshToken;
import com.selnotor.common.account.net.request.RequestRegister;
import com.selnotor.common.account.net.request.RequestResetCredential;
import com.selnotor.common.account.net.request.RequestSendSms;
import com.selnotor.common.account.net.request.RequestUnBind;
import com.selnotor.common.account.net.request.RequestVerifyUserName;
import com.selnotor.common.account.utils.TokenUtils;
import com.selnotor.common.network.exception.ExceptionHandle;
import com.selnotor.common.network.model.BaseModel;

import io.reactivex.annotations.NonNull;

import app.storage2.AesCrypto;
import app.util2.JsonHelper;

/**
 * Holds only static methods and one static field, so callers never create an instance. Every
 * method returns void and reports its outcome later through the sinks it was given, or not at all
 * when those are null. Overloads of one operation share the same checks, request type and
 * endpoint. They differ mostly in which sinks they accept, whether isShow is fixed to true, and
 * whether getDialogMessage returns the caller's msg or 0.
 */
public class AccountHelper {
    /**
     * Read once when the class is initialized, so it keeps the reference
     * AccountService.mINetWorkService held at that moment and does not see a later reassignment of
     * that field. If that reference was null then, each mNetService call below throws
     * NullPointerException.
     */
    private static INetWorkService mNetService = AccountService.mINetWorkService;

    //登录相关的方法
    public static void login(@NonNull String userName, @NonNull String pwd, String type, final ILoginCallback loginCallBack, BasePresenter presenter,
                             IRNCallBack callBack, @StringRes int msg, @NonNull boolean isShow) {
        // Most general login: it takes both a presenter with an ILoginCallback and an IRNCallBack,
        // plus a caller-chosen dialog message and isShow flag. userName, pwd and type are checked
        // in that order and only the first empty one is reported: through a presenter toast when
        // presenter is non-null, else through callBack.onErrorString. With both null the call just
        // returns. Example: userName "" and pwd "" yield only account_can_not_empty and no
        // request. TextUtils.isEmpty treats null like "", so null inputs stop here too.
        if (TextUtils.isEmpty(userName)) {
            if (presenter != null) {
                // The validation toasts call getMvpView() without a null check, so a non-null
                // presenter must already have its view attached when this runs; the response
                // handlers below test the view instead.
                presenter.getMvpView().showToast(R.string.account_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(pwd)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.pwd_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.pwd_can_not_empty);
            }
        } else if (TextUtils.isEmpty(type)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.type_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.type_can_not_empty);
            }
        } else {
            String mPwd;
            RequestLogin requestLogin;
            // The "phone" type sends pwd as entered; every other type sends
            // AesCrypto.INSTANCE.encrypt(pwd). equals is case-sensitive, so "Phone" or "PHONE"
            // takes the encrypted branch. The value that was sent is also kept in mPwd, because
            // that is what gets stored after success.
            if ("phone".equals(type)) {
                mPwd = pwd;
                requestLogin = new RequestLogin(pwd, type, userName);
            } else {
                mPwd = AesCrypto.INSTANCE.encrypt(pwd);
                requestLogin = new RequestLogin(mPwd, type, userName);
            }
            // Copied into a final local so the anonymous subscriber stores exactly the value that
            // was sent: the raw pwd for "phone", the encrypted text otherwise.
            final String finalMPwd = mPwd;
            // Login posts to the base URL plus "account/login" with AccountService.BASE_TOKEN, not
            // a bearer token. compose applies XgSchedulerApplier.DefaultSchedulers() before
            // subscribe, so those schedulers cover both the request and these handlers. presenter,
            // callBack and isShow are handed to XgSubscriber's constructor as given.
            mNetService.accountLogin(AccountService.getBaseUrl() + "account/login", AccountService.BASE_TOKEN, requestLogin)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<BaseModel>(presenter, callBack,isShow) {
                        // A failure becomes a toast of errorMessage when both presenter and its
                        // view exist, otherwise it goes to callBack.onFailed. With neither present
                        // the failure is dropped. Both branches return false.
                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            if (presenter != null && presenter.getMvpView() != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            } else if (callBack != null) {
                                callBack.onFailed(responseThrowable);
                            }
                            return false;
                        }

                        @Override
                        public void onNext(@NonNull BaseModel baseModel) {
                            // resultData is parsed into ResponseLogin. When parsing yields null,
                            // nothing is stored and no success callback runs, so the caller hears
                            // neither success nor failure.
                            ResponseLogin responseLogin = JsonHelper.fromJson(baseModel.resultData, ResponseLogin.class);
                            if (responseLogin != null) {
                                // Both TokenUtils writes are made before either callback is
                                // invoked; keep that order if a callback reads them back.
                                // putLoginElements receives finalMPwd, so for non-phone types the
                                // encrypted text is what is kept.
                                TokenUtils.putAccessToken(responseLogin.access_token);
                                TokenUtils.putLoginElements(userName, finalMPwd, type);
                                // The presenter route needs presenter, loginCallBack and an
                                // attached view all non-null; if any is missing the result falls
                                // through to callBack.onSuccess. Example: a presenter with no
                                // loginCallBack sends the ResponseLogin to callBack, or nowhere
                                // when callBack is null too.
                                if (presenter != null && loginCallBack != null && presenter.getMvpView() != null) {
                                    loginCallBack.loginSuccess(responseLogin);
                                } else if (callBack != null) {
                                    callBack.onSuccess(responseLogin);
                                }
                            }
                        }

                        // Supplies the caller's msg string resource id through XgSubscriber's
                        // getDialogMessage hook.
                        @Override
                        public int getDialogMessage() {
                            return msg;
                        }
                    });
        }
    }

    /**
     * Presenter-only login with a caller-chosen dialog message. The checks, encryption rule and
     * endpoint are those of the general form, but XgSubscriber gets a null IRNCallBack and isShow
     * fixed to true. Empty inputs and failures are shown only through the presenter, so with
     * presenter null they give no feedback at all. A parsed success response still writes the
     * token and login elements to TokenUtils even when no callback is reached.
     */
    public static void login(@NonNull String userName, @NonNull String pwd, String type, final ILoginCallback loginCallBack, BasePresenter presenter, @StringRes int msg) {
        if (TextUtils.isEmpty(userName)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(pwd)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.pwd_can_not_empty);
            }
        } else if (TextUtils.isEmpty(type)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.type_can_not_empty);
            }
        } else {
            String mPwd;
            RequestLogin requestLogin;
            if ("phone".equals(type)) {
                mPwd = pwd;
                requestLogin = new RequestLogin(pwd, type, userName);
            } else {
                mPwd = AesCrypto.INSTANCE.encrypt(pwd);
                requestLogin = new RequestLogin(mPwd, type, userName);
            }
            final String finalMPwd = mPwd;
            // Same endpoint and BASE_TOKEN header as the general login; the subscriber is built
            // with presenter, no IRNCallBack and isShow true.
            mNetService.accountLogin(AccountService.getBaseUrl() + "account/login", AccountService.BASE_TOKEN, requestLogin)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<BaseModel>(presenter, null, true) {
                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            // Only the presenter's view can show a failure here. When presenter or
                            // its view is null the error is dropped, and false is still returned.
                            if (presenter != null && presenter.getMvpView() != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            }
                            return false;
                        }

                        @Override
                        public void onNext(@NonNull BaseModel baseModel) {
                            ResponseLogin responseLogin = JsonHelper.fromJson(baseModel.resultData, ResponseLogin.class);
                            // Tokens are stored whenever the response parses, even if the view has
                            // gone away. loginSuccess runs only when presenter, its view and
                            // loginCallBack all exist.
                            if (responseLogin != null) {
                                TokenUtils.putAccessToken(responseLogin.access_token);
                                TokenUtils.putLoginElements(userName, finalMPwd, type);
                                if (presenter != null && loginCallBack != null && presenter.getMvpView() != null) {
                                    loginCallBack.loginSuccess(responseLogin);
                                }
                            }
                        }

                        @Override
                        public int getDialogMessage() {
                            return msg;
                        }
                    });
        }
    }

    /**
     * Presenter-only login without a dialog message. The checks and request are unchanged, but
     * XgSubscriber is built with its two-argument (presenter, true) constructor, and
     * getDialogMessage returns 0. Android never assigns 0 as a resource id, so 0 cannot name a
     * string here.
     */
    public static void login(@NonNull String userName, @NonNull String pwd, String type, final ILoginCallback loginCallBack, BasePresenter presenter) {
        if (TextUtils.isEmpty(userName)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(pwd)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.pwd_can_not_empty);
            }
        } else if (TextUtils.isEmpty(type)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.type_can_not_empty);
            }
        } else {
            String mPwd;
            RequestLogin requestLogin;
            if ("phone".equals(type)) {
                mPwd = pwd;
                requestLogin = new RequestLogin(pwd, type, userName);
            } else {
                mPwd = AesCrypto.INSTANCE.encrypt(pwd);
                requestLogin = new RequestLogin(mPwd, type, userName);
            }
            // finalMPwd is captured by onNext below and written through
            // TokenUtils.putLoginElements once a response parses.
            final String finalMPwd = mPwd;
            mNetService.accountLogin(AccountService.getBaseUrl() + "account/login", AccountService.BASE_TOKEN, requestLogin)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<BaseModel>(presenter, true) {
                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            if (presenter != null && presenter.getMvpView() != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            }
                            return false;
                        }

                        @Override
                        public void onNext(@NonNull BaseModel baseModel) {
                            ResponseLogin responseLogin = JsonHelper.fromJson(baseModel.resultData, ResponseLogin.class);
                            // This form has no IRNCallBack fallback, so a parsed response with no
                            // attached view or no loginCallBack only updates TokenUtils.
                            if (responseLogin != null) {
                                TokenUtils.putAccessToken(responseLogin.access_token);
                                TokenUtils.putLoginElements(userName, finalMPwd, type);
                                if (presenter != null && loginCallBack != null && presenter.getMvpView() != null) {
                                    loginCallBack.loginSuccess(responseLogin);
                                }
                            }
                        }

                        @Override
                        public int getDialogMessage() {
                            return 0;
                        }
                    });
        }
    }

    /**
     * Login for callers that have only an IRNCallBack. Validation messages go to
     * callBack.onErrorString, and XgSubscriber is built with a null presenter and isShow true.
     * With callBack null, empty input, failure and success are all silent, yet a parsed response
     * still writes the token and login elements to TokenUtils.
     */
    public static void login(@NonNull final String userName, @NonNull String pwd, String type, final IRNCallBack callBack) {
        if (TextUtils.isEmpty(userName)) {
            if (callBack != null) {
                callBack.onErrorString(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(pwd)) {
            if (callBack != null) {
                callBack.onErrorString(R.string.pwd_can_not_empty);
            }
        } else if (TextUtils.isEmpty(type)) {
            if (callBack != null) {
                callBack.onErrorString(R.string.type_can_not_empty);
            }
        } else {
            String mPwd;
            RequestLogin requestLogin;
            // Only an exact "phone" leaves pwd unencrypted; any other value, such as "email",
            // sends and later stores AesCrypto.INSTANCE.encrypt(pwd).
            if ("phone".equals(type)) {
                mPwd = pwd;
                requestLogin = new RequestLogin(pwd, type, userName);
            } else {
                mPwd = AesCrypto.INSTANCE.encrypt(pwd);
                requestLogin = new RequestLogin(mPwd, type, userName);
            }
            final String finalMPwd = mPwd;
            mNetService.accountLogin(AccountService.getBaseUrl() + "account/login", AccountService.BASE_TOKEN, requestLogin)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<BaseModel>(null, callBack,true) {
                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            // Failures reach the caller only as the raw ResponseThrowable; this
                            // handler shows no toast.
                            if (callBack != null) {
                                callBack.onFailed(responseThrowable);
                            }
                            return false;
                        }

                        @Override
                        public void onNext(@NonNull BaseModel baseModel) {
                            // The ResponseLogin handed to onSuccess is the same object whose
                            // access_token was just stored. A response that fails to parse
                            // produces no callback at all.
                            ResponseLogin responseLogin = JsonHelper.fromJson(baseModel.resultData, ResponseLogin.class);
                            if (responseLogin != null) {
                                TokenUtils.putAccessToken(responseLogin.access_token);
                                TokenUtils.putLoginElements(userName, finalMPwd, type);
                                if (callBack != null) {
                                    callBack.onSuccess(responseLogin);
                                }
                            }
                        }

                        @Override
                        public int getDialogMessage() {
                            return 0;
                        }
                    });
        }
    }

    //注册相关的方法
    public static void register(@NonNull final String userName, @NonNull String pwd, String type, String verify, final IRNCallBack callBack) {
        // Registration for IRNCallBack callers. userName, pwd and type are checked in that order,
        // while verify is sent without any check, so an empty or null code goes out as given. The
        // password is always encrypted with AesCrypto, with no "phone" exception as in login. The
        // request goes to "account/register" with BASE_TOKEN.
        if (TextUtils.isEmpty(userName)) {
            if (callBack != null) {
                callBack.onErrorString(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(pwd)) {
            if (callBack != null) {
                callBack.onErrorString(R.string.pwd_can_not_empty);
            }
        } else if (TextUtils.isEmpty(type)) {
            if (callBack != null) {
                callBack.onErrorString(R.string.type_can_not_empty);
            }
        } else {
            // RequestRegister takes the encrypted password first, then type, userName and verify,
            // which differs from this method's parameter order; keep that order when editing the
            // call.
            RequestRegister register = new RequestRegister(AesCrypto.INSTANCE.encrypt(pwd), type, userName, verify);
            mNetService.accountRegister(AccountService.getBaseUrl() + "account/register", AccountService.BASE_TOKEN, register)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<Object>(null, callBack,true) {
                        // Nothing is parsed: whatever object the service emits is forwarded to
                        // callBack.onSuccess unchanged. Unlike login, nothing is written to
                        // TokenUtils here.
                        @Override
                        public void onNext(@NonNull Object object) {
                            if (callBack != null) {
                                callBack.onSuccess(object);
                            }
                        }

                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            if (callBack != null) {
                                callBack.onFailed(responseThrowable);
                            }
                            return false;
                        }

                        @Override
                        public int getDialogMessage() {
                            return 0;
                        }
                    });
        }
    }

    /**
     * Presenter-only registration with a caller-chosen dialog message. Validation errors and
     * failures show as toasts through the presenter, and the subscriber gets no IRNCallBack and
     * isShow true. Success only calls registerSuccess(), which takes no arguments, so the server's
     * reply object is discarded.
     */
    public static void register(@NonNull final String userName, @NonNull String pwd, String type, @NonNull String verify, final IRegisterCallback registerCallBack, BasePresenter presenter, @StringRes int msg) {
        if (TextUtils.isEmpty(userName)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(pwd)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.pwd_can_not_empty);
            }
        } else if (TextUtils.isEmpty(type)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.type_can_not_empty);
            }
        } else {
            // verify carries @NonNull but is not checked with TextUtils.isEmpty, so an empty code
            // is still sent; the annotation adds no runtime check.
            RequestRegister register = new RequestRegister(AesCrypto.INSTANCE.encrypt(pwd), type, userName, verify);
            mNetService.accountRegister(AccountService.getBaseUrl() + "account/register", AccountService.BASE_TOKEN, register)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<Object>(presenter, null, true) {
                        @Override
                        public void onNext(@NonNull Object object) {
                            // registerSuccess needs presenter, its attached view and
                            // registerCallBack. If any is missing, the success is dropped, as this
                            // form has no fallback.
                            if (presenter != null && registerCallBack != null && presenter.getMvpView() != null) {
                                registerCallBack.registerSuccess();
                            }
                        }

                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            if (presenter != null && presenter.getMvpView() != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            }
                            return false;
                        }

                        @Override
                        public int getDialogMessage() {
                            return msg;
                        }
                    });
        }
    }

    /**
     * Presenter-only registration without a dialog message. It matches the msg form except that
     * getDialogMessage returns 0.
     */
    public static void register(@NonNull final String userName, @NonNull String pwd, String type, @NonNull String verify, final IRegisterCallback registerCallBack, BasePresenter presenter) {
        if (TextUtils.isEmpty(userName)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(pwd)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.pwd_can_not_empty);
            }
        } else if (TextUtils.isEmpty(type)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.type_can_not_empty);
            }
        } else {
            RequestRegister register = new RequestRegister(AesCrypto.INSTANCE.encrypt(pwd), type, userName, verify);
            mNetService.accountRegister(AccountService.getBaseUrl() + "account/register", AccountService.BASE_TOKEN, register)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<Object>(presenter, null, true) {
                        @Override
                        public void onNext(@NonNull Object object) {
                            if (presenter != null && registerCallBack != null && presenter.getMvpView() != null) {
                                registerCallBack.registerSuccess();
                            }
                        }

                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            if (presenter != null && presenter.getMvpView() != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            }
                            return false;
                        }

                        @Override
                        public int getDialogMessage() {
                            return 0;
                        }
                    });
        }
    }

    /**
     * Most general registration: it takes an IRegisterCallback with a presenter, an IRNCallBack, a
     * dialog message and an isShow flag. All of them except registerCallBack are passed to
     * XgSubscriber. Empty-input messages prefer the presenter toast and fall back to
     * callBack.onErrorString; with neither present, the call just returns.
     */
    public static void register(@NonNull final String userName, @NonNull String pwd, String type, String verify, final IRegisterCallback registerCallBack, BasePresenter presenter,
                                IRNCallBack callBack, @StringRes int msg, boolean isShow) {
        if (TextUtils.isEmpty(userName)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.account_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(pwd)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.pwd_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.pwd_can_not_empty);
            }
        } else if (TextUtils.isEmpty(type)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.type_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.type_can_not_empty);
            }
        } else {
            RequestRegister register = new RequestRegister(AesCrypto.INSTANCE.encrypt(pwd), type, userName, verify);
            mNetService.accountRegister(AccountService.getBaseUrl() + "account/register", AccountService.BASE_TOKEN, register)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<Object>(presenter, callBack,isShow) {
                        @Override
                        public void onNext(@NonNull Object object) {
                            // The presenter route wins when presenter, registerCallBack and the
                            // view are all present; otherwise callBack receives the raw reply
                            // object. Example: a presenter whose view is detached sends the
                            // success to callBack instead.
                            if (presenter != null && registerCallBack != null && presenter.getMvpView() != null) {
                                registerCallBack.registerSuccess();
                            } else if (callBack != null) {
                                callBack.onSuccess(object);
                            }
                        }

                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            // The toast is used only when the view is attached, so a detached view
                            // falls through to callBack.onFailed.
                            if (presenter != null && presenter.getMvpView() != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            } else if (callBack != null) {
                                callBack.onFailed(responseThrowable);
                            }
                            return false;
                        }

                        @Override
                        public int getDialogMessage() {
                            return msg;
                        }
                    });
        }
    }

    //修改密码
    public static void modifyPwd(@NonNull String newPassword, @NonNull String oldPassword, final IModifyPwdCallback modifyPwdCallBack, BasePresenter presenter,
                                 IRNCallBack callBack, @StringRes int msg, @NonNull boolean isShow) {
        // Sends a password change, and both newPassword and oldPassword must be non-empty. Either
        // one being empty gives the same pwd_can_not_empty message, so the user is not told which.
        // Both are encrypted with AesCrypto before sending. Unlike login and register, this
        // request carries TokenUtils.getBearerToken(), so it depends on what TokenUtils holds when
        // the call is made.
        if (TextUtils.isEmpty(newPassword)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.pwd_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.pwd_can_not_empty);
            }
        } else if (TextUtils.isEmpty(oldPassword)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.pwd_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.pwd_can_not_empty);
            }
        } else {
            // RequestModifyPwd takes the encrypted new password first and the encrypted old one
            // second; swapping the arguments would send the pair reversed with no error from this
            // code.
            RequestModifyPwd pwd = new RequestModifyPwd(AesCrypto.INSTANCE.encrypt(newPassword), AesCrypto.INSTANCE.encrypt(oldPassword));
            // The bearer token is read as an argument when the request is built, so a token stored
            // after this call does not reach it.
            mNetService.modifyLoginPwd(AccountService.getBaseUrl() + "account/modifyPassword", TokenUtils.getBearerToken(), pwd)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<Object>(presenter, callBack,isShow) {
                        @Override
                        public void onNext(@NonNull Object o) {
                            // Success calls modifyPwdSuccess() with no data when presenter, view
                            // and modifyPwdCallBack exist; otherwise callBack gets the raw reply.
                            // TokenUtils is not updated here, so login elements stored earlier by
                            // login are not changed by this call.
                            if (presenter != null && presenter.getMvpView() != null && modifyPwdCallBack != null) {
                                modifyPwdCallBack.modifyPwdSuccess();
                            } else if (callBack != null) {
                                callBack.onSuccess(o);
                            }
                        }

                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            // Errors show as a toast when the view is attached, else they go to
                            // callBack.onFailed; both routes return false.
                            if (presenter != null && presenter.getMvpView() != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            } else if (callBack != null) {
                                callBack.onFailed(responseThrowable);
                            }
                            return false;
                        }

                        @Override
                        public int getDialogMessage() {
                            return msg;
                        }
                    });
        }
    }

    /**
     * Presenter-only password change with a caller-chosen dialog message. The subscriber receives
     * no IRNCallBack and isShow true. With presenter null, neither validation errors nor results
     * are reported.
     */
    public static void modifyPwd(@NonNull String newPassword, @NonNull String oldPassword, final IModifyPwdCallback modifyPwdCallBack, BasePresenter presenter, @StringRes int msg) {
        if (TextUtils.isEmpty(newPassword)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.pwd_can_not_empty);
            }
        } else if (TextUtils.isEmpty(oldPassword)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.pwd_can_not_empty);
            }
        } else {
            RequestModifyPwd pwd = new RequestModifyPwd(AesCrypto.INSTANCE.encrypt(newPassword), AesCrypto.INSTANCE.encrypt(oldPassword));
            mNetService.modifyLoginPwd(AccountService.getBaseUrl() + "account/modifyPassword", TokenUtils.getBearerToken(), pwd)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<Object>(presenter, null, true) {
                        @Override
                        public void onNext(@NonNull Object o) {
                            // Only modifyPwdSuccess can signal success here, and only with
                            // presenter, view and callback all present.
                            if (presenter != null && presenter.getMvpView() != null && modifyPwdCallBack != null) {
                                modifyPwdCallBack.modifyPwdSuccess();
                            }
                        }

                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            if (presenter != null && presenter.getMvpView() != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            }
                            return false;
                        }

                        @Override
                        public int getDialogMessage() {
                            return msg;
                        }
                    });
        }
    }

    /**
     * Presenter-only password change without a dialog message. getDialogMessage returns 0;
     * otherwise the flow matches the msg form.
     */
    public static void modifyPwd(@NonNull String newPassword, @NonNull String oldPassword, final IModifyPwdCallback modifyPwdCallBack, BasePresenter presenter) {
        if (TextUtils.isEmpty(newPassword)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.pwd_can_not_empty);
            }
        } else if (TextUtils.isEmpty(oldPassword)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.pwd_can_not_empty);
            }
        } else {
            RequestModifyPwd pwd = new RequestModifyPwd(AesCrypto.INSTANCE.encrypt(newPassword), AesCrypto.INSTANCE.encrypt(oldPassword));
            mNetService.modifyLoginPwd(AccountService.getBaseUrl() + "account/modifyPassword", TokenUtils.getBearerToken(), pwd)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<Object>(presenter, null, true) {
                        @Override
                        public void onNext(@NonNull Object o) {
                            if (presenter != null && presenter.getMvpView() != null && modifyPwdCallBack != null) {
                                modifyPwdCallBack.modifyPwdSuccess();
                            }
                        }

                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            if (presenter != null && presenter.getMvpView() != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            }
                            return false;
                        }

                        @Override
                        public int getDialogMessage() {
                            return 0;
                        }
                    });
        }
    }

    /**
     * Password change for IRNCallBack callers. Empty-field messages and failures go to callBack,
     * the presenter given to XgSubscriber is null, and the reply object reaches callBack.onSuccess
     * unparsed.
     */
    public static void modifyPwd(@NonNull String newPassword, @NonNull String oldPassword, final IRNCallBack callBack) {
        if (TextUtils.isEmpty(newPassword)) {
            if (callBack != null) {
                callBack.onErrorString(R.string.pwd_can_not_empty);
            }
        } else if (TextUtils.isEmpty(oldPassword)) {
            if (callBack != null) {
                callBack.onErrorString(R.string.pwd_can_not_empty);
            }
        } else {
            RequestModifyPwd pwd = new RequestModifyPwd(AesCrypto.INSTANCE.encrypt(newPassword), AesCrypto.INSTANCE.encrypt(oldPassword));
            mNetService.modifyLoginPwd(AccountService.getBaseUrl() + "account/modifyPassword", TokenUtils.getBearerToken(), pwd)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<Object>(null, callBack,true) {
                        @Override
                        public void onNext(@NonNull Object o) {
                            if (callBack != null) {
                                callBack.onSuccess(o);
                            }
                        }

                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            if (callBack != null) {
                                callBack.onFailed(responseThrowable);
                            }
                            return false;
                        }

                        @Override
                        public int getDialogMessage() {
                            return 0;
                        }
                    });
        }
    }

    //获取短信验证码
    public static void sendSMS(@NonNull String phone, String type, final ISendSMSCallback sendSMS, BasePresenter presenter,
                               IRNCallBack callBack, @StringRes int msg, @NonNull boolean isShow) {
        // Requests an SMS verification code. phone is checked first, and an empty one is reported
        // with account_can_not_empty; then type is checked, with type_can_not_empty. The phone
        // number is sent as given, with no encryption, to "account/smsAuthCode/send" with
        // BASE_TOKEN. Nothing in this method reads TokenUtils.
        if (TextUtils.isEmpty(phone)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.account_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(type)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.type_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.type_can_not_empty);
            }
        } else {
            // RequestSendSms takes phone then type. type is passed through as the caller gave it;
            // only emptiness is checked.
            RequestSendSms requestSendSms = new RequestSendSms(phone, type);
            mNetService.sendVerifyCode(AccountService.getBaseUrl() + "account/smsAuthCode/send", AccountService.BASE_TOKEN, requestSendSms)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<Object>(presenter, callBack,isShow) {
                        @Override
                        public void onNext(@NonNull Object o) {
                            // sendSuccess takes no arguments, so the presenter route learns only
                            // that the send succeeded; the IRNCallBack route gets the raw reply.
                            if (presenter != null && presenter.getMvpView() != null && sendSMS != null) {
                                sendSMS.sendSuccess();
                            } else if (callBack != null) {
                                callBack.onSuccess(o);
                            }
                        }

                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            // The toast needs an attached view; without one the failure goes to
                            // callBack.onFailed, and with callBack null it is dropped.
                            if (presenter != null && presenter.getMvpView() != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            } else if (callBack != null) {
                                callBack.onFailed(responseThrowable);
                            }
                            return false;
                        }

                        @Override
                        public int getDialogMessage() {
                            return msg;
                        }
                    });
        }
    }

    /**
     * Presenter-only SMS request with a caller-chosen dialog message. Errors and results go
     * through the presenter alone, and isShow is fixed to true.
     */
    public static void sendSMS(@NonNull String phone, String type, final ISendSMSCallback sendSMS, BasePresenter presenter, @StringRes int msg) {
        if (TextUtils.isEmpty(phone)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(type)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.type_can_not_empty);
            }
        } else {
            RequestSendSms requestSendSms = new RequestSendSms(phone, type);
            mNetService.sendVerifyCode(AccountService.getBaseUrl() + "account/smsAuthCode/send", AccountService.BASE_TOKEN, requestSendSms)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<Object>(presenter, null, true) {
                        @Override
                        public void onNext(@NonNull Object o) {
                            if (presenter != null && presenter.getMvpView() != null && sendSMS != null) {
                                sendSMS.sendSuccess();
                            }
                        }

                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            if (presenter != null && presenter.getMvpView() != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            }
                            return false;
                        }

                        @Override
                        public int getDialogMessage() {
                            return msg;
                        }
                    });
        }
    }

    /**
     * Presenter-only SMS request without a dialog message; getDialogMessage returns 0.
     */
    public static void sendSMS(@NonNull String phone, String type, final ISendSMSCallback sendSMS, BasePresenter presenter) {
        if (TextUtils.isEmpty(phone)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(type)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.type_can_not_empty);
            }
        } else {
            RequestSendSms requestSendSms = new RequestSendSms(phone, type);
            mNetService.sendVerifyCode(AccountService.getBaseUrl() + "account/smsAuthCode/send", AccountService.BASE_TOKEN, requestSendSms)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<Object>(presenter, null, true) {
                        @Override
                        public void onNext(@NonNull Object o) {
                            if (presenter != null && presenter.getMvpView() != null && sendSMS != null) {
                                sendSMS.sendSuccess();
                            }
                        }

                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            if (presenter != null && presenter.getMvpView() != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            }
                            return false;
                        }

                        @Override
                        public int getDialogMessage() {
                            return 0;
                        }
                    });
        }
    }

    /**
     * SMS request for IRNCallBack callers. callBack is not declared final but is still captured by
     * the subscriber, which Java allows because it is never reassigned. Messages and results go to
     * callBack only.
     */
    public static void sendSMS(@NonNull String phone, String type, IRNCallBack callBack) {
        if (TextUtils.isEmpty(phone)) {
            if (callBack != null) {
                callBack.onErrorString(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(type)) {
            if (callBack != null) {
                callBack.onErrorString(R.string.type_can_not_empty);
            }
        } else {
            RequestSendSms requestSendSms = new RequestSendSms(phone, type);
            mNetService.sendVerifyCode(AccountService.getBaseUrl() + "account/smsAuthCode/send", AccountService.BASE_TOKEN, requestSendSms)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<Object>(null, callBack, true) {
                        @Override
                        public void onNext(@NonNull Object o) {
                            if (callBack != null) {
                                callBack.onSuccess(o);
                            }
                        }

                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            if (callBack != null) {
                                callBack.onFailed(responseThrowable);
                            }
                            return false;
                        }

                        @Override
                        public int getDialogMessage() {
                            return 0;
                        }
                    });
        }
    }

    //验证码验证通过则重置密码
    public static void findPwd(@NonNull String phone, @NonNull String pwd, @NonNull String verifyCode, @NonNull final IFindPwdCallback findPwd, @NonNull BasePresenter presenter,
                               IRNCallBack callBack, @StringRes int msg, @NonNull boolean isShow) {
        // Resets the password using an SMS code. phone, pwd and verifyCode are checked in that
        // order; for example, phone "" with verifyCode "" reports only account_can_not_empty. The
        // new pwd is encrypted with AesCrypto, and the request goes to "account/findPassword" with
        // BASE_TOKEN rather than a bearer token. The @NonNull marks on findPwd and presenter add
        // no runtime check, so presenter may still be null, and the code then falls back to
        // callBack.
        if (TextUtils.isEmpty(phone)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.account_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(pwd)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.pwd_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.pwd_can_not_empty);
            }
        } else if (TextUtils.isEmpty(verifyCode)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.vertify_code_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.vertify_code_can_not_empty);
            }
        } else {
            // RequestFindPwd takes the encrypted password, then phone, then verifyCode, an order
            // that differs from this method's parameters.
            RequestFindPwd requestFindPwd = new RequestFindPwd(AesCrypto.INSTANCE.encrypt(pwd), phone, verifyCode);
            mNetService.findPwd(AccountService.getBaseUrl() + "account/findPassword", AccountService.BASE_TOKEN, requestFindPwd)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<Object>(presenter, callBack,isShow) {
                        @Override
                        public void onNext(@NonNull Object o) {
                            // findPwdSuccess is chosen only when presenter, findPwd and the view
                            // exist; otherwise the raw reply goes to callBack. TokenUtils is not
                            // updated with the new password here.
                            if (presenter != null && findPwd != null && presenter.getMvpView() != null) {
                                findPwd.findPwdSuccess();
                            } else if (callBack != null) {
                                callBack.onSuccess(o);
                            }
                        }

                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            // The toast needs an attached view; otherwise callBack.onFailed gets
                            // the error, and false is returned in both cases.
                            if (presenter != null && presenter.getMvpView() != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            } else if (callBack != null) {
                                callBack.onFailed(responseThrowable);
                            }
                            return false;
                        }

                        @Override
                        public int getDialogMessage() {
                            return msg;
                        }
                    });
        }
    }

    public static void findPwd(@NonNull String phone, @NonNull String pwd, @NonNull String verifyCode, @NonNull final IFindPwdCallback findPwd, @NonNull BasePresenter presenter, @StringRes int msg) {
        if (TextUtils.isEmpty(phone)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(pwd)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.pwd_can_not_empty);
            }
        } else if (TextUtils.isEmpty(verifyCode)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.vertify_code_can_not_empty);
            }
        } else {
            RequestFindPwd requestFindPwd = new RequestFindPwd(AesCrypto.INSTANCE.encrypt(pwd), phone, verifyCode);
            mNetService.findPwd(AccountService.getBaseUrl() + "account/findPassword", AccountService.BASE_TOKEN, requestFindPwd)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<Object>(presenter, null, true) {
                        @Override
                        public void onNext(@NonNull Object o) {
                            if (presenter != null && findPwd != null && presenter.getMvpView() != null) {
                                findPwd.findPwdSuccess();
                            }
                        }

                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            if (presenter != null && presenter.getMvpView() != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            }
                            return false;
                        }

                        @Override
                        public int getDialogMessage() {
                            return msg;
                        }
                    });
        }
    }

    /**
     * Presenter-only reset without a dialog message; getDialogMessage returns 0.
     */
    public static void findPwd(@NonNull String phone, @NonNull String pwd, @NonNull String verifyCode, @NonNull final IFindPwdCallback findPwd, @NonNull BasePresenter presenter) {
        if (TextUtils.isEmpty(phone)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(pwd)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.pwd_can_not_empty);
            }
        } else if (TextUtils.isEmpty(verifyCode)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.vertify_code_can_not_empty);
            }
        } else {
            RequestFindPwd requestFindPwd = new RequestFindPwd(AesCrypto.INSTANCE.encrypt(pwd), phone, verifyCode);
            mNetService.findPwd(AccountService.getBaseUrl() + "account/findPassword", AccountService.BASE_TOKEN, requestFindPwd)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<Object>(presenter, null, true) {
                        @Override
                        public void onNext(@NonNull Object o) {
                            if (presenter != null && findPwd != null && presenter.getMvpView() != null) {
                                findPwd.findPwdSuccess();
                            }
                        }

                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            if (presenter != null && presenter.getMvpView() != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            }
                            return false;
                        }

                        @Override
                        public int getDialogMessage() {
                            return 0;
                        }
                    });
        }

    }

    /**
     * Reset for IRNCallBack callers. Every outcome, including empty-field messages, goes to
     * callBack, and the subscriber gets a null presenter.
     */
    public static void findPwd(@NonNull String phone, @NonNull String pwd, @NonNull String verifyCode, IRNCallBack callBack) {

        if (TextUtils.isEmpty(phone)) {
            if (callBack != null) {
                callBack.onErrorString(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(pwd)) {
            if (callBack != null) {
                callBack.onErrorString(R.string.pwd_can_not_empty);
            }
        } else if (TextUtils.isEmpty(verifyCode)) {
            if (callBack != null) {
                callBack.onErrorString(R.string.vertify_code_can_not_empty);
            }
        } else {
            RequestFindPwd requestFindPwd = new RequestFindPwd(AesCrypto.INSTANCE.encrypt(pwd), phone, verifyCode);
            mNetService.findPwd(AccountService.getBaseUrl() + "account/findPassword", AccountService.BASE_TOKEN, requestFindPwd)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<Object>(null, callBack, true) {
                        @Override
                        public void onNext(@NonNull Object o) {
                            if (callBack != null) {
                                callBack.onSuccess(o);
                            }
                        }

                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            if (callBack != null) {
                                callBack.onFailed(responseThrowable);
                            }
                            return false;
                        }

                        @Override
                        public int getDialogMessage() {
                            return 0;
                        }
                    });
        }
    }

    //检查是否绑定微信
    public static void checkIsBindWX(@NonNull String phone, @NonNull String type, final ICheckBindThirdCallback checkBindThird, BasePresenter presenter,
                                     IRNCallBack callBack, @StringRes int msg, @NonNull boolean isShow) {
        // Asks the server about a binding for phone and the caller-supplied type; nothing here
        // fixes type to one platform. phone is checked before type. The query goes to
        // "account/bindInfo" with TokenUtils.getBearerToken(), and resultData is parsed as
        // ResponseCheckBind before routing.
        if (TextUtils.isEmpty(phone)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.account_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(type)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.type_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.type_can_not_empty);
            }
        } else {
            RequestCheckBind checkBind = new RequestCheckBind(phone, type);
            mNetService.checkIsBind(AccountService.getBaseUrl() + "account/bindInfo", TokenUtils.getBearerToken(), checkBind)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<BaseModel>(presenter, callBack,isShow) {
                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            // Failures use the usual rule: a toast when the view is attached, else
                            // callBack.onFailed.
                            if (presenter != null && presenter.getMvpView() != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            } else if (callBack != null) {
                                callBack.onFailed(responseThrowable);
                            }
                            return false;
                        }

                        @Override
                        public void onNext(@NonNull BaseModel baseModel) {
                            // The presenter route receives only the isBind flag, while the
                            // IRNCallBack route receives the whole parsed ResponseCheckBind (null
                            // when it does not parse).
                            ResponseCheckBind responseCheckBind = JsonHelper.fromJson(baseModel.resultData, ResponseCheckBind.class);
                            // The presenter route also needs a non-null parsed response, so a
                            // parse failure drops to callBack. Example: with presenter and
                            // checkBindThird set but resultData unparseable, the result is
                            // callBack.onSuccess(null), or nothing when callBack is null.
                            if (presenter != null && presenter.getMvpView() != null && checkBindThird != null && responseCheckBind != null) {
                                checkBindThird.checkBindThirdSuccess(responseCheckBind.isBind);
                            } else if (callBack != null) {
                                callBack.onSuccess(responseCheckBind);
                            }
                        }

                        @Override
                        public int getDialogMessage() {
                            return msg;
                        }
                    });
        }
    }

    //检查用户名是否存在
    public static void checkUserName(@NonNull String phone, String type, final ICheckUserNameCallback checkUserName, BasePresenter presenter,
                                     IRNCallBack callBack, @StringRes int msg, @NonNull boolean isShow) {
        // Posts phone and type to "account/verifyUsername" with TokenUtils.getBearerToken(), and
        // hands back either the isExist field or the parsed ResponseVerifyUserName. phone is
        // checked before type, and an empty phone is reported as account_can_not_empty.
        if (TextUtils.isEmpty(phone)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.account_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(type)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.type_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.type_can_not_empty);
            }
        } else {
            // RequestVerifyUserName takes type first and phone second, the reverse of this
            // method's parameters; swapping them would put each value in the other's field.
            RequestVerifyUserName verifyUserName = new RequestVerifyUserName(type, phone);
            // Unlike login and registration, this query carries the bearer token read from
            // TokenUtils at call time.
            mNetService.checkUserName(AccountService.getBaseUrl() + "account/verifyUsername", TokenUtils.getBearerToken(), verifyUserName)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<BaseModel>(presenter, callBack,isShow) {
                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            // A toast needs an attached view; otherwise the ResponseThrowable goes
                            // to callBack.onFailed, and false is returned in both cases.
                            if (presenter != null && presenter.getMvpView() != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            } else if (callBack != null) {
                                callBack.onFailed(responseThrowable);
                            }
                            return false;
                        }

                        @Override
                        public void onNext(@NonNull BaseModel baseModel) {
                            ResponseVerifyUserName responseVerifyUserName = JsonHelper.fromJson(baseModel.resultData, ResponseVerifyUserName.class);
                            // The presenter route receives only isExist, while the IRNCallBack
                            // route receives the parsed response object (null when it does not
                            // parse).
                            if (presenter != null && presenter.getMvpView() != null && checkUserName != null && responseVerifyUserName != null) {
                                checkUserName.checkUserNameSuccess(responseVerifyUserName.isExist);
                            } else if (callBack != null) {
                                callBack.onSuccess(responseVerifyUserName);
                            }
                        }

                        @Override
                        public int getDialogMessage() {
                            return msg;
                        }
                    });
        }
    }

    //绑定第三方平台
    public static void bindThird(@NonNull String openId, @NonNull String phone, @NonNull String verifyCode, @NonNull final String type, final IBindThirdCallback bindThird, BasePresenter presenter,
                                 IRNCallBack callBack, @StringRes int msg, @NonNull boolean isShow) {
        // Binds openId to phone. openId, phone and verifyCode are checked in that order, while
        // type, despite its @NonNull mark, goes into RequestBindThird(openId, phone, type,
        // verifyCode) without a check. Example: openId "" with phone "" reports only
        // openId_can_not_empty.
        if (TextUtils.isEmpty(openId)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.openId_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.openId_can_not_empty);
            }
        } else if (TextUtils.isEmpty(phone)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.account_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(verifyCode)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.vertify_code_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.vertify_code_can_not_empty);
            }
        } else {
            RequestBindThird requestBindThird = new RequestBindThird(openId, phone, type, verifyCode);
            // Posts to "account/bind" with the bearer token, which is read once here when the call
            // is made.
            mNetService.thirdPartBind(AccountService.getBaseUrl() + "account/bind", TokenUtils.getBearerToken(), requestBindThird)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<Object>(presenter, callBack,isShow) {
                        @Override
                        public void onNext(@NonNull Object o) {
                            // bindThirdSuccess gets no data; the IRNCallBack route gets the raw
                            // reply object.
                            if (presenter != null && presenter.getMvpView() != null && bindThird != null) {
                                bindThird.bindThirdSuccess();
                            } else if (callBack != null) {
                                callBack.onSuccess(o);
                            }
                        }

                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            // Unlike most handlers here, the toast route also needs bindThird to
                            // be non-null. A presenter with an attached view but no bindThird
                            // sends the failure to callBack.onFailed, and with callBack null the
                            // failure is dropped.
                            if (presenter != null && presenter.getMvpView() != null && bindThird != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            } else if (callBack != null) {
                                callBack.onFailed(responseThrowable);
                            }
                            return false;
                        }

                        @Override
                        public int getDialogMessage() {
                            return msg;
                        }
                    });
        }
    }

    //获取支付密码凭证
    public static void getCredential(@NonNull String phone, @NonNull String pwd, @NonNull String verifyCode, final ICredentialCallback resetCredential, BasePresenter presenter,
                                     IRNCallBack callBack, @StringRes int msg, @NonNull boolean isShow) {
        // Sends phone, the AesCrypto-encrypted pwd and verifyCode to "account/credential" with
        // TokenUtils.getBearerToken(). Checks run phone, pwd, verifyCode, and only the first empty
        // one is reported. The parsed ResponseCredential decides what each route receives.
        if (TextUtils.isEmpty(phone)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.account_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(pwd)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.pwd_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.pwd_can_not_empty);
            }
        } else if (TextUtils.isEmpty(verifyCode)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.vertify_code_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.vertify_code_can_not_empty);
            }
        } else {
            // RequestResetCredential takes the encrypted pwd, then phone, then verifyCode; keep
            // that order if its fields change.
            RequestResetCredential requestResetCredential = new RequestResetCredential(AesCrypto.INSTANCE.encrypt(pwd), phone, verifyCode);
            mNetService.getResetPayPwdCredential(AccountService.getBaseUrl() + "account/credential", TokenUtils.getBearerToken(), requestResetCredential)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<BaseModel>(presenter, callBack,isShow) {
                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            if (presenter != null && presenter.getMvpView() != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            } else if (callBack != null) {
                                callBack.onFailed(responseThrowable);
                            }
                            return false;
                        }

                        @Override
                        public void onNext(@NonNull BaseModel baseModel) {
                            ResponseCredential responseCredential = JsonHelper.fromJson(baseModel.resultData, ResponseCredential.class);
                            // The presenter route hands over only the credential field and needs a
                            // parsed response. Otherwise callBack.onSuccess gets the whole
                            // ResponseCredential, which is null when resultData does not parse.
                            if (presenter != null && presenter.getMvpView() != null && resetCredential != null && responseCredential != null) {
                                resetCredential.getCredentialSuccess(responseCredential.credential);
                            } else if (callBack != null) {
                                callBack.onSuccess(responseCredential);
                            }
                        }

                        @Override
                        public int getDialogMessage() {
                            return msg;
                        }
                    });
        }
    }

    /**
     * Presenter-only credential request with a caller-chosen dialog message. With presenter null,
     * or a response that fails to parse, nothing is reported.
     */
    public static void getCredential(@NonNull String phone, @NonNull String pwd, @NonNull String verifyCode, final ICredentialCallback resetCredential, BasePresenter presenter, @StringRes int msg) {
        if (TextUtils.isEmpty(phone)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(pwd)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.pwd_can_not_empty);
            }
        } else if (TextUtils.isEmpty(verifyCode)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.vertify_code_can_not_empty);
            }
        } else {
            RequestResetCredential requestResetCredential = new RequestResetCredential(AesCrypto.INSTANCE.encrypt(pwd), phone, verifyCode);
            mNetService.getResetPayPwdCredential(AccountService.getBaseUrl() + "account/credential", TokenUtils.getBearerToken(), requestResetCredential)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<BaseModel>(presenter, null, true) {
                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            if (presenter != null && presenter.getMvpView() != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            }
                            return false;
                        }

                        @Override
                        public void onNext(@NonNull BaseModel baseModel) {
                            ResponseCredential responseCredential = JsonHelper.fromJson(baseModel.resultData, ResponseCredential.class);
                            if (presenter != null && presenter.getMvpView() != null && resetCredential != null && responseCredential != null) {
                                resetCredential.getCredentialSuccess(responseCredential.credential);
                            }
                        }

                        @Override
                        public int getDialogMessage() {
                            return msg;
                        }
                    });
        }
    }

    /**
     * Presenter-only credential request without a dialog message; getDialogMessage returns 0.
     */
    public static void getCredential(@NonNull String phone, @NonNull String pwd, @NonNull String verifyCode, final ICredentialCallback resetCredential, BasePresenter presenter) {
        if (TextUtils.isEmpty(phone)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(pwd)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.pwd_can_not_empty);
            }
        } else if (TextUtils.isEmpty(verifyCode)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.vertify_code_can_not_empty);
            }
        } else {
            RequestResetCredential requestResetCredential = new RequestResetCredential(AesCrypto.INSTANCE.encrypt(pwd), phone, verifyCode);
            mNetService.getResetPayPwdCredential(AccountService.getBaseUrl() + "account/credential", TokenUtils.getBearerToken(), requestResetCredential)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<BaseModel>(presenter, null, true) {
                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            if (presenter != null && presenter.getMvpView() != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            }
                            return false;
                        }

                        @Override
                        public void onNext(@NonNull BaseModel baseModel) {
                            ResponseCredential responseCredential = JsonHelper.fromJson(baseModel.resultData, ResponseCredential.class);
                            if (presenter != null && presenter.getMvpView() != null && resetCredential != null && responseCredential != null) {
                                resetCredential.getCredentialSuccess(responseCredential.credential);
                            }
                        }

                        @Override
                        public int getDialogMessage() {
                            return 0;
                        }
                    });
        }
    }

    /**
     * Credential request for IRNCallBack callers. Unlike the presenter forms, onSuccess is called
     * even when resultData fails to parse, with null as its argument.
     */
    public static void getCredential(@NonNull String phone, @NonNull String pwd, @NonNull String verifyCode, final IRNCallBack callBack) {
        if (TextUtils.isEmpty(phone)) {
            if (callBack != null) {
                callBack.onErrorString(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(pwd)) {
            if (callBack != null) {
                callBack.onErrorString(R.string.pwd_can_not_empty);
            }
        } else if (TextUtils.isEmpty(verifyCode)) {
            if (callBack != null) {
                callBack.onErrorString(R.string.vertify_code_can_not_empty);
            }
        } else {
            RequestResetCredential requestResetCredential = new RequestResetCredential(AesCrypto.INSTANCE.encrypt(pwd), phone, verifyCode);
            mNetService.getResetPayPwdCredential(AccountService.getBaseUrl() + "account/credential", TokenUtils.getBearerToken(), requestResetCredential)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<BaseModel>(null, callBack, true) {
                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            if (callBack != null) {
                                callBack.onFailed(responseThrowable);
                            }
                            return false;
                        }

                        @Override
                        public void onNext(@NonNull BaseModel baseModel) {
                            ResponseCredential responseCredential = JsonHelper.fromJson(baseModel.resultData, ResponseCredential.class);
                            if (callBack != null) {
                                callBack.onSuccess(responseCredential);
                            }
                        }

                        @Override
                        public int getDialogMessage() {
                            return 0;
                        }
                    });
        }
    }

    //解绑第三方平台
    public static void unBindThird(@NonNull String phone, @NonNull String verifyCode, @NonNull String type, final IUnBindCallback unBind, BasePresenter presenter,
                                   IRNCallBack callBack, @StringRes int msg, @NonNull boolean isShow) {
        // Removes a binding. Checks run phone, type, verifyCode, which is not the parameter order:
        // phone "x", verifyCode "" and type "" reports type_can_not_empty first.
        // RequestUnBind(phone, type, verifyCode) goes to "account/unbind" with
        // TokenUtils.getBearerToken().
        if (TextUtils.isEmpty(phone)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.account_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.account_can_not_empty);
            }
        } else if (TextUtils.isEmpty(type)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.type_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.type_can_not_empty);
            }
        } else if (TextUtils.isEmpty(verifyCode)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.vertify_code_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.vertify_code_can_not_empty);
            }
        } else {
            RequestUnBind requestUnBind = new RequestUnBind(phone, type, verifyCode);
            mNetService.unBindThirdAccount(AccountService.getBaseUrl() + "account/unbind", TokenUtils.getBearerToken(), requestUnBind)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<Object>(presenter, callBack,isShow) {
                        @Override
                        public void onNext(@NonNull Object o) {
                            // unBindSuccess carries no data; the IRNCallBack route gets the raw
                            // reply object.
                            if (presenter != null && presenter.getMvpView() != null && unBind != null) {
                                unBind.unBindSuccess();
                            } else if (callBack != null) {
                                callBack.onSuccess(o);
                            }
                        }

                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            // As in bindThird, the toast route also needs unBind. A presenter
                            // without unBind sends failures to callBack.onFailed, or drops them
                            // when callBack is null.
                            if (presenter != null && presenter.getMvpView() != null && unBind != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            } else if (callBack != null) {
                                callBack.onFailed(responseThrowable);
                            }
                            return false;
                        }

                        @Override
                        public int getDialogMessage() {
                            return msg;
                        }
                    });
        }
    }

    //刷新Token
    public static void refreshToken(@NonNull String token, final IRefreshTokenCallback refreshToken, BasePresenter presenter,
                                    IRNCallBack callBack, @StringRes int msg, @NonNull boolean isShow) {
        // Posts token to "token/refresh" with AccountService.BASE_TOKEN as the header, and expects
        // a ResponseLogin back. An empty or null token is reported as token_can_not_empty, and
        // nothing is sent.
        if (TextUtils.isEmpty(token)) {
            if (presenter != null) {
                presenter.getMvpView().showToast(R.string.token_can_not_empty);
            } else if (callBack != null) {
                callBack.onErrorString(R.string.token_can_not_empty);
            }
        } else {
            // token goes into the request body exactly as the caller passed it; this method does
            // not read it from TokenUtils.
            RequestRefreshToken requestRefreshToken = new RequestRefreshToken(token);
            mNetService.refreshToken(AccountService.getBaseUrl() + "token/refresh", AccountService.BASE_TOKEN, requestRefreshToken)
                    .compose(XgSchedulerApplier.DefaultSchedulers())
                    .subscribe(new XgSubscriber<BaseModel>(presenter, callBack,isShow) {
                        @Override
                        public boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable) {
                            // The toast needs an attached view; otherwise callBack.onFailed gets
                            // the error.
                            if (presenter != null && presenter.getMvpView() != null) {
                                presenter.getMvpView().showToast(responseThrowable.errorMessage);
                            } else if (callBack != null) {
                                callBack.onFailed(responseThrowable);
                            }
                            return false;
                        }

                        @Override
                        public void onNext(@NonNull BaseModel baseModel) {
                            // Unlike login, this handler writes nothing to TokenUtils, so a caller
                            // that needs the refreshed access_token kept must store it from the
                            // response. The parsed ResponseLogin is passed on even when null: to
                            // refreshSuccess when presenter, view and refreshToken exist, else to
                            // callBack.
                            ResponseLogin responseLogin = JsonHelper.fromJson(baseModel.resultData, ResponseLogin.class);
                            if (presenter != null && presenter.getMvpView() != null && refreshToken != null) {
                                refreshToken.refreshSuccess(responseLogin);
                            } else if (callBack != null) {
                                callBack.onSuccess(responseLogin);
                            }
                        }

                        @Override
                        public int getDialogMessage() {
                            return msg;
                        }
                    });
        }
    }
}
