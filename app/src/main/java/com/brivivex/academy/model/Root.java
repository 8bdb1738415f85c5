/*
 * Wraps a String retCode and a Data object whose only content is a CaseDBDatas value.
 */
package com.brivivex.academy.model;

public class Root {

	private String retCode;
	private Data data;

	public void setData(Data datas) {
		this.data = datas;
	}

	public Data getData() {
		return this.data;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getRetCode() {
		return this.retCode;
	}

	/**
	 * Data is package-private, so only code in this package can name the type, even though getData
	 * and setData are public.
	 */
	class Data {

		private CaseDBDatas CaseDBDatas;

		public void setCaseDBDatas(CaseDBDatas CaseDBDatas) {
			this.CaseDBDatas = CaseDBDatas;
		}

		public CaseDBDatas getCaseDBDatas() {
			return this.CaseDBDatas;
		}

	}
}
