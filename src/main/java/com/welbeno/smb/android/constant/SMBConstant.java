/*
 * Gathers the SDK's shared fixed strings and numbers in nested static classes: JSON key names for
 * requests and error bodies, local error codes, a user-facing message, and endpoint paths. The
 * operators build request maps from the parameter keys and pass UrlConstant paths to their HTTP
 * helpers. TrainerOperator compares each reply's errcode with ACCESSTOKEN_TIMEOU to decide when to
 * fetch a fresh token and resend. Every member is a compile-time constant except SERVICE_ADDRESS,
 * which reads configuration when UrlConstant is first initialized.
 */
package com.welbeno.smb.android.constant;

/**
 * Declared final and holds only nested classes, so it is used purely through static references
 * such as SMBConstant.parameter.SESSION_ID.
 */
public final class SMBConstant {
	 /**
	  * SERVICE_IP holds "IP", the same key that UrlConstant passes to SMBProperty to look up the
	  * host.
	  */
	 public static class MethedName {
	        /**
	         * 获取服务IP
	         */
	        public static final String SERVICE_IP = "IP";
	    }
	    
	    /**
	     * The operators put these strings into request maps as keys exactly as written, so
	     * changing a value changes the JSON field that is sent. ACCESSTOKEN_TIMEOU (20016) is the
	     * errcode that makes TrainerOperator call getToken() and resend once.
	     */
	    public static class parameter {
	        /***********************************
	         * 默认值
	         **********************************/
	        /**
	         * 连接超时时间
	         */
	        public static final int CONNECTTIMEOUT = 30000;
	        /**
	         * 读取超时时间
	         */
	        public static final int READTIMEOUT = 30000;

	        /************************************
	         * http返回字段处理
	         ***********************************/

	        /**
	         * app_id
	         */
	        public static final String APP_ID = "app_id";
	        /**
	         * app_Secret
	         */
	        public static final String APP_SECRET = "app_secret";
	        /**
	         * access_token
	         */
	        public static final String ACCESS_TOKEN = "access_token";
	        /**
	         * "grant_type"
	         */
	        public static final String GRANT_TYPE = "grant_type";
	        /**
	         * session_id
	         */
	        public static final String SESSION_ID = "session_id";
	        /**
	         * with_voice
	         */
	        
	        public static final String WITH_VOICE = "with_voice";
	        /**
	         * top_n
	         */
	        public static final String TOP_N = "top_n";
	        /**
	         * voice_index
	         */
	        public static final String VOICE_INDEX = "voice_index";
	        /**
	         * These four keys carry the text type, extra text, voiceprint id and group id; each
	         * string equals its own lowercase constant name.
	         */
	        public static final String TEXT_TYPE = "text_type";
	        public static final String ADDITION = "addition";
	        public static final String VOICEPRINT_ID = "voiceprint_id";
	        public static final String VPGROUP_ID = "vpgroup_id";
	        /**
	         * The key is "capcity" as written; VPGroupOperator.create sends the group size under
	         * it, so editing the string renames the request field.
	         */
	        public static final String CAPCITY= "capcity";
	        /*************************************************
	         * error json
	         ***********************************************/
	        /**
	         * errcode
	         */
	        public static final String ERRCODE = "errcode";
	        /**
	         * errmsg
	         */
	        public static final String ERRMSG = "errmsg";
	        /**
	         * access_token错误
	         */
	        public static final int ACCESSTOKEN_TIMEOU = 20016;
	    }
	    
	    // error code
	    public static class ErrorConstant {
	        /**
	         * UnsupportedEncodingException
	         */
	        public static final int UnsupportedEncodingException = 4000;
	        /**
	         * httpUrl ,MalformedURLException
	         */
	        public static final int MalformedURLException = 4001;
	        /**
	         * httpUrl and connection,IOException
	         */
	        public static final int IOException = 4002;
	        /**
	         * ProtocolException
	         */
	        public static final int ProtocolException = 4003;
	        /**
	         * jsonParser ,org.json.JSONException
	         */
	        public static final int JSONException = 4004;
	        /**
	         * ConnectTimeoutException
	         */
	        public static final int ConnectTimeoutException = 4005;
	        /**
	         * URLERROR
	         */
	        public static final int URLERROR = 4006;
	        /**
	         * JSONSYNTAXEXCEPTION
	         */
	        public static final int JSONSYNTAXEXCEPTION=4007;
	    }
	    /**
	     * Holds text messages; URLERROR here is a Chinese string saying the URL address is wrong,
	     * separate from the int code of the same name in ErrorConstant.
	     */
	    public static class ErrorMassage {
	    	public static final String URLERROR = "URL地址错误！";
	    }
	    
	    public static class UrlConstant {
	        // 自定义获取服务器ip和 port 方式
	        public static final String  SERVICE_ADDRESS="http://" + SMBProperty.getKeyValue("IP") + ":" + SMBProperty.getKeyValue("PORT") + "/";
	        /**
	         * The paths that follow are grouped by step: text fetch, voice upload, scoring,
	         * voiceprint management and group management.
	         */
	        public static final String ACCESS_TOKEN_GET = "interface/access/token/get";

	        /**
	         * One text-fetch path per flow; TrainerOperator.getText uses the training one and
	         * IdentificationOperator.getText the identification one.
	         */
	        public static final String TEXT_IDENTIFICATION_GET = "interface/text/identification/get";
	        public static final String TEXT_VERIFICATION_GET = "interface/text/verification/get";
	        public static final String TEXT_TRAINING_GET = "interface/text/training/get";
	        
	        /**
	         * The upload paths are sent with raw audio bytes next to the JSON; the identification
	         * and training operators use two of them.
	         */
	        public static final String VOICE_IDENTIFICATION_UPLOAD = "interface/voice/identification/upload";
	        public static final String VOICE_VERIFICATION_UPLOAD = "interface/voice/verification/upload";
	        public static final String VOICE_TRAINING_UPLOAD = "interface/voice/training/upload";

	        /**
	         * IdentificationOperator sends both of its verify overloads to IDENTIFICATION_SCORE;
	         * the two requests differ only in with_voice, top_n and the audio.
	         */
	        public static final String IDENTIFICATION_SCORE = "interface/identification/score";
	        public static final String VERIFICATION_SCORE = "interface/verification/score";

	        /**
	         * VOICEPRINT_TRAINING_CREATE serves both TrainerOperator.train overloads, the one
	         * without audio and the one with it.
	         */
	        public static final String VOICEPRINT_EXISTENT = "interface/voiceprint/existent";
	        public static final String VOICEPRINT_REMOVE = "interface/voiceprint/remove";
	        public static final String VOICEPRINT_TRAINING_CREATE = "interface/voiceprint/training/create";

	        /**
	         * One group path per VPGroupOperator method, each sent with no audio.
	         */
	        public static final String VPGROUP_CREATE = "interface/vpgroup/create";
	        public static final String VPGROUP_GROUP = "interface/vpgroup/group";
	        public static final String VPGROUP_UNGROUP = "interface/vpgroup/ungroup";
	        public static final String VPGROUP_CLEAN = "interface/vpgroup/clean";
	        public static final String VPGROUP_REMOVE = "interface/vpgroup/remove";
	        
	    }
	    

}
