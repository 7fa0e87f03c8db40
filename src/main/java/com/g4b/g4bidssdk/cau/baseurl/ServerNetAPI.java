/*
 * Holds the endpoint strings used by the SDK's network code as interface fields, which are
 * implicitly public static final. Nearly all of them append a path to BASE_URL, so they are
 * compile-time constants that Java copies into each class that reads them. After changing
 * BASE_URL, every such class must be recompiled.
 */
package com.g4b.g4bidssdk.cau.baseurl;

public interface ServerNetAPI {


    String  BASE_URL = "http://203.0.113.10:80";


    String RESTFUL_URL= BASE_URL+"/cau/rest/sms/sendsms";

    String VERIFY_AUTH_CODE= BASE_URL+"/cau/rest/authcode/verifyauthccode";
    String AUTH_IDENTITY = BASE_URL+"/cau/rest/toFaceIdentityandBody/authIdentity";
    String START_GET_AUTH_CODE= BASE_URL+"/cau/rest/authcode/startgetauthcode";
    String PREAPPLYSIGNCERT= BASE_URL+"/cau/rest/mobileapp/cert/preapplysigncert";

    String DOWNLOAD_PHONECERT_URL= BASE_URL+"/cau/rest/mobileapp/cert/downloadcert";

    String DELETE_PHONECERT_URL= BASE_URL+"/cau/rest/mobileapp/cert/deletecert";


    String UPDATE_PHONECERT_URL= BASE_URL+"/cau/rest/mobileapp/cert/updatecert";


    String GENUSER_SIGNSIGN_PRIKEY= BASE_URL+"/cau/rest/mobileapp/sign/genUserSignPriKey";


    String APPLY_PHONECERT_URL= BASE_URL+"/cau/rest/mobileapp/cert/applycert";


    String GET_USERID_URL= BASE_URL+"/cau/rest/mobilecert/cert/getuserid";


    String REGISTER_URL = BASE_URL + "/cau/rest/mobile/register";
    /**
     * LOGIN_URL, BIND_ACCOUNT and GET_NEW_TOKEN hold the same string, and TOKEN_GET_USERINFO_URL
     * equals GETINFO; the trailing "?" lets a query string be appended directly.
     */
    String LOGIN_URL = BASE_URL + "/caunion/oauth2/access_token?";
    String TOKEN_GET_USERINFO_URL = BASE_URL + "/caunion/oauth2/tokeninfo?";

    String ISBIND_ACCOUNT = BASE_URL + "/cau/rest/mobile/isBoundUnifyAccount";

    String BIND_ACCOUNT = BASE_URL + "/caunion/oauth2/access_token?";

    String REVISEPSW = BASE_URL + "/cau/rest/mobile/changePassword";

    String CHANGE_MOBILE = BASE_URL + "/cau/rest/mobile/changeMobile";


    /**
     * These four values do not use BASE_URL: a web-service address, a namespace and two method
     * names. Changing BASE_URL leaves them as they are.
     */
    String BASE_SERVICE_URL ="http://ra-service.example/services/userAPI?wsdl";
    String SERVICE_NAMESPACE="http://service.ra.example/";
    String APPLY_METHOD_NAME="enrollCertAA";
    String DELETE_METHOD_NAME="revokeCert";


    String GETTOKEN = BASE_URL+"/cau/rest/auth/gettoken";

    String GETINFO = BASE_URL+"/caunion/oauth2/tokeninfo?";
    String GET_NEW_TOKEN = BASE_URL+"/caunion/oauth2/access_token?";
    String GET_SIGN_OF_AUTHCOMP= BASE_URL+"/cau/rest/mobile/getSignOfAuthComp";


    String GEN_SIGN_FILE_SIGNATURE =BASE_URL+"/cau/rest/mobileapp/sign/genSignFileSignature";

}
