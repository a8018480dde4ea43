package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One stored turn of a chat: the question and answer of conversation cid. Type 0 is a plain
 * question/answer, 1 a saved conversation, 2/5/6 a file chat, 3 an image chat. ChatHistoryDao keeps
 * it, whole, in SQLite.
 */
public class ChatRecord implements Serializable {
    private String cid;
    private String id;
    private long time;
    private int type;
    private String askText;
    private String answerText;
    private String fileId;
    private String filePath;
    private String imageUrl;
    private String imageName;
    private transient boolean lastRecord;
    /** AI answers: the answer ids, the user's feedback and, for file chats, the action and scene. */
    private String qaIds;
    private int feedback;
    private String actionType;
    private String sceneId;

    /** An image chat's whole message list, as JSON. */
    private String historyJson;
    /** The answer's reasoning text, and what the question carried: pictures, files, the input mode. */
    private String thinkText;
    private List<String> imageList;
    private List<String> attachments = new ArrayList<>();
    private int mode;
    private boolean needShowReload;

    public String getThinkText() {
        return thinkText;
    }

    public void setThinkText(String thinkText) {
        this.thinkText = thinkText;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public int getMode() {
        return mode;
    }

    public boolean isNeedShowReload() {
        return needShowReload;
    }

    public String getHistoryJson() {
        return historyJson;
    }

    public void setHistoryJson(String historyJson) {
        this.historyJson = historyJson;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setQaIds(String qaIds) {
        this.qaIds = qaIds;
    }

    public int getFeedback() {
        return feedback;
    }

    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAskText() {
        return askText;
    }

    public void setAskText(String askText) {
        this.askText = askText;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageName() {
        return imageName;
    }

    public void setLastRecord(boolean lastRecord) {
        this.lastRecord = lastRecord;
    }
}
