/*
 * Drives the voiceprint SDK end to end against an embedded stub server. Before each test,
 * SmbController is pointed at the server's local port with the stub's app id and secret. Each test
 * then takes trainer, verifier, voiceprint, group or identification operators from the
 * controller's factory and calls them in the order the server needs: text first, then uploads,
 * then train or verify. Synthetic voices come from a fundamental frequency and a seed, so 120 and
 * 300 stand for two different speakers. The stub's voiceprint part can make the server forget its
 * tokens and report how many it had issued.
 */
package com.welbeno.smb.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welbeno.android.smb.AppTestBase;
import com.welbeno.android.smb.PcmSource;
import com.welbeno.android.smb.data.Constants;
import com.welbeno.android.smb.utils.VoiceprintConfig.WebServiceReturnCode;
import com.welbeno.smb.android.api.CallBackResult;
import com.welbeno.smb.android.api.NameValuePair;
import com.welbeno.smb.android.api.SMBAPIConstant;
import com.welbeno.smb.android.api.TrainerCallBack;
import com.welbeno.smb.android.api.VerifierCallBack;
import com.welbeno.smb.android.bean.TrainerTextResult;
import com.welbeno.smb.android.bean.VerifierResult;
import com.welbeno.smb.android.bean.VerifierTextResult;
import com.welbeno.smb.android.controller.SmbController;
import com.welbeno.smb.android.model.IdentificationOperator;
import com.welbeno.smb.android.model.SmbException;
import com.welbeno.smb.android.model.TrainerOperator;
import com.welbeno.smb.android.model.VPGroupOperator;
import com.welbeno.smb.android.model.VerifierOperator;
import com.welbeno.smb.android.model.VoiceprintOperator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.VoiceprintPart;

/**
 * The voiceprint SDK as SMBApplication joins it (SmbController.initAddress, initConfigParam, the
 * factory's operators and the callbacks) against the stub server's voiceprint part.
 */
public class SmbControllerTest extends AppTestBase {
	/**
	 * The stub's voiceprint store. forgetTokens drops every token it issued and returns how many
	 * there were, which the token test reads as the number of fetches since the last call.
	 */
	private VoiceprintPart voiceprints;

	/**
	 * Runs before every test, so each test starts with the correct secret even after a test that
	 * switches to a wrong one.
	 */
	@Before
	public void initController() {
		SmbController.initAddress("127.0.0.1", String.valueOf(server.getPort()));
		SmbController.initConfigParam(StubServer.APP_ID, StubServer.APP_SECRET);
		voiceprints = server.voiceprint;
	}

	/**
	 * Seeds vary the take while f0 keeps the speaker. Matching f0 is expected to pass
	 * verification, and 120 against 300 is expected to fail.
	 */
	private static byte[] voice(double f0, long seed) {
		return PcmSource.voice(f0, 2, 0.5, seed);
	}

	/**
	 * Each helper asks the factory for a new operator. The token test relies on the token being
	 * kept across these separate operators.
	 */
	private static TrainerOperator trainer() {
		return (TrainerOperator) SmbController.getFactory().creatTrainer();
	}

	private static VerifierOperator verifier() {
		return (VerifierOperator) SmbController.getFactory().creatVerifier();
	}

	private static VoiceprintOperator voiceprint() {
		return (VoiceprintOperator) SmbController.getFactory().creatVoiceprint();
	}

	/** Training text, then uploads 1..uploads of the voice; returns the session id. */
	private static String upload(TrainerOperator trainer, double f0, int uploads) throws SmbException {
		TrainerTextResult text = trainer.getText(SMBAPIConstant.TEXT_TYPE_TRAINING_8_5, null);
		for (int i = 1; i <= uploads; i++) {
			assertEquals(i, trainer.uploadvoice(text.getSessionId(), i, voice(f0, i)).getIndex());
		}
		return text.getSessionId();
	}

	/**
	 * Five uploads complete a training session. The first test shows that three are rejected with
	 * VOICE_UPLOAD_UNFINISH.
	 */
	private static String enrol(double f0) throws SmbException {
		TrainerOperator trainer = trainer();
		return trainer.train(upload(trainer, f0, 5)).getVoiceprintId();
	}

	@Test
	public void trainerTrainsBothFormsAndVoiceprintOperatorFindsAndRemoves() throws Exception {
		TrainerOperator trainer = trainer();
		TrainerTextResult text = trainer.getText(SMBAPIConstant.TEXT_TYPE_TRAINING_8_5, null);
		// The training text is a JSON array of eight-digit strings. All five must differ.
		JsonArray texts = JsonParser.parseString(text.getText()).getAsJsonArray();
		HashSet<String> distinct = new HashSet<String>();
		for (int i = 0; i < texts.size(); i++) {
			assertTrue(texts.get(i).getAsString().matches("\\d{8}"));
			distinct.add(texts.get(i).getAsString());
		}
		assertEquals(5, distinct.size());
		assertTrue(text.getInterval() > 0);

		// training with too few uploads fails with the server's code
		String session = upload(trainer, 120, 3);
		try {
			trainer.train(session);
			fail("trained from 3 voices");
		} catch (SmbException e) {
			assertEquals(WebServiceReturnCode.VOICE_UPLOAD_UNFINISH, e.getErrorCode());
		}
		// The rejected session is not reused. A fresh session with five uploads trains through the
		// session-only form.
		String first = trainer.train(upload(trainer, 120, 5)).getVoiceprintId();
		// the other form sends the last voice with the request, under the id asked for
		String second = trainer.train(upload(trainer, 150, 4), voice(150, 5), "vp-given", null).getVoiceprintId();
		assertEquals("vp-given", second);
		// and so does its retry after the server forgot the token
		session = upload(trainer, 150, 4);
		voiceprints.forgetTokens();
		assertEquals("vp-retried", trainer.train(session, voice(150, 5), "vp-retried", null).getVoiceprintId());

		// Removing one voiceprint leaves the other in place. A second remove of the same id
		// reports false instead of throwing.
		VoiceprintOperator manage = voiceprint();
		assertTrue(manage.existent(first).isExisted());
		assertTrue(manage.existent(second).isExisted());
		assertTrue(manage.remove(first).isRemoved());
		assertFalse(manage.existent(first).isExisted());
		assertFalse(manage.remove(first).isRemoved());
		assertTrue(manage.existent(second).isExisted());
	}

	@Test
	public void verifierPassesTheEnrolledVoiceAndFailsAnother() throws Exception {
		String id = enrol(120);
		VerifierOperator verifier = verifier();
		VerifierTextResult text = verifier.getText(SMBAPIConstant.TEXT_TYPE_VERIFY_8_5, id, null);
		assertTrue(text.getText().matches("\\d{8}"));
		assertEquals(1, verifier.upload(text.getSessionId(), voice(120, 11)).getIndex());
		VerifierResult same = verifier.verify(text.getSessionId());
		assertTrue("score " + same.getScore(), same.getPassed());

		text = verifier.getText(SMBAPIConstant.TEXT_TYPE_VERIFY_8_5, id, null);
		VerifierResult other = verifier.verify(text.getSessionId(), voice(300, 12));
		assertFalse("score " + other.getScore(), other.getPassed());
		assertTrue(other.getScore() < same.getScore());
	}

	@Test
	public void tokenIsFetchedOnceAndRenewedOnceWhenTheServerForgetsIt() throws Exception {
		// Clearing first makes the count start at zero. Two existence checks through two fresh
		// operators then cost only one fetch.
		voiceprints.forgetTokens();
		voiceprint().existent("x");
		voiceprint().existent("x");
		assertEquals("tokens fetched", 1, voiceprints.forgetTokens());
		// the kept token is now unknown to the server: 20016, then one retry with a fresh token
		TrainerOperator trainer = trainer();
		TrainerTextResult text = trainer.getText(SMBAPIConstant.TEXT_TYPE_TRAINING_8_5, null);
		// Each call here hits a forgotten token, yet the count after each is 1, not 2. So getText,
		// uploadvoice and group create each renew exactly once and succeed.
		assertEquals(1, voiceprints.forgetTokens());
		assertEquals(1, trainer.uploadvoice(text.getSessionId(), 1, voice(120, 1)).getIndex());
		assertEquals(1, voiceprints.forgetTokens());
		JsonObject group = JsonParser.parseString(((VPGroupOperator) SmbController.getFactory().creatVpgroup())
				.create("g", 3)).getAsJsonObject();
		assertEquals(0, group.get("errcode").getAsInt());
		assertEquals(1, voiceprints.forgetTokens());
	}

	@Test
	public void unknownVoiceprintAndWrongSecretGiveTheServersCodes() throws Exception {
		// An unknown id answers existent with false. Asking the verifier for text on that id
		// throws instead.
		assertFalse(voiceprint().existent("no-such-id").isExisted());
		try {
			verifier().getText(SMBAPIConstant.TEXT_TYPE_VERIFY_8_5, "no-such-id", null);
			fail("text for an unknown voiceprint");
		} catch (SmbException e) {
			assertEquals(WebServiceReturnCode.VOICEPRINTID_NOTEXIST, e.getErrorCode());
		}
		// an error reply read into SmbException keeps the server's code
		String error = new IdentificationOperator().getText(8193, "no-such-group", null);
		// Identification getText returns the raw reply string instead of throwing. 40001 is what
		// the stub answers for a group that does not exist, and the identification test gets it
		// again after removing its group.
		assertEquals(40001, new SmbException("identify", new JSONObject(error), 200).getErrorCode());

		// With a wrong secret the token fetch is refused. The trainer throws ID_INVALID, while
		// identification carries the same code inside its JSON reply.
		SmbController.initConfigParam(StubServer.APP_ID, "wrong-secret");
		try {
			trainer().getText(SMBAPIConstant.TEXT_TYPE_TRAINING_8_5, null);
			fail("token for a wrong secret");
		} catch (SmbException e) {
			assertEquals(WebServiceReturnCode.ID_INVALID, e.getErrorCode());
		}
		JsonObject reply = JsonParser.parseString(new IdentificationOperator().getText(8193, "g", null)).getAsJsonObject();
		assertEquals(WebServiceReturnCode.ID_INVALID, reply.get("errcode").getAsInt());
	}

	/** Results a callback delivered, each checked to arrive on the caller's (main) Looper. */
	static class Delivered {
		/**
		 * Callbacks append here on the main Looper, and next polls this list until it holds the
		 * requested index. Calling next with consecutive indices therefore consumes results in
		 * delivery order.
		 */
		final List<Object> results = new ArrayList<Object>();

		void add(Object result) {
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			results.add(result);
		}

		/**
		 * Waits, with a limit of 20000 passed to waitFor, until more than index results exist,
		 * then returns the one at index without removing it.
		 */
		Object next(int index) throws Exception {
			waitFor("callback " + index, 20000, new Callable<Boolean>() {
				public Boolean call() {
					return results.size() > index;
				}
			});
			return results.get(index);
		}
	}

	@Test
	public void trainerAndBaseCallBacksDeliverTaggedResultsAndCodes() throws Exception {
		final Delivered got = new Delivered();
		// Successes arrive as CallBackResult and failures as the Integer code. A failure where a
		// success is expected makes the cast in the test fail. The tags assert the step: 1 text, 2
		// upload, 3 train, 4 existence, 5 removal.
		TrainerCallBack callBack = new TrainerCallBack(RuntimeEnvironment.getApplication()) {
			@Override
			public void onSuccess(CallBackResult result) {
				got.add(result);
			}

			@Override
			public void onFailure(int errorCode) {
				got.add(errorCode);
			}
		};
		NameValuePair pair = new NameValuePair();
		pair.setTrainType(SMBAPIConstant.TEXT_TYPE_TRAINING_8_5);
		callBack.executeGetText(pair);
		CallBackResult result = (CallBackResult) got.next(0);
		assertEquals(1, result.getTag());
		pair.setSessionId(result.getTrainerTextResult().getSessionId());
		for (int i = 0; i < 5; i++) {
			pair.setIndex(i); // the screens count from 0, the server from 1
			pair.setData(voice(120, i));
			callBack.executeUploadVoice(pair);
			result = (CallBackResult) got.next(1 + i);
			assertEquals(2, result.getTag());
			assertEquals(i + 1, result.getTrainerUploadVoiceResult().getIndex());
		}
		// Training reuses the session id kept in the pair after the five uploads.
		callBack.executeTrainer(pair);
		result = (CallBackResult) got.next(6);
		assertEquals(3, result.getTag());
		String id = result.getTrainerResult().getVoiceprintId();
		assertNotNull(id);

		pair.setVoiceprintId(id);
		callBack.executeVoiceIdExisResult(pair);
		result = (CallBackResult) got.next(7);
		assertEquals(4, result.getTag());
		assertTrue(result.getVoiceIdExisResult().isExisted());
		callBack.executeReVoiceIdResult(pair);
		result = (CallBackResult) got.next(8);
		assertEquals(5, result.getTag());
		assertTrue(result.getReVoiceIdResult().isRemoved());
		// the session ended with the training
		callBack.executeUploadVoice(pair);
		// The stale session's rejection reaches onFailure and is compared as the boxed code.
		assertEquals(Constants.INVALID_SESSION_ID, got.next(9));
	}

	@Test
	public void verifierCallBackDeliversTextAndVerdictOrTheCode() throws Exception {
		String id = enrol(120);
		final Delivered got = new Delivered();
		// Tags here are 1 for the text and 2 for the verdict. executeVerifier sends the pair's
		// data with the verify request, so no separate upload step is made.
		VerifierCallBack callBack = new VerifierCallBack(RuntimeEnvironment.getApplication()) {
			@Override
			public void onSuccess(CallBackResult result) {
				got.add(result);
			}

			@Override
			public void onFailure(int errorCode) {
				got.add(errorCode);
			}
		};
		NameValuePair pair = new NameValuePair();
		pair.setVerifiyType(SMBAPIConstant.TEXT_TYPE_VERIFY_8_5);
		pair.setVoiceprintId(id);
		callBack.executeGetText(pair);
		CallBackResult result = (CallBackResult) got.next(0);
		assertEquals(1, result.getTag());
		assertTrue(result.getVerifierTextResult().getText().matches("\\d{8}"));
		pair.setSessionId(result.getVerifierTextResult().getSessionId());
		pair.setData(voice(120, 21));
		callBack.executeVerifier(pair);
		result = (CallBackResult) got.next(1);
		assertEquals(2, result.getTag());
		assertTrue(result.getVerifierResult().getPassed());

		// Keeping the same pair but swapping the id turns the next getText into a failure,
		// delivered at index 2 as the server's code.
		pair.setVoiceprintId("no-such-id");
		callBack.executeGetText(pair);
		assertEquals(WebServiceReturnCode.VOICEPRINTID_NOTEXIST, got.next(2));
	}

	/**
	 * Fails on any nonzero errcode and puts the whole reply in the assertion message.
	 */
	private static JsonObject json(String reply) {
		JsonObject o = JsonParser.parseString(reply).getAsJsonObject();
		assertEquals(reply, 0, o.get("errcode").getAsInt());
		return o;
	}

	@Test
	public void identificationFindsTheVoiceInItsGroup() throws Exception {
		VPGroupOperator groups = (VPGroupOperator) SmbController.getFactory().creatVpgroup();
		IdentificationOperator identifier = (IdentificationOperator) SmbController.getFactory().creatIdentifier();
		// The group does not exist yet, so identification text is refused with 40001.
		assertEquals(40001, JsonParser.parseString(identifier.getText(8193, "staff", null)).getAsJsonObject().get("errcode").getAsInt());
		json(groups.create("staff", 5));
		TrainerOperator trainer = trainer();
		// low joins "staff" through train's group argument. high is enrolled without a group and
		// added afterwards by group(), and the count of 2 shows both are members.
		String low = trainer.train(upload(trainer, 120, 4), voice(120, 5), null, "staff").getVoiceprintId();
		String high = enrol(300);
		assertEquals(2, json(groups.group("staff", high)).get("count").getAsInt());

		String session = json(identifier.getText(8193, "staff", null)).get("session_id").getAsString();
		json(identifier.upload(session, voice(300, 31)));
		// Without a count, verify returns one top, which is the 300 voice that matches the upload.
		JsonArray tops = json(identifier.verify(session)).getAsJsonArray("tops");
		assertEquals(1, tops.size());
		assertEquals(high, tops.get(0).getAsJsonObject().get("voiceprint_id").getAsString());

		session = json(identifier.getText(8193, "staff", null)).get("session_id").getAsString();
		// With a count of 2, both members come back, best first, so the 120 voice ranks low ahead
		// of high.
		tops = json(identifier.verify(session, voice(120, 32), 2)).getAsJsonArray("tops");
		assertEquals(2, tops.size());
		assertEquals(low, tops.get(0).getAsJsonObject().get("voiceprint_id").getAsString());

		// Ungroup leaves one member and clean empties the group. Once the group is removed, clean
		// on the same name gives 40001.
		assertEquals(1, json(groups.ungroup("staff", low)).get("count").getAsInt());
		assertEquals(0, json(groups.clean("staff")).get("count").getAsInt());
		json(groups.remove("staff"));
		assertEquals(40001, JsonParser.parseString(groups.clean("staff")).getAsJsonObject().get("errcode").getAsInt());
	}
}
