/*
 * Calls DataUtils' JSON parsers and the error-code lookups directly, with no screen. The
 * shake-hands parser still returns a bean for input that is not JSON, and analyseMessageInfo
 * returns an empty list for an empty array or bad JSON. The error checks tie each code to the text
 * its callers show.
 */
package com.welbeno.android.smb.data;

import static org.junit.Assert.*;

import com.welbeno.android.attendence.Model.*;
import com.welbeno.android.attendence.utils.DataUtils;
import com.welbeno.android.smb.AppTestBase;
import com.welbeno.android.smb.utils.ErrorEscape;
import com.welbeno.android.smb.utils.MyDateUtils;

import java.util.List;

import org.junit.Test;

/** DataUtils' parsers no screen calls yet, and the error texts as their callers read them. */
public class HelpersTest extends AppTestBase {

	@Test
	public void dataUtilsParsesShakeHandsAndMessageLists() {
		DataUtils du = DataUtils.getInstance();
		ShakeHandsReturnBean ok = du.paserShakeHandsData("{\"type\":\"0\",\"info\":\"握手成功\"}");
		assertEquals("0 握手成功", ok.getType() + " " + ok.getInfo());
		// Input that is not JSON still yields a bean, just with a null type, so callers must check
		// its fields, not the bean.
		assertNull(du.paserShakeHandsData("<html>502</html>").getType());

		String item = "{\"createtime\":\"%s\",\"userid\":\"7\",\"pushtime\":\"%s\",\"message\":\"%s\",\"messageid\":\"m%s\","
				+ "\"pushtimes\":\"1\",\"status\":\"0\",\"title\":\"提醒\"}";
		// Two items. The first is created today, with a time that carries a 上午 suffix. The second
		// has a fixed earlier date and a 24-hour time.
		String json = "{\"info\":\"返回成功\",\"mtlist\":[" + String.format(item, MyDateUtils.getInstance().getDateYMD(), "08:30:15 上午", "请按时报到", 1)
				+ "," + String.format(item, "2024-05-06", "17:45:00", "明天放假", 2) + "]}";
		@SuppressWarnings("unchecked")
		List<MessageModel> list = du.analyseMessageInfo(json);
		assertEquals(2, list.size());
		MessageModel a = list.get(0), b = list.get(1);
		// Today's date is shown as 今天, and the suffix is dropped from the time.
		assertEquals("今天 08:30:15 请按时报到 m1 提醒", a.getCreatedate() + " " + a.getCreatetime() + " " + a.getMessage() + " " + a.getMessageid() + " " + a.getTitle());
		// An older date keeps only month and day.
		assertEquals("05-06 17:45:00 明天放假", b.getCreatedate() + " " + b.getCreatetime() + " " + b.getMessage());
		assertTrue(du.analyseMessageInfo("{\"info\":\"无数据\",\"mtlist\":[]}").isEmpty());
		assertTrue(du.analyseMessageInfo("not json").isEmpty());
	}

	@Test
	public void errorTextsAsTheirCallersReadThem() {
		// the voice screens' onFailure reads ErrorEscape, which reads Constants and EscapeError
		assertEquals(Constants.TRAIN_ERROR_WRONG_NUMBER, ErrorEscape.errorTrans_train(20014));
		assertEquals(Constants.TRAIN_ERROR_VOLUME_LOW, ErrorEscape.errorTrans_train(2006));
		assertEquals(Constants.TRAIN_ERROR_NOISE, ErrorEscape.errorTrans_train(20009));
		assertEquals("声纹ID不存在", ErrorEscape.errorTrans_train(EscapeError.WebServiceReturnCode.SMB_E_VOICEPIRNT_NOT_EXISTED));
		// An unknown code falls back to a text that contains the code itself.
		assertEquals("未知错误：12345请联系开发人员", EscapeError.Transformation(12345));

		assertEquals(Constants.AUTH_ERROR_WRONG_NUMBER, Constants.errorTrans_auth(Constants.SMB_E_WAV_TEXT_NOT_MATCH));
		assertEquals("验证失败，您的声音不匹配，请重试", Constants.errorTrans_auth(-65511));
		// The same code -65511 gets a different text here than from errorTrans_auth, so the two
		// lookups are not interchangeable.
		assertEquals("辨认ID无效", Constants.ERROR_IDENTIFY(-65511));

		// Four codes are joined with "|" so that one comparison covers them all.
		assertEquals("声音与文本不匹配|网络请求超时|无效语音|服务器出错啦，稍后再试", ErrorCode.SBLYErrorCode(-205) + "|"
				+ ErrorCode.SBLYErrorCode(202) + "|" + ErrorCode.SBLYErrorCode(-201) + "|" + ErrorCode.SBLYErrorCode(-202));
	}
}
