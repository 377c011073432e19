/*
 * Serializable status holder whose error code getErrorMessage turns into a fixed user-facing
 * message.
 */
package senn.nima.entities;

import java.io.Serializable;

public class ZheStatus implements   Serializable {

	private static final long serialVersionUID = 1L;

	private int errStatus;
	private String errRemark;
	private int objCode;

	public int getErrStatus() {
		return errStatus;
	}

	public void setErrStatus(int errStatus) {
		this.errStatus = errStatus;
	}

	public String getErrRemark() {
		return errRemark;
	}

	public void setErrRemark(String errRemark) {
		this.errRemark = errRemark;
	}

	public int getObjCode() {
		return objCode;
	}

	public void setObjCode(int objCode) {
		this.objCode = objCode;
	}


	public String getErrorMessage() {
		String message = "";

		// Only codes 1, 11, 50, 100, 101 and 200 have their own text; any other code, including
		// the default 0, gets the network-failure text, while 200 gives the success message.
		switch (errStatus) {
			case 1:
				message = "来源错误。";
				break;
			case 11:
				message = "章节不存在。";
				break;
			case  50:
				message = "数据库错误。";
				break;

			case 100:
				message = "未知错误。";
				break;
			case 101:
				message = "无数据。";
				break;

			case 200:
				message = "操作成功。";
				break;

			default:
				message = "访问网络失败，请检查设置或重试";
				break;
		}

		return message;
	}
}
