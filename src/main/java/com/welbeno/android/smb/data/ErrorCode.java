/*
 * Turns a numeric result code into a Chinese message, falling back to a generic server-error text,
 * so it never returns null.
 */
package com.welbeno.android.smb.data;

public class ErrorCode {

    /**
     * Most codes are listed in both signs with the same text, but not all. 202 gives the timeout
     * text while -202 gets the default, and -201 gives the invalid-voice text while 201 gets the
     * default.
     */
    public static String SBLYErrorCode(int code){
        // Every unlisted code returns this initial text, and the cases for 500, 410, 411, 413 and
        // their listed negatives assign the same text again.
        String mErrorText="服务器出错啦，稍后再试";
        switch (code){

            case 205: //声音与文本不匹配
                mErrorText="声音与文本不匹配";
                break;
            case 204: //环境太吵了
                mErrorText="环境太吵了,杂音太多";
                break;
            case 203: //语音音量过小
                mErrorText="语音音量过小";
                break;
            case 202:
                mErrorText="网络请求超时";
                break;
            case 210:
                mErrorText="文本超时啦";
                break;
            case 211:
                mErrorText="无效语音";
                break;
            case 500:
                mErrorText="服务器出错啦，稍后再试";
                break;
            case 410:
                mErrorText="服务器出错啦，稍后再试";
                break;
            case 411:
                mErrorText="服务器出错啦，稍后再试";
                break;
            case -410:
                mErrorText="服务器出错啦，稍后再试";
                break;
            case -411:
                mErrorText="服务器出错啦，稍后再试";
                break;
            case 413:
                mErrorText="服务器出错啦，稍后再试";
                break;
            case -413:
                mErrorText="服务器出错啦，稍后再试";
                break;
            case -201:
                mErrorText ="无效语音";
                break;
            case -205://声音与文本不匹配
                mErrorText ="声音与文本不匹配";
                break;
            case -204://环境太吵了
                mErrorText ="环境太吵了,杂音太多";
                break;
            case -203: //语音音量过小
                mErrorText="语音音量过小";
                break;
            case -211:
                mErrorText="无效语音";
                break;
            case -210:
                mErrorText="文本超时啦";
                break;
        }
        return mErrorText;

    }

}
