package com.lenovo.menu_assistant.macros.bean.actionbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ActionRegularBean implements Parcelable {

    /**
     * The parcel constructor replaces this default with the value that was written.
     */
    public String beanType = "ActionRegularBean";
    //动作标签
    public String label;
    //动作相关的参数
    public String param;
    public List<String> keywordList;
    public List<String> extraList;
    public String remark;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing the order on either
     * side misaligns every later field. The subclasses pass no parcel: their fields keep their
     * defaults.
     */
    public ActionRegularBean (Parcel in){
        if (in == null) {
            return;
        }
        beanType = in.readString();
        label = in.readString();
        param = in.readString();
        keywordList = in.createStringArrayList();
        extraList = in.createStringArrayList();
        remark = in.readString();
    }
    public static final  Creator<ActionRegularBean> CREATOR = new Creator<ActionRegularBean>() {
        @Override
        public ActionRegularBean createFromParcel(Parcel in) {
            return new ActionRegularBean(in);
        }

        @Override
        public ActionRegularBean[] newArray(int size) {
            return new ActionRegularBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(beanType);
        dest.writeString(label);
        dest.writeString(param);
        dest.writeStringList(keywordList);
        dest.writeStringList(extraList);
        dest.writeString(remark);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
