package com.selnotor.common.account.net;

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
import com.selnotor.common.network.model.BaseModel;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Described: 网络请求
 *
 */

public interface INetWorkService {

    //微信 支付宝绑定
    @POST
    Observable<Object> thirdPartBind(@Url String url, @Header("Authorization") String header, @Body RequestBindThird requestBindThird);

    //第三方解绑
    @POST
    Observable<Object> unBindThirdAccount(@Url String url, @Header("Authorization") String header, @Body RequestUnBind requestUnBind);

    //校验用户名
    @POST
    Observable<BaseModel> checkUserName(@Url String url, @Header("Authorization") String header, @Body RequestVerifyUserName requestVerifyUserName);

    //注册
    @POST
    Observable<Object> accountRegister(@Url String url, @Header("Authorization") String header, @Body RequestRegister requestRegister);

    //发送手机验证码
    @POST
    Observable<Object> sendVerifyCode(@Url String url, @Header("Authorization") String header, @Body RequestSendSms requestSendSms);

    //忘记密码
    @POST
    Observable<Object> findPwd(@Url String url, @Header("Authorization") String header, @Body RequestFindPwd requestFindPwd);

    //修改登录密码
    @POST
    Observable<Object> modifyLoginPwd(@Url String url, @Header("Authorization") String header, @Body RequestModifyPwd requestModifyPwd);

    //刷新token
    @POST
    Observable<BaseModel> refreshToken(@Url String url, @Header("Authorization") String header, @Body RequestRefreshToken cRequestRefreshToken);

    //登录
    @POST
    Observable<BaseModel> accountLogin(@Url String url, @Header("Authorization") String header, @Body RequestLogin requestLogin);

    //检查是否绑定
    @POST
    Observable<BaseModel> checkIsBind(@Url String url, @Header("Authorization") String header, @Body RequestCheckBind requestCheckBind);

    //重置支付密码Credential
    @POST
    Observable<BaseModel> getResetPayPwdCredential(@Url String url, @Header("Authorization") String header, @Body RequestResetCredential requestResetCredential);
}
