/*
 * Holds a reply made of a return code, a result string and a list of configuration entries. Each
 * accessor only stores or returns its field, with no checks or defaults. GetConfigreq fills one of
 * these from the server reply in its dataParse.
 */
package com.welbeno.android.attendence.javabean;

import java.util.List;

public class ConfigBean {

	private String returnCode;
	private String result;
	/**
	 * Stays null until setConfigInfo is called. getConfigInfo returns the same list reference that
	 * was set.
	 */
	private List<ConfigInfoEntity> configInfo;

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setConfigInfo(List<ConfigInfoEntity> configInfo) {
		this.configInfo = configInfo;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public String getResult() {
		return result;
	}

	public List<ConfigInfoEntity> getConfigInfo() {
		return configInfo;
	}

	/**
	 * A non-static inner class, so each entry needs an enclosing ConfigBean instance. Its five int
	 * fields are 0 when never set.
	 */
	public class ConfigInfoEntity {

		private int trainNum;
		private int vertifyNum;
		private int vertifyType;
		private int trainType;
		private int configVersion;

		public void setTrainNum(int trainNum) {
			this.trainNum = trainNum;
		}

		public void setVertifyNum(int vertifyNum) {
			this.vertifyNum = vertifyNum;
		}

		public void setVertifyType(int vertifyType) {
			this.vertifyType = vertifyType;
		}

		public void setTrainType(int trainType) {
			this.trainType = trainType;
		}

		public void setConfigVersion(int configVersion) {
			this.configVersion = configVersion;
		}

		public int getTrainNum() {
			return trainNum;
		}

		public int getVertifyNum() {
			return vertifyNum;
		}

		public int getVertifyType() {
			return vertifyType;
		}

		public int getTrainType() {
			return trainType;
		}

		public int getConfigVersion() {
			return configVersion;
		}
	}
}
