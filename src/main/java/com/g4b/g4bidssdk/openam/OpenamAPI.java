/*
 * Runs OAuth2-style token, user-info and login calls against the configured endpoints and caches
 * some results in OpenamStorage. Each instance method wraps one blocking OpenamNet request in an
 * Async. Its progress step fills in the request, sends it and persists tokens or profile fields.
 * Its completion step removes the task from asyncArrayList and calls the handler picked by the
 * result's exact class. The static getters only read OpenamStorage, so they reflect the last
 * successful accessToken, refreshToken or getInfo, and getInfo sends the stored access token, so
 * one of the token calls must have saved a token first.
 */
package com.g4b.g4bidssdk.openam;

import android.content.Context;
import android.util.Log;

import com.g4b.g4bidssdk.commom.Common;
import com.g4b.g4bidssdk.openam.handle.AccessTokenLoginRespHandle;
import com.g4b.g4bidssdk.openam.handle.AccessTokenRespHandle;
import com.g4b.g4bidssdk.openam.handle.GetInfoRespHandle;
import com.g4b.g4bidssdk.openam.handle.QRCodeFaceLoginRespHandle;
import com.g4b.g4bidssdk.openam.handle.QRCodeWithTicketRespHandle;
import com.g4b.g4bidssdk.openam.handle.RefreshTokenRespHandle;
import com.g4b.g4bidssdk.openam.model.AccessTokenLoginRequestParam;
import com.g4b.g4bidssdk.openam.model.AccessTokenLoginResp;
import com.g4b.g4bidssdk.openam.model.AccessTokenRequestParam;
import com.g4b.g4bidssdk.openam.model.AccessTokenResp;
import com.g4b.g4bidssdk.openam.model.BaseResp;
import com.g4b.g4bidssdk.openam.model.ErrorResp;
import com.g4b.g4bidssdk.openam.model.GetInfoRequestParam;
import com.g4b.g4bidssdk.openam.model.GetInfoResp;
import com.g4b.g4bidssdk.openam.model.QRCodeFaceLoginRequestParam;
import com.g4b.g4bidssdk.openam.model.QRCodeFaceLoginResp;
import com.g4b.g4bidssdk.openam.model.QRCodeWithTicketRequestParam;
import com.g4b.g4bidssdk.openam.model.QRCodeWithTicketResp;
import com.g4b.g4bidssdk.openam.model.RefreshTokenRequestParam;
import com.g4b.g4bidssdk.openam.model.RefreshTokenResp;
import com.g4b.g4bidssdk.utils.Async;
import com.g4b.g4bidssdk.utils.MD5Util;
import com.g4b.g4bidssdk.utils.Sp;

import java.util.ArrayList;
import java.util.Date;

public class OpenamAPI {
    /**
     * Supplies the client credentials and the endpoint URIs for every request this instance sends.
     */
    private OpenamConfig openamConfig;
    /**
     * Holds a reference to each started Async from this instance until that task's completion step
     * removes it.
     */
    private ArrayList<Async> asyncArrayList;

    public OpenamAPI(OpenamConfig openamConfig) {
        this.openamConfig = openamConfig;
        asyncArrayList = new ArrayList<>();
    }

    /**
     * Returns the shared instance built with the default configuration; the nested holder class is
     * initialized by the JVM on first access, so the instance is created once and only when first
     * requested.
     */
    public static OpenamAPI getInstance(){
        return OpenamAPIHolder.INSTANCE;
    }

    private OpenamAPI defaultOpenamAPI;
    private static class OpenamAPIHolder{
        /**
         * Configuration for the shared instance; its gateway becomes the prefix of the
         * access_token and tokeninfo URIs that OpenamConfig derives.
         */
        static OpenamConfig defaultConfig = new OpenamConfig() {
            @Override
            public String getGetway() {
                return "http://203.0.113.1:80/caunion/oauth2";
            }

            @Override
            public String getClientId() {
               return "YOUR_CLIENT_ID";
            }

            @Override
            public String getClientSecret() {
                return "YOUR_CLIENT_SECRET";
            }
        };

        static final OpenamAPI INSTANCE = new OpenamAPI(defaultConfig);
    }

    //[公共接口：查询access_token]
    public String getAccessToken(Context appCtx) {
        // Returns whatever token the last successful accessToken or refreshToken call stored.
        return OpenamStorage.readAccssToken();
    }

    //[公共接口：查询refresh_token]
    public String getRefreshToken(Context appCtx) {
        return OpenamStorage.readRefreshToken();
    }

    //[公共接口：查询用户认证时的证件号]
    public static String idcNum(){
        // This and the profile getters below return values stored by the last successful getInfo.
        return OpenamStorage.readIdnetCertNo();
    }

    //[公共接口：查询用户手机号]
    public static String mobileNum(){
        return OpenamStorage.readMobile();
    }

    //[公共接口：查询用户真实姓名]
    public static String realName(){
        return OpenamStorage.readUserRealName();
    }

    //[公共接口：查询用户统一编号]
    public static String unifyUuid(){
        return OpenamStorage.readUnifyUserId();
    }

    //[公共接口：是否实名认证]
   public static boolean idcVerify(){
        // True only when the stored flag is exactly the string "1"; any other value, such as "0",
        // gives false.
        return OpenamStorage.readRealNameVerified().equals("1") ? true : false;
   }

   //[公共接口：是否人脸认证]
   public static boolean faceVerify(){
       // Uses the same rule as idcVerify, applied to the stored face verification flag: only "1"
       // counts.
       return OpenamStorage.readRealManVerified().equals("1") ? true :false;
   }

   //[公共接口：是否已经认证]
   public static boolean authed(){
        // Checks only that the refresh token is not null, so a stored empty string still counts as
        // authenticated.
        return OpenamStorage.readRefreshToken() == null ? false : true;
    }

    //[公共接口：是否已登录]
    public static boolean logined(){
        // False only when the stored access token is exactly empty; any non-empty value counts as
        // logged in, because nothing here checks expiry.
        return OpenamStorage.readAccssToken().equals("") ? false : true;
    }

    //Oauth2：获取Access_Token
    public void accessToken(final Context appCtx,
                                    final AccessTokenRequestParam param,
                                    final AccessTokenRespHandle respHandle){
        // Registers the task before it runs so this instance keeps it referenced until doCompleted
        // removes it.
        final Async asyncGetToken = new Async(OpenamAPI.this);
        asyncArrayList.add(asyncGetToken);
        asyncGetToken
                .onProgressing(new Async.Progress<OpenamAPI, BaseResp>() {

                    @Override
                    public BaseResp doProgress(OpenamAPI weakSelf) {
                       long timestap = new Date().getTime();
                       String pwdMd5 = MD5Util.string2MD5(param.getPassword());
                       MD5Util.string2MD5(pwdMd5 + timestap);

                        // Client credentials always come from the config and overwrite any the
                        // caller set on param.
                        param.setClientId(openamConfig.getClientId());
                        param.setClientSecret(openamConfig.getClientSecret());

                       OpenamNet openamNet = new OpenamNet();
                       // Blocks until the server answers; the result is an ErrorResp for server,
                       // network or model failures, or otherwise the parsed AccessTokenResp.
                       BaseResp baseResp = openamNet.postRequest(openamConfig.ACCESS_TOKEN_URI, param, AccessTokenResp.class);
                       // Both tokens are saved inside the progress step, so getAccessToken and
                       // getRefreshToken already return the new values when onSucc fires.
                       if (baseResp.getClass().equals(AccessTokenResp.class)) {
                            AccessTokenResp accessTokenResp = (AccessTokenResp) baseResp;

                           String accessToken = accessTokenResp.getAccessToken();
                           String refreshToken = accessTokenResp.getRefreshToken();
                           OpenamStorage.saveAccessToken(accessToken);
                           OpenamStorage.saveRefreshToken(refreshToken);
                           Log.d("OpenamAPI", "保存");
                       }

                       return baseResp;
                    }
                })
                .onCompleted(new Async.Completed<OpenamAPI, BaseResp>() {
                    @Override
                    public void doCompleted(OpenamAPI weakSelf, BaseResp baseResp) {
                        // Removal happens first, so the task is released whichever branch follows.
                        weakSelf.asyncArrayList.remove(asyncGetToken);
                        // Dispatch compares exact classes: a result of any other class, including
                        // a subclass of these two, reaches neither onError nor onSucc.
                        if (baseResp.getClass().equals(ErrorResp.class)) {
                            ErrorResp errorResp = (ErrorResp)baseResp;
                            respHandle.onError(errorResp);
                        }
                        if (baseResp.getClass().equals(AccessTokenResp.class)) {
                            AccessTokenResp accessTokenResp = (AccessTokenResp)baseResp;
                            respHandle.onSucc(accessTokenResp);
                        }

                    }
                })
                .run();
    }



    /**
     * Exchanges the stored refresh token for a new token pair and reports the outcome to
     * respHandle.
     */
    public void refreshToken(final Context appCtx,
                                  final RefreshTokenRequestParam param,
                                  final RefreshTokenRespHandle respHandle){
        final Async asyncGetToken = new Async(OpenamAPI.this);
        asyncArrayList.add(asyncGetToken);
        asyncGetToken
                .onProgressing(new Async.Progress() {

                    @Override
                    public Object doProgress(Object weakSelf) {
                        // Every grant field is filled in here, so any values the caller put into
                        // these fields of param are overwritten.
                        param.setRealm("/tyrz/mobile");
                        param.setGrant_type("refresh_token");
                        param.setRedirect_uri("https://www.baidu.com");
                        param.setClient_id(openamConfig.getClientId());
                        param.setClient_secret(openamConfig.getClientSecret());
                        // Sends the refresh token saved by the last successful accessToken or
                        // refreshToken call.
                        param.setRefresh_token(OpenamStorage.readRefreshToken());
                        Log.d("OpenamAPI", openamConfig.getClientId());

                        OpenamNet openamNet = new OpenamNet();
                        // Refresh posts to the same access_token URI as accessToken; only the
                        // parameters sent differ.
                        BaseResp baseResp = openamNet.postRequest(openamConfig.ACCESS_TOKEN_URI, param, RefreshTokenResp.class);

                        // The stored pair is replaced with the new one, so the next refresh sends
                        // the newly issued refresh token.
                        if (baseResp.getClass().equals(RefreshTokenResp.class)) {
                            RefreshTokenResp refreshTokenResp = (RefreshTokenResp) baseResp;

                            String accessToken = refreshTokenResp.getAccessToken();
                            String refreshToken = refreshTokenResp.getRefreshToken();

                            OpenamStorage.saveAccessToken(accessToken);
                            OpenamStorage.saveRefreshToken(refreshToken);

                        }

                        return baseResp;
                    }
                })
                .onCompleted(new Async.Completed<OpenamAPI, BaseResp>() {
                    @Override
                    public void doCompleted(OpenamAPI weakSelf, BaseResp baseResp) {
                        // Same order as accessToken: the task is released first, then exact-class
                        // dispatch picks onError or onSucc.
                        weakSelf.asyncArrayList.remove(asyncGetToken);
                        if (baseResp.getClass().equals(ErrorResp.class)) {
                            ErrorResp errorResp = (ErrorResp)baseResp;
                            respHandle.onError(errorResp);
                        }
                        if (baseResp.getClass().equals(RefreshTokenResp.class)) {
                            RefreshTokenResp response = (RefreshTokenResp)baseResp;
                            respHandle.onSucc(response);
                        }

                    }
                })
                .run();
    }

    //Oauth2：GetInfo接口
    public void getInfo(final Context appCtx,
                           final GetInfoRequestParam param,
                           final GetInfoRespHandle respHandle){
        final Async async = new Async(OpenamAPI.this);
        asyncArrayList.add(async);
        async
                .onProgressing(new Async.Progress() {

                    @Override
                    public Object doProgress(Object weakSelf) {
                        // The token comes from storage, not from the caller, so a prior
                        // accessToken or refreshToken must have saved one.
                        param.setAccess_token(OpenamStorage.readAccssToken());

                        OpenamNet openamNet = new OpenamNet();
                        // Unlike the other calls, this one is a GET; OpenamNet puts the parameters
                        // into the query string.
                        BaseResp baseResp = openamNet.getRequest(openamConfig.GET_INFO_URI, param, GetInfoResp.class);

                        if (baseResp.getClass().equals(GetInfoResp.class)) {
                            GetInfoResp getInfoResp = (GetInfoResp) baseResp;

                            // Six of these seven stored fields are read back by the static getters
                            // above; idcVerify and faceVerify compare the two verified flags
                            // against "1".
                            OpenamStorage.saveIdentCertNo(getInfoResp.getIdentCertNo());
                            OpenamStorage.saveUnifyUserId(getInfoResp.getUnifyUserId());
                            OpenamStorage.saveUserRealName(getInfoResp.getUserRealName());
                            OpenamStorage.saveRealManVerified(getInfoResp.getRealManVerified());
                            OpenamStorage.saveRealNameVerified(getInfoResp.getRealNameVerified());
                            OpenamStorage.saveMobile(getInfoResp.getMobile());
                            OpenamStorage.saveUniUserAcc(getInfoResp.getUnifyUserAcc());

                        }

                        return baseResp;
                    }
                })
                .onCompleted(new Async.Completed<OpenamAPI, BaseResp>() {
                    @Override
                    public void doCompleted(OpenamAPI weakSelf, BaseResp baseResp) {
                        // A GetInfoResp reaches onSucc only after its fields have been stored in
                        // the progress step.
                        weakSelf.asyncArrayList.remove(async);
                        if (baseResp.getClass().equals(ErrorResp.class)) {
                            ErrorResp errorResp = (ErrorResp)baseResp;
                            respHandle.onError(errorResp);
                        }
                        if (baseResp.getClass().equals(GetInfoResp.class)) {
                            GetInfoResp response = (GetInfoResp)baseResp;
                            respHandle.onSucc(response);
                        }

                    }
                })
                .run();
    }

    //Oauth2：AccessToken登录
    public void accessTokenLogin(final Context appCtx,
                                    final AccessTokenLoginRequestParam param,
                                    final AccessTokenLoginRespHandle respHandle){
        final Async async = new Async(OpenamAPI.this);
        asyncArrayList.add(async);
        async
                .onProgressing(new Async.Progress() {

                    @Override
                    public Object doProgress(Object weakSelf) {
                        OpenamNet openamNet = new OpenamNet();
                        // param is posted unchanged to the fixed accesstoken recall URI; no
                        // credentials or tokens are added, and nothing is stored on success.
                        BaseResp baseResp = openamNet.postRequest(openamConfig.ACCESSTOKEN_LOGIN_URI, param, AccessTokenLoginResp.class);

                        if (baseResp.getClass().equals(AccessTokenLoginResp.class)) {
                        }

                        return baseResp;
                    }
                })
                .onCompleted(new Async.Completed<OpenamAPI, BaseResp>() {
                    @Override
                    public void doCompleted(OpenamAPI weakSelf, BaseResp baseResp) {
                        // The result only goes to respHandle, chosen by exact class as in the
                        // token calls.
                        weakSelf.asyncArrayList.remove(async);
                        if (baseResp.getClass().equals(ErrorResp.class)) {
                            ErrorResp errorResp = (ErrorResp)baseResp;
                            respHandle.onError(errorResp);
                        }
                        if (baseResp.getClass().equals(AccessTokenLoginResp.class)) {
                            AccessTokenLoginResp response = (AccessTokenLoginResp)baseResp;
                            respHandle.onSucc(response);
                        }

                    }
                })
                .run();
    }

    //Oauth2：二维码中转页人脸登录
    public void QRCodeLogin(final Context appCtx,
                                         final QRCodeFaceLoginRequestParam param,
                                         final QRCodeFaceLoginRespHandle respHandle){
        final Async async = new Async(OpenamAPI.this);
        asyncArrayList.add(async);
        async
                .onProgressing(new Async.Progress() {

                    @Override
                    public Object doProgress(Object weakSelf) {
                        OpenamNet openamNet = new OpenamNet();
                        // The caller's param is sent as given, and a successful reply is passed
                        // straight to the handler without touching OpenamStorage.
                        BaseResp baseResp = openamNet.postRequest(openamConfig.QRCODE_FACE_LOGIN_URI, param, QRCodeFaceLoginResp.class);

                        if (baseResp.getClass().equals(QRCodeFaceLoginResp.class)) {
                            QRCodeFaceLoginResp faceLoginResp = (QRCodeFaceLoginResp) baseResp;

                        }

                        return baseResp;
                    }
                })
                .onCompleted(new Async.Completed<OpenamAPI, BaseResp>() {
                    @Override
                    public void doCompleted(OpenamAPI weakSelf, BaseResp baseResp) {
                        weakSelf.asyncArrayList.remove(async);
                        if (baseResp.getClass().equals(ErrorResp.class)) {
                            ErrorResp errorResp = (ErrorResp)baseResp;
                            respHandle.onError(errorResp);
                        }
                        if (baseResp.getClass().equals(QRCodeFaceLoginResp.class)) {
                            QRCodeFaceLoginResp response = (QRCodeFaceLoginResp)baseResp;
                            respHandle.onSucc(response);
                        }

                    }
                })
                .run();
    }

    //Oauth2：通过统一终端（UnifyTerminal）接收二维码登录
    public void acQRCodeWithTicket(final Context appCtx,
                               final QRCodeWithTicketRequestParam param,
                               final QRCodeWithTicketRespHandle respHandle){
        final Async async = new Async(OpenamAPI.this);
        asyncArrayList.add(async);
        async
                .onProgressing(new Async.Progress() {

                    @Override
                    public Object doProgress(Object weakSelf) {
                        OpenamNet openamNet = new OpenamNet();
                        // Works like the other recall calls: a plain POST of param with nothing
                        // persisted, the outcome going only to respHandle.
                        BaseResp baseResp = openamNet.postRequest(openamConfig.QRCODE_WITH_TICKET_LOGIN_URI, param, QRCodeWithTicketResp.class);

                        if (baseResp.getClass().equals(QRCodeWithTicketResp.class)) {
                            QRCodeWithTicketResp ticketResp = (QRCodeWithTicketResp) baseResp;

                        }

                        return baseResp;
                    }
                })
                .onCompleted(new Async.Completed<OpenamAPI, BaseResp>() {
                    @Override
                    public void doCompleted(OpenamAPI weakSelf, BaseResp baseResp) {
                        weakSelf.asyncArrayList.remove(async);
                        if (baseResp.getClass().equals(ErrorResp.class)) {
                            ErrorResp errorResp = (ErrorResp)baseResp;
                            respHandle.onError(errorResp);
                        }
                        if (baseResp.getClass().equals(QRCodeWithTicketResp.class)) {
                            QRCodeWithTicketResp response = (QRCodeWithTicketResp)baseResp;
                            respHandle.onSucc(response);
                        }

                    }
                })
                .run();
    }
}
