/*
 * Client for the CAU REST service. Each request method posts a request model through CauNet,
 * inside an Async task, to one endpoint taken from CauConfig, then routes the response to the
 * caller's handler. Routing compares the response's exact runtime class: an ErrorResp goes to
 * onError and the method's own response model goes to the success callback. The default singleton
 * from getInstant targets a fixed gateway, while the public constructor accepts any CauConfig. The
 * four account methods track their tasks in asyncArrayList and remove each one in its completion
 * step.
 */
package com.g4b.g4bidssdk.cau;

import android.content.Context;
import android.util.Log;

import com.g4b.g4bidssdk.cau.handle.ChangeMobileRespHandle;
import com.g4b.g4bidssdk.cau.handle.ChangePasswordRespHandle;
import com.g4b.g4bidssdk.cau.handle.FaceIdentityRespHandle;
import com.g4b.g4bidssdk.cau.handle.FaceIdentityRespHandle2;
import com.g4b.g4bidssdk.cau.handle.OcrAuthIdentityRespHandle;
import com.g4b.g4bidssdk.cau.handle.RealManChannelRespHandle;
import com.g4b.g4bidssdk.cau.handle.RegsterRespHandle;
import com.g4b.g4bidssdk.cau.handle.SaveKvHandle;
import com.g4b.g4bidssdk.cau.handle.SendMsmRespHandle;
import com.g4b.g4bidssdk.cau.model.BaseResp;
import com.g4b.g4bidssdk.cau.model.ChangeMobileRequestParam;
import com.g4b.g4bidssdk.cau.model.ChangeMobileResp;
import com.g4b.g4bidssdk.cau.model.ChangePasswordRequestParam;
import com.g4b.g4bidssdk.cau.model.ChangePasswordResp;
import com.g4b.g4bidssdk.cau.model.ErrorResp;
import com.g4b.g4bidssdk.cau.model.FaceIdentityRequestParam;
import com.g4b.g4bidssdk.cau.model.FaceIdentityRequestParam2;
import com.g4b.g4bidssdk.cau.model.FaceIdentityResp;
import com.g4b.g4bidssdk.cau.model.FaceIdentityResp2;
import com.g4b.g4bidssdk.cau.model.OcrAuthIdentityResp;
import com.g4b.g4bidssdk.cau.model.OcrtAuthIdentityReuqestParam;
import com.g4b.g4bidssdk.cau.model.RealManChannelRequestParam;
import com.g4b.g4bidssdk.cau.model.RealManChannelResp;
import com.g4b.g4bidssdk.cau.model.RegisterRequestParam;
import com.g4b.g4bidssdk.cau.model.RegsterResp;
import com.g4b.g4bidssdk.cau.model.SaveKvParam;
import com.g4b.g4bidssdk.cau.model.SaveKvResp;
import com.g4b.g4bidssdk.cau.model.SendMsmRequestParam;
import com.g4b.g4bidssdk.cau.model.SendMsmResp;
import com.g4b.g4bidssdk.utils.Async;

import java.util.ArrayList;

public class CauAPI{
    private static final String TAG = "CauAPI";
    private CauConfig cauConfig;
    /**
     * Holds the Async tasks started by sendMsm, registerUnifyUser, changePassword and
     * changeMobile. Each task is added before run and removed in its own completion step.
     */
    private ArrayList<Async> asyncArrayList;
    private CauAPI cauAPI;
    /**
     * Set by init. Because the field is static, one value is shared by every CauAPI instance, and
     * it stays null until init is called.
     */
    public static Context applicationContext=null;

    /**
     * The JVM initializes this holder, and so builds the default config and singleton, only when
     * getInstant first reads INSTANCE. Class initialization makes that creation happen once, even
     * under concurrent calls.
     */
    private static class CauAPIHolder{
        /**
         * The gateway is a fixed literal, so the URL fields that CauConfig computes during its own
         * construction already hold their final values once this object exists.
         */
        static CauConfig cauConfig=new CauConfig() {
            @Override
            public String getGetway() {
                return "http://203.0.113.10:80";
            }
        };
        static final CauAPI INSTANCE = new CauAPI(cauConfig);
    }
    
    /**
     * Returns the same holder-built instance on every call. It does not read applicationContext,
     * so this method does not require init to run first.
     */
    public static CauAPI getInstant(){
        return CauAPIHolder.INSTANCE;
    }

    /**
     * Stores the context in the shared static field only; it neither creates nor touches the
     * singleton.
     */
    public static void init(Context applicationContext){
        CauAPI.applicationContext=applicationContext;
    }

    /**
     * Public, so callers can build instances with a different gateway. Such instances start with
     * an empty task list and are independent of the singleton.
     */
    public CauAPI(CauConfig cauConfig){
         this.cauConfig = cauConfig;
         this.asyncArrayList =new ArrayList<>();
    }

    /**
     * Posts the SMS request to SEND_MSM_URI. Unlike the other request methods, receiving a
     * SendMsmResp is not enough to reach onSucc, because its resultCode is checked as well.
     */
    public void sendMsm(final Context context, final SendMsmRequestParam sendMsmRequestParam, final SendMsmRespHandle sendMsmRespHandle){
        

        // A new task is created per call. Adding it to asyncArrayList before run keeps it listed
        // until doCompleted removes it.
        final Async<CauAPI> async = new Async<>(this);
        asyncArrayList.add(async);

        async.onProgressing(new Async.Progress<CauAPI, BaseResp>() {
            @Override
            public BaseResp doProgress(CauAPI weakSelf) {
                sendMsmRequestParam.setMobileNo(sendMsmRequestParam.getMobileNo());
                return new CauNet().postRequest(cauConfig.SEND_MSM_URI,sendMsmRequestParam,SendMsmResp.class);

            }
        })

        .onCompleted(new Async.Completed<CauAPI,BaseResp>() {
            @Override
            public void doCompleted(CauAPI weakSelf,BaseResp result) {
                // Removal comes first, so the task leaves the list even if a handler callback then
                // throws.
                weakSelf.asyncArrayList.remove(async);

                // Exact class match: a subclass of ErrorResp or SendMsmResp matches neither
                // branch, so no handler callback fires for it.
                if(result.getClass().equals(ErrorResp.class)){
                    sendMsmRespHandle.onError((ErrorResp) result);
                }else if(result.getClass().equals(SendMsmResp.class)) {
                    SendMsmResp sendMsmResp = (SendMsmResp) result;
                    // resultCode "1" marks success
                    if(sendMsmResp.getResultCode().equals("1")){
                        sendMsmRespHandle.onSucc(((SendMsmResp) result));
                    } else{
                        sendMsmRespHandle.onError((ErrorResp) result);
                    }
                }
            }
        }).run();
    }

    /**
     * Posts the registration model to REGISTRE_URI. After calling whichever handler matches, it
     * logs the response text at info level.
     */
    public void registerUnifyUser(final Context context, final RegisterRequestParam registerRequestParam, final RegsterRespHandle regsterRespHandle){

        final Async<CauAPI> async = new Async<>(this);
        asyncArrayList.add(async);

        // Raw Async types are used here, so results arrive as Object, and each cast below relies
        // on the class check just before it.
        async.onProgressing(new Async.Progress() {
            @Override
            public Object doProgress(Object weakSelf) {
                return new CauNet().postRequest(cauConfig.REGISTRE_URI,registerRequestParam,RegsterResp.class);

            }
        })

            .onCompleted(new Async.Completed() {
            @Override
            public void doCompleted(Object weakSelf,Object result) {
                asyncArrayList.remove(async);

                // These are two separate ifs rather than else-if. An object has one runtime class,
                // so at most one handler fires, and a response of any other class fires none.
                if(result.getClass().equals(ErrorResp.class)){
                    regsterRespHandle.onError((ErrorResp) result);
                    Log.i(TAG, "RegisterActivity: " + result.toString());
                }

                if(result.getClass().equals(RegsterResp.class)){
                    regsterRespHandle.onSuccess((RegsterResp)  result);
                    Log.i(TAG, "RegisterActivity: " + result.toString());
                }
            }
        }).run();
    }

    /**
     * Same flow as registerUnifyUser, against CHANGE_PASSWORD, logging at debug level instead of
     * info.
     */
    public void changePassword(final Context context, final ChangePasswordRequestParam param, final ChangePasswordRespHandle respHandle){
        final Async<CauAPI> async = new Async<>(this);
        asyncArrayList.add(async);

        async.onProgressing(new Async.Progress() {
            @Override
            public Object doProgress(Object weakSelf) {
                return new CauNet().postRequest(cauConfig.CHANGE_PASSWORD,param, ChangePasswordResp.class);
            }
        }).onCompleted(new Async.Completed() {
            @Override
            public void doCompleted(Object weakSelf, Object result) {
                asyncArrayList.remove(async);
                if(result.getClass().equals(ErrorResp.class)){
                    respHandle.onError((ErrorResp) result);
                    Log.d(TAG, result.toString());
                }
                if(result.getClass().equals(ChangePasswordResp.class)){
                    respHandle.onSuccess((ChangePasswordResp)result);
                    Log.d(TAG, result.toString());
                }
            }
        }).run();
    }

    /**
     * Same flow against CHANGE_MOBILE, but with typed Async callbacks, so result is already a
     * BaseResp here.
     */
    public void changeMobile(final Context context, final ChangeMobileRequestParam param, final ChangeMobileRespHandle respHandle){
        final Async<CauAPI> async = new Async<>(this);
        asyncArrayList.add(async);

        async.onProgressing(new Async.Progress<CauAPI, BaseResp>() {
            @Override
            public BaseResp doProgress(CauAPI weakSelf) {
                return new CauNet().postRequest(cauConfig.CHANGE_MOBILE,param, ChangeMobileResp.class);
            }
        }).onCompleted(new Async.Completed<CauAPI, BaseResp>() {
            @Override
            public void doCompleted(CauAPI weakSelf, BaseResp result) {
                asyncArrayList.remove(async);
                if(result.getClass().equals(ErrorResp.class)){
                    respHandle.onError((ErrorResp) result);
                    Log.d(TAG, result.toString());
                }
                if(result.getClass().equals(ChangeMobileResp.class)){
                    respHandle.onSuccess((ChangeMobileResp) result);
                    Log.d(TAG, result.toString());
                }
            }
        }).run();
    }

    public void ocrReuqestAuthIdentity(Context context,
                                       final OcrtAuthIdentityReuqestParam ocrtAuthIdentityReuqestParam,
                                       final OcrAuthIdentityRespHandle ocrAuthIdentityRespHandle){
        final Async<CauAPI> async = new Async<>(this);
        async.onProgressing(new Async.Progress() {
            @Override
            public Object doProgress(Object weakSelf) {
                return new CauNet().postRequest(cauConfig.AUTH_IDENTITY,ocrtAuthIdentityReuqestParam,OcrAuthIdentityResp.class);
            }
        }).onCompleted(new Async.Completed() {
            @Override
            public void doCompleted(Object weakSelf, Object result) {
                asyncArrayList.remove(async);
                // Error results are logged with the method name after onError runs; a successful
                // OcrAuthIdentityResp reaches onSuccess without logging.
                if(result.getClass().equals(ErrorResp.class)){
                    ocrAuthIdentityRespHandle.onError((ErrorResp) result);
                    Log.i(TAG, "ocrReuqestAuthIdentity: "+result.toString());
                }
                if (result.getClass().equals(OcrAuthIdentityResp.class)){
                    ocrAuthIdentityRespHandle.onSuccess((OcrAuthIdentityResp)result);
                }
            }
        }).run();
    }

    /**
     * Posts to FACE_IDENTIFICATION and routes the result with single-statement ifs and no logging.
     */
    public void faceIdentityAndBody(Context context, final FaceIdentityRequestParam faceIdentityRequestParam, final FaceIdentityRespHandle faceIdentityRespHandle){
        final Async<CauAPI> async = new Async<>(this);
        async.onProgressing(new Async.Progress() {
            @Override
            public Object doProgress(Object weakSelf) {
                return new CauNet().postRequest(cauConfig.FACE_IDENTIFICATION,faceIdentityRequestParam,FaceIdentityResp.class);
            }
        }).onCompleted(new Async.Completed() {
            @Override
            public void doCompleted(Object weakSelf, Object result) {
                asyncArrayList.remove(async);
                if(result.getClass().equals(ErrorResp.class))
                    faceIdentityRespHandle.onError((ErrorResp)result);
                if(result.getClass().equals(FaceIdentityResp.class))
                    faceIdentityRespHandle.onSuccess((FaceIdentityResp)result);
            }
        }).run();
    }

    /**
     * Uses FACE_IDENTIFICATION2, which CauConfig builds from the same path as FACE_IDENTIFICATION.
     * What differs is the request model sent and FaceIdentityResp2, the class the body is parsed
     * into.
     */
    public void faceIdentityAndBody2(Context context, final FaceIdentityRequestParam2 faceIdentityRequestParam, final FaceIdentityRespHandle2 faceIdentityRespHandle){
        final Async<CauAPI> async = new Async<>(this);
        async.onProgressing(new Async.Progress() {
            @Override
            public Object doProgress(Object weakSelf) {
                return new CauNet().postRequest(cauConfig.FACE_IDENTIFICATION2,faceIdentityRequestParam,FaceIdentityResp2.class);
            }
        }).onCompleted(new Async.Completed() {
            @Override
            public void doCompleted(Object weakSelf, Object result) {
                asyncArrayList.remove(async);
                if(result.getClass().equals(ErrorResp.class))
                    faceIdentityRespHandle.onError((ErrorResp)result);
                if(result.getClass().equals(FaceIdentityResp2.class))
                    faceIdentityRespHandle.onSuccess((FaceIdentityResp2) result);
            }
        }).run();
    }

    /**
     * Posts the channel query to REALMAN_CHANNEL and parses the reply as RealManChannelResp.
     */
    public void getRealManChannel(Context context, final RealManChannelRequestParam realManChannelRequestParam, final RealManChannelRespHandle realManChannelRespHandle){
        final Async<CauAPI> async=new Async<>(this);
        async.onProgressing(new Async.Progress() {
            @Override
            public Object doProgress(Object weakSelf) {
                return new CauNet().postRequest(cauConfig.REALMAN_CHANNEL,realManChannelRequestParam,RealManChannelResp.class);
            }
        }).onCompleted(new Async.Completed() {
            @Override
            public void doCompleted(Object weakSelf, Object result) {
                asyncArrayList.remove(async);
                if(result.getClass().equals(ErrorResp.class))
                    realManChannelRespHandle.onError((ErrorResp) result);
                if(result.getClass().equals(RealManChannelResp.class))
                    realManChannelRespHandle.onSuccess((RealManChannelResp) result);
            }
        }).run();
    }

    /**
     * Posts a key-value save request to SAVE_KV. A SaveKvResp reaches onSuccess, an ErrorResp
     * reaches onError, and a result of any other class reaches neither.
     */
    public void saveKv(Context context, final SaveKvParam saveKvParam, final SaveKvHandle saveKvHandle){
        final Async<CauAPI> async = new Async<>(this);
        async.onProgressing(new Async.Progress() {
            @Override
            public Object doProgress(Object weakSelf) {
                return new CauNet().postRequest(cauConfig.SAVE_KV,saveKvParam,SaveKvResp.class);
            }
        }).onCompleted(new Async.Completed() {
            @Override
            public void doCompleted(Object weakSelf, Object result) {
                asyncArrayList.remove(async);
                if(result.getClass().equals(ErrorResp.class))
                    saveKvHandle.onError((ErrorResp) result);
                if(result.getClass().equals(SaveKvResp.class))
                    saveKvHandle.onSuccess((SaveKvResp) result);
            }
        }).run();
    }

}
