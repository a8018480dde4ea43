/*
 * A single enum constant carries a document from arrival to an AI reply: it takes files from
 * external VIEW or SEND intents or from a file-picker result, checks storage permission, MIME type
 * and size, then posts the file and an action dialog into the chat. A chosen action fetches a
 * security token, runs a DocChatModule and marks generation busy, and requestAction uploads the
 * file as multipart to one of four server endpoints. The file name, path, type and flags are
 * shared instance state: doNeedDeal or onRequestFile must fill them before doAction reads them. An
 * intent blocked by missing permission is kept for doPermission to replay, and release clears the
 * state.
 */
package com.lenovo.menu_assistant.biz;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.activity.LoginActivity;
import com.lenovo.menu_assistant.biz.asr.AsrTokenBiz;
import com.lenovo.menu_assistant.request.AIDocRequest;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AgentUtils;
import unnamed.DialogTitleItem;
import unnamed.ChatMessageFactoryKt;
import unnamed.DocActionDialog;
import unnamed.DocChatModule;
import unnamed.DocGuideDialog;
import unnamed.FileHelper;
import unnamed.FileIntentBuilder;
import unnamed.HttpRequest;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.ImageResult;
import unnamed.JsonCallback;
import unnamed.MainViewModel;
import unnamed.PermissionCard;
import unnamed.PermissionUtils;

/**
 * 上传文档业务
 */
public enum DocFileBiz {
  /**
   * The only constant, used as a process-wide singleton, so every field below keeps its value
   * between calls until release or a new file overwrites it.
   */
  INIT;

  private static final String TAG = DocFileBiz.class.getSimpleName();
  private static final String ACTION_SEND = "android.intent.action.SEND";
  private static final String ACTION_OPEN = "android.intent.action.VIEW";
  //文件缓存路径
  private static final String FILE_CACHE = "Android/data/com.lenovo.menu_assistant/cache";
  //application/msword  application/vnd.openxmlformats-officedocument.wordprocessingml.document application/pdf  text/plain
  public static final String TYPE_DOC = "application/msword";
  public static final String TYPE_DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
  public static final String TYPE_PDF = "application/pdf";
  public static final String TYPE_TXT = "text/plain";
  /**
   * Comma-joined list of the accepted MIME types; onRequestFile tests a type against it with
   * String.contains rather than splitting it.
   */
  private static final String TYPE = TYPE_DOC + "," + TYPE_DOCX + "," + TYPE_PDF + "," + TYPE_TXT;
  //文档总结
  public static final String DOC_SUMMARY = "doc_summary";
  //AI润色
  public static final String DOC_POLISHING = "doc_polishing";
  //创作续写
  public static final String DOC_CONTINUE = "doc_continue";
  //文档翻译
  public static final String DOC_TRANSLATION = "doc_translation";
  //The document service: the system property "doc.server" when set (this machine), else the product's server
  public static final String DEFAULT_SERVER_URL = "https://ai-cloud.example";
  //文件选择code
  public static final int FILE_REQUEST_CODE = 91000;
  //文件权限code
  public static final int PERMISSION_CODE = 91001;
  //最大10M
  public static final long MAX_SIZE = 1024 * 1024 * 10;
  //最小0
  public static final long MIN_SIZE = 0;
  //文件选择来源统计字段：1命令词选择 2文件选择 3外部打开或分享
  public static int eventDocSource = 0;
  /**
   * Sent as the file-type parameter of both upload events in requestAction; nothing in this enum
   * changes it.
   */
  public static int eventFileType = 4;
  /**
   * Name, path and MIME type of the current document, filled by doNeedDeal or onRequestFile, read
   * by doAction, and emptied by release.
   */
  private String fileName = "";
  private String mFilePath = "";
  private String mType="";
  //是否需要处理该文档
  private boolean isNeedDeal = false;
  //是否通过命令词选择文件
  private boolean isCmdSelect = false;
  //当前文档是否生成回复中
  public boolean isGeneration;

  /**
   * Created at most once until release, so repeated empty picker results do not stack several
   * guide cards in the chat.
   */
  private DocGuideDialog docGuide;

  //文件的缓存集合
  public List<File> cacheFiles = new ArrayList<>();

  //等待权限授予后再处理的intent
  public Intent mIntent;

  //文件多选多个文件
  public boolean isIntentMulit = false;

  //打开外部文件
  public boolean doNeedDeal(Activity context, Intent intent) {
    // Reset first so a flag left by an earlier intent does not carry over when this intent is
    // rejected or deferred.
    isNeedDeal = false;
    String action = intent.getAction();
    if (TextUtils.equals(ACTION_OPEN, action) && intent.getData() != null) {
      Uri uri = intent.getData();

      Map<String, String> entry = FileHelper.getUriFileInfo(context, uri);
      if (entry != null) {
        mType = entry.get("file_type");
        mFilePath = FileHelper.getFilePathFromUri(context, uri);
        fileName = entry.get("file_name");
        if (!TextUtils.isEmpty(mType) && !TextUtils.isEmpty(mFilePath) && !TextUtils.isEmpty(fileName)) {
          Log.d(TAG, "action:" + action + " \nmType:" + mType + " \nfileName:" + fileName + " \nfilePath:" + mFilePath);
          // When permission is missing, the intent is kept for doPermission to replay after the
          // grant, and false is returned with isNeedDeal still false.
          if (!isHasNeedPermission(context)) {
            mIntent = intent;
            return false;
          }
        }
        // This is reached even when type, path or name is empty, since the permission check only
        // runs when all three are present.
        isNeedDeal = true;
        eventDocSource = 3;
        //事件打点
        AvatarHelper.trackEvent("System_file_function", "File_process_function", EventData.Param.fileSource(eventDocSource));
      }
      // Any VIEW intent with data returns true; when file info cannot be read, isNeedDeal simply
      // stays false.
      return true;
    }else if(TextUtils.equals(ACTION_SEND, action)) {
      ClipData clipData = intent.getClipData();
      if (clipData != null) {
        if (clipData != null && clipData.getItemCount() > 0) {
          // Only the first clip item is used, so a share of several files processes just one.
          ClipData.Item item = clipData.getItemAt(0);
          Uri uri = item.getUri();
          if (uri != null) {
            Map<String, String> entry = FileHelper.getUriFileInfo(context, uri);
            if (entry != null) {
              mType = entry.get("file_type");
              mFilePath = FileHelper.getFilePathFromUri(context, uri);
              fileName = entry.get("file_name");
              if (!TextUtils.isEmpty(mType) && !TextUtils.isEmpty(mFilePath) && !TextUtils.isEmpty(fileName)) {
                Log.d(TAG, "action:" + action + " \nmType:" + mType + " \nfileName:" + fileName + " \nfilePath:" + mFilePath);
                if (!isHasNeedPermission(context)) {
                  mIntent = intent;
                  return false;
                }
              }
            }
          }else{
            // A text share with no URI becomes a text query instead of a document; for example, a
            // 2,500-character text is cut to its first 1,000 characters.
            if(!TextUtils.isEmpty(item.getText())){
              String text = item.getText().toString();
              if(!TextUtils.isEmpty(text)&&text.length()>1000){
                try {
                  text = text.substring(0,1000);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              AsrNluManager.INIT.textAccess(text);
            }
          }
        }
      }
      // Any SEND intent ends here, with or without a usable clip, marking the document to be
      // handled and the source as external.
      eventDocSource = 3;
      isNeedDeal = true;
      //事件打点
      AvatarHelper.trackEvent("System_file_function", "File_process_function", EventData.Param.fileSource(eventDocSource));
      return true;
    }else{
      // Other actions leave the file fields untouched and report that nothing needs handling.
      return false;
    }
  }

  /**
   * 判断是否有文件读写权限，没有时追加授权卡片
   */
  private boolean isHasNeedPermission(Activity context){
    boolean isAllPermission = false;
    // From Android 11 the app checks all-files access; on older versions it checks the runtime
    // WRITE_EXTERNAL_STORAGE permission.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      isAllPermission = Environment.isExternalStorageManager();
    } else {
      isAllPermission = !PermissionUtils.isPermissionNotGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    if(!isAllPermission){
      // The card only asks; this method returns false at once, so the caller must retry after the
      // grant, which doPermission and intentMulti do.
      PermissionCard card = new PermissionCard(new AgentUtils.ClickCallback() {
        @Override
        public void onclick() {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(
                    Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            // The result arrives under PERMISSION_CODE in the activity's onActivityResult.
            context.startActivityForResult(intent, PERMISSION_CODE);
          } else {
            PermissionUtils.requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
          }
        }
      });
      AsrNluManager.INIT.appendAnswer(card);
    }
    return isAllPermission;
  }


  //选了文档后的操作
  public void doAction(MainViewModel deVm) {
    if(!isNeedDeal && deVm == null) return;
    try {
      if (!TextUtils.isEmpty(mFilePath)) {
        // Built from the fields set by doNeedDeal or onRequestFile; an empty or oversized result
        // ends the flow with a tip card instead of the dialog.
        ImageResult imageResult = new ImageResult(mFilePath,fileName,mType);
        if (imageResult.isEmpty()) {
          String tipsText = App.instance.getString(R.string.tip_doc_failed);
          AsrNluManager.INIT.appendAnswer(new DialogTitleItem(tipsText));
          return;
        }
        if (imageResult.isTooLarge()) {
          String tipsText = App.instance.getString(R.string.tip_failed_size);
          AsrNluManager.INIT.appendAnswer(new DialogTitleItem(tipsText));
          return;
        }
        //事件打点
        ParamMap param = EventData.Param.chatInput("4", false);
        AvatarHelper.trackEvent("User_interaction", "Information_input", param);

        // The user's side shows the file first; the action dialog is then appended as the AI reply
        // below it.
        deVm.appendBean(ChatMessageFactoryKt.createAskMessage(imageResult));

        DocActionDialog actionDialog = new DocActionDialog(mFilePath,fileName,mType, new DocActionDialog.DocActionCallback() {
          @Override
          public void onAction(String action, String title, String filePath) {
            // Input mode is read when the user taps an action, not when the dialog is built: mode
            // 1 opens login, mode 2 stops, any other value starts the request.
            if (deVm.getInputMode() == 1) {
              //当前是“未登录”状态，就跳转到登陆页面
              LoginActivity.startLogin(App.instance, false);
              return;
            }
            if (deVm.getInputMode() == 2) {
              //该输入模式下不再往下拉取
              return;
            }
            requestToken(action, title, filePath);
          }
        });
        deVm.appendBean(ChatMessageFactoryKt.createAiReply(System.currentTimeMillis(), actionDialog, false));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  //对指定文件直接发起文档请求
  public void directDocAction(MainViewModel deVm, String action, String title, String filePath){
    if(!isNeedDeal && deVm == null) return;
    try {
      if (!TextUtils.isEmpty(filePath)) {
        // Name and type are passed empty, so only the path drives the empty and size checks here.
        ImageResult imageResult = new ImageResult(filePath,"","");
        if (imageResult.isEmpty()) {
          String tipsText = App.instance.getString(R.string.tip_doc_failed);
          AsrNluManager.INIT.appendAnswer(new DialogTitleItem(tipsText));
          return;
        }
        if (imageResult.isTooLarge()) {
          String tipsText = App.instance.getString(R.string.tip_failed_size);
          AsrNluManager.INIT.appendAnswer(new DialogTitleItem(tipsText));
          return;
        }

        if (deVm.getInputMode() == 1) {
          //当前是“未登录”状态，就跳转到登陆页面
          LoginActivity.startLogin(App.instance, false);
          return;
        }
        if (deVm.getInputMode() == 2) {
          //该输入模式下不再往下拉取
          return;
        }
        requestToken(action, title, filePath);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取token后发起文档处理请求
   */
  private void requestToken(String action,String title,String filePath){
    // Only one document reply may generate at a time; a second request while busy shows a toast
    // and adds nothing to the chat.
    if(isGeneration){
      //稍后再试
      Toast.makeText(App.instance, R.string.try_later_str, Toast.LENGTH_SHORT).show();
      return;
    }
    // The title is shown as the user's ask before the asynchronous token call, so each failure
    // branch removes the last message before posting the failure tip.
    AsrNluManager.INIT.appendAsk(title);
    AsrTokenBiz.INIT.getSecurityToken(new AsrTokenBiz.AsrTokenCallBack() {
      @Override
      public void onBackToken(String token) {
        if(!TextUtils.isEmpty(token)) {
          try {
            DocChatModule module = new DocChatModule(token,action,title,filePath);
            ParamMap param = EventData.Param.chatOutput(module, false);
            AvatarHelper.trackEvent("User_interaction", "Information_output", param);
            AsrNluManager.INIT.appendAnswer(module.execute(AsrNluManager.INIT.getAstContext()));
            AsrNluManager.INIT.setCurrMod(module);
            // Marks generation busy after the module's answer is appended; requestToken refuses
            // new work until setGeneration(false) is called.
            setGeneration(true);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }else{
          AsrNluManager.INIT.removeLastMessage();
          String tipsText = App.instance.getString(R.string.tip_doc_failed);
          AsrNluManager.INIT.appendAnswer(new DialogTitleItem(tipsText));
        }
      }

      @Override
      public void onBackError(String error) {
        Log.d(TAG, "token error:" + error);
        AsrNluManager.INIT.removeLastMessage();
        String tipsText = App.instance.getString(R.string.tip_doc_failed);
        AsrNluManager.INIT.appendAnswer(new DialogTitleItem(tipsText));
      }
    });
  }

  /**
   * 文件请求结果
   * @param context 上下文
   * @param deVm 对话视图模型
   * @param data 请求返回的intent
   */
  public boolean onRequestFile(Context context, MainViewModel deVm, Intent data) {
    // A missing result, such as a cancelled picker, shows the document guide once instead of an
    // error.
    if (data == null || data.getData() == null) {
      if(deVm != null && docGuide ==null){
        docGuide = new DocGuideDialog();
        deVm.appendBean(ChatMessageFactoryKt.createAiReply(System.currentTimeMillis(), docGuide, false));
      }
      return false;
    }
    try {
      Uri uri = data.getData();
      mType = FileHelper.getMimeType(context, uri);
      Log.d(TAG,"mType:"+mType);
      // A known but unsupported type gets a tip; an unknown (empty) type passes here and is
      // rejected silently at the later check.
      if(!TextUtils.isEmpty(mType) && !TYPE.contains(mType)){
        //当前是非doc文件
        String tipsText = App.instance.getString(R.string.tip_don_doc);
        AsrNluManager.INIT.appendAnswer(new DialogTitleItem(tipsText));
        return false;
      }
      long fileSize = FileHelper.getUriSize(uri, context);
      // A 12 MB file, about 12,582,912 bytes, is larger than 10,485,760 and is rejected with the
      // size tip.
      if (fileSize > MAX_SIZE) {
        String tipsText = App.instance.getString(R.string.tip_failed_size);
        AsrNluManager.INIT.appendAnswer(new DialogTitleItem(tipsText));
        return false;
      }
      mFilePath = FileHelper.getFilePathFromUri(context, uri);
      if(TextUtils.isEmpty(mType) || !TYPE.contains(mType)){
        //当前是非doc文件
        isCmdSelect = false;
        return false;
      }
      // A path is usable only if it contains a separator, since the name is cut from the text
      // after the last one.
      if(TextUtils.isEmpty(mFilePath) || !mFilePath.contains(File.separator)){
        //路径获取失败
        isCmdSelect = false;
        return false;
      }
      // For example "/storage/emulated/0/Download/a.pdf" gives "a.pdf"; a path ending in a
      // separator gives an empty name and is rejected below.
      fileName = mFilePath.substring(mFilePath.lastIndexOf(File.separator)+1);
      if(TextUtils.isEmpty(fileName)){
        //当前是无效doc文件
        isCmdSelect = false;
        return false;
      }
      Log.d(TAG,"fileName:"+fileName+" filePath:"+mFilePath);
      if(isCmdSelect){
        eventDocSource = 1;
      }else{
        eventDocSource = 2;
      }
      //事件打点
      AvatarHelper.trackEvent("System_file_function", "File_process_function", EventData.Param.fileSource(eventDocSource));
      // Cleared so the next pick counts as a plain file selection unless setCmdSelect(true) is
      // called again.
      isCmdSelect=false;
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public void doPermission(Activity context, MainViewModel deVm){
    // Replays an intent deferred by doNeedDeal; doAction runs only if the replay now passes the
    // permission check and a view model exists.
    if(mIntent!= null && doNeedDeal(context, mIntent) && deVm != null){
      doAction(deVm);
    }
    // A picker launch that was waiting on permission is retried here.
    if(isIntentMulit){
      intentMulti(context);
    }
  }

  public void intentMulti(Activity context){
    // Set before the check so that, if permission is missing, doPermission knows to relaunch the
    // picker after the grant.
    isIntentMulit = true;
    if(isHasNeedPermission(context)){
      String[] extras= new String[]{"*/*"};
      Intent chooserIntent = new FileIntentBuilder()
              .createChooserIntent(context, extras);
      isIntentMulit = false;
      context.startActivityForResult(chooserIntent, FILE_REQUEST_CODE);
    }
  }

  public boolean isNeedDeal() {
    return isNeedDeal;
  }

  //退出释放
  public void release() {
    try {
      fileName = "";
      mType = "";
      isNeedDeal = false;

      if(cacheFiles!=null && cacheFiles.size()>0){
        //删除
        for(File file:cacheFiles){
          file.delete();
        }
        cacheFiles = null;
      }

      if(mIntent != null){
        mIntent = null;
      }

      if(docGuide != null){
        docGuide = null;
      }
      isIntentMulit = false;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // In the finally block so the path is emptied even if deleting a cached file throws.
      mFilePath = "";
    }
  }

  public static String getServerUrl() {
    // Returns the "doc.server" system property when set, otherwise DEFAULT_SERVER_URL.
    return System.getProperty("doc.server", DEFAULT_SERVER_URL);
  }

  /**
   * Returns null without sending anything when action or filePath is empty; otherwise returns the
   * running request.
   */
  public HttpRequest requestAction(String action, String title, String filePath, JsonCallback callBack) {
    HttpRequest task = null;
    if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(filePath)) {
      ParamMap param = EventData.Param.fileType(eventFileType);
      AvatarHelper.trackEvent("System_file_function", "Instruction_input", param);

      String api = "";
      // The title selects the endpoint and the action only feeds the Authorization header; a title
      // matching none of the four constants leaves api empty.
      if (TextUtils.equals(title,DOC_SUMMARY)) {
        api = getServerUrl() + "/cloud-ai-core/commercial/v1/file/summary";
      }
      if (TextUtils.equals(title,DOC_POLISHING)) {
        api = getServerUrl() + "/cloud-ai-core/commercial/v1/file/polishing";
      }
      if (TextUtils.equals(title,DOC_CONTINUE)) {
        api = getServerUrl() + "/cloud-ai-core/commercial/v1/file/creation";
      }
      if (TextUtils.equals(title,DOC_TRANSLATION)) {
        api = getServerUrl() + "/cloud-ai-core/commercial/v1/file/translation";
      }
      AIDocRequest request = new AIDocRequest(App.instance).build();
      // The file goes as multipart field "file" beside the common parameters from AIDocRequest.
      task = HttpClient.post(api)
              .addHeader("Authorization", request.getHeader(action))
              .setParams(request.getParams())
              .addFile("file", new File(filePath));

      task.execute(new JsonCallback(String.class) {
        @Override
        public void onSuccess(String data) {
          super.onSuccess(data);
          // An empty response body is passed to callBack as an error with an empty HttpResponse.
          if (!TextUtils.isEmpty(data)) {
            callBack.onSuccess(data);
          } else {
            callBack.onError(new HttpResponse());
          }
        }

        @Override
        public void onFinish(HttpResponse response) {
          super.onFinish(response);
          callBack.onFinish(response);
          //事件打点
          ParamMap param = EventData.Param.fileType(eventFileType);
          AvatarHelper.trackEvent("System_file_function", "Complete_reply", param);
        }

        @Override
        public void onError(HttpResponse response) {
          super.onError(response);
          // Network and server errors go straight to the caller; empty successful bodies also
          // reach it through onError above.
          callBack.onError(response);
        }
      });
    }
    return task;
  }

  /**
   * Set before opening the picker from a command word, so onRequestFile records source 1 instead
   * of 2.
   */
  public void setCmdSelect(boolean cmdSelect) {
    isCmdSelect = cmdSelect;
  }

  /**
   * The only way to clear the busy flag that requestToken sets to true.
   */
  public void setGeneration(boolean generation) {
    isGeneration = generation;
  }
}
