// Stand-in for the AI services that work on a user's file, served by CloudServerStandIn's server on this machine: the
// image questions (base address "image.server", read by ImageAnalyseBiz and WithNluNetBiz) and the documents (base
// address "doc.server", read by DocFileBiz). An uploaded picture (/aigc-file-service/rest/v1/image/upload, multipart
// "file") gets an id made of its number and size and is kept; the tips (/image/tips) offer questions about the last
// picture that the same bearer uploaded; a question (/image/analyse, form field "messages": the chat, the picture's id
// in the first message's "file") is answered with the picture's id and size and the question. A document
// (/cloud-ai-core/commercial/v1/file/summary|polishing|creation|translation, multipart "file") is read as UTF-8 text
// and summarised (its length and first sentence), polished (spaces and repeated punctuation tidied), continued (from
// its last sentence) or marked as a translation (no dictionary here: the text comes back as it was sent). Answers to
// questions and documents are streamed as the chat's (CloudServerStandIn.stream), and need energy as it does.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AiFileServerStandIn {
    /** Uploaded pictures' sizes by id, and the last picture's id by bearer. */
    private static final Map<String, Integer> images = new HashMap<>();
    private static final Map<String, String> lastImage = new HashMap<>();

    static void image(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        String bearer = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        try {
            JSONObject answer = new JSONObject();
            if (path.endsWith("/upload")) {
                byte[] file = CloudServerStandIn.parts(ex).get("file");
                if (file == null || file.length == 0) {
                    answer.put("code", 30024).put("message", "图片为空");
                } else {
                    String id;
                    synchronized (images) {
                        id = "img-" + (images.size() + 1) + "-" + file.length;
                        images.put(id, file.length);
                        lastImage.put(bearer, id);
                    }
                    answer.put("code", 10000).put("message", "success").put("data", new JSONObject().put("imageId", id));
                }
            } else if (path.endsWith("/tips")) {
                String id;
                synchronized (images) {
                    id = lastImage.get(bearer);
                }
                if (id == null) {
                    answer.put("code", 30029).put("message", "没有上传的图片");
                } else {
                    JSONArray tips = new JSONArray();
                    String[] texts = {"图片里有什么", "描述这张" + (images.get(id) + 1023) / 1024 + "KB的图片"};
                    for (int i = 0; i < texts.length; i++) {
                        tips.put(new JSONObject().put("id", id + "-" + i).put("text", texts[i]).put("iconDark", "").put("iconLight", ""));
                    }
                    answer.put("code", 10000).put("message", "success").put("data", tips);
                }
            } else {
                JSONArray messages = new JSONArray(CloudServerStandIn.parse(CloudServerStandIn.body(ex)).get("messages"));
                JSONArray file = messages.getJSONObject(0).optJSONArray("file");
                String id = file == null ? "" : file.optString(0);
                Integer size;
                synchronized (images) {
                    size = images.get(id);
                }
                String question = messages.getJSONObject(messages.length() - 1).optString("content");
                CloudServerStandIn.reply(ex, "text/event-stream", size == null
                        ? CloudServerStandIn.stream("没有找到图片“" + id + "”，请重新上传。")
                        : CloudServerStandIn.stream("图片 " + id + "（" + size + " 字节）：", "关于“" + question + "”，这是本机图片理解服务的回答。"));
                return;
            }
            CloudServerStandIn.reply(ex, "text/event-stream", "data:" + answer + "\n\n");
        } catch (Exception e) {
            CloudServerStandIn.reply(ex, "text/event-stream", "data:{\"code\":400,\"message\":\"bad request\"}\n\n");
        }
    }

    static void document(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        byte[] file = CloudServerStandIn.parts(ex).get("file");
        String text = file == null ? "" : new String(file, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            CloudServerStandIn.reply(ex, "text/event-stream", "data:{\"code\":30024,\"message\":\"文档为空\"}\n\n");
            return;
        }
        String[] sentences = text.split("(?<=[。！？.!?])\\s*");
        String answer;
        if (path.endsWith("/summary")) {
            answer = "全文 " + text.length() + " 字，共 " + sentences.length + " 句。要点：" + sentences[0];
        } else if (path.endsWith("/polishing")) {
            answer = text.replaceAll("[ \\t\\u3000]+", " ").replaceAll("([，。！？,.!?])\\1+", "$1");
        } else if (path.endsWith("/creation")) {
            answer = "接着“" + sentences[sentences.length - 1] + "”往下写：故事还在继续。";
        } else {
            answer = "[译文] " + text;
        }
        CloudServerStandIn.reply(ex, "text/event-stream", CloudServerStandIn.stream(answer));
    }
}
