/*
 * Assembles the JSON body of a query about an image. build() reads image history from WithNluBiz
 * and fills a params map used only for signing. It then copies the same fields into jsonObject,
 * adds chat and parsedSkill, which are outside the signed map, and puts the signature last.
 * getParamsJson returns an empty object until build() has run. Any exception in build() is printed
 * and the object is still returned, so the JSON can be partial.
 */
package com.lenovo.menu_assistant.request;

import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.biz.LenovoIDSdkBiz;
import com.lenovo.menu_assistant.biz.with.WithNluBiz;

import java.io.Serializable;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.HttpRequestParams;
import unnamed.ParamUtils;

public class WithNluRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	public HttpRequestParams params;
	private String query;
	private String imageId;
	public JSONObject jsonObject = new JSONObject();

	public WithNluRequest(String query, String imageId){
		this.query = query;
		this.imageId = imageId;

	}

	public WithNluRequest build(){
		String param=null;
		try {
			JSONArray historyJsonArray=WithNluBiz.INIT.getImageHisJson(query, imageId)  ;
			params = new HttpRequestParams();
			params.put("merchantId","YOUR_MERCHANT_ID");
			params.put("appId","YOUR_APP_ID");
			params.put("appMode","float");
			params.put("cmd", query);
			params.put("fileId", imageId);
			params.put("lenovoId", LenovoIDSdkBiz.INIT.getUserId(App.instance));
			params.put("lenovoName", LenovoIDSdkBiz.INIT.getUserName(App.instance));
			params.put("sign_type", "RSA2");
			// The timestamp is read once so that the signed map and the JSON carry the same value.
			String timestamp=System.currentTimeMillis()+"";
			params.put("timestamp", timestamp);
			//sign处理
			if (historyJsonArray!=null && historyJsonArray.length()>0){
				params.put("messages", historyJsonArray.toString());
			}

			param=ParamUtils.getParam(new TreeMap<>(params.map), "YOUR_RSA_PRIVATE_KEY");

			jsonObject.put("merchantId","YOUR_MERCHANT_ID");
			jsonObject.put("appId","YOUR_APP_ID");
			jsonObject.put("appMode","float");
			jsonObject.put("cmd", query);
			jsonObject.put("fileId", imageId);
			jsonObject.put("lenovoId", LenovoIDSdkBiz.INIT.getUserId(App.instance));
			jsonObject.put("lenovoName", LenovoIDSdkBiz.INIT.getUserName(App.instance));
			jsonObject.put("sign_type", "RSA2");
			jsonObject.put("timestamp", timestamp);
			JSONArray chatArray=WithNluBiz.INIT.getNlpJsonArray();
			if (chatArray!=null &&chatArray.length()>0){
				jsonObject.put("chat", chatArray);
			}

			if (historyJsonArray!=null && historyJsonArray.length()>0){
				jsonObject.put("messages", historyJsonArray.toString());
			}

			JSONObject skillObject= WithNluBiz.INIT.getParsedSkill(query, imageId);
			// A skill object whose "operation" is missing or JSON null is left out of the body.
			if (skillObject!=null &&skillObject.isNull("operation")==false){
				jsonObject.put("parsedSkill", skillObject);
			}
			jsonObject.put("sign", param);
		}catch (Exception e){
			e.printStackTrace();
		}
		return this;
	}

	public String getParamsJson() {
		return jsonObject.toString();
	}
}
